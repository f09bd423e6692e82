/*
 * Sends each server action as a form-encoded HTTP POST and parses the JSON reply into a
 * CxrRequestInfo of that action's bean type. Each public method only names the action and passes
 * its fields to call as alternating name and value arguments. call builds the form, makes the
 * blocking request on the calling thread, which must therefore not be the main thread, and maps
 * any failure to resultCode -999. withInfo runs before every parse, so a bean reply's getInfo can
 * be read without a null check.
 */
package com.calretor.htuodanyy.api;

import android.content.Context;

import com.calretor.htuodanyy.R;
import com.calretor.htuodanyy.application.MyApplication;
import com.calretor.htuodanyy.bean.DialogContentInfo;
import com.calretor.htuodanyy.bean.NewsInfo;
import com.calretor.htuodanyy.bean.OnlineInfo;
import com.calretor.htuodanyy.bean.TopicListInfo;
import com.calretor.htuodanyy.bean.UpdateStateInfo;
import com.calretor.htuodanyy.bean.UserInfo;
import com.calretor.htuodanyy.bean.base.CxrRequestInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The server calls: each posts its form fields to api_url + action and parses the reply.
 */
public class ApiClient {

	/**
	 * Shared by every call; a Gson instance can be used from several threads.
	 */
	private static final Gson GSON = new Gson();

	/**
	 * Posts the fields (name, value pairs; null sent as "") and parses the reply; a failed
	 * connection or an unreadable reply gives resultCode -999. A bean info missing from the reply
	 * is an empty bean, never null.
	 */
	private static <T> CxrRequestInfo<T> call(Class<T> type, String action, Object... fields) {
		// Builds the runtime type CxrRequestInfo<type>, e.g. CxrRequestInfo<UserInfo>, so Gson
		// fills info and listInfo with that bean class rather than generic maps.
		Type resultType = TypeToken.getParameterized(CxrRequestInfo.class, type).getType();
		try {
			StringBuilder form = new StringBuilder();
			// Walks the fields two at a time: index i is the name and i+1 the value. An odd count
			// throws, and the catch turns that into -999. Only values are URL-encoded, so
			// ("UserID", 5, "Nick", "a b") becomes "UserID=5&Nick=a+b".
			for (int i = 0; i < fields.length; i += 2) {
				form.append(i == 0 ? "" : "&").append(fields[i]).append('=')
						.append(URLEncoder.encode(fields[i + 1] == null ? "" : fields[i + 1].toString(), "UTF-8"));
			}
			// The action is appended directly to the resource string. getInstance is set in
			// MyApplication.onCreate, so this needs the application to have been created.
			String url = MyApplication.getInstance().getString(R.string.api_url) + action;
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Both timeouts are in milliseconds: 10 s to connect and 20 s to read. Running out of
			// time throws, which gives -999.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Allowing output makes HttpURLConnection send the request as a POST with a body.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// For HTTP error statuses (400 and above) getInputStream throws, so those replies also
			// end as -999.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads until read returns -1, holding the whole reply in memory before parsing.
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			conn.disconnect();
			// an empty or non-object reply throws here, like any unreadable one
			JsonObject reply = JsonParser.parseString(bytes.toString("UTF-8")).getAsJsonObject();
			return GSON.fromJson(withInfo(reply, type), resultType);
		} catch (Exception e) {
			// The fallback carries only resultCode. resultDes and listInfo keep the defaults set
			// in CxrRequestInfo, and withInfo still supplies an empty bean for info.
			JsonObject reply = new JsonObject();
			reply.addProperty("resultCode", -999);
			return GSON.fromJson(withInfo(reply, type), resultType);
		}
	}

	/** Gives a bean-typed reply an empty info when it has none. */
	private static JsonObject withInfo(JsonObject reply, Class<?> type) {
		// instanceof is false for a missing key, JSON null, an array or a primitive. Each of these
		// becomes {}, so Gson builds a bean whose fields keep their declared defaults.
		// String-typed replies are left as sent.
		if (type != String.class && !(reply.get("info") instanceof JsonObject)) {
			reply.add("info", new JsonObject());
		}
		// Edits and returns the same object it was given.
		return reply;
	}

	public static CxrRequestInfo<OnlineInfo> getOnlineList(int userId, int sex, String age1, String age2,
			String height1, String height2, int income, String province, String city, String coordinate, String marry,
			String house, String car, String hprovince, String hcity, int onlineType, int pageIndex) {
		return call(OnlineInfo.class, "getOnlineList", "UserID", userId, "Sex", sex, "Age1", age1, "Age2", age2,
				"Height1", height1, "Height2", height2, "Income", income, "Province", province, "City", city,
				"Coordinate", coordinate, "Marry", marry, "House", house, "Car", car, "HProvince", hprovince,
				"HCity", hcity, "OnlineType", onlineType, "PageIndex", pageIndex);
	}

	public static CxrRequestInfo<NewsInfo> getNewsList(int userId, int pageIndex) {
		return call(NewsInfo.class, "getNewsList", "UserID", userId, "PageIndex", pageIndex);
	}

	public static CxrRequestInfo<NewsInfo> getNewsDetail(int userId, int newsId) {
		return call(NewsInfo.class, "getNewsDetail", "UserID", userId, "NewsID", newsId);
	}

	public static CxrRequestInfo<UserInfo> getVisitors(int userId, int pageIndex) {
		return call(UserInfo.class, "getVisitors", "UserID", userId, "PageIndex", pageIndex);
	}

	public static CxrRequestInfo<String> getJobs(int userId) {
		return call(String.class, "getJobs", "UserID", userId);
	}

	public static CxrRequestInfo<String> getTags(int userId) {
		return call(String.class, "getTags", "UserID", userId);
	}

	public static CxrRequestInfo<TopicListInfo> getUserDynamics(int userId, int personId, int pageIndex, int showType) {
		return call(TopicListInfo.class, "getUserDynamics", "UserID", userId, "PersonID", personId,
				"PageIndex", pageIndex, "ShowType", showType);
	}

	public static CxrRequestInfo<TopicListInfo> getTopicList(int userId, int personId, int pageIndex, int topicId) {
		return call(TopicListInfo.class, "getTopicList", "UserID", userId, "PersonID", personId,
				"PageIndex", pageIndex, "TopicID", topicId);
	}

	/**
	 * personId is a String here, while the other calls take an int; it is sent as given.
	 */
	public static CxrRequestInfo<UserInfo> getUserInfo(int userId, String personId, int mid) {
		return call(UserInfo.class, "getUserInfo", "UserID", userId, "PersonID", personId, "MID", mid);
	}

	public static CxrRequestInfo<String> addRemark(int userId, int personId, int mid, String remark) {
		return call(String.class, "addRemark", "UserID", userId, "PersonID", personId, "MID", mid, "Remark", remark);
	}

	public static CxrRequestInfo<String> deleteFriend(int userId, int personId) {
		return call(String.class, "deleteFriend", "UserID", userId, "PersonID", personId);
	}

	public static CxrRequestInfo<DialogContentInfo> checkVideo(int userId, int personId, int mid, int topicId) {
		return call(DialogContentInfo.class, "checkVideo", "UserID", userId, "PersonID", personId, "MID", mid,
				"TopicID", topicId);
	}

	public static CxrRequestInfo<String> getHeadUrl(int type, String key) {
		return call(String.class, "getHeadUrl", "Type", type, "Key", key);
	}

	public static CxrRequestInfo<UpdateStateInfo> updateState(Context ctx, int userId, int state, String province,
			String city, String adr, String coordinate, String clientId) {
		return call(UpdateStateInfo.class, "updateState", "UserID", userId, "State", state, "Province", province,
				"City", city, "Adr", adr, "Coordinate", coordinate, "ClientId", clientId);
	}

	public static CxrRequestInfo<UserInfo> register(String phoneNum, String userPwd, String code, String nick, int sex,
			String face) {
		return call(UserInfo.class, "register", "PhoneNum", phoneNum, "UserPwd", userPwd, "Code", code, "Nick", nick,
				"Sex", sex, "Face", face);
	}

	public static CxrRequestInfo<TopicListInfo> addTopic(int userId, String summary, String pic, String video) {
		return call(TopicListInfo.class, "addTopic", "UserID", userId, "Summary", summary, "Pic", pic, "Video", video);
	}

	public static CxrRequestInfo<UserInfo> updateUserInfo(int userId, String nick, String job, String tag) {
		return call(UserInfo.class, "updateUserInfo", "UserID", userId, "Nick", nick, "Job", job, "Tag", tag);
	}

	public static CxrRequestInfo<String> reportUser(int userId, int personId, String reason) {
		return call(String.class, "reportUser", "UserID", userId, "PersonID", personId, "Reason", reason);
	}
}
