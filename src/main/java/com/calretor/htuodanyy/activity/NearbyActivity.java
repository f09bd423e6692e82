/*
 * Shows a paged list of online users from ApiClient.getOnlineList, ordered by time or by distance,
 * under a top panel that slides away while the finger moves up. onCreate restores the saved
 * ordering, wires views and listeners and posts a refresh. The onRefresh and onLoadMore callbacks
 * each start a LoadNearbyTask, which reads the stored coordinate and every filter field off the
 * main thread and renders the response in onPostExecute. Filters come back from
 * PartnerConditionActivity and reset paging before a reload. The touch dispatcher and the
 * post-load runnable share headerHidden and scrollDirection to keep the panel and the list's top
 * margin in step.
 */
package com.calretor.htuodanyy.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calretor.htuodanyy.R;
import com.calretor.htuodanyy.adapter.NearbyAdapter;
import com.calretor.htuodanyy.api.ApiClient;
import com.calretor.htuodanyy.bean.OnlineExtraInfo;
import com.calretor.htuodanyy.bean.OnlineInfo;
import com.calretor.htuodanyy.bean.UserInfo;
import com.calretor.htuodanyy.bean.base.CxrRequestInfo;
import com.calretor.htuodanyy.util.DialogUtils;
import com.calretor.htuodanyy.util.Tracker;
import com.calretor.htuodanyy.view.xlist.XListViewByAutoLoad;

import java.util.List;

public class NearbyActivity extends BaseActivity implements XListViewByAutoLoad.OnLoadListener {

	/**
	 * Set in onCreate, so getInstance returns the most recently created screen, and cleared when
	 * that screen is destroyed.
	 */
	private static NearbyActivity instance;
	/**
	 * Minimum finger travel, in pixels, before a move changes scrollDirection; read from
	 * ViewConfiguration in initViews.
	 */
	private int touchSlop;

	private TextView titleText;
	private TextView subTitleText;
	private TextView rightText;
	private TextView byTimeText;
	private TextView byNearText;
	private XListViewByAutoLoad listView;
	private NearbyAdapter adapter;

	private LinearLayout topPanel;
	private LinearLayout urlPanel;
	private ImageView head1Image;
	private ImageView head2Image;
	private ImageView head3Image;
	private ImageView head4Image;
	private TextView title1Text;
	private TextView title2Text;
	private TextView title3Text;
	private Animator animator;
	/**
	 * Y of the last ACTION_DOWN; moves are measured from here rather than from the previous move,
	 * so direction is relative to where the gesture began.
	 */
	protected float downY;
	protected float moveY;
	/**
	 * 0 for a downward finger move (show the panel), 1 for upward (hide it); it keeps its last
	 * value across gestures until a move passes touchSlop or the post-load runnable resets it.
	 */
	protected int scrollDirection;
	/**
	 * True while the panel is translated off screen; it is flipped next to each animateHeader
	 * call, so an animation starts only when the state really changes.
	 */
	protected boolean headerHidden;

	/**
	 * Zero-based page sent to the server: onRefresh sets it to 0, onLoadMore increments it, and a
	 * failed later page steps it back.
	 */
	private int pageIndex = 0;
	private List<UserInfo> userInfos;
	/**
	 * Written in doInBackground and read in onPostExecute, which takes the payload and messages
	 * from here rather than from its parameter.
	 */
	private CxrRequestInfo<OnlineInfo> onlineResult;
	// 在线列表方式:0按时间查找，1按附近查找
	private int onlineType;
	/**
	 * Starts at -1 and, like incomeFilter, keeps its previous value when the condition screen's
	 * reply lacks the extra.
	 */
	private int sexFilter = -1;
	private int incomeFilter;
	/**
	 * String filters passed as they are to getOnlineList; empty until the condition screen
	 * replies, then whatever extra it returned, which getStringExtra gives as null when absent.
	 */
	private String age1 = "";
	private String age2 = "";
	private String height1 = "";
	private String height2 = "";
	private String province = "";
	private String city = "";
	private String marry = "";
	private String car = "";
	private String house = "";
	private String hprovince = "";
	private String hcity = "";

	public static NearbyActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby);
		instance = this;
		// Restores the last ordering; updateTabs writes it back, so the choice carries over to the
		// next launch.
		onlineType = mPreferences_userinfo.getInt("online_type", 0);
		initViews();
		bindListeners();
		// Must follow initViews, because it styles the tab views found there.
		updateTabs();
		reloadList();
	}

	private void initViews() {
		titleText = (TextView) findViewById(R.id.toolbar_title);
		subTitleText = (TextView) findViewById(R.id.toolbar_sub_title);
		rightText = (TextView) findViewById(R.id.toolbar_tv_right);
		rightText.setText(R.string.look_for);
		rightText.setVisibility(View.VISIBLE);
		topPanel = (LinearLayout) findViewById(R.id.ll_top_panel);
		byTimeText = (TextView) findViewById(R.id.tv_online_by_time);
		byNearText = (TextView) findViewById(R.id.tv_online_by_near);
		listView = (XListViewByAutoLoad) findViewById(R.id.lv_nearby);
		listView.setXListViewListener(this);
		// Load-more stays off until a page succeeds, so an empty first screen cannot trigger
		// onLoadMore.
		listView.setPullLoadEnable(false);

		// UrlPanel
		urlPanel = (LinearLayout) findViewById(R.id.ll_url_panel);
		head1Image = (ImageView) findViewById(R.id.iv_head1);
		head2Image = (ImageView) findViewById(R.id.iv_head2);
		head3Image = (ImageView) findViewById(R.id.iv_head3);
		head4Image = (ImageView) findViewById(R.id.iv_head4);
		title1Text = (TextView) findViewById(R.id.tv_url_title1);
		title2Text = (TextView) findViewById(R.id.tv_url_title2);
		title3Text = (TextView) findViewById(R.id.tv_url_title3);

		titleText.setText(R.string.online);
		// The adapter starts with no data; LoadNearbyTask fills it through setData and addData.
		adapter = new NearbyAdapter(mContext, null);
		listView.setAdapter(adapter);

		// the list sits below the top panel once its height is known
		topPanel.post(new Runnable() {

			@Override
			public void run() {
				setListTopMargin(topPanel.getHeight());
			}
		});
		touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
	}

	/**
	 * Makes the active tab 16dip in the main color and the other 14dip gray, then persists
	 * onlineType with a synchronous commit; values other than 0 or 1 are saved but change no
	 * styling.
	 */
	private void updateTabs() {
		if (onlineType == 0) {
			byTimeText.setTextColor(getResources().getColor(R.color.main_text_color));
			byNearText.setTextColor(getResources().getColor(R.color.text_color_gray));
			byTimeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			byNearText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		} else if (onlineType == 1) {
			byTimeText.setTextColor(getResources().getColor(R.color.text_color_gray));
			byNearText.setTextColor(getResources().getColor(R.color.main_text_color));
			byNearText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			byTimeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		}
		mPreferences_userinfo.edit().putInt("online_type", onlineType).commit();
	}

	private void bindListeners() {

		rightText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PartnerConditionActivity.class);
				// Request code 180 is the one onActivityResult handles.
				startActivityForResult(intent, 180);
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list reports one row before the adapter's first item, so positions are
				// shifted down and negative ones ignored; a tap at position 3 opens adapter item
				// 2.
				position -= 1;
				if (position >= 0) {
					Intent intent = new Intent(mContext, UserInfoActivity.class);
					intent.putExtra("PersonID", adapter.getItem(position).getUserID());
					startActivity(intent);
				}
			}
		});
		byTimeText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switching tabs resets paging, saves the new ordering and posts a fresh refresh.
				pageIndex = 0;
				onlineType = 0;
				updateTabs();
				reloadList();
			}
		});
		byNearText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pageIndex = 0;
				onlineType = 1;
				updateTabs();
				reloadList();
			}
		});
	}

	/**
	 * Replaces the list's params with match-parent FrameLayout params whose only margin is at the
	 * top, so the list starts below the visible panel, or at 0 when it is hidden.
	 */
	public void setListTopMargin(int topMargin) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.setMargins(0, topMargin, 0, 0);
		listView.setLayoutParams(params);
		listView.invalidate();
	}

	/**
	 * Sees every touch before the children and always passes it on, so list scrolling is
	 * unaffected; it only decides whether the panel should slide.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// On release, if the first row is showing and has scrolled out by no more than the
			// panel's height, the panel returns and the margin is restored; with a 120px panel a
			// top of -80 qualifies and -150 does not.
			if (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= -topPanel.getHeight()) {
				if (headerHidden) {
					animateHeader(0);
					headerHidden = !headerHidden;
				}
				setListTopMargin(topPanel.getHeight());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			moveY = event.getY();
			// Direction changes only once travel from the down point exceeds touchSlop; within the
			// slop the previous direction stays, so small jitter cannot flip it.
			if ((moveY - downY) > touchSlop) {
				scrollDirection = 0;
			} else if ((downY - moveY) > touchSlop) {
				scrollDirection = 1;
			}
			if (scrollDirection == 1) {
				if (!headerHidden) {
					animateHeader(1);
					headerHidden = !headerHidden;
				}
			} else if (scrollDirection == 0) {
				if (headerHidden) {
					animateHeader(0);
					headerHidden = !headerHidden;
				}
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * State 1 slides the panel up by its own height and drops the list margin to 0 at once; any
	 * other value slides it back to 0 and leaves the margin to the caller. A running animation is
	 * cancelled first so two never drive translationY together.
	 */
	private void animateHeader(int state) {
		if (animator != null && animator.isRunning()) {
			animator.cancel();
		}
		if (state == 1) {
			animator = ObjectAnimator.ofFloat(topPanel, "translationY", 0, -topPanel.getHeight());
			setListTopMargin(0);
		} else {
			animator = ObjectAnimator.ofFloat(topPanel, "translationY", -topPanel.getHeight(), 0);
		}
		animator.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (Tracker.enabled && Tracker.instance != null) {
			Tracker.instance.stop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference only while it still points here, so destroying an older
		// screen leaves a newer one registered.
		if (instance == this) {
			instance = null;
		}
	}

	private void reloadList() {
		// Posted to the list's queue so it runs after pending layout; the list is scrolled to the
		// top before the refresh starts.
		listView.post(new Runnable() {

			@Override
			public void run() {
				listView.setSelection(0);
				listView.startRefresh();
			}
		});
	}

	/**
	 * Public entry with the same behavior as reloadList.
	 */
	public void refreshList() {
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
		pageIndex = 0;
		new LoadNearbyTask().execute();
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request; onPostExecute steps it back if this page fails.
		pageIndex++;
		new LoadNearbyTask().execute();
	}

	private class LoadNearbyTask extends AsyncTask<String, Integer, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			// The coordinate comes from the BDLocation preferences; an empty string is sent when
			// none is stored.
			SharedPreferences preferences = mContext.getSharedPreferences("BDLocation", Context.MODE_PRIVATE);
			String coordinate = preferences.getString("coordinate", "");
			onlineResult = ApiClient.getOnlineList(mUserId, sexFilter, age1, age2, height1, height2, incomeFilter, province, city, coordinate, marry, house, car,
					hprovince, hcity, onlineType, pageIndex);
			// Only the code is handed to onPostExecute; the full response stays in onlineResult.
			return onlineResult.resultCode;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Integer result) {
			userInfos = onlineResult.getInfo().getUserInfos();
			final OnlineExtraInfo extra = onlineResult.getInfo().getOnlineExtraInfo();
			// The subtitle follows resultExtra2 whatever the result code, and is hidden when it is
			// empty.
			if (!TextUtils.isEmpty(onlineResult.resultExtra2)) {
				subTitleText.setVisibility(View.VISIBLE);
				subTitleText.setText(onlineResult.resultExtra2);
			} else {
				subTitleText.setVisibility(View.GONE);
			}
			// A positive code is success. The URL panel shows only when the extra carries a URL,
			// with the middle title and each of the four avatars hidden when its value is empty.
			if (result > 0) {
				if (!TextUtils.isEmpty(extra.getUrl())) {
					urlPanel.setVisibility(View.VISIBLE);
					title1Text.setText(extra.getTitle1());
					title3Text.setText(extra.getTitle3());
					if (!TextUtils.isEmpty(extra.getTitle2())) {
						title2Text.setVisibility(View.VISIBLE);
						title2Text.setText(extra.getTitle2());
					} else {
						title2Text.setVisibility(View.GONE);
					}

					if (!TextUtils.isEmpty(extra.getPic1())) {
						Glide.with(mContext).load(extra.getPic1()).placeholder(R.drawable.user_face).into(head1Image);
						head1Image.setVisibility(View.VISIBLE);
					} else {
						head1Image.setVisibility(View.GONE);
					}
					if (!TextUtils.isEmpty(extra.getPic2())) {
						Glide.with(mContext).load(extra.getPic2()).placeholder(R.drawable.user_face).into(head2Image);
						head2Image.setVisibility(View.VISIBLE);
					} else {
						head2Image.setVisibility(View.GONE);
					}
					if (!TextUtils.isEmpty(extra.getPic3())) {
						Glide.with(mContext).load(extra.getPic3()).placeholder(R.drawable.user_face).into(head3Image);
						head3Image.setVisibility(View.VISIBLE);
					} else {
						head3Image.setVisibility(View.GONE);
					}
					if (!TextUtils.isEmpty(extra.getPic4())) {
						Glide.with(mContext).load(extra.getPic4()).placeholder(R.drawable.user_face).into(head4Image);
						head4Image.setVisibility(View.VISIBLE);
					} else {
						head4Image.setVisibility(View.GONE);
					}
					urlPanel.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, WebViewActivity.class);
							intent.putExtra("Url", extra.getUrl());
							startActivity(intent);
						}
					});
				} else {
					urlPanel.setVisibility(View.GONE);
				}
				// Posted so the panel's height reflects the content just set; if the last gesture
				// hid the panel it comes back, then the margin is matched to its height.
				topPanel.post(new Runnable() {

					@Override
					public void run() {
						if(scrollDirection == 1) {
							scrollDirection = 0;
							headerHidden = false;
							animateHeader(0);
						}
						setListTopMargin(topPanel.getHeight());
					}
				});

				listView.setPullLoadEnable(true);
				// Page 0 replaces the rows; later pages are appended.
				if (pageIndex == 0) {
					adapter.setData(userInfos);
					listView.stopRefresh();
				} else {
					adapter.addData(userInfos);
					listView.stopLoadMore();
				}
			} else {
				// Failure: -999 adds a connection-error toast, any non-empty resultDes is also
				// shown, and 0 turns load-more off.
				urlPanel.setVisibility(View.GONE);
				if (result == -999) {
					DialogUtils.showToast(mContext, R.string.connct_error);
				}
				if (!"".equals(onlineResult.resultDes)) {
					DialogUtils.showToast(mContext, onlineResult.resultDes);
				}
				if (result == 0) {
					listView.setPullLoadEnable(false);
				}
				// A failed later page rolls back so the next load-more retries it, e.g. failing
				// page 3 leaves pageIndex at 2; only a first page with code 0 clears the rows.
				if (pageIndex > 0) {
					pageIndex--;
				} else if (result == 0) {
					adapter.setData(null);
				}
				// Both are stopped, since either a refresh or a load-more may be pending.
				listView.stopRefresh();
				listView.stopLoadMore();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to request 180 that carries data changes the filters.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 180:
				if (data != null) {
					sexFilter = data.getIntExtra("Post_sex", sexFilter);
					age1 = data.getStringExtra("Post_age1");
					age2 = data.getStringExtra("Post_age2");
					height1 = data.getStringExtra("Post_height1");
					height2 = data.getStringExtra("Post_height2");
					incomeFilter = data.getIntExtra("Post_income", incomeFilter);
					province = data.getStringExtra("Post_province");
					city = data.getStringExtra("Post_city");
					marry = data.getStringExtra("Post_marry");
					car = data.getStringExtra("Post_car");
					house = data.getStringExtra("Post_house");
					hprovince = data.getStringExtra("Post_hprovince");
					hcity = data.getStringExtra("Post_hcity");
					// 查找范围默认值(若是没有做修改，就设为空)
					if (getResources().getString(R.string.unlimited).equals(province)) {
						province = "";
						city = "";
					}
					if (getResources().getString(R.string.unlimited).equals(hprovince)) {
						hprovince = "";
						hcity = "";
					}
					// Paging restarts and a refresh is posted, so the new filters apply from the
					// first page.
					pageIndex = 0;
					reloadList();
				}
				break;
			default:
				break;
			}
		}
	}
}
