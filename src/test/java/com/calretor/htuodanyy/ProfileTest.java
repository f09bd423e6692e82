/*
 * Drives the profile screen, UserInfoActivity, under Robolectric for a viewer id and a profile id
 * chosen per check. Every screen is opened through open, which signs the viewer in, starts the
 * activity with a PersonID extra and waits until the user id field is filled, so later assertions
 * see loaded data. Views are looked up through v, which also searches the header of the dynamic
 * list. click and more idle the main looper after each click so posted work runs before anything
 * is asserted. What the ApiServer backend recorded is read back by reflection through serverField,
 * and the chat sign-in state is set by reflection through setConnected.
 */
package com.calretor.htuodanyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calretor.htuodanyy.activity.AdminActivity;
import com.calretor.htuodanyy.activity.ChatActivity;
import com.calretor.htuodanyy.activity.EditMyInfoActivity;
import com.calretor.htuodanyy.activity.MainTabActivity;
import com.calretor.htuodanyy.activity.ReportUserActivity;
import com.calretor.htuodanyy.activity.UserInfoActivity;
import com.calretor.htuodanyy.activity.VIPTypeActivity;
import com.calretor.htuodanyy.activity.VideoPlayActivity;
import com.calretor.htuodanyy.bean.TopicListInfo;
import com.calretor.htuodanyy.util.Tracker;
import com.easemob.chat.EMChatManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.Map;

import backend.ApiServer;

public class ProfileTest extends AppTest {

	@Test
	public void profileShowsTheServersFieldsAndTopicPages() {
		UserInfoActivity p = open(2, 1);
		// texts joins the six fields with single spaces, so one string checks all of them and
		// their order.
		assertEquals("Anna 27 4 3 1 Say hello", texts(p, R.id.tv_nickname, R.id.tv_age, R.id.tv_receive_gift_count,
				R.id.tv_receive_gift1_count, R.id.tv_receive_gift2_count, R.id.tv_invite_meet));
		sex(p, R.drawable.ico_girl, R.drawable.sex_girl_bg_shape);
		ViewGroup tags = (ViewGroup) v(p, R.id.ll_tag_panel);
		assertEquals(2, tags.getChildCount());
		tag(tags, 0, "Reading", "#3498db");
		tag(tags, 1, "Travel", "#27ae60");
		// INVISIBLE rather than GONE: the third gift slot keeps its place in the row while showing
		// nothing.
		assertEquals(View.VISIBLE, v(p, R.id.fl_receive_gift2).getVisibility());
		assertEquals(View.INVISIBLE, v(p, R.id.fl_receive_gift3).getVisibility());
		assertEquals(3, ((ViewPager) v(p, R.id.pic_pager)).getAdapter().getCount());
		assertEquals(View.VISIBLE, v(p, R.id.pic_indicator).getVisibility());
		assertEquals(View.VISIBLE, v(p, R.id.ll_user_operation).getVisibility());
		// the user id opens the admin tools for an administrator only
		click(p, R.id.ll_userid);
		// Viewer 2 starts nothing from the user id; viewer 12 below gets AdminActivity for the
		// same click.
		assertNull(next(p));
		UserInfoActivity admin = open(12, 1);
		click(admin, R.id.ll_userid);
		Intent tools = next(admin);
		assertEquals(AdminActivity.class.getName() + " 1", tools.getComponent().getClassName() + " " + tools.getIntExtra("PersonID", 0));

		// one's own profile: one picture, no gifts, no operation bar; 11 topics in two pages
		UserInfoActivity own = open(2, 2);
		sex(own, R.drawable.ico_boy, R.drawable.sex_boy_bg_shape);
		assertEquals(1, ((ViewPager) v(own, R.id.pic_pager)).getAdapter().getCount());
		for (int id : new int[] { R.id.pic_indicator, R.id.ll_receive_gift_panel, R.id.ll_user_operation }) {
			assertEquals(View.GONE, v(own, id).getVisibility());
		}
		// Topics load asynchronously; the first page holds 10, and loadMore adds the eleventh as a
		// second page.
		waitUntil(() -> topics(own).getCount() == 10);
		assertEquals("Good morning", ((TopicListInfo) topics(own).getItem(0)).getSummary());
		own.loadMore();
		waitUntil(() -> topics(own).getCount() == 11);
		assertEquals("Morning run by the river", ((TopicListInfo) topics(own).getItem(10)).getSummary());
	}

	@Test
	public void startChatRefusesSelfShowsChatDesOpensChatOrOffersReconnect() throws Exception {
		UserInfoActivity own = open(1, 1);
		click(own, R.id.fl_start_talk);
		assertEquals(own.getString(R.string.can_not_talk_myself), ShadowToast.getTextOfLatestToast());

		// Person 13 shows the forbid-talk icon; the alert carries the server's description, and no
		// chat is started.
		UserInfoActivity mia = open(1, 13);
		assertEquals(View.VISIBLE, v(mia, R.id.iv_forbid_talk).getVisibility());
		click(mia, R.id.fl_start_talk);
		assertEquals("Mia only chats with certified members.", message());
		assertNull(next(mia));

		// ChatActivity.instance is static, so it keeps its value across tests in the same JVM;
		// clearing it here makes the chat start from a known state.
		ChatActivity.instance = null;
		// Sets EMChatManager's private connected flag directly instead of going through login.
		setConnected(true);
		UserInfoActivity ben = open(1, 2);
		click(ben, R.id.fl_start_talk);
		assertChat(next(ben), "2", "Ben");

		// A MainTabActivity is started before the chat goes offline; pressing the positive button
		// on the reconnect dialog is then expected to sign in again and show main_chat_connected.
		start(MainTabActivity.class);
		setConnected(false);
		click(ben, R.id.fl_start_talk);
		assertEquals(ben.getString(R.string.dialog_chat_reconnect), message());
		assertNull(next(ben));
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(EMChatManager.getInstance().isConnected());
		assertEquals(ben.getString(R.string.main_chat_connected), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void contactButtonWalksEachGateThenStaysDisabled() throws Exception {
		// Person 4 asks for certification first; the negative button leads to EditMyInfoActivity.
		UserInfoActivity p = open(1, 4); // certify
		click(p, R.id.tv_invite_meet);
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(EditMyInfoActivity.class.getName(), next(p).getComponent().getClassName());

		p = open(1, 3); // VIP
		click(p, R.id.tv_invite_meet);
		TextView become = ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm1);
		assertEquals("Become VIP", become.getText().toString());
		become.performClick();
		IntentForResult vip = shadowOf(p).getNextStartedActivityForResult();
		// VIPTypeActivity is started for a result with request code 185; finishing it without
		// setting a result gives RESULT_CANCELED.
		assertEquals(185, vip.requestCode);
		VIPTypeActivity offer = start(VIPTypeActivity.class, vip.intent);
		offer.finish();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(offer).getResultCode());

		UserInfoActivity frank = open(1, 6); // remark
		click(frank, R.id.tv_invite_meet);
		Dialog remark = ShadowDialog.getLatestDialog();
		EditText text = remark.findViewById(R.id.et_content);
		// The remark dialog opens with a default text, which the test replaces before confirming.
		assertEquals("Hi, I would like to get to know you.", text.getText().toString());
		text.setText("Hello Frank");
		remark.findViewById(R.id.btn_confirm).performClick();
		waitUntil(() -> "Request sent".equals(texts(frank, R.id.tv_invite_meet)));
		TextView button = (TextView) v(frank, R.id.tv_invite_meet);
		assertFalse(button.isEnabled());
		// Once sent, the button is disabled and its GradientDrawable is set to grey.
		assertEquals(Color.parseColor("#b0b0b0"), shadowOf((GradientDrawable) button.getBackground()).getLastSetColor());
		// The backend stores requests keyed "viewer>person", so viewer 1 asking person 6 is stored
		// under "1>6" with the remark text.
		assertEquals("Hello Frank", this.<Map<?, ?>> serverField("requests").get("1>6"));

		// Person 5 has no gate, so the request is sent at once; opening the profile again still
		// shows it as sent and disabled, because the state comes back from the server.
		UserInfoActivity emma = open(1, 5); // no gate: sent at once
		click(emma, R.id.tv_invite_meet);
		waitUntil(() -> "Request sent".equals(texts(emma, R.id.tv_invite_meet)));
		UserInfoActivity again = open(1, 5);
		assertEquals("Request sent", texts(again, R.id.tv_invite_meet));
		assertFalse(v(again, R.id.tv_invite_meet).isEnabled());
	}

	@Test
	public void moreMenuDeletesAFriendAndReports() {
		ChatActivity.instance = null;
		UserInfoActivity p = open(1, 2);
		click(p, R.id.tv_invite_meet); // friends chat at once
		assertChat(next(p), "2", "Ben");
		// the reload after the delete fills the user id again
		((TextView) v(p, R.id.tv_userid)).setText("");
		more(p, R.id.ll_delete_friends);
		press(AlertDialog.BUTTON_POSITIVE);
		waitUntil(() -> "2".equals(texts(p, R.id.tv_userid)));
		// Row 0 only opens the menu; once the friend is deleted, its delete row is hidden.
		assertEquals(View.GONE, more(p, 0).getContentView().findViewById(R.id.ll_delete_friends).getVisibility());
		// No longer friends, the same button opens the "Add a note" dialog instead of a chat.
		click(p, R.id.tv_invite_meet);
		assertNull(next(p));
		assertEquals("Add a note", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());

		UserInfoActivity chloe = open(1, 3);
		more(chloe, R.id.ll_report);
		Intent intent = next(chloe);
		assertEquals(ReportUserActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(3, intent.getIntExtra("PersonID", 0));
		ReportUserActivity report = start(ReportUserActivity.class, intent);
		report.findViewById(R.id.btn_send).performClick();
		// An empty reason is refused with a toast, and the report screen stays open.
		waitUntil(() -> "Please give a reason.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(report.isFinishing());
		((EditText) report.findViewById(R.id.et_reason)).setText("Spam");
		report.findViewById(R.id.btn_send).performClick();
		waitUntil(report::isFinishing);
		// Reports are recorded as "viewer>person: reason"; the list's toString wraps the one entry
		// in brackets.
		assertEquals("[1>3: Spam]", serverField("reports").toString());
	}

	@Test
	public void voiceTogglesAndVideoNeedsVip() {
		// Tracker's fields are static, so they are reset so that they do not depend on earlier
		// tests.
		Tracker.instance = null;
		Tracker.isPlaying = false;
		Tracker.enabled = true;
		// Registers a 1000 ms duration and no preparation delay for the voice file, so the shadow
		// MediaPlayer can play it; the 12" label comes from the profile data, not from this
		// duration.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(apiUrl + "file/a3.amr"), new ShadowMediaPlayer.MediaInfo(1000, 0));
		UserInfoActivity chloe = open(1, 3);
		assertEquals("12\"", texts(chloe, R.id.tv_show_voice_length));
		click(chloe, R.id.ll_show_voice);
		assertTrue(Tracker.isPlaying);
		click(chloe, R.id.ll_show_voice);
		assertFalse(Tracker.isPlaying);

		// Viewer 4 gets VideoPlayActivity with the video's full URL; viewer 1 below gets only the
		// VIP prompt and no activity.
		UserInfoActivity vip = open(4, 2);
		click(vip, R.id.fl_user_info_head_avatar);
		waitUntil(() -> shadowOf(vip).peekNextStartedActivity() != null);
		Intent video = next(vip);
		assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
		assertEquals(apiUrl + "file/v2.mp4", video.getStringExtra("Video_path"));

		UserInfoActivity plain = open(1, 4);
		click(plain, R.id.fl_user_info_head_avatar);
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("VIP video", ((TextView) prompt.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("Become VIP", ((TextView) prompt.findViewById(R.id.tv_confirm1)).getText().toString());
		assertNull(next(plain));
	}

	private static UserInfoActivity open(int viewer, int person) {
		signIn(viewer);
		UserInfoActivity a = start(UserInfoActivity.class, new Intent().putExtra("PersonID", person));
		// Goes through v, so the wait also works when tv_userid sits in the list header.
		waitUntil(() -> !texts(a, R.id.tv_userid).isEmpty());
		return a;
	}

	/** A view of the screen or of the list's header. */
	private static View v(Activity a, int id) {
		// Falls back to row 0 of lv_dynamic's adapter, which is the header; the header adapter
		// hands back the header view itself rather than building a new one.
		View v = a.findViewById(id);
		ListView list = a.findViewById(R.id.lv_dynamic);
		return v != null ? v : list.getAdapter().getView(0, null, list).findViewById(id);
	}

	private static String texts(Activity a, int... ids) {
		StringBuilder s = new StringBuilder();
		for (int id : ids) {
			// A space is added only before the second and later values, e.g. ("Anna", "27") gives
			// "Anna 27"; with no ids the result is "".
			s.append(s.length() > 0 ? " " : "").append(((TextView) v(a, id)).getText());
		}
		return s.toString();
	}

	private static void click(Activity a, int id) {
		v(a, id).performClick();
		// Runs the main-looper work posted by the click before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ListAdapter topics(Activity a) {
		// Unwraps the header adapter, so counts and positions cover topics only, without the
		// header.
		return ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.lv_dynamic)).getAdapter()).getWrappedAdapter();
	}

	/** Opens the more menu and clicks the row (none for 0); gives the popup. */
	private static PopupWindow more(Activity a, int row) {
		click(a, R.id.iv_userinfo_more);
		// The menu is the most recent popup the application shadow has seen.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (row != 0) {
			popup.getContentView().findViewById(row).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		return popup;
	}

	private static void sex(Activity a, int icon, int background) {
		// Compares the resource ids the drawables were created from, not pixels.
		assertEquals(icon, shadowOf(((ImageView) v(a, R.id.iv_sex)).getDrawable()).getCreatedFromResId());
		assertEquals(background, shadowOf(v(a, R.id.ll_sex_panel).getBackground()).getCreatedFromResId());
	}

	private static void tag(ViewGroup tags, int i, String name, String color) {
		TextView t = tags.getChildAt(i).findViewById(R.id.tv_user_tag);
		assertEquals(name, t.getText().toString());
		// The tag colour is read as the last colour set on its GradientDrawable background.
		assertEquals(Color.parseColor(color), shadowOf((GradientDrawable) t.getBackground()).getLastSetColor());
	}

	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static void assertChat(Intent chat, String userId, String nick) {
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// Id and nickname are joined so that one assertion checks both extras.
		assertEquals(userId + " " + nick, chat.getStringExtra("userId") + " " + chat.getStringExtra("NickName"));
	}

	private static void setConnected(boolean on) throws Exception {
		Field f = EMChatManager.class.getDeclaredField("connected");
		// connected is private, so access is opened before it is written on the shared instance.
		f.setAccessible(true);
		f.set(EMChatManager.getInstance(), on);
	}

	@SuppressWarnings("unchecked")
	private <T> T serverField(String name) {
		try {
			Field f = ApiServer.class.getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(server);
		} catch (ReflectiveOperationException e) {
			// Any reflection failure becomes an AssertionError, so the test fails rather than
			// needing a throws clause.
			throw new AssertionError(e);
		}
	}
}
