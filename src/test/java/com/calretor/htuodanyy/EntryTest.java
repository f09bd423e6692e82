/*
 * Robolectric tests of the app's entry: the sign-in screen with and without saved credentials, the
 * main screen's rows, and the registration form's checks. Each test clicks views with performClick
 * and reads the screen the activity started next through click, which pairs those two steps.
 */
package com.calretor.htuodanyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.calretor.htuodanyy.activity.EditMyInfoActivity;
import com.calretor.htuodanyy.activity.LoginOrRegisterActivity;
import com.calretor.htuodanyy.activity.MainTabActivity;
import com.calretor.htuodanyy.activity.NearbyActivity;
import com.calretor.htuodanyy.activity.NewsActivity;
import com.calretor.htuodanyy.activity.RegisterActivity3;
import com.calretor.htuodanyy.activity.RegisterActivity4;
import com.calretor.htuodanyy.activity.SeenMyActivity;
import com.calretor.htuodanyy.activity.UserDynamicActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class EntryTest extends AppTest {

	@Test
	public void newUserIsOfferedRegistration() {
		// With no saved user, the entry screen starts nothing by itself; it moves on only when
		// Register is tapped.
		LoginOrRegisterActivity entry = start(LoginOrRegisterActivity.class);
		assertEquals(null, next(entry));
		assertEquals(RegisterActivity3.class.getName(), click(entry, R.id.btn_register).getComponent().getClassName());
	}

	@Test
	public void savedUserGoesOnToTheMainScreenAndItsEntries() {
		// signIn saves user 3, so the entry screen forwards to the main screen and finishes
		// itself.
		signIn(3);
		LoginOrRegisterActivity entry = start(LoginOrRegisterActivity.class);
		assertEquals(MainTabActivity.class.getName(), next(entry).getComponent().getClassName());
		assertTrue(entry.isFinishing());
		MainTabActivity main = start(MainTabActivity.class);
		int[] rows = { R.id.btn_nearby, R.id.btn_news, R.id.btn_seen_my, R.id.btn_dynamic, R.id.btn_edit_info };
		Class<?>[] screens = { NearbyActivity.class, NewsActivity.class, SeenMyActivity.class, UserDynamicActivity.class,
				EditMyInfoActivity.class };
		for (int i = 0; i < rows.length; i++) {
			Intent opened = click(main, rows[i]);
			assertEquals(screens[i].getName(), opened.getComponent().getClassName());
			// Only the dynamic row, at index 3, carries the signed-in user's id 3 as PersonID; the
			// other rows read as 0.
			assertEquals(i == 3 ? 3 : 0, opened.getIntExtra("PersonID", 0));
		}
	}

	@Test
	public void registrationNeedsPhoneAndPassword() {
		RegisterActivity3 reg = start(RegisterActivity3.class, new Intent().putExtra("PhoneNum", "13900000007"));
		EditText phone = reg.findViewById(R.id.et_phone), pwd = reg.findViewById(R.id.et_password);
		assertEquals("13900000007", phone.getText().toString());
		// This click has the prefilled phone but no password, so it shows the first of the two
		// toasts counted below.
		click(reg, R.id.btn_next);
		pwd.setText("pw");
		// A phone of a single space counts as empty, so the form trims before checking; this click
		// shows the second toast and starts nothing.
		phone.setText(" ");
		assertEquals(null, click(reg, R.id.btn_next));
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(reg.getString(R.string.register_empty), ShadowToast.getTextOfLatestToast());
		phone.setText("13900000008");
		((EditText) reg.findViewById(R.id.et_code)).setText("1234");
		// With phone, password and code all filled, the form passes all three on to the next step
		// and closes itself.
		Intent next = click(reg, R.id.btn_next);
		assertEquals(RegisterActivity4.class.getName(), next.getComponent().getClassName());
		assertTrue(reg.isFinishing());
		assertEquals("13900000008 pw 1234",
				next.getStringExtra("PhoneNum") + " " + next.getStringExtra("UserPwd") + " " + next.getStringExtra("Code"));
	}

	/**
	 * Returns null when the click started no screen.
	 */
	private static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return next(activity);
	}
}
