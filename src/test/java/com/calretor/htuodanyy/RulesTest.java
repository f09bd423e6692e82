/*
 * Checks rules shared across screens, using the application context and the server field inherited
 * from AppTest. The paging check stops the backend in the middle of a list and starts it again on
 * the port of apiUrl, so the client's base URL stays valid. The other checks call ContentUtils,
 * DialogUtils, QiniuUtils and ApiClient directly, without screens, apart from the refused profile.
 */
package com.calretor.htuodanyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.calretor.htuodanyy.activity.NewsActivity;
import com.calretor.htuodanyy.activity.UserInfoActivity;
import com.calretor.htuodanyy.api.ApiClient;
import com.calretor.htuodanyy.bean.NewsInfo;
import com.calretor.htuodanyy.bean.OnlineInfo;
import com.calretor.htuodanyy.bean.base.CxrRequestInfo;
import com.calretor.htuodanyy.util.ContentUtils;
import com.calretor.htuodanyy.util.DialogUtils;
import com.calretor.htuodanyy.util.QiniuUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UploadManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import backend.ApiServer;

/** The rules the screens rest on: paging back-off, -999, a refused profile, text, colours, the upload token. */
public class RulesTest extends AppTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void failedPageIsAskedForAgainAndNoServerGivesMinus999() {
		NewsActivity a = start(NewsActivity.class);
		ListView list = a.findViewById(R.id.lv_news);
		waitUntil(() -> rows(a, R.id.lv_news).size() == 10);
		server.stop();
		// With no server, the result is code -999 with an empty description and empty, non-null
		// lists and nested info, so callers can read them without null checks.
		CxrRequestInfo<OnlineInfo> none = ApiClient.getOnlineList(0, -1, "", "", "", "", 0, "", "", "", "", "", "", "", "", 0, 0);
		assertEquals(-999, none.resultCode);
		assertEquals("", none.resultDes);
		assertTrue(none.getListInfo().isEmpty() && none.getInfo().getUserInfos().isEmpty());
		assertEquals("", none.getInfo().getOnlineExtraInfo().getUrl());
		loadMore(list);
		// The failed load-more only shows connct_error and keeps the ten rows already shown.
		waitUntil(() -> ctx.getString(R.string.connct_error).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(10, rows(a, R.id.lv_news).size());
		server = ApiServer.start(Uri.parse(apiUrl).getPort());
		// After the restart, the same load-more asks again for the page that failed, which adds
		// the 11th and 12th rows.
		loadMore(list);
		waitUntil(() -> rows(a, R.id.lv_news).size() == 12);
		// row 0 is the header, so row 11 is the first of page 1
		assertEquals("Ten tips for a first meeting", ((NewsInfo) list.getItemAtPosition(11)).getTitle());
	}

	@Test
	public void refusedProfileShowsTheReasonAndCloses() {
		signIn(1);
		UserInfoActivity profile = start(UserInfoActivity.class, new Intent().putExtra("PersonID", 99));
		waitUntil(profile::isFinishing);
		assertEquals("This user does not exist.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emojiTravelsAsHexAndComesBack() {
		String text = "Hi \uD83D\uDE00 there \uD83C\uDF39";
		String sent = "Hi [e]1f600[/e] there [e]1f339[/e]";
		// Each surrogate pair becomes [e]…[/e] around its code point in lowercase hex, e.g.
		// U+1F600 gives [e]1f600[/e]; formatText turns these back into the characters.
		assertEquals(sent, ContentUtils.encode(ctx, text));
		assertEquals(sent, ContentUtils.formatInput(ctx, text));
		TextView view = new TextView(ctx);
		view.setText(ContentUtils.formatText(ctx, view, sent));
		assertEquals(text, view.getText().toString());
		// Text without emoji, including other bracket tags, passes through both ways unchanged.
		assertEquals("Plain [b] text", ContentUtils.encode(ctx, "Plain [b] text"));
		assertEquals("Plain [b] text", ContentUtils.formatText(ctx, view, "Plain [b] text").toString());
	}

	@Test
	public void serverColoursParseAndBadOnesFallBack() {
		// Six hex digits get a full alpha byte, so "#ff8800" gives 0xffff8800.
		assertEquals(0xffff8800, DialogUtils.parseColor("#ff8800"));
		// The empty string gives the fallback colour, which the invalid inputs below must match.
		int fallback = DialogUtils.parseColor("");
		assertEquals(fallback, DialogUtils.parseColor("#ff88"));
		assertEquals(fallback, DialogUtils.parseColor("orange-ish"));
		assertEquals(fallback, DialogUtils.parseColor(null));
		assertNotEquals(0, fallback);
	}

	@Test
	public void uploadTokenIsAcceptedAndItsKeyResolves() {
		Map<String, ResponseInfo> done = new HashMap<>();
		// Uploads three bytes under the key "0_good" with the app's token; the callback must run
		// on the main looper.
		new UploadManager().put(new byte[] { 1, 2, 3 }, "0_good", QiniuUtils.getUploadToken(ctx), (key, info, json) -> {
			assertEquals(Looper.getMainLooper(), Looper.myLooper());
			done.put(key, info);
		}, null);
		waitUntil(() -> done.size() == 1);
		assertTrue(done.get("0_good").isOK());
		CxrRequestInfo<String> url = ApiClient.getHeadUrl(0, "0_good");
		// The head URL for the key is resolved by the server and ends with that key.
		assertTrue(url.resultCode > 0 && url.getInfo().endsWith("0_good"));
	}
}
