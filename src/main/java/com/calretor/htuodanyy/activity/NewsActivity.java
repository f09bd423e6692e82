/*
 * Shows a paged news feed from ApiClient.getNewsList, with a back icon, a store button and a
 * camera button that opens a popup of posting choices. onCreate takes the toolbar title from the
 * Title extra, wires listeners and posts a refresh. onRefresh and onLoadMore start a LoadNewsTask
 * that fetches the page in the background; its onPostExecute replaces or appends adapter data, or
 * rolls the page back on failure. Tapping a row opens its ad URL in WebViewActivity when one is
 * set, otherwise NewsDetailActivity for its id.
 */
package com.calretor.htuodanyy.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretor.htuodanyy.R;
import com.calretor.htuodanyy.adapter.NewsAdapter;
import com.calretor.htuodanyy.api.ApiClient;
import com.calretor.htuodanyy.bean.NewsInfo;
import com.calretor.htuodanyy.bean.base.CxrRequestInfo;
import com.calretor.htuodanyy.util.DialogUtils;
import com.calretor.htuodanyy.view.popup.PopupMenuView;
import com.calretor.htuodanyy.view.popup.PopupDialog;
import com.calretor.htuodanyy.view.xlist.XListViewByAutoLoad;

import java.util.List;

public class NewsActivity extends BaseActivity implements XListViewByAutoLoad.OnLoadListener {

	/**
	 * Set in onCreate and cleared in onDestroy only while it still refers to this screen, so an
	 * older screen's teardown leaves a newer one in place.
	 */
	private static NewsActivity instance;
	private ImageView leftIcon;
	private ImageView rightIcon;
	private PopupMenuView popupMenu;
	private PopupDialog popupDialog;
	/**
	 * Assigned at the end of bindListeners; the camera button reads it only when clicked, after it
	 * is set.
	 */
	private OnClickListener popupClickListener;
	private XListViewByAutoLoad listView;
	private NewsAdapter adapter;

	private int pageIndex = 0;
	/**
	 * Response shared by doInBackground and onPostExecute; the latter's parameter of the same name
	 * shadows it, hence NewsActivity.this.result there.
	 */
	private CxrRequestInfo<NewsInfo> result;
	private List<NewsInfo> newsList;
	private TextView titleText;
	private TextView rightText;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		title = getIntent().getStringExtra("Title");
		instance = this;
		initViews();
		bindListeners();

		reloadList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	private void initViews() {
		titleText = (TextView) findViewById(R.id.toolbar_title);
		// Falls back to the community label when no Title extra was passed.
		if(!TextUtils.isEmpty(title)) {
			titleText.setText(title);
		}else {
			titleText.setText(R.string.community);
		}
		leftIcon = (ImageView) findViewById(R.id.toolbar_iv_left);
		leftIcon.setVisibility(View.VISIBLE);
		rightText = (TextView) findViewById(R.id.toolbar_tv_right);
		rightText.setText(R.string.store);
		rightText.setVisibility(View.VISIBLE);
		rightIcon = (ImageView) findViewById(R.id.toolbar_iv_right);
		rightIcon.setImageResource(R.drawable.ico_camera);
		rightIcon.setVisibility(View.VISIBLE);
		listView = (XListViewByAutoLoad) findViewById(R.id.lv_news);
		listView.setXListViewListener(this);
		// Load-more stays off until a page succeeds.
		listView.setPullLoadEnable(false);

		adapter = new NewsAdapter(mContext, null);
		listView.setAdapter(adapter);
	}

	private void bindListeners() {

		leftIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends a synthetic back press through onKeyDown, so the icon takes the same path
				// as the hardware key.
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
				onKeyDown(KeyEvent.KEYCODE_BACK, event);
			}
		});
		
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions are shifted down by one and negative ones ignored; position 1 maps to
				// data index 0.
				position -= 1;
				if (position >= 0) {
					NewsInfo news = adapter.getData().get(position);
					Intent intent = new Intent();
					if(!TextUtils.isEmpty(news.getAdUrl())) {
						intent.setClass(mContext, WebViewActivity.class);
						intent.putExtra("Url", news.getAdUrl());
						startActivity(intent);
					}else {
						intent.setClass(mContext, NewsDetailActivity.class);
						intent.putExtra("NewsId", news.getNewsID());
						startActivity(intent);
					}
				}
			}
		});
		
		rightText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, NewsStoreActivity.class);
				startActivity(intent);
			}
		});

		rightIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new popup is built on each click with the shared click listener.
				popupMenu = new PopupMenuView(mContext, popupClickListener);
				popupMenu.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});

		popupClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupDialog != null && popupDialog.isShowing()) {
					popupDialog.dismiss();
				}
				if (popupMenu != null && popupMenu.isShowing()) {
					popupDialog.dismiss();
				}
				Intent intent = new Intent();
				// Views with any other id start nothing.
				switch (v.getId()) {
				case R.id.ll_dynamic_pic:
					intent.setClass(mContext, AddDynamicActivity.class);
					intent.putExtra("Show_type", 0);
					startActivity(intent);
					break;
				case R.id.ll_dynamic_video:
					intent.setClass(mContext, AddDynamicVideoActivity.class);
					intent.putExtra("Show_type", 0);
					startActivity(intent);
					break;
				case R.id.ll_news_pic:
					intent.setClass(mContext, AddNewsArticleActivity.class);
					startActivity(intent);
					break;
				case R.id.ll_news_video:
					intent.setClass(mContext, AddNewsVideoActivity.class);
					intent.putExtra("Show_type", 0);
					startActivity(intent);
					break;
				}
			}
		};
	}

	private void reloadList() {
		listView.post(new Runnable() {

			@Override
			public void run() {
				listView.setSelection(0);
				listView.startRefresh();
			}
		});
	}


	@Override
	public void onRefresh() {
		// A refresh always requests page 0, which replaces the rows on success.
		pageIndex = 0;
		new LoadNewsTask().execute();
	}

	@Override
	public void onLoadMore() {
		// The page advances before the request; a failure steps it back.
		pageIndex++;
		new LoadNewsTask().execute();
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private class LoadNewsTask extends AsyncTask<String, Integer, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			result = ApiClient.getNewsList(mUserId, pageIndex);
			// The list is read on the background thread and kept in newsList for onPostExecute.
			newsList = result.getListInfo();
			return result.resultCode;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// A positive code is success: page 0 replaces the rows and later pages are appended.
			if (result > 0) {
				listView.setPullLoadEnable(true);
				if (pageIndex == 0) {
					adapter.setData(newsList);
					listView.stopRefresh();
				} else {
					adapter.addData(newsList);
					listView.stopLoadMore();
				}
			} else {
				// -999 adds a connection-error toast, and any non-empty resultDes is shown as
				// well.
				if (result == -999) {
					DialogUtils.showToast(mContext, R.string.connct_error);
				}
				if (!"".equals(NewsActivity.this.result.resultDes)) {
					DialogUtils.showToast(mContext, NewsActivity.this.result.resultDes);
				}
				if (result == 0) {
					listView.setPullLoadEnable(false);
				}
				// A failed later page is rolled back for a retry; only a first page with code 0
				// clears the rows.
				if (pageIndex > 0) {
					pageIndex--;
				} else if (result == 0) {
					adapter.setData(null);
				}
				// Both are stopped, since either kind of load may be pending.
				listView.stopRefresh();
				listView.stopLoadMore();
			}
		}
	}
}
