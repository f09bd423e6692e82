package com.calretor.htuodanyy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calretor.htuodanyy.adapter.base.BaseListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

import backend.ApiServer;

/** Runs each test against a fresh stand-in server on the port of api_url. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected ApiServer server;
	protected String apiUrl;

	@Before
	public void startServer() {
		apiUrl = RuntimeEnvironment.getApplication().getString(R.string.api_url);
		System.setProperty("qiniu.upload.url", apiUrl + "upload");
		server = ApiServer.start(Uri.parse(apiUrl).getPort());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
	}

	protected static void signIn(int userId) {
		prefs().edit().putInt("UserID", userId).putString("UserSecret", "secret" + userId).commit();
	}

	/** Idles the main looper until the condition holds, while background calls reach the server. */
	protected static void waitUntil(BooleanSupplier condition) {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", condition.getAsBoolean());
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), screen);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent());
	}

	/** The screen the activity started last, or null. */
	protected static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Clicks a button of the dialog shown last and lets its effect run. */
	protected static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The rows of a list's own adapter, without the list's header and footer rows. */
	@SuppressWarnings("unchecked")
	protected static <T> List<T> rows(Activity activity, int listId) {
		ListView list = activity.findViewById(listId);
		return ((BaseListAdapter<T>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getData();
	}

	/** Taps the list's load-more footer. */
	protected static void loadMore(ListView list) {
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
	}
}
