package com.calretor.htuodanyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;

import com.calretor.htuodanyy.activity.LoginOrRegisterActivity;
import com.calretor.htuodanyy.activity.MainTabActivity;
import com.calretor.htuodanyy.activity.RegisterActivity3;

import org.junit.Test;

public class EntryTest extends AppTest {

	@Test
	public void newUserIsOfferedRegistration() {
		LoginOrRegisterActivity entry = start(LoginOrRegisterActivity.class);
		Intent next = next(entry);
		assertEquals(null, next);
	}

	@Test
	public void savedUserGoesOnToTheMainScreen() {
		signIn(1);
		LoginOrRegisterActivity entry = start(LoginOrRegisterActivity.class);
		assertEquals(MainTabActivity.class.getName(), next(entry).getComponent().getClassName());
		assertTrue(entry.isFinishing());
	}
}
