/*
 * Tests the news list against the local API server. It covers paging through the footer, opening
 * items as web pages or detail screens, and the toolbar's store link and camera menu. It also
 * checks the connection error when the server is down. Rows are read from the list's own adapter
 * through rows, so header and footer rows never count.
 */
package com.calretor.htuodanyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calretor.htuodanyy.activity.AddDynamicActivity;
import com.calretor.htuodanyy.activity.NewsActivity;
import com.calretor.htuodanyy.activity.NewsDetailActivity;
import com.calretor.htuodanyy.activity.NewsStoreActivity;
import com.calretor.htuodanyy.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class NewsTest extends AppTest {

	@Test
	public void pagesAndOpensItems() {
		NewsActivity a = start(NewsActivity.class);
		waitUntil(() -> rows(a, R.id.lv_news).size() == 10);
		ListView list = a.findViewById(R.id.lv_news);
		// The footer is the list's last row; this same view is kept and clicked again further
		// down.
		ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list);
		footer.performClick();
		// The second page adds 2 rows to the first 10, so 12 in all.
		waitUntil(() -> rows(a, R.id.lv_news).size() == 12);
		// past the last page: the rows stay, the footer goes
		footer.performClick();
		// A request past the last page adds nothing; the footer collapses its first child to
		// height 0 instead of leaving the list.
		waitUntil(() -> footer.getChildAt(0).getLayoutParams().height == 0);
		assertEquals(12, rows(a, R.id.lv_news).size());

		// performItemClick passes a null view, so the item listener must work from the position
		// alone.
		list.performItemClick(null, 2, 0);
		Intent web = next(a);
		assertEquals(WebViewActivity.class.getName() + " https://example.com/dance", name(web) + web.getStringExtra("Url"));
		list.performItemClick(null, 1, 0);
		Intent detail = next(a);
		assertEquals(NewsDetailActivity.class.getName() + " 12", name(detail) + detail.getIntExtra("NewsId", 0));
		NewsDetailActivity d = start(NewsDetailActivity.class, detail);
		// The detail's content arrives later from the server, so the test waits for it before
		// reading the title.
		waitUntil(() -> text(d, R.id.tv_content).equals("Walk the dogs."));
		assertEquals("Volunteer day at the shelter", text(d, R.id.tv_title));
		a.findViewById(R.id.toolbar_tv_right).performClick();
		assertEquals(NewsStoreActivity.class.getName() + " ", name(next(a)));
		// the camera icon beside the store text offers a new topic with a picture
		View icon = a.findViewById(R.id.toolbar_iv_right);
		// The icon must sit to the right of the store text, with no overlap between them.
		assertTrue(a.findViewById(R.id.toolbar_tv_right).getRight() <= icon.getLeft());
		icon.performClick();
		// The icon opens a popup window; the popup's picture entry starts AddDynamicActivity with
		// Show_type 0.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.ll_dynamic_pic).performClick();
		Intent add = next(a);
		assertEquals(AddDynamicActivity.class.getName() + " 0", name(add) + add.getIntExtra("Show_type", -1));
	}

	@Test
	public void noServerShowsTheConnectionError() {
		server.stop();
		NewsActivity a = start(NewsActivity.class);
		waitUntil(() -> a.getString(R.string.connct_error).equals(ShadowToast.getTextOfLatestToast()));
		// With nothing loaded, the adapter stays empty after the error.
		assertEquals(0, rows(a, R.id.lv_news).size());
	}

	/**
	 * The trailing space separates the class name from the value joined after it in the
	 * assertions.
	 */
	private static String name(Intent screen) {
		return screen.getComponent().getClassName() + " ";
	}
}
