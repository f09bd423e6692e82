/*
 * Shows a paged list of visitor users fetched with ApiClient.getVisitors. Each load (the first
 * one, a pull refresh or a load-more) submits a SeenMyLoadTask to a fixed thread pool. The task
 * stores the response in result and the page's rows in userList, then posts the result code to
 * SeenMyResultHandler on the main thread. The handler dismisses the loading dialog, replaces or
 * appends adapter data depending on pageIndex, and steps pageIndex back when a page fails or comes
 * back empty. pageIndex, result and userList are shared by the worker and the handler, which reads
 * them only after the message arrives.
 */
package com.calretor.htuodanyy.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretor.htuodanyy.R;
import com.calretor.htuodanyy.adapter.UserListAdapter;
import com.calretor.htuodanyy.bean.UserInfo;
import com.calretor.htuodanyy.bean.base.CxrRequestInfo;
import com.calretor.htuodanyy.api.ApiClient;
import com.calretor.htuodanyy.util.DialogUtils;
import com.calretor.htuodanyy.view.xlist.XListViewByAutoLoad;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("InflateParams")
public class SeenMyActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListViewByAutoLoad.OnLoadListener {
	private TextView titleView;
	private ImageView backButton;

	private XListViewByAutoLoad listView;
	private UserListAdapter adapter;
	private Dialog loadingDialog;

	/**
	 * Pool size shared by every load task; refresh and load-more requests can run on separate
	 * threads.
	 */
	private int threadCount = 4;
	private ExecutorService executor;
	private Handler handler;

	/**
	 * 列表要显示的用户数据
	 */
	private List<UserInfo> userList = new ArrayList<>();

	/**
	 * 网络请求的返回结果
	 */
	private CxrRequestInfo<UserInfo> result;

	/**
	 * 请求的页数
	 */
	private int pageIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_common_user);
		this.initViews();

		executor = Executors.newFixedThreadPool(threadCount);
		handler = new SeenMyResultHandler();

		loadingDialog = DialogUtils.showLoadingDialog(mContext);
		executor.submit(new SeenMyLoadTask());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		executor.shutdown();
	}

	private void initViews() {
		listView = (XListViewByAutoLoad) this.findViewById(R.id.lv_common_user);
		titleView = (TextView) this.findViewById(R.id.toolbar_title);
		titleView.setText(R.string.see_my);

		backButton = (ImageView) this.findViewById(R.id.toolbar_iv_left);
		backButton.setVisibility(View.VISIBLE);

		// Load-more stays off until the handler receives a non-empty page and turns it on.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		adapter = new UserListAdapter(mContext, this.userList);
		listView.setAdapter(adapter);
		this.initListeners();
	}

	private void initListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onRefresh() {
		// Resetting to page 0 makes the handler replace the adapter data instead of appending to
		// it.
		this.pageIndex = 0;
		executor.submit(new SeenMyLoadTask());
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the task runs, because the task reads pageIndex when it
		// executes; if page 2 fails, the handler steps back to 1, so the next load-more asks for
		// page 2 again.
		this.pageIndex = this.pageIndex + 1;
		executor.submit(new SeenMyLoadTask());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 列表第一行是下拉刷新的头部
		if (position >= 1) {
			// Tapping list position 3 reads adapter item 2.
			UserInfo item = this.adapter.getItem(position - 1);
			Intent intent = new Intent(mContext, UserInfoActivity.class);
			intent.putExtra("PersonID", item.getUserID());
			mContext.startActivity(intent);
		}
	}

	@SuppressLint("HandlerLeak")
	class SeenMyResultHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			try {
				DialogUtils.dismissDialog(loadingDialog, SeenMyActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A positive code with a non-empty page updates the adapter and enables load-more;
			// an empty page ends the load below, as a failure does.
			if (msg.what > 0 && userList.size() > 0) {
				listView.setPullLoadEnable(true);
				if (pageIndex == 0) {
					// Page 0 replaces everything shown, so a refresh drops rows loaded earlier.
					adapter.setData(userList);
					listView.stopRefresh();
				} else {
					adapter.addData(userList);
					adapter.notifyDataSetChanged();
					listView.stopLoadMore();
				}
			} else {
				// Code 0 turns load-more off, while other codes leave it as it is.
				if (msg.what == 0) {
					listView.setPullLoadEnable(false);
				}
				// Both completions are signalled because the request may have been a refresh or a
				// load-more.
				listView.stopRefresh();
				listView.stopLoadMore();

				if (msg.what == -999) {
					if (pageIndex > 0) {
						// The decrement is guarded so a failed page 0 stays at 0 rather than going
						// to -1.
						pageIndex--;
					}
					DialogUtils.showToast(mContext, R.string.connct_error);
				} else {
					if (pageIndex > 0) {
						pageIndex--;
					}
					// The server's description is toasted only when it is not empty.
					if (!"".equals(result.resultDes)) {
						DialogUtils.showToast(mContext, result.resultDes);
					}
				}
			}
		}
	}

	/**
	 * 加载数据的线程
	 * 
	 */
	class SeenMyLoadTask implements Runnable {

		@Override
		public void run() {
			// Written on a pool thread and read by the handler after the message is delivered.
			result = ApiClient.getVisitors(mUserId, pageIndex);
			// The field is replaced with this page's rows only; the handler passes them to setData
			// or addData.
			userList = result.getListInfo();
			Message msg = handler.obtainMessage();
			msg.what = result.resultCode;
			handler.sendMessage(msg);
		}
	}
}
