/*
 * Shows another user's profile as a header (photos, badges, tags, voice clip, gifts, action
 * buttons) above a paged list of that user's topics. onCreate reads the target id from the intent,
 * builds the header, wires click handlers, then starts two independent loads: LoadUserTask fills
 * the userInfo field and the header, while LoadTopicsRunnable runs on a fixed thread pool and
 * posts its result code to UpdateHandler, which sets or appends topic pages. The topic path shares
 * pageIndex, topicList and topicListResult between the worker thread and the UI thread. The action
 * buttons start RemarkTask, DeleteFriendTask and VideoCheckTask, which read userInfo at the time
 * they run, and a successful return from the VIP screen reloads the profile.
 */
package com.calretor.htuodanyy.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calretor.htuodanyy.R;
import com.calretor.htuodanyy.adapter.PicPagerAdapter;
import com.calretor.htuodanyy.adapter.TopicListAdapter;
import com.calretor.htuodanyy.db.UserInfoStore;
import com.calretor.htuodanyy.bean.DialogContentInfo;
import com.calretor.htuodanyy.bean.GiftInfo;
import com.calretor.htuodanyy.bean.TopicListInfo;
import com.calretor.htuodanyy.bean.UserInfo;
import com.calretor.htuodanyy.bean.UserTagInfo;
import com.calretor.htuodanyy.bean.base.CxrRequestInfo;
import com.calretor.htuodanyy.api.ApiClient;
import com.calretor.htuodanyy.util.ContentUtils;
import com.calretor.htuodanyy.util.DialogUtils;
import com.calretor.htuodanyy.util.Tracker;
import com.calretor.htuodanyy.view.popup.MoreMenuPopup;
import com.calretor.htuodanyy.view.popup.SharePopupWindow;
import com.calretor.htuodanyy.view.viewpagerindicator.CirclePageIndicator;
import com.calretor.htuodanyy.view.viewpagerindicator.HackyViewPager;
import com.calretor.htuodanyy.view.xlist.XListViewByAutoLoadAndImgScale;
import com.easemob.chat.EMChatManager;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Registered with the list as its load listener, so scrolling to the end calls loadMore, which
 * fetches the next topic page through the same runnable and handler path as the first page.
 */
@SuppressLint({ "NewApi", "InflateParams" })
@SuppressWarnings("deprecation")
public class UserInfoActivity extends BaseActivity implements XListViewByAutoLoadAndImgScale.OnXListLoadListener {
	// Set in onCreate and cleared in onDestroy, so it refers to the live screen only between those
	// two calls and is null otherwise.
	private static UserInfoActivity  instance;

	// Pool size for topic page loads, so up to four loadMore requests submitted in quick
	// succession can run at the same time.
	private static int threadPoolSize = 4;
	// Starts as an empty profile, so handlers tapped before LoadUserTask finishes read its default
	// values; each successful or failed load replaces it with the result's info object.
	private UserInfo userInfo = new UserInfo();
	private Handler handler;
	private HackyViewPager picPager;
	private ImageView moreIcon, avatarImage, sendGiftIcon, cerVideoIcon, backButton, shareIcon, forbidTalkIcon;
	private ImageView sexIcon, vCertIcon, memberIcon;
	private TextView ageText, vipDesText, nicknameText, distanceText, userIdText, requireText;
	private TextView signText, userInforText, voiceLengthText, friendTagText;
	private ImageView voiceIcon;
	private LinearLayout voiceLayout, operationLayout, tagPanel, sexLayout, requireLayout;
	private LinearLayout receiveGiftLayout, tagLayout, friendTagLayout, userIdLayout, nicknameLayout;
	private RelativeLayout picPanel;
	private FrameLayout startTalkLayout, giftLayout1, giftLayout2, giftLayout3, giftLayout4, headAvatarLayout;
	private ImageView giftImage1, giftImage2, giftImage3, giftImage4;
	private TextView giftCountText, giftCount1Text, giftCount2Text, giftCount3Text, giftCount4Text;
	private CirclePageIndicator picIndicator;
	private PicPagerAdapter picAdapter;

	private View headerView;
	private XListViewByAutoLoadAndImgScale listView;
	private TopicListAdapter topicAdapter;
	private TextView inviteMeetButton;
	// personId is the profile being viewed, taken from the "PersonID" extra with 0 when absent;
	// pageIndex is the zero-based topic page, raised by loadMore and lowered again when a page
	// load fails.
	private int personId = 0, pageIndex = 0;
	// Written by LoadTopicsRunnable on a pool thread and read by UpdateHandler on the UI thread
	// after the message arrives.
	private List<TopicListInfo> topicList;
	private ExecutorService executor;
	// Adapter index of the topic that a request-code 118 result refers to; the result handler
	// checks it against -1 and the adapter count before using it.
	private int clickedPosition = 0;
	// Text sent by RemarkTask: the edited dialog text after formatInput, or an empty string when
	// the profile type skips the dialog.
	private String remark;
	// From the "IsFromCvs" extra; when true, the start-talk button closes this screen instead of
	// opening a new chat.
	private boolean fromCvs;
	private MoreMenuPopup morePopup;
	private Dialog loadingDialog;
	// Read from the "MID" preference with 0 as default; passed to the profile, remark and video
	// requests, and a value of 1 hides the send-gift icon.
	private int mid;

	// Latest response of each request, kept so the UI-thread code can read resultDes and the
	// payload after the background call stores it.
	private CxrRequestInfo<UserInfo> userInfoResult;
	private CxrRequestInfo<TopicListInfo> topicListResult;
	private CxrRequestInfo<String> remarkResult;
	private CxrRequestInfo<String> deleteFriendResult;
	// Package-private, written by VideoCheckTask and read by showVipContentDialog for the prompt's
	// title, text and button.
	CxrRequestInfo<DialogContentInfo> vipDialogResult;
	
	// Order matters: the content view must be set before initHeaderView looks up views, and the
	// executor and handler must exist before the first topic load is submitted.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);

		instance = this;

		mid = mPreferences_userinfo.getInt("MID", 0);

		executor = Executors.newFixedThreadPool(threadPoolSize);
		// Created on the main thread, so handleMessage runs on the UI thread even though the
		// message is sent from a pool thread.
		handler = new UpdateHandler();
		personId = getIntent().getIntExtra("PersonID", 0);
		fromCvs = getIntent().getBooleanExtra("IsFromCvs", false);

		initHeaderView();
		bindListeners();
		// Both load paths dismiss this dialog when they finish, whichever comes first.
		loadingDialog = DialogUtils.createLoadingDialog(mContext);

		// Profile and first topic page load in parallel; either may complete first, and neither
		// waits for the other.
		new LoadUserTask().execute();
		executor.submit(new LoadTopicsRunnable());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// Looks up views from two sources: header views come from the inflated header layout, which is
	// added to the list, while the bottom action views come from the activity layout.
	private void initHeaderView() {
		headerView = LayoutInflater.from(mContext).inflate(R.layout.view_user_info_header, null);

		userIdLayout = (LinearLayout) headerView.findViewById(R.id.ll_userid);
		sexIcon = (ImageView) headerView.findViewById(R.id.iv_sex);
		vCertIcon = (ImageView) headerView.findViewById(R.id.iv_v_certificate);
		avatarImage = (ImageView) headerView.findViewById(R.id.user_info_head_avatar);
		memberIcon = (ImageView) headerView.findViewById(R.id.iv_member);
		nicknameText = (TextView) headerView.findViewById(R.id.tv_nickname);
		distanceText = (TextView) headerView.findViewById(R.id.tv_distance);
		nicknameLayout = (LinearLayout) headerView.findViewById(R.id.ll_nickname);
		userIdText = (TextView) headerView.findViewById(R.id.tv_userid);

		requireText = (TextView) headerView.findViewById(R.id.tv_require);
		signText = (TextView) headerView.findViewById(R.id.tv_sign);

		tagLayout = (LinearLayout) headerView.findViewById(R.id.ll_tag);
		tagPanel = (LinearLayout) headerView.findViewById(R.id.ll_tag_panel);
		requireLayout = (LinearLayout) headerView.findViewById(R.id.ll_require);
		friendTagLayout = (LinearLayout) headerView.findViewById(R.id.ll_friend_tag);

		sexLayout = (LinearLayout) headerView.findViewById(R.id.ll_sex_panel);
		receiveGiftLayout = (LinearLayout) headerView.findViewById(R.id.ll_receive_gift_panel);

		ageText = (TextView) headerView.findViewById(R.id.tv_age);
		vipDesText = (TextView) headerView.findViewById(R.id.tv_svip_des);
		friendTagText = (TextView) headerView.findViewById(R.id.tv_friend_tag);
		userInforText = (TextView) headerView.findViewById(R.id.tv_userinfor);
		voiceIcon = (ImageView) headerView.findViewById(R.id.iv_show_voice);
		voiceLayout = (LinearLayout) headerView.findViewById(R.id.ll_show_voice);
		voiceLengthText = (TextView) headerView.findViewById(R.id.tv_show_voice_length);
		headAvatarLayout = (FrameLayout) headerView.findViewById(R.id.fl_user_info_head_avatar);

		giftLayout1 = (FrameLayout) headerView.findViewById(R.id.fl_receive_gift1);
		giftLayout2 = (FrameLayout) headerView.findViewById(R.id.fl_receive_gift2);
		giftLayout3 = (FrameLayout) headerView.findViewById(R.id.fl_receive_gift3);
		giftLayout4 = (FrameLayout) headerView.findViewById(R.id.fl_receive_gift4);

		giftImage1 = (ImageView) headerView.findViewById(R.id.iv_receive_gift1);
		giftImage2 = (ImageView) headerView.findViewById(R.id.iv_receive_gift2);
		giftImage3 = (ImageView) headerView.findViewById(R.id.iv_receive_gift3);
		giftImage4 = (ImageView) headerView.findViewById(R.id.iv_receive_gift4);

		giftCountText = (TextView) headerView.findViewById(R.id.tv_receive_gift_count);

		giftCount1Text = (TextView) headerView.findViewById(R.id.tv_receive_gift1_count);
		giftCount2Text = (TextView) headerView.findViewById(R.id.tv_receive_gift2_count);
		giftCount3Text = (TextView) headerView.findViewById(R.id.tv_receive_gift3_count);
		giftCount4Text = (TextView) headerView.findViewById(R.id.tv_receive_gift4_count);

		cerVideoIcon = (ImageView) headerView.findViewById(R.id.iv_cer_video);

		// These views belong to the activity layout rather than the list header, so they are found
		// with the activity's own findViewById.
		moreIcon = (ImageView) findViewById(R.id.iv_userinfo_more);
		operationLayout = (LinearLayout) findViewById(R.id.ll_user_operation);
		backButton = (ImageView) findViewById(R.id.top_back);
		startTalkLayout = (FrameLayout) findViewById(R.id.fl_start_talk);
		forbidTalkIcon = (ImageView) findViewById(R.id.iv_forbid_talk);
		inviteMeetButton = (TextView) findViewById(R.id.tv_invite_meet);
		sendGiftIcon = (ImageView) findViewById(R.id.iv_send_gift);
		shareIcon = (ImageView) findViewById(R.id.iv_share);

		picPanel = (RelativeLayout) headerView.findViewById(R.id.rl_pic_panel);
		// The cast requires the photo panel's parent in the header layout to be a FrameLayout; its
		// height is set to the screen width so the photo area is square, for example 1080 by 1080
		// pixels.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) picPanel.getLayoutParams();
		params.height = DialogUtils.getScreenWidth(this);
		picPanel.setLayoutParams(params);

		picPager = (HackyViewPager) headerView.findViewById(R.id.pic_pager);
		picIndicator = (CirclePageIndicator) headerView.findViewById(R.id.pic_indicator);

		listView = (XListViewByAutoLoadAndImgScale) findViewById(R.id.lv_dynamic);
		listView.setXListViewListener(this);
		// Pull-to-load and pull-to-refresh start off; UpdateHandler enables load-more only after a
		// page returns a positive code.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		// topicList is still null here; the adapter receives data later through setData or addData
		// in UpdateHandler.
		topicAdapter = new TopicListAdapter(mContext, topicList, false);

		// The header is added before setAdapter because older Android releases reject headers
		// added to a ListView after its adapter is set.
		listView.addHeaderView(headerView);
		listView.setAdapter(topicAdapter);

		// An mid of 1 hides the send-gift icon; any other value shows it.
		if (mid == 1) {
			sendGiftIcon.setVisibility(View.GONE);
		} else {
			sendGiftIcon.setVisibility(View.VISIBLE);
		}
	}

	// Each handler reads userInfo when tapped, so it acts on whatever profile LoadUserTask last
	// stored, or on the empty default before the first load.
	private void bindListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Builds a back key press with repeat count 0, which onKeyDown turns into
				// finish().
				KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
				onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
			}
		});
		moreIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An isInContact value of 2 is treated as a friend, which the popup uses to decide
				// its menu items.
				boolean isMyFriend = userInfo.getIsInContact() == 2;
				morePopup = new MoreMenuPopup(mContext, isMyFriend, new View.OnClickListener() {

					@Override
					public void onClick(View subItem) {
						// The popup is closed before the chosen action runs so it does not stay
						// over the next screen.
						if (morePopup != null) {
							morePopup.dismiss();
						}
						switch (subItem.getId()) {
						case R.id.ll_report:
							Intent reportIntent = new Intent(mContext, ReportUserActivity.class);
							reportIntent.putExtra("PersonID", personId);
							startActivity(reportIntent);
							break;
						case R.id.ll_delete_friends:
							showDeleteFriendDialog();
							break;
						case R.id.ll_share:
							// Same share call as the top share icon, filled from the profile's
							// share fields.
							SharePopupWindow sharePopup = new SharePopupWindow(mContext, mUserId, userInfo.getShareTitle(),
									userInfo.getShareDes(), userInfo.getSharePic(), userInfo.getShareUrl(), "", personId, 4);
							sharePopup.showAtLocation(subItem, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
							break;
						default:
							break;
						}
					}
				});
				morePopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		startTalkLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping on one's own profile only shows a toast.
				if (mUserId == personId) {
					// 自己
					DialogUtils.showToast(mContext, R.string.can_not_talk_myself);
				} else {
					// A non-empty chat description blocks chatting and is shown in a dialog
					// instead; the same field decides whether the forbid-talk icon is visible.
					if (!TextUtils.isEmpty(userInfo.getChatDes())) {
						showChatDescDialog();
					} else {
						// Chat needs a live chat connection; without one the user is offered a
						// reconnect.
						if (EMChatManager.getInstance().isConnected()) {
							// When this screen was opened from a conversation, going back returns
							// to that conversation instead of stacking a second chat.
							if (fromCvs) {
								KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
								onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
							} else {

								// The live ChatActivity, if any, is finished before a new one is
								// started with this user's id, face and nickname.
								if (ChatActivity.instance != null) {
									ChatActivity.instance.finish();
								}

								Intent intent = new Intent(mContext, ChatActivity.class);
								intent.putExtra("userId", personId + "");
								intent.putExtra("Face", userInfo.getFace());
								intent.putExtra("NickName", userInfo.getNick());
								startActivity(intent);
							}
						}else{
							showReconnectDialog();
						}
					}
				}
			}
		});
		friendTagLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the web page only when the tag title is non-empty; the URL comes from a
				// separate field.
				if (!TextUtils.isEmpty(userInfo.getFriendTagTitle())) {
					Intent intent = new Intent(mContext, WebViewActivity.class);
					intent.putExtra("Url", userInfo.getFriendTagUrl());
					startActivity(intent);
				}
			}
		});
		inviteMeetButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The invite button does nothing on the viewer's own profile.
				if (mUserId != personId) {
					// For friends the button leads to chat: if a ChatActivity is live this screen
					// just finishes, otherwise a chat opens keyed by the username rather than the
					// numeric personId used by the start-talk button.
					if (userInfo.getIsInContact() == 2) {
						if (ChatActivity.instance != null) {
							finish();
						} else {
							Intent intent = new Intent(mContext, ChatActivity.class);
							intent.putExtra("userId", userInfo.getUsername());
							intent.putExtra("NickName", userInfo.getNick());
							intent.putExtra("Face", userInfo.getFace());
							startActivity(intent);
						}

					} else {
						// For non-friends the profile type picks the step: 1 asks for
						// certification, 2 shows the VIP prompt, 3 asks for a remark text, and any
						// other value sends the request at once with an empty remark.
						if (userInfo.getType() == 1) {
							showCertifyDialog();
						} else if (userInfo.getType() == 2) {
							showVipDialog();
						} else if (userInfo.getType() == 3) {
							showRemarkDialog();
						} else {
							remark = "";
							new RemarkTask().execute();
						}
					}

				}
			}
		});
		nicknameLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showInfoDialog(userInfo.getNick());
			}
		});
		// Checked on each tap, so the flag comes from the profile that LoadUserTask loaded.
		userIdLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only an isAdmin value of 1 opens the admin screen; request code 134 has no case
				// in onActivityResult, so its result falls to default.
				if (userInfo.getIsAdmin() == 1) {
					Intent intent = new Intent(mContext, AdminActivity.class);
					intent.putExtra("PersonID", userInfo.getUserID());
					intent.putExtra("Show_type", 0);
					startActivityForResult(intent, 134);
				}
			}
		});
		sendGiftIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 133 has no case in onActivityResult, so the gift screen's result is
				// not acted on here.
				Intent intent = new Intent(mContext, GiftActivty.class);
				intent.putExtra("PersonID", personId);
				startActivityForResult(intent, 133);
			}
		});

		shareIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharePopupWindow sharePopup = new SharePopupWindow(mContext, mUserId, userInfo.getShareTitle(),
						userInfo.getShareDes(), userInfo.getSharePic(), userInfo.getShareUrl(), "", personId, 4);
				sharePopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		headAvatarLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only profiles with a video file react; VideoCheckTask asks the server whether to
				// play it or show a VIP prompt.
				if (!TextUtils.isEmpty(userInfo.getVideoFile())) {
					new VideoCheckTask().execute();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 118 applies a topic-detail result to one row, 132 copies a topic summary, and 185
		// reloads the profile after the VIP screen.
		switch (requestCode) {
		case 118:
			if (resultCode == RESULT_OK && null != data) {
				int rescode = data.getIntExtra("Rescode", 0);
				// Rescode 1 removes the row at clickedPosition, and Rescode 2 updates its like
				// state; other values change nothing.
				if (rescode == 1) {// 话题详情中对话题进行删除
					if (clickedPosition != -1 && clickedPosition < topicAdapter.getCount()) {
						topicAdapter.removeItem(clickedPosition);
					}
				} else if (rescode == 2) {// 话题详情中对话题进行点赞
					if (clickedPosition != -1 && clickedPosition < topicAdapter.getCount()) {
						int like_count = topicAdapter.getData().get(clickedPosition).getCollectCount();
						int isliked = data.getIntExtra("Isliked", 0);
						// Isliked 1 adds one like and 0 removes one, for example 5 becomes 6 or 4;
						// any other value leaves the count but is still stored as the liked flag.
						if (isliked == 1) {
							like_count = like_count + 1;
						} else if (isliked == 0) {
							like_count = like_count - 1;
						}
						topicAdapter.getData().get(clickedPosition).setTopicIsCollect(isliked);
						topicAdapter.getData().get(clickedPosition).setCollectCount(like_count);

						topicAdapter.notifyDataSetChanged();
					}
				}
			}
			break;

		case 132:
			// This case compares resultCode with 1, not RESULT_OK, and copies the summary of the
			// topic at the returned "position" extra to the clipboard.
			if (resultCode == 1 && null != data) {
				ClipboardManager clip = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				int position = data.getIntExtra("position", -1);
				if (position < topicAdapter.getCount()) {
					TopicListInfo topicInfo = topicAdapter.getItem(position);
					clip.setText(topicInfo.getSummary());
				}
			}
			break;
		case 185:
			// Both VIP dialogs start the VIP screen with code 185, so returning with RESULT_OK
			// reloads the profile to reflect a new membership.
			if (resultCode == RESULT_OK) {
				new LoadUserTask().execute();
			}
			break;

		default:
			break;
		}
	}

	// Shows the full text, such as a nickname, in a plain dialog; the 16 dip TextView is created
	// only as input to formatText and is never added to the screen.
	private void showInfoDialog(String content) {
		AlertDialog.Builder builder = DialogUtils.createDialogBuilder(mContext);

		TextView messageText = new TextView(mContext);
		messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

		builder.setMessage(ContentUtils.formatText(mContext, messageText, content)).setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}
	
	private void showReconnectDialog() {
		AlertDialog.Builder builder = DialogUtils.createDialogBuilder(mContext);
		builder.setMessage(R.string.dialog_chat_reconnect).setTitle(R.string.tip)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Reconnecting is delegated to the main tab screen's instance; this dialog
						// only dismisses itself first.
						MainTabActivity.getInstance().reconnect(true, mContext);
					}
				}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	private void showChatDescDialog() {
		AlertDialog.Builder builder = DialogUtils.createDialogBuilder(mContext);
		builder.setMessage(userInfo.getChatDes()).setTitle(R.string.tip)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	// Clears the static reference, stops the pool from accepting new topic loads while letting
	// submitted ones finish, and stops any voice clip still playing.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
		executor.shutdown();
		if (Tracker.isPlaying) {
		if (Tracker.currentPlayer != null) {
				Tracker.currentPlayer.stop();
		}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, with repeat count 0, finishes the screen; held-key repeats
		// and other keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// Runs on the pool: fetches the page at pageIndex for personId, stores the response and list
	// in shared fields, then posts the result code as msg.what so UpdateHandler reads those fields
	// on the UI thread.
	class LoadTopicsRunnable implements Runnable {

		@Override
		public void run() {
			// Topic id 0 is sent as it stands for every page request.
			int topicID = 0;
			topicListResult = ApiClient.getTopicList(mUserId, personId, pageIndex, topicID);

			topicList = topicListResult.getListInfo();

			Message message = handler.obtainMessage();
			message.what = topicListResult.resultCode;
			handler.sendMessage(message);

		}
	}

	// Turns a topic load's result code into list updates: positive codes show data, zero ends
	// paging, and negative codes roll pageIndex back so the next loadMore retries the same page.
	@SuppressLint("HandlerLeak")
	class UpdateHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			try {
				// Any exception from dismissing the dialog is printed and ignored so the list
				// still gets updated.
				DialogUtils.dismissDialog(loadingDialog, UserInfoActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (msg.what > 0) {
				listView.setPullLoadEnable(true);
				// Page 0 replaces the adapter's data and other pages append, so a first load never
				// duplicates rows.
				if (pageIndex == 0) {
					topicAdapter.setData(topicList);
					listView.stopRefresh();// 结束刷新状态
				} else {
					topicAdapter.addData(topicList);
					listView.stopLoadMore();
				}
			} else {
				// A code of 0 disables load-more; every non-positive code stops both the refresh
				// and load-more indicators.
				if (msg.what == 0) {
					listView.setPullLoadEnable(false);
				}
				listView.stopRefresh();
				listView.stopLoadMore();

				// For example, if page 2 fails, pageIndex drops to 1, so the next loadMore asks
				// for page 2 again; -999 shows a connection error, and other failures show the
				// server's description when it is non-empty.
				if (msg.what == -999) {
					if (pageIndex > 0) {
						pageIndex--;
					}
					DialogUtils.showToast(mContext, R.string.connct_error);
				} else {
					if (pageIndex > 0) {
						pageIndex--;
					}
					if (!"".equals(topicListResult.resultDes)) {
						DialogUtils.showToast(mContext, topicListResult.resultDes);
					}
				}
			}
		}
	}

	/**
	 * 加载更多数据
	 */
	@Override
	public void loadMore() {
		// The index is raised before the request is sent; UpdateHandler lowers it again if the
		// page fails.
		pageIndex++;
		executor.submit(new LoadTopicsRunnable());
	}
	

	// Builds the VIP prompt from the profile's title, notice and button texts; it cannot be
	// cancelled by back or outside taps, so only its buttons and close icon dismiss it.
	private void showVipDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.dialog_translucent);

		View dialogView = LayoutInflater.from(mContext).inflate(R.layout.view_open_vip_dlg, null);
		builder.setView(dialogView);
		builder.setCancelable(false);
		final Dialog openVipDlg = builder.create();

		TextView titleText = (TextView) dialogView.findViewById(R.id.tv_title);
		TextView contentText = (TextView) dialogView.findViewById(R.id.tv_content);
		TextView confirmText1 = (TextView) dialogView.findViewById(R.id.tv_confirm1);
		TextView confirmText2 = (TextView) dialogView.findViewById(R.id.tv_confirm2);
		ImageView closeIcon = (ImageView) dialogView.findViewById(R.id.iv_close);

		LinearLayout vipPanel = (LinearLayout) dialogView.findViewById(R.id.ll_vip_panel);
		ViewGroup.LayoutParams params = vipPanel.getLayoutParams();
		// Panel width is three quarters of the screen, for example 810 pixels on a 1080-pixel
		// screen.
		params.width = DialogUtils.getScreenWidth(mContext) * 3 / 4;

		titleText.setText(userInfo.getTitle());
		contentText.setText(userInfo.getNotice());
		confirmText1.setText(userInfo.getDButton());
		// The second button appears only when the profile supplies its text, and tapping it
		// behaves like a tap on the send-gift icon.
		if (!TextUtils.isEmpty(userInfo.getDButton1())) {
			confirmText2.setText(userInfo.getDButton1());
			confirmText2.setVisibility(View.VISIBLE);
		}

		confirmText1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openVipDlg.dismiss();
				Intent vipIntent = new Intent(mContext, VIPTypeActivity.class);
				// Request code 185 makes onActivityResult reload the profile when the VIP screen
				// returns RESULT_OK.
				startActivityForResult(vipIntent, 185);
			}
		});
		confirmText2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openVipDlg.dismiss();
				sendGiftIcon.performClick();
			}
		});
		closeIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openVipDlg.dismiss();
			}
		});

		openVipDlg.show();
	}

	// Asks for a remark prefilled with the profile's notice, cursor at the end; confirming formats
	// the edited text and sends it through RemarkTask.
	private void showRemarkDialog() {
		AlertDialog.Builder builder = DialogUtils.createDialogBuilder(mContext);

		final View dialogView = LayoutInflater.from(mContext).inflate(R.layout.view_dlg_content_panel, null);
		builder.setView(dialogView);
		final Dialog remarkDlg = builder.create();

		TextView titleText = (TextView) dialogView.findViewById(R.id.tv_title);
		titleText.setText(userInfo.getTitle());

		EditText contentEdit = (EditText) dialogView.findViewById(R.id.et_content);
		contentEdit.setText(userInfo.getNotice());
		contentEdit.setSelection(contentEdit.length());
		contentEdit.setVisibility(View.VISIBLE);
		DialogUtils.setupEditText(contentEdit);
		
		Button confirmButton = (Button) dialogView.findViewById(R.id.btn_confirm);
		Button cancelButton = (Button) dialogView.findViewById(R.id.btn_cancel);

		// Button colors are changed only when the profile supplies them; the cast requires each
		// button background to be a GradientDrawable.
		if (!TextUtils.isEmpty(userInfo.getButtonColor3())) {
			GradientDrawable drawable = (GradientDrawable) confirmButton.getBackground();
			drawable.setColor(DialogUtils.parseColor(userInfo.getButtonColor3()));
		}
		if (!TextUtils.isEmpty(userInfo.getButtonColor4())) {
			GradientDrawable drawable = (GradientDrawable) cancelButton.getBackground();
			drawable.setColor(DialogUtils.parseColor(userInfo.getButtonColor4()));
		}

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				remarkDlg.dismiss();
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				remarkDlg.dismiss();
				// The edit text is found again through the final dialogView because the local
				// contentEdit is not final and cannot be used inside the listener.
				remark = ((EditText) dialogView.findViewById(R.id.et_content)).getText().toString();
				remark = ContentUtils.formatInput(mContext, remark);
				new RemarkTask().execute();
			}
		});

		remarkDlg.show();
	}

	// The positive slot carries the cancel label and only dismisses; the negative slot opens the
	// profile editor.
	private void showCertifyDialog() {
		AlertDialog.Builder builder = DialogUtils.createDialogBuilder(mContext);
		builder.setMessage(userInfo.getNotice()).setTitle(R.string.tip)
				.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setNegativeButton(R.string.go_certificate, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(mContext, EditMyInfoActivity.class);
						startActivity(intent);
					}
				});
		builder.create().show();
	}

	/**
	 * 显示删除好友对话框
	 */
	private void showDeleteFriendDialog() {
		// Confirming runs DeleteFriendTask; cancelling only closes the dialog.
		AlertDialog.Builder builder = DialogUtils.createDialogBuilder(mContext);
		builder.setMessage(R.string.dialog_delete_friend).setTitle(R.string.delete)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
						new DeleteFriendTask().execute();
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
					}
				});
		builder.create().show();
	}

	// 显示标签名称
	private View createTagView(UserTagInfo userTag) {
		// Each tag is a separate inflated view whose background drawable is recolored with the
		// tag's parsed color.
		View tagView = LayoutInflater.from(mContext).inflate(R.layout.view_user_tag, null);
		TextView tagText = (TextView) tagView.findViewById(R.id.tv_user_tag);
		tagText.setText(userTag.getName());
		GradientDrawable drawable = (GradientDrawable) tagText.getBackground();
		drawable.setColor(DialogUtils.parseColor(userTag.getColor()));
		return tagView;
	}

	// 显示VIP提醒对话框
	private void showVipContentDialog() {
		// The prompt that the video check returned, not the profile.
		DialogContentInfo dialogContent = vipDialogResult.getInfo();

		// Same layout and sizing as showVipDialog but with one action button; it must only run
		// after VideoCheckTask has stored vipDialogResult.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.dialog_translucent);

		View dialogView = LayoutInflater.from(mContext).inflate(R.layout.view_open_vip_dlg, null);
		builder.setView(dialogView);
		builder.setCancelable(false);
		final Dialog openVipDlg = builder.create();

		TextView titleText = (TextView) dialogView.findViewById(R.id.tv_title);
		TextView contentText = (TextView) dialogView.findViewById(R.id.tv_content);
		TextView confirmText1 = (TextView) dialogView.findViewById(R.id.tv_confirm1);
		ImageView closeIcon = (ImageView) dialogView.findViewById(R.id.iv_close);

		LinearLayout vipPanel = (LinearLayout) dialogView.findViewById(R.id.ll_vip_panel);
		ViewGroup.LayoutParams params = vipPanel.getLayoutParams();
		params.width = DialogUtils.getScreenWidth(mContext) * 3 / 4;

		titleText.setText(dialogContent.getTitle());
		contentText.setText(dialogContent.getContent());
		confirmText1.setText(dialogContent.getButton());

		confirmText1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openVipDlg.dismiss();
				Intent vipIntent = new Intent(mContext, VIPTypeActivity.class);
				startActivityForResult(vipIntent, 185);
			}
		});
		closeIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openVipDlg.dismiss();
			}
		});

		openVipDlg.show();
	}

	// Fetches the profile off the UI thread and stores it in userInfo, then fills the header on
	// the UI thread; any non-positive result closes the screen.
	private class LoadUserTask extends AsyncTask<String, Integer, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			return requestUserInfo(params);
		}

		@Override
		protected void onPostExecute(Integer result) {
			handleUserInfoResult(result);
		}

		protected Integer requestUserInfo(String... params) {
			userInfoResult = ApiClient.getUserInfo(mUserId, personId + "", mid);
			// userInfo is replaced here on the background thread, before onPostExecute reads it on
			// the UI thread.
			userInfo = userInfoResult.getInfo();

			return userInfoResult.resultCode;
		}

		protected void handleUserInfoResult(Integer result) {
			try {
				DialogUtils.dismissDialog(loadingDialog, UserInfoActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The server's description is shown whenever it is non-empty, on success as well as
			// failure.
			if (!"".equals(userInfoResult.resultDes)) {
				DialogUtils.showToast(mContext, userInfoResult.resultDes);
			}

			if (result > 0) {
				// 头像
				if (!isFinishing()) {
					// Glide is skipped when the activity is finishing, so no image load is started
					// for a closing screen.
					Glide.with(mContext).load(userInfo.getFace())
									.placeholder(R.drawable.user_face).into(avatarImage);
				}
				// Any positive UserVip value shows the member icon and the member nickname color.
				if (userInfo.getUserVip() > 0) {
					memberIcon.setVisibility(View.VISIBLE);
					nicknameText.setTextColor(mContext.getResources().getColor(R.color.text_member_color));
				} else {
					nicknameText.setTextColor(mContext.getResources().getColor(R.color.main_text_color));
					memberIcon.setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(userInfo.getUserSVipDes())) {
					vipDesText.setText(userInfo.getUserSVipDes());
					vipDesText.setVisibility(View.VISIBLE);
				} else {
					vipDesText.setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(userInfo.getTag())) {
					tagLayout.setVisibility(View.VISIBLE);
					// 展示标签信息
					String[] tags = userInfo.getTag().split(",");
					// Tags and colors are comma lists paired by index, and tags without a matching
					// color are skipped; for example three tags with two colors give two tag
					// views, and the panel is cleared first so a reload does not duplicate them.
					String[] colors = userInfo.getTagColor().split(",");
					if (tags.length > 0) {
						tagPanel.removeAllViews();
						for (int i = 0; i < tags.length; i++) {
							if (i < colors.length) {
								UserTagInfo tagInfo = new UserTagInfo(tags[i], colors[i]);
								tagPanel.addView(createTagView(tagInfo));
							}
						}
					}
				} else {
					tagLayout.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(userInfo.getChatDes())) {
					forbidTalkIcon.setVisibility(View.VISIBLE);
				} else {
					forbidTalkIcon.setVisibility(View.GONE);
				}

				// Every successful load saves the profile to the local user store.
				new UserInfoStore(mContext).saveUserInfo(userInfo);

				// 昵称
				nicknameText.setText(ContentUtils.formatText(mContext, nicknameText, userInfo.getNick()));
				distanceText.setText(userInfo.getDistance());
				userInforText.setText(userInfo.getUserInfor());

				// 签名档
				if (TextUtils.isEmpty(userInfo.getSign())) {
					signText.setVisibility(View.GONE);
				} else {
					signText.setVisibility(View.VISIBLE);
					signText.setText(ContentUtils.formatText(mContext, signText, userInfo.getSign()));
				}

				// 梦中情人
				if (TextUtils.isEmpty(userInfo.getLover())) {
					requireLayout.setVisibility(View.GONE);
				} else {
					requireLayout.setVisibility(View.VISIBLE);
					requireText.setText(userInfo.getLover());
				}

				userIdText.setText(userInfo.getUserID() + "");

				// 年龄
				if (userInfo.getAge() != 0) {
					ageText.setText(userInfo.getAge() + "");
					ageText.setVisibility(View.VISIBLE);
				} else {
					ageText.setVisibility(View.GONE);
				}

				// 性别
				if (userInfo.getSex() == 2) {
					sexIcon.setImageResource(R.drawable.ico_girl);
					sexLayout.setBackgroundResource(R.drawable.sex_girl_bg_shape);
					sexLayout.setVisibility(View.VISIBLE);
				} else if (userInfo.getSex() == 1) {
					sexIcon.setImageResource(R.drawable.ico_boy);
					sexLayout.setBackgroundResource(R.drawable.sex_boy_bg_shape);
					sexLayout.setVisibility(View.VISIBLE);
				} else {
					sexLayout.setVisibility(View.GONE);
				}

				// 认证icon
				if (userInfo.getVID() == 1) {
					vCertIcon.setVisibility(View.VISIBLE);
				} else {
					vCertIcon.setVisibility(View.GONE);
				}

				// The action bar is hidden on one's own profile; for others, or when mUserId is 0,
				// it shows only when the profile supplies button text.
				if (mUserId == 0 || mUserId != personId) {
					if (!TextUtils.isEmpty(userInfo.getButton())) {
						operationLayout.setVisibility(View.VISIBLE);
					} else {
						operationLayout.setVisibility(View.GONE);
					}

				} else {
					operationLayout.setVisibility(View.GONE);
				}

				// An isInContact value of 1 shows the disabled button with Button1 text and color,
				// the same state RemarkTask sets after a successful request; any other value shows
				// the enabled button.
				if (userInfo.getIsInContact() == 1) {
					inviteMeetButton.setEnabled(false);
					GradientDrawable drawable = (GradientDrawable) inviteMeetButton.getBackground();
					drawable.setColor(DialogUtils.parseColor(userInfo.getButtonColor1()));

					inviteMeetButton.setText(userInfo.getButton1());
				} else {
					GradientDrawable drawable = (GradientDrawable) inviteMeetButton.getBackground();
					drawable.setColor(DialogUtils.parseColor(userInfo.getButtonColor()));

					inviteMeetButton.setEnabled(true);
					inviteMeetButton.setText(userInfo.getButton());
				}

				// A new photo adapter is set on each load, and the page indicator appears only for
				// more than one photo.
				picAdapter = new PicPagerAdapter(userInfo.getFaces(), mContext);
				picPager.setAdapter(picAdapter);
				picIndicator.setViewPager(picPager);

				if (userInfo.getFaces().length > 1) {
					picIndicator.setVisibility(View.VISIBLE);
				} else {
					picIndicator.setVisibility(View.GONE);
				}

				// The Tracker acts as the click listener that plays the clip; the length is shown
				// with a trailing double quote, for example 12 seconds becomes 12".
				if (!TextUtils.isEmpty(userInfo.getUserAudioFile())) {
					voiceLayout.setVisibility(View.VISIBLE);
					voiceLayout.setOnClickListener(new Tracker(userInfo.getUserAudioFile(), voiceIcon,
							new TextView(mContext), userInfo.getUserAudioSec(), (Activity) mContext));
					voiceLengthText.setText(userInfo.getUserAudioSec() + "\"");
				}

				if (userInfo.getGiftCount() > 0) {
					receiveGiftLayout.setVisibility(View.VISIBLE);
					giftCountText.setText(userInfo.getGiftCount() + "");
				} else {
					receiveGiftLayout.setVisibility(View.GONE);
				}

				// All four gift slots are hidden first, then filled in order from the gift list;
				// for example two gifts show slots 1 and 2 while slots 3 and 4 stay invisible but
				// keep their space.
				giftLayout1.setVisibility(View.INVISIBLE);
				giftLayout2.setVisibility(View.INVISIBLE);
				giftLayout3.setVisibility(View.INVISIBLE);
				giftLayout4.setVisibility(View.INVISIBLE);

				List<GiftInfo> gifts = userInfo.getGiftInfos();

				if (gifts.size() > 0) {
					giftLayout1.setVisibility(View.VISIBLE);
					if (!isFinishing()) {
						Glide.with(mContext).load(gifts.get(0).getPic())
										.placeholder(R.color.white).into(giftImage1);
					}
					giftCount1Text.setText(gifts.get(0).getNum() + "");
				}
				if (gifts.size() > 1) {
					giftLayout2.setVisibility(View.VISIBLE);
					if (!isFinishing()) {
						Glide.with(mContext).load(gifts.get(1).getPic())
										.placeholder(R.color.white).into(giftImage2);
					}
					giftCount2Text.setText(gifts.get(1).getNum() + "");
				}
				if (gifts.size() > 2) {
					giftLayout3.setVisibility(View.VISIBLE);
					if (!isFinishing()) {
						Glide.with(mContext).load(gifts.get(2).getPic())
										.placeholder(R.color.white).into(giftImage3);
					}
					giftCount3Text.setText(gifts.get(2).getNum() + "");
				}
				if (gifts.size() > 3) {
					giftLayout4.setVisibility(View.VISIBLE);
					if (!isFinishing()) {
						Glide.with(mContext).load(gifts.get(3).getPic())
										.placeholder(R.color.white).into(giftImage4);
					}
					giftCount4Text.setText(gifts.get(3).getNum() + "");
				}

				if (!TextUtils.isEmpty(userInfo.getVideoFile())) {
					cerVideoIcon.setVisibility(View.VISIBLE);
				} else {
					cerVideoIcon.setVisibility(View.GONE);
				}

			} else {
				// A -999 code adds a connection-error toast; every failure then finishes the
				// screen.
				if (result == -999) {
					DialogUtils.showToast(mContext, R.string.connct_error);
				}
				finish();
			}
		}
	}

	// Sends the remark for this profile; the button is disabled while the request runs so repeated
	// taps cannot send it twice.
	private class RemarkTask extends AsyncTask<String, Integer, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			return requestRemark(params);
		}

		@Override
		protected void onPostExecute(Integer result) {
			handleRemarkResult(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			inviteMeetButton.setEnabled(false);
		}

		protected Integer requestRemark(String... params) {
			remarkResult = ApiClient.addRemark(mUserId, personId, mid, remark);
			return remarkResult.resultCode;
		}

		protected void handleRemarkResult(Integer result) {
			// On success the button takes the Button1 text and ButtonColor1, matching how a loaded
			// profile with isInContact 1 looks.
			if (result > 0) {
				inviteMeetButton.setEnabled(false);
				GradientDrawable drawable = (GradientDrawable) inviteMeetButton.getBackground();
				drawable.setColor(DialogUtils.parseColor(userInfo.getButtonColor1()));
				inviteMeetButton.setText(userInfo.getButton1());
			} else {
				// Failure re-enables the button so the user can try again.
				inviteMeetButton.setEnabled(true);
				// A failure shows the server's description when there is one.
				if (!TextUtils.isEmpty(remarkResult.resultDes)) {
					DialogUtils.showToast(mContext, remarkResult.resultDes);
				}
			}
		}
	}

	// Deletes this user as a friend; only a positive result acts, reloading the profile so buttons
	// and menu match the new state and closing the live ChatActivity, while failures change
	// nothing on screen.
	private class DeleteFriendTask extends AsyncTask<String, Integer, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			return requestDeleteFriend(params);
		}

		@Override
		protected void onPostExecute(Integer result) {
			handleDeleteResult(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Integer requestDeleteFriend(String... params) {
			deleteFriendResult = ApiClient.deleteFriend(mUserId, personId);
			return deleteFriendResult.resultCode;
		}

		protected void handleDeleteResult(Integer result) {
			if (result > 0) {
				new LoadUserTask().execute();
				if (ChatActivity.instance != null) {
					ChatActivity.instance.finish();
				}

			}
		}
	}

	// Asks the server whether this viewer may watch the profile video, sending the profile's topic
	// id.
	private class VideoCheckTask extends AsyncTask<String, Integer, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			return requestVideo(params);
		}

		@Override
		protected void onPostExecute(Integer result) {
			handleVideoResult(result);
		}

		protected Integer requestVideo(String... params) {
			vipDialogResult = ApiClient.checkVideo(mUserId, personId, mid,
					userInfo.getTopicID());
			return vipDialogResult.resultCode;
		}

		protected void handleVideoResult(Integer result) {
			// A positive result plays the video; other results except -999 show the server's VIP
			// prompt, and -999 does nothing.
			if (result > 0) {
				Intent intent = new Intent(mContext, VideoPlayActivity.class);
				intent.putExtra("Video_path", userInfo.getVideoFile());
				mContext.startActivity(intent);
			} else {
				if (result != -999) {
					showVipContentDialog();
				}
			}

		}
	}

}
