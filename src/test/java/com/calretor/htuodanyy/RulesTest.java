package com.calretor.htuodanyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.calretor.htuodanyy.bean.UserInfo;
import com.calretor.htuodanyy.bean.base.CxrRequestInfo;
import com.calretor.htuodanyy.util.ContentUtils;
import com.calretor.htuodanyy.util.DialogUtils;
import com.calretor.htuodanyy.util.QiniuUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UploadManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.ApiServer;

/** The rules the screens rest on: paging back-off, -999, the server's filters and refusals, text, colours, uploads. */
public class RulesTest extends AppTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void failedPageIsAskedForAgainAndNoServerGivesMinus999() {
		NewsActivity a = start(NewsActivity.class);
		ListView list = a.findViewById(R.id.lv_news);
		waitUntil(() -> rows(a, R.id.lv_news).size() == 10);
		server.stop();
		CxrRequestInfo<OnlineInfo> none = online("", "", "", "");
		assertEquals(-999, none.resultCode);
		assertEquals("", none.resultDes);
		assertTrue(none.getListInfo().isEmpty() && none.getInfo().getUserInfos().isEmpty());
		assertEquals("", none.getInfo().getOnlineExtraInfo().getUrl());
		loadMore(list);
		waitUntil(() -> ctx.getString(R.string.connct_error).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(10, rows(a, R.id.lv_news).size());
		server = ApiServer.start(Uri.parse(apiUrl).getPort());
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
	public void onlineListKeepsTheAgeBoundsAndThePlace() {
		// Iris (22) and Ben (30) fall outside; Frank lives in Guangzhou
		assertEquals("[Anna, Emma, Leo]", nicks(online("24", "29", "Beijing", "Beijing")));
		assertEquals("[Grace]", nicks(online("", "", "Guangdong", "Shenzhen")));
	}

	@Test
	public void serverRefusesWithAReason() {
		refused(ApiClient.register("", "pw", "", "Zoe", 2, ""), "Enter a phone number and a password.");
		refused(ApiClient.register("13900000000", "", "", "Zoe", 2, ""), "Enter a phone number and a password.");
		refused(ApiClient.addTopic(0, "Hello", "", ""), "Please sign in first.");
		refused(ApiClient.addRemark(0, 2, 2, "Hi"), "Please sign in first.");
	}

	@Test
	public void emojiTravelsAsHexAndComesBack() {
		String text = "Hi \uD83D\uDE00 there \uD83C\uDF39";
		String sent = "Hi [e]1f600[/e] there [e]1f339[/e]";
		assertEquals(sent, ContentUtils.encode(ctx, text));
		assertEquals(sent, ContentUtils.formatInput(ctx, text));
		TextView view = new TextView(ctx);
		view.setText(ContentUtils.formatText(ctx, view, sent));
		assertEquals(text, view.getText().toString());
		assertEquals("Plain [b] text", ContentUtils.encode(ctx, "Plain [b] text"));
		assertEquals("Plain [b] text", ContentUtils.formatText(ctx, view, "Plain [b] text").toString());
	}

	@Test
	public void serverColoursParseAndBadOnesFallBack() {
		assertEquals(0xffff8800, DialogUtils.parseColor("#ff8800"));
		int fallback = DialogUtils.parseColor("");
		assertEquals(fallback, DialogUtils.parseColor("#ff88"));
		assertEquals(fallback, DialogUtils.parseColor("orange-ish"));
		assertEquals(fallback, DialogUtils.parseColor(null));
		assertNotEquals(0, fallback);
	}

	@Test
	public void uploadTokenIsCheckedAndRefusedKeysDoNotResolve() {
		String token = QiniuUtils.getUploadToken(ctx);
		String[] part = token.split(":");
		String forged = part[0] + ":" + (part[1].startsWith("A") ? "B" : "A") + part[1].substring(1) + ":" + part[2];
		Map<String, ResponseInfo> done = new HashMap<>();
		for (String[] up : new String[][] { { "0_good", token }, { "0_bad", forged } }) {
			new UploadManager().put(new byte[] { 1, 2, 3 }, up[0], up[1], (key, info, json) -> {
				assertEquals(Looper.getMainLooper(), Looper.myLooper());
				done.put(key, info);
			}, null);
		}
		waitUntil(() -> done.size() == 2);
		assertTrue(done.get("0_good").isOK());
		assertEquals(401, done.get("0_bad").statusCode);
		assertFalse(done.get("0_bad").isOK() || done.get("0_bad").error.isEmpty());
		refused(ApiClient.getHeadUrl(0, "0_bad"), "Nothing was uploaded under this key.");
	}

	private static CxrRequestInfo<OnlineInfo> online(String age1, String age2, String province, String city) {
		return ApiClient.getOnlineList(0, age1, age2, "", "", 0, province, city, "", "", "", "", "", "", 0, 0);
	}

	private static String nicks(CxrRequestInfo<OnlineInfo> result) {
		List<String> nicks = new ArrayList<>();
		for (UserInfo user : result.getInfo().getUserInfos()) {
			nicks.add(user.getNick());
		}
		return nicks.toString();
	}

	private static void refused(CxrRequestInfo<?> result, String reason) {
		assertTrue(result.resultCode < 0 && result.resultCode != -999);
		assertEquals(reason, result.resultDes);
	}
}
