/*
 * Exercises the topic screen, UserDynamicActivity, in list and grid form, and the publishing
 * screen, AddDynamicActivity. ids reads the topic ids of the xListView rows in display order, and
 * the tests compare them with what the server returns. A visitor sees profile 2's topics ten per
 * page and no camera button. The owner gets the camera, publishes a picture through a content Uri
 * and, after the list reloads, sees the new topic first. An empty publish is refused with a toast.
 */
package com.calretor.htuodanyy;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.calretor.htuodanyy.activity.AddDynamicActivity;
import com.calretor.htuodanyy.activity.UserDynamicActivity;
import com.calretor.htuodanyy.adapter.TopicGridAdapter;
import com.calretor.htuodanyy.bean.TopicListInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class TopicsTest extends AppTest {

	@Test
	public void listAndGridShowTheTopicsPageByPage() {
		signIn(1);
		UserDynamicActivity a = start(UserDynamicActivity.class, new Intent().putExtra("PersonID", 2));
		waitUntil(() -> ids(a).size() == 10);
		assertEquals(View.GONE, a.findViewById(R.id.toolbar_iv_right).getVisibility());
		// Expected order is descending and not contiguous, exactly as the server pages it for this
		// profile.
		assertEquals(asList(15, 14, 12, 11, 9, 8, 7, 5, 4, 2), ids(a));
		ListView list = a.findViewById(R.id.xListView);
		loadMore(list);
		waitUntil(() -> ids(a).size() == 11);
		assertEquals(1, (int) ids(a).get(10));
		// The Show_type extra set to 1 makes the screen use TopicGridAdapter inside the same list.
		UserDynamicActivity grid = start(UserDynamicActivity.class, new Intent().putExtra("PersonID", 2).putExtra("Show_type", 1));
		waitUntil(() -> ids(grid).size() == 10);
		assertTrue(((HeaderViewListAdapter) ((ListView) grid.findViewById(R.id.xListView)).getAdapter())
				.getWrappedAdapter() instanceof TopicGridAdapter);
	}

	@Test
	public void ownerPublishesAPictureTopic() throws Exception {
		signIn(2);
		UserDynamicActivity a = start(UserDynamicActivity.class, new Intent().putExtra("PersonID", 2));
		waitUntil(() -> ids(a).size() == 10);
		View camera = a.findViewById(R.id.toolbar_iv_right);
		assertEquals(View.VISIBLE, camera.getVisibility());
		camera.performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_dynamic_pic).performClick();
		IntentForResult add = shadowOf(a).getNextStartedActivityForResult();
		// Class name and request code 117 are joined so that one assertion checks both.
		assertEquals(AddDynamicActivity.class.getName() + 117, add.intent.getComponent().getClassName() + add.requestCode);
		AddDynamicActivity d = start(AddDynamicActivity.class, add.intent);
		((EditText) d.findViewById(R.id.et_summary)).setText("Lake at dawn");
		d.findViewById(R.id.iv_media).performClick();
		IntentForResult pick = shadowOf(d).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// the picker answers with a content Uri, as Android's pickers do
		ByteArrayOutputStream jpg = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpg);
		Uri uri = Uri.parse("content://pictures/lake.jpg");
		// The shadow content resolver serves these JPEG bytes for the Uri, so the publish screen
		// can read the picture.
		shadowOf(d.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpg.toByteArray()));
		shadowOf(d).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		d.findViewById(R.id.btn_publish).performClick();
		waitUntil(d::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
		// Returning RESULT_OK to the list makes it reload; the new topic 16 comes first and the
		// page still holds 10.
		shadowOf(a).receiveResult(add.intent, Activity.RESULT_OK, null);
		waitUntil(() -> AppTest.<TopicListInfo>rows(a, R.id.xListView).get(0).getSummary().equals("Lake at dawn"));
		// The downloaded picture equals the picked bytes exactly, so it was uploaded without being
		// encoded again.
		assertArrayEquals(jpg.toByteArray(), new URL(AppTest.<TopicListInfo>rows(a, R.id.xListView).get(0).getPic()).openStream().readAllBytes());
		assertEquals(asList(16, 15, 14), ids(a).subList(0, 3));
		assertEquals(10, ids(a).size());
	}

	@Test
	public void publishingNothingIsRefused() {
		signIn(2);
		AddDynamicActivity d = start(AddDynamicActivity.class);
		View publish = d.findViewById(R.id.btn_publish);
		publish.performClick();
		// Waiting for the button to be enabled again lets the refused attempt finish before the
		// toast is read.
		waitUntil(publish::isEnabled);
		assertEquals("Write something or add a picture or a video.", ShadowToast.getTextOfLatestToast());
		assertFalse(d.isFinishing());
	}

	private static List<Integer> ids(Activity a) {
		List<Integer> ids = new ArrayList<>();
		for (TopicListInfo t : AppTest.<TopicListInfo>rows(a, R.id.xListView)) {
			ids.add(t.getTopicID());
		}
		return ids;
	}
}
