/*
 * Tests the nearby-users list against the local API server. It covers ordering by time or by
 * distance, paging, the saved choice of order, and the server's panel texts. It also covers
 * opening rows, the partner filter form, and the top panel that hides on drag. ids reads user ids
 * from the list's adapter. drag sends one down and one move event, then runs the main looper.
 */
package com.calretor.htuodanyy;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calretor.htuodanyy.activity.NearbyActivity;
import com.calretor.htuodanyy.activity.PartnerConditionActivity;
import com.calretor.htuodanyy.activity.UserInfoActivity;
import com.calretor.htuodanyy.activity.WebViewActivity;
import com.calretor.htuodanyy.bean.UserInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class OnlineListTest extends AppTest {

	// as user 1 from Shanghai: the others by latest activity, and by distance
	private static final List<Integer> BY_TIME = asList(2, 3, 4, 5, 6, 7, 8, 9, 10, 11);
	/**
	 * This is not a re-sort of BY_TIME: it holds 13, which only the second time page holds, and
	 * lacks 10, so the server orders and pages by distance itself.
	 */
	private static final List<Integer> BY_NEAR = asList(3, 4, 11, 8, 13, 2, 9, 5, 6, 7);

	@Test
	public void ordersPagesAndKeepsTheChoice() {
		signIn(1);
		// Saves a Shanghai coordinate under BDLocation, giving the distance order a position to
		// measure from.
		RuntimeEnvironment.getApplication().getSharedPreferences("BDLocation", 0).edit().putString("coordinate", "31.23,121.47").commit();
		NearbyActivity a = start(NearbyActivity.class);
		waitUntil(() -> ids(a).equals(BY_TIME));
		ListView list = a.findViewById(R.id.lv_nearby);
		// Tapping the footer fetches page 2, whose users 12 and 13 are appended after the first
		// 10.
		loadMore(list);
		waitUntil(() -> ids(a).size() == 12);
		assertEquals(asList(12, 13), ids(a).subList(10, 12));
		// Switching to distance reloads from the start, replacing the 12 rows with BY_NEAR's 10.
		a.findViewById(R.id.tv_online_by_near).performClick();
		waitUntil(() -> ids(a).equals(BY_NEAR));
		// A screen opened afterwards starts in distance order: the choice is stored as online_type
		// 1, its tab is highlighted and the time tab turns gray.
		NearbyActivity b = start(NearbyActivity.class);
		assertEquals(1, prefs().getInt("online_type", 0));
		assertEquals(b.getColor(R.color.main_text_color), ((TextView) b.findViewById(R.id.tv_online_by_near)).getCurrentTextColor());
		assertEquals(b.getColor(R.color.text_color_gray), ((TextView) b.findViewById(R.id.tv_online_by_time)).getCurrentTextColor());
		waitUntil(() -> ids(b).equals(BY_NEAR));
	}

	@Test
	public void showsTheServersExtrasOpensRowsAndFilters() {
		signIn(1);
		NearbyActivity a = start(NearbyActivity.class);
		waitUntil(() -> ids(a).equals(BY_TIME));
		// The subtitle shows the total the server reports, 12, not the 10 rows loaded, next to the
		// three texts of the server's link panel.
		assertEquals("12 Weekend meetup People near you are going See who", text(a, R.id.toolbar_sub_title) + " " + text(a, R.id.tv_url_title1)
				+ " " + text(a, R.id.tv_url_title2) + " " + text(a, R.id.tv_url_title3));
		a.findViewById(R.id.ll_url_panel).performClick();
		Intent web = next(a);
		assertEquals(WebViewActivity.class.getName() + "https://example.com/meetups", web.getComponent().getClassName() + web.getStringExtra("Url"));
		ListView list = a.findViewById(R.id.lv_nearby);
		// Position 0 is the list's header, so it opens nothing; position 1 is the first user, 2.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertNull(next(a));
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent profile = next(a);
		assertEquals(UserInfoActivity.class.getName() + 2, profile.getComponent().getClassName() + profile.getIntExtra("PersonID", 0));

		a.findViewById(R.id.toolbar_tv_right).performClick();
		IntentForResult form = shadowOf(a).getNextStartedActivityForResult();
		// The filter form is opened for result with request code 180.
		assertEquals(180, form.requestCode);
		PartnerConditionActivity c = start(PartnerConditionActivity.class, form.intent);
		((EditText) c.findViewById(R.id.ll_form).findViewWithTag("Post_province")).setText("Shanghai");
		((EditText) c.findViewById(R.id.ll_form).findViewWithTag("Post_age1")).setText("30");
		((EditText) c.findViewById(R.id.ll_form).findViewWithTag("Post_sex")).setText("2");
		c.findViewById(R.id.btn_ok).performClick();
		// Handing back RESULT_OK with the form's intent makes the list reload with the filter,
		// after which the subtitle counts 1.
		shadowOf(a).receiveResult(form.intent, Activity.RESULT_OK, shadowOf(c).getResultIntent());
		waitUntil(() -> text(a, R.id.toolbar_sub_title).equals("1"));
		// the women in Shanghai aged 30 or more
		assertEquals(asList(11), ids(a));
	}

	@Test
	public void draggingUpHidesTheTopPanelAndDownShowsIt() {
		NearbyActivity a = start(NearbyActivity.class);
		waitUntil(() -> ids(a).size() == 10);
		View panel = a.findViewById(R.id.ll_top_panel);
		// Each drag moves 10 pixels beyond the touch slop, so the gesture always counts as a
		// scroll whatever the screen density.
		int slop = ViewConfiguration.get(a).getScaledTouchSlop();
		drag(a, 300, 290 - slop);
		// Dragging up slides the panel up by its full height; the height check keeps this from
		// passing with an empty panel.
		assertEquals(-panel.getHeight(), panel.getTranslationY(), 0.5);
		assertTrue(panel.getHeight() > 0);
		drag(a, 300, 310 + slop);
		// Dragging down brings the panel back to its resting place.
		assertEquals(0, panel.getTranslationY(), 0.5);
	}

	private static void drag(Activity a, float fromY, float toY) {
		// Both events belong to one gesture at the same x: the down at time 0 and the move at 50
		// ms.
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, toY, 0));
		// Idling the main looper for a second lets any delayed translation of the panel run to its
		// end before it is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static List<Integer> ids(Activity a) {
		List<Integer> ids = new ArrayList<>();
		// rows skips the header and footer, so the list holds only users.
		for (UserInfo u : AppTest.<UserInfo>rows(a, R.id.lv_nearby)) {
			ids.add(u.getUserID());
		}
		return ids;
	}
}
