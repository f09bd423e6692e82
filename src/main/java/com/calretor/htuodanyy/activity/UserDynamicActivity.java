/*
 * Shows a person's topics, as a list or a grid chosen by the "Show_type" extra, and loads pages
 * through ApiClient on a thread pool. TopicLoader fetches the page held in the shared page field,
 * stores the response and its topics in fields, and posts the result code to ResultHandler. On the
 * main thread, the handler then replaces the data for page 0, appends it for later pages, or rolls
 * page back and shows an error. The camera button opens a popup that starts a photo or video post.
 * Result code 117 reloads from page 0, and code 118 removes or updates the item at position.
 */
package com.calretor.htuodanyy.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretor.htuodanyy.R;
import com.calretor.htuodanyy.adapter.TopicListAdapter;
import com.calretor.htuodanyy.adapter.TopicGridAdapter;
import com.calretor.htuodanyy.adapter.base.BaseListAdapter;
import com.calretor.htuodanyy.bean.TopicListInfo;
import com.calretor.htuodanyy.bean.base.CxrRequestInfo;
import com.calretor.htuodanyy.api.ApiClient;
import com.calretor.htuodanyy.util.DialogUtils;
import com.calretor.htuodanyy.view.popup.PopupMenuView;
import com.calretor.htuodanyy.view.xlist.XListView;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UserDynamicActivity extends BaseActivity implements XListView.RefreshListener{
	
	/**
	 * Size of the pool that runs TopicLoader tasks.
	 */
	private static int threadCount = 4;
	private ExecutorService executor;
	private TextView titleView;
	private ImageView backButton;
	private ImageView addButton;
	private XListView listView;
	private Handler handler;
	private BaseListAdapter<TopicListInfo> adapter;
	/**
	 * Written by TopicLoader on a pool thread and read by ResultHandler on the main thread.
	 */
	private List<TopicListInfo> topics;
	private CxrRequestInfo<TopicListInfo> response;
	private Dialog loadingDialog;
	private PopupMenuView popupWindow;
	private int personId = 0;
	private String nickName = "";
	//当前页面
	private int page = 0;
	/**
	 * Index of the item that results for request 118 apply to; it is checked against -1 and the
	 * adapter count before use.
	 */
	private int position = 0;
	
	private int showType; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_dynamic);
		executor = Executors.newFixedThreadPool(threadCount);
		handler = new ResultHandler();
		showType = getIntent().getIntExtra("Show_type", 0);
		personId = getIntent().getIntExtra("PersonID", 0);
		nickName = getIntent().getStringExtra("NickName");
		initViews();
		initListeners();
		loadingDialog = DialogUtils.showLoadingDialog(mContext);
		executor.submit(new TopicLoader());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		executor.shutdown();
	}
	
	private void initViews(){
		listView = (XListView) findViewById(R.id.xListView);
		backButton = (ImageView) findViewById(R.id.toolbar_iv_left);
		titleView = (TextView) findViewById(R.id.toolbar_title);
		titleView.setText(R.string.my_dynamic);
		backButton.setVisibility(View.VISIBLE);
		addButton = (ImageView) findViewById(R.id.toolbar_iv_right);
		addButton.setImageResource(R.drawable.ico_camera);
		// The camera button shows only when personId equals mUserId.
		if(personId == mUserId){
			addButton.setVisibility(View.VISIBLE);
		}
		// showType 0 gives a list adapter and 1 a grid adapter; any other value leaves adapter
		// null.
		if (showType == 0) {
			adapter = new TopicListAdapter(mContext, topics,false);
		}else if (showType == 1) {
			adapter = new TopicGridAdapter(mContext, topics,0);
		}
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		
		// Load-more stays off until ResultHandler gets a positive result code.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
	}
	
	private void initListeners(){
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new popup is built on each click; the item's view id picks photo or video
				// creation.
				popupWindow = new PopupMenuView(mContext,new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (popupWindow != null) {
							popupWindow.dismiss();
						}
						Intent intent = new Intent();
						switch (v.getId()) {
						case R.id.ll_dynamic_pic:
							intent.setClass(mContext, AddDynamicActivity.class);
							intent.putExtra("Show_type", 0);
							startActivityForResult(intent,
									117);
							break;
						case R.id.ll_dynamic_video:
							intent.setClass(mContext, AddDynamicVideoActivity.class);
							intent.putExtra("Show_type", 0);
							startActivityForResult(intent,
									117);
							break;
						default:
							break;
						}
					}
				});
				popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Intent intent = new Intent();
		switch (requestCode) {
		case 117:
			if (resultCode == RESULT_OK) {
				// Resetting to page 0 makes ResultHandler replace the list instead of appending to
				// it.
				page = 0;
				executor.submit(new TopicLoader());
			}
			break;
		case 118:
			if (resultCode == RESULT_OK && data != null) {
				int resultType = data.getIntExtra("Rescode", 0);
				// 删除话题
				if (resultType == 1) {
					if (position != -1 && position < adapter.getCount()) {
						adapter.removeItem(position);
					}
				}else if(resultType == 2){
					if (position != -1 && position < adapter.getCount()) {
						// With a count of 5, an Isliked of 1 gives 6 and 0 gives 4; any other
						// value keeps 5 but is still stored as the collect state.
						int likeCount = adapter.getData().get(position)
								.getCollectCount();
						// 收藏状态
						int isLike = data.getIntExtra("Isliked", 0);
						if (isLike == 1) {
							likeCount++;
						}else if(isLike == 0){
							likeCount--;
						}
						adapter.getData().get(position).setTopicIsCollect(isLike);
						adapter.getData().get(position).setCollectCount(likeCount);
						adapter.notifyDataSetChanged();
					}			
				}
			}
			break;
		case 132://复制文本
			// This request expects result code 1 instead of RESULT_OK, and copies the summary of
			// the item at the "position" extra.
			if (resultCode == 1 && data != null) {
				ClipboardManager clipboard = (ClipboardManager) mContext
						.getSystemService(Context.CLIPBOARD_SERVICE);
				int pos = data.getIntExtra("position", -1);
				if (pos < adapter.getCount()) {
					clipboard.setText(adapter.getItem(pos).getSummary());
				}
			}
			break;
		case 149:
			if (resultCode == RESULT_OK) {
				// The picked video URI is forwarded under request 117, so a successful post
				// triggers a reload.
				intent.setClass(mContext, AddDynamicVideoActivity.class);
				intent.putExtra("Video_Uri", (Parcelable) data.getParcelableExtra("uri"));
				startActivityForResult(intent, 117);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// page goes up before the load; on failure ResultHandler steps it back, so the next
		// attempt asks for the same page.
		page++;
		executor.submit(new TopicLoader());
	}
	
	@SuppressLint("HandlerLeak")
	class ResultHandler extends Handler{
		
		@Override
		public void handleMessage(Message msg) {
			try {
				DialogUtils.dismissDialog(loadingDialog, UserDynamicActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// msg.what is the API result code: positive means data arrived. Zero also turns off
			// load-more. For any non-positive code, page steps back if above 0; -999 shows the
			// connection error, and other codes show a non-empty resultDes.
			if (msg.what > 0) {
				listView.setPullLoadEnable(true);
				// 首次加载
				if (page == 0) {
					adapter.setData(topics);
					listView.stopRefresh();
				} else { // 加载更多
					adapter.addData(topics);
					listView.stopLoadMore();
				}
			} else {
				if (msg.what == 0) {
					listView.setPullLoadEnable(false);
				}
				listView.stopRefresh();
				listView.stopLoadMore();
				if (msg.what == -999) { //网络连接异常
					if (page > 0) {
						page--;
					}
					DialogUtils.showMessage(mContext,R.string.connct_error);
				} else {// 数据获取错误
					if (page > 0) {
						page--;
					}
					if (!"".equals(response.resultDes)) {
						DialogUtils.showMessage(mContext,response.resultDes);
					}
				}
			}
		}
	}
	
	class TopicLoader implements Runnable{

		@Override
		public void run() {
			// Reads page when the task runs, not when it is submitted.
			response = ApiClient.getUserDynamics(mUserId,personId, page,showType);
			
			topics = response.getListInfo();
			Message msg = handler.obtainMessage();
			msg.what = response.resultCode;
			handler.sendMessage(msg);
		}
		
	}

}
