/*
 * Tests the edit-my-info screen against the local API server. Nickname, job and tag are each
 * picked on a screen opened for result, shown on return, saved through the server and read back.
 * pick chains four steps: the click, starting the picker, the choice, and handing the result back
 * to the edit screen. tapRow waits for the picker's rows from the server before tapping one. The
 * second test covers a cancelled pick, a save the server refuses, and pickers that open while the
 * server is stopped.
 */
package com.calretor.htuodanyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.calretor.htuodanyy.activity.EditMyInfoActivity;
import com.calretor.htuodanyy.activity.SelectJobActivity;
import com.calretor.htuodanyy.activity.SelectTagActivity;
import com.calretor.htuodanyy.activity.UpdateNickNameActivity;
import com.calretor.htuodanyy.api.ApiClient;
import com.calretor.htuodanyy.bean.UserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

public class MyInfoTest extends AppTest {

	@Test
	public void pickedNickJobAndTagAreShownAndSaved() {
		signIn(1);
		prefs().edit().putString("Nick", "Anna").commit();
		EditMyInfoActivity edit = start(EditMyInfoActivity.class);
		pick(edit, R.id.tv_nickname, UpdateNickNameActivity.class, nick -> {
			EditText field = nick.findViewById(R.id.er_nickname);
			assertEquals("Anna", field.getText().toString());
			// A blank nickname is refused with a dialog; the field is left trimmed to empty and
			// the screen stays open.
			field.setText("   ");
			nick.findViewById(R.id.btn_submit).performClick();
			assertEquals(nick.getString(R.string.nickname_not_null),
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
			assertEquals("", field.getText().toString());
			assertFalse(nick.isFinishing());
			// Surrounding spaces are trimmed, and the nickname carries a character written as a
			// UTF-16 surrogate pair to check that it survives saving.
			field.setText(" Lena \uD83C\uDFB5 ");
			nick.findViewById(R.id.btn_submit).performClick();
		});
		// Rows come from the server: 10 jobs and 8 tags, and position 2 is picked in each list.
		pick(edit, R.id.tv_job, SelectJobActivity.class, job -> tapRow(job, 2, 10));
		pick(edit, R.id.tv_tag, SelectTagActivity.class, tag -> tapRow(tag, 2, 8));
		assertEquals("Lena \uD83C\uDFB5 Teacher Music", text(edit, R.id.tv_nickname) + " " + text(edit, R.id.tv_job) + " "
				+ text(edit, R.id.tv_tag));
		edit.findViewById(R.id.btn_save).performClick();
		// The saved nickname stores the supplementary character as its hex code point inside
		// [e]...[/e]; a fresh edit screen shows the character again.
		waitUntil(() -> "Lena [e]1f3b5[/e]".equals(prefs().getString("Nick", "")));
		assertEquals("Lena \uD83C\uDFB5", text(start(EditMyInfoActivity.class), R.id.tv_nickname));
		// Reads user 1 back through ApiClient to check that the server stored every field,
		// including the tag's colour.
		UserInfo me = ApiClient.getUserInfo(0, "1", 0).getInfo();
		assertEquals("Lena [e]1f3b5[/e] Teacher Music #9b59b6",
				me.getNick() + " " + me.getJob() + " " + me.getTag() + " " + me.getTagColor());
	}

	@Test
	public void cancelledPickKeepsTheValueAndFailuresAreToasted() {
		prefs().edit().putString("Nick", "Anna").commit();
		EditMyInfoActivity edit = start(EditMyInfoActivity.class);
		pick(edit, R.id.tv_nickname, UpdateNickNameActivity.class,
				nick -> nick.findViewById(R.id.toolbar_iv_left).performClick());
		assertEquals("Anna", text(edit, R.id.tv_nickname));
		// nobody signed in: the server refuses
		edit.findViewById(R.id.btn_save).performClick();
		// Without a signed-in user, the server's refusal text reaches the user as a toast.
		waitUntil(() -> "Please sign in first.".equals(ShadowToast.getTextOfLatestToast()));
		server.stop();
		for (Class<? extends Activity> screen : new Class[] { SelectJobActivity.class, SelectTagActivity.class }) {
			// Resetting the toasts keeps the previous picker's error from satisfying this picker's
			// wait.
			ShadowToast.reset();
			Activity picker = start(screen);
			waitUntil(() -> edit.getString(R.string.connct_error).equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(0, ((ListView) picker.findViewById(R.id.lv_select_tag)).getCount());
		}
	}

	/** Clicks the row, lets choose act on the screen it opens, and hands that screen's result back. */
	private static <T extends Activity> void pick(Activity edit, int row, Class<T> screen, Consumer<T> choose) {
		edit.findViewById(row).performClick();
		Intent opened = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(screen.getName(), opened.getComponent().getClassName());
		T picker = start(screen, opened);
		choose.accept(picker);
		assertTrue(picker.isFinishing());
		// Hands the picker's result code and intent to the edit screen, as the system would when
		// the picker closes.
		shadowOf(edit).receiveResult(opened, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Waits for the server's list of rows and taps one. */
	private static void tapRow(Activity picker, int position, int rows) {
		ListView list = picker.findViewById(R.id.lv_select_tag);
		// The rows arrive from the server in the background, so the tap waits until the expected
		// count is reached.
		waitUntil(() -> list.getCount() == rows);
		list.performItemClick(null, position, position);
	}
}
