/*
 * Loads tag strings with ApiClient.getTags on a pool thread, shows them in a ListView, and sends
 * the tapped tag back to the caller. SelectTagLoadTask saves the response in result and posts its
 * result code. SelectTagResultHandler then runs on the main thread: it closes the loading dialog,
 * and it either hands the list to the adapter or shows a toast for the failure.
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
import android.widget.ListView;
import android.widget.TextView;

import com.calretor.htuodanyy.R;
import com.calretor.htuodanyy.adapter.StringListAdapter;
import com.calretor.htuodanyy.bean.base.CxrRequestInfo;
import com.calretor.htuodanyy.api.ApiClient;
import com.calretor.htuodanyy.util.DialogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SelectTagActivity extends BaseActivity {

	private static int threadCount = 4;

	private ExecutorService executor;

	private Handler handler;

	private Dialog loadingDialog;

	private ListView listView;

	/**
	 * Built with null data in initViews and filled once the tag request succeeds.
	 */
	protected StringListAdapter adapter;

	private TextView titleView;

	private ImageView backButton;

	private CxrRequestInfo<String> result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_select_tag);
		this.initViews();
		this.initListeners();

		executor = Executors.newFixedThreadPool(threadCount);
		handler = new SelectTagResultHandler();
		loadingDialog = DialogUtils.showLoadingDialog(mContext);
		executor.submit(new SelectTagLoadTask());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the pool from taking new tasks while letting a running request complete.
		executor.shutdown();
	}

	private void initViews() {
		backButton = (ImageView) this.findViewById(R.id.toolbar_iv_left);
		backButton.setVisibility(View.VISIBLE);
		titleView = (TextView) this.findViewById(R.id.toolbar_title);
		titleView.setText(R.string.select_tag);

		listView = (ListView) this.findViewById(R.id.lv_select_tag);
		adapter = new StringListAdapter(mContext, null);
		listView.setAdapter(adapter);
	}

	private void initListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent data = new Intent();
				// Position maps straight to the adapter because the plain ListView adds no header
				// row.
				data.putExtra("Tag", adapter.getItem(position));
				// RESULT_OK and the "Tag" extra are set before finish so the caller's result
				// callback receives the chosen tag.
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	@SuppressLint("HandlerLeak")
	class SelectTagResultHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			try {
				DialogUtils.dismissDialog(loadingDialog, SelectTagActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Only a positive code reads the list; code -999 shows the connct_error string, and
			// other codes show resultDes unless it is empty.
			if (msg.what > 0) {
				adapter.setData(result.getListInfo());
			} else {
				if (msg.what == -999) {
					DialogUtils.showToast(mContext, R.string.connct_error);
				} else {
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
	class SelectTagLoadTask implements Runnable {

		@Override
		public void run() {
			// Runs on a pool thread; result is shared with the handler, which reads it after
			// receiving the message posted below.
			result = ApiClient.getTags(mUserId);
			Message msg = handler.obtainMessage();
			msg.what = result.resultCode;
			handler.sendMessage(msg);
		}
	}

}
