// A stand-in for the app's real server, which is not part of this code: it answers the calls of
// ApiClient from state kept in memory, seeded from stubs/server/data.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer implements HttpHandler {

	/** Keys whose values are files: sent as URLs under this server when not absolute. */
	private static final List<String> FILE_KEYS = Arrays.asList("Face", "Faces", "Pic", "Pic1", "Pic2", "Pic3", "Pic4",
			"SharePic", "VideoFile", "UserAudioFile", "Video");
	/** User keys only the server sees. */
	private static final List<String> PRIVATE_KEYS = Arrays.asList("PhoneNum", "UserPwd", "UserSecret", "Coordinate",
			"State", "Adr", "ClientId", "IsAdmin");
	/**
	 * Sorts by the "Time" string, newest first; now() writes zero-padded fixed-width fields, so
	 * string order matches time order, and a missing Time reads as "" and sorts last.
	 */
	private static final Comparator<JsonObject> NEWEST = Comparator.comparing((JsonObject o) -> str(o, "Time")).reversed();

	private final Gson gson = new Gson();
	private final HttpServer server;
	private final String base;
	/**
	 * The parsed data.json; settings and topics are live parts of it, so addTopic grows the array
	 * inside data.
	 */
	private final JsonObject data;
	private final JsonObject settings;
	/**
	 * Keyed by UserID in file order; register adds at one above the highest key.
	 */
	private final Map<Integer, JsonObject> users = new LinkedHashMap<>();
	private final JsonArray topics;
	/** Friends as "low-high" id pairs; requests as "from>to" with their remark. */
	private final Set<String> friends = new HashSet<>();
	/**
	 * Key "from>to", value the remark; addRemark overwrites a repeated pair and getUserInfo reads
	 * it.
	 */
	private final Map<String, String> requests = new HashMap<>();
	/** Per user, the visitors of the profile, latest first. */
	private final Map<Integer, List<Integer>> visits = new HashMap<>();
	/**
	 * Uploaded bytes by key, served back as file/<key>; uploading the same key again replaces
	 * them.
	 */
	private final Map<String, byte[]> files = new HashMap<>();
	/**
	 * Lines "uid>pid: reason", only ever appended.
	 */
	private final List<String> reports = new ArrayList<>();

	/**
	 * Needs the keys settings, topics, users, friends and visits in data.json; a missing array or
	 * object ends the constructor with an exception.
	 */
	private ApiServer(int port) throws IOException {
		data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), UTF_8))
				.getAsJsonObject();
		settings = data.getAsJsonObject("settings");
		topics = data.getAsJsonArray("topics");
		for (JsonElement u : data.getAsJsonArray("users")) {
			users.put(num(u.getAsJsonObject(), "UserID"), u.getAsJsonObject());
		}
		for (JsonElement f : data.getAsJsonArray("friends")) {
			friends.add(pair(f.getAsJsonArray().get(0).getAsInt(), f.getAsJsonArray().get(1).getAsInt()));
		}
		for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("visits").entrySet()) {
			List<Integer> visitors = new ArrayList<>();
			for (JsonElement v : e.getValue().getAsJsonArray()) {
				visitors.add(v.getAsInt());
			}
			visits.put(Integer.valueOf(e.getKey()), visitors);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/api/", this);
		server.start();
		// Reads the bound port back, so port 0 (any free port) still yields a usable base URL.
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
	}

	/** Starts a server with fresh state from stubs/server/data.json (relative to the working directory). */
	public static ApiServer start(int port) {
		try {
			// Wraps the IOException so callers need no checked exception.
			return new ApiServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * Routes file/<key> to stored bytes, upload to the token-checked store, and every other path
	 * to call(); call parameters merge the query with a form-encoded body, and the body wins on a
	 * duplicate key because it is put last.
	 */
	@Override
	public void handle(HttpExchange ex) throws IOException {
		String action = ex.getRequestURI().getPath().substring("/api/".length());
		Map<String, String> q = form(ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] out;
		if (action.startsWith("file/")) {
			out = files.get(action.substring(5));
			status = out == null ? 404 : 200;
			// This may give null for an unknown extension, which becomes application/octet-stream
			// when the header is set.
			type = URLConnection.guessContentTypeFromName(action);
			out = out == null ? new byte[0] : out;
		} else if (action.equals("upload")) {
			String error = tokenError(q.get("token"));
			JsonObject r = new JsonObject();
			if (error == null) {
				files.put(q.get("key"), body);
				r.addProperty("key", q.get("key"));
			} else {
				status = 401;
				r.addProperty("error", error);
			}
			out = gson.toJson(r).getBytes(UTF_8);
		} else {
			q.putAll(form(new String(body, UTF_8)));
			// call() can return live state (settings values, news items), so the copy keeps urls()
			// from rewriting stored data.
			JsonObject r = call(action, q).deepCopy();
			urls(r);
			out = gson.toJson(r).getBytes(UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		// HttpExchange treats -1 as no body; 0 would start a chunked body instead.
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private JsonObject call(String action, Map<String, String> q) {
		// Missing or non-numeric parameters read as 0, so without a user under id 0, me and person
		// are then null and myPlace is "".
		int uid = num(q, "UserID"), pid = num(q, "PersonID"), page = num(q, "PageIndex");
		JsonObject me = users.get(uid), person = users.get(pid);
		String myPlace = me == null ? "" : str(me, "Coordinate");
		switch (action) {
		case "register": {
			String phone = str(q, "PhoneNum");
			if (phone.isEmpty() || str(q, "UserPwd").isEmpty()) {
				return reply(-1, "Enter a phone number and a password.");
			}
			for (JsonObject u : users.values()) {
				if (phone.equals(str(u, "PhoneNum"))) {
					return reply(-1, "This phone number is already registered.");
				}
			}
			JsonObject u = new JsonObject();
			// Ids 1, 2 and 7 give 8.
			int id = Collections.max(users.keySet()) + 1;
			u.addProperty("UserID", id);
			for (String k : new String[] { "PhoneNum", "UserPwd", "Nick", "Face" }) {
				u.addProperty(k, str(q, k));
			}
			u.addProperty("Sex", num(q, "Sex"));
			u.addProperty("UserSecret", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
			u.addProperty("LastTime", now());
			users.put(id, u);
			JsonObject v = view(u, "");
			// view() strips UserSecret as private, so it is added back only in this reply to the
			// new user.
			v.addProperty("UserSecret", str(u, "UserSecret"));
			return ok(v);
		}
		case "updateState":
			if (me == null) {
				return reply(-1, "Unknown user.");
			}
			// Only non-empty parameters are written, so this call cannot clear a stored value.
			for (String k : new String[] { "State", "Province", "City", "Adr", "Coordinate", "ClientId" }) {
				if (!str(q, k).isEmpty()) {
					me.addProperty(k, str(q, k));
				}
			}
			me.addProperty("LastTime", now());
			return ok(settings.get("state"));
		case "getOnlineList": {
			// The search origin is the given Coordinate, else the caller's stored one.
			String place = str(q, "Coordinate").isEmpty() ? myPlace : str(q, "Coordinate");
			List<JsonObject> found = new ArrayList<>();
			for (JsonObject u : users.values()) {
				// Excludes the caller; Sex 0 or below means any sex, Income is a minimum, and Age
				// and Height bounds go through inRange.
				boolean match = num(u, "UserID") != uid && inRange(num(u, "Age"), str(q, "Age1"), str(q, "Age2"))
						&& inRange(num(u, "Height"), str(q, "Height1"), str(q, "Height2"))
						&& num(u, "Income") >= num(q, "Income")
						&& (num(q, "Sex") <= 0 || num(q, "Sex") == num(u, "Sex"));
				// Each key given is an exact-match filter; an empty one filters nothing.
				for (String k : new String[] { "Province", "City", "HProvince", "HCity", "Marry", "House", "Car" }) {
					match &= str(q, k).isEmpty() || str(q, k).equals(str(u, k));
				}
				if (match) {
					found.add(u);
				}
			}
			// OnlineType 1 sorts nearest first with unknown distances last; any other value sorts
			// by LastTime, latest first.
			if (num(q, "OnlineType") == 1) {
				found.sort(Comparator.comparing((JsonObject u) -> {
					double km = km(place, str(u, "Coordinate"));
					return km < 0 ? Double.MAX_VALUE : km;
				}));
			} else {
				found.sort(Comparator.comparing((JsonObject u) -> str(u, "LastTime")).reversed());
			}
			List<JsonObject> views = new ArrayList<>();
			for (JsonObject u : found) {
				views.add(view(u, place));
			}
			// page() puts the items in listInfo, which is moved under info.UserInfos; resultExtra2
			// holds the count before paging, so 23 matches on page 2 give 3 items and "23".
			JsonObject r = page(views, page);
			JsonObject info = new JsonObject();
			info.add("UserInfos", r.remove("listInfo"));
			info.add("OnlineExtraInfo", settings.get("extra"));
			r.add("info", info);
			r.addProperty("resultExtra2", String.valueOf(found.size()));
			return r;
		}
		case "getUserInfo": {
			if (person == null) {
				return reply(-1, "This user does not exist.");
			}
			// Records a visit only from a signed-in other user, moving the visitor to the front
			// without duplicates: [5, 3] visited by 3 becomes [3, 5].
			if (uid > 0 && uid != pid) {
				List<Integer> visitors = visits.computeIfAbsent(pid, k -> new ArrayList<>());
				visitors.remove((Integer) uid);
				visitors.add(0, uid);
			}
			JsonObject v = view(person, myPlace);
			// 2 when friends in either order, else 1 when the caller has sent this person a
			// request, else 0.
			v.addProperty("IsInContact", friends.contains(pair(uid, pid)) ? 2 : requests.containsKey(uid + ">" + pid) ? 1 : 0);
			v.addProperty("IsAdmin", num(me, "IsAdmin"));
			// The gates of the person's Type are copied last, so their keys override buttons and
			// view keys of the same name; a Type without gates adds nothing.
			copy(settings.getAsJsonObject("buttons"), v);
			copy(settings.getAsJsonObject("gates").getAsJsonObject(str(person, "Type")), v);
			return ok(v);
		}
		case "getVisitors": {
			List<JsonObject> views = new ArrayList<>();
			for (int id : visits.getOrDefault(uid, Collections.emptyList())) {
				views.add(view(users.get(id), myPlace));
			}
			return page(views, page);
		}
		case "getTopicList":
		case "getUserDynamics": {
			// Backwards, so that of two topics of the same second the later one comes first.
			List<JsonObject> list = new ArrayList<>();
			for (int i = topics.size() - 1; i >= 0; i--) {
				if (num(topics.get(i).getAsJsonObject(), "UserID") == pid) {
					list.add(topic(topics.get(i).getAsJsonObject()));
				}
			}
			list.sort(NEWEST);
			return page(list, page);
		}
		case "addTopic": {
			if (me == null) {
				return reply(-1, "Please sign in first.");
			}
			// At least one of Summary, Pic and Video must be non-blank.
			if ((str(q, "Summary") + str(q, "Pic") + str(q, "Video")).trim().isEmpty()) {
				return reply(-1, "Write something or add a picture or a video.");
			}
			JsonObject t = new JsonObject();
			// Numbers topics by count, so the third topic gets 3.
			t.addProperty("TopicID", topics.size() + 1);
			t.addProperty("UserID", uid);
			for (String k : new String[] { "Summary", "Pic", "Video" }) {
				t.addProperty(k, str(q, k));
			}
			t.addProperty("Time", now());
			topics.add(t);
			return ok(topic(t));
		}
		case "addRemark":
			if (me == null) {
				return reply(-1, "Please sign in first.");
			}
			if (person == null) {
				return reply(-1, "This user does not exist.");
			}
			requests.put(uid + ">" + pid, str(q, "Remark"));
			return reply(1, "");
		case "deleteFriend":
			// pair() makes the order of the two ids irrelevant; 1 when a friendship was removed, 0
			// when there was none.
			return friends.remove(pair(uid, pid)) ? reply(1, "") : reply(0, "");
		case "checkVideo": {
			// UserVip above 0 passes; anyone else, signed in or not, gets -1 with settings.video
			// as info.
			if (me != null && num(me, "UserVip") > 0) {
				return reply(1, "");
			}
			JsonObject r = reply(-1, "Videos are for VIP members.");
			r.add("info", settings.get("video"));
			return r;
		}
		case "getNewsList": {
			List<JsonObject> list = new ArrayList<>();
			for (JsonElement n : data.getAsJsonArray("news")) {
				// Copied before Content is dropped, so getNewsDetail still finds it in data.
				JsonObject item = n.getAsJsonObject().deepCopy();
				item.remove("Content");
				list.add(item);
			}
			list.sort(NEWEST);
			return page(list, page);
		}
		case "getNewsDetail":
			for (JsonElement n : data.getAsJsonArray("news")) {
				if (num(n.getAsJsonObject(), "NewsID") == num(q, "NewsID")) {
					return ok(n);
				}
			}
			return reply(-1, "This news item does not exist.");
		case "getJobs":
			return list(data.getAsJsonArray("jobs"));
		case "getTags": {
			JsonArray tags = new JsonArray();
			// The tag names are the keys of data.tags, whose values are the colours view() uses.
			data.getAsJsonObject("tags").keySet().forEach(tags::add);
			return list(tags);
		}
		case "updateUserInfo":
			if (me == null) {
				return reply(-1, "Please sign in first.");
			}
			for (String k : new String[] { "Nick", "Job", "Tag" }) {
				if (!str(q, k).isEmpty()) {
					me.addProperty(k, str(q, k));
				}
			}
			return ok(view(me, ""));
		case "reportUser":
			if (str(q, "Reason").trim().isEmpty()) {
				return reply(-1, "Please give a reason.");
			}
			reports.add(uid + ">" + pid + ": " + str(q, "Reason"));
			return reply(1, "Thank you, we will look into it.");
		case "getHeadUrl": {
			// Answers with an absolute URL only for a key already uploaded.
			if (!files.containsKey(str(q, "Key"))) {
				return reply(-1, "Nothing was uploaded under this key.");
			}
			return ok(new JsonPrimitive(base + "file/" + str(q, "Key")));
		}
		default:
			// An unknown action still gets HTTP 200; the refusal is in resultCode -1.
			return reply(-1, "Unknown call: " + action);
		}
	}

	/** A user as others see it from the place "from": no private keys, with Distance and the tag colours. */
	private JsonObject view(JsonObject u, String from) {
		// Works on a copy so removing private keys leaves the stored user intact.
		JsonObject v = u.deepCopy();
		PRIVATE_KEYS.forEach(v::remove);
		v.addProperty("Username", str(u, "UserID"));
		// A user with a single Face but no Faces gets a one-element Faces list.
		if (!v.has("Faces") && !str(u, "Face").isEmpty()) {
			JsonArray faces = new JsonArray();
			faces.add(str(u, "Face"));
			v.add("Faces", faces);
		}
		double km = km(from, str(u, "Coordinate"));
		// Locale.US keeps the decimal point, so 12.345 km gives "12.3 km"; an unknown distance
		// gives "".
		v.addProperty("Distance", km < 0 ? "" : String.format(Locale.US, "%.1f km", km));
		List<String> about = new ArrayList<>();
		if (num(u, "Age") > 0) {
			about.add(num(u, "Age") + " yrs");
		}
		if (num(u, "Height") > 0) {
			about.add(num(u, "Height") + " cm");
		}
		for (String k : new String[] { "City", "Job" }) {
			if (!str(u, k).isEmpty()) {
				about.add(str(u, k));
			}
		}
		// Age 28, Height 170 and a City give "28 yrs | 170 cm | City".
		v.addProperty("UserInfor", String.join(" | ", about));
		List<String> colors = new ArrayList<>();
		for (String tag : str(u, "Tag").split(",")) {
			if (!tag.isEmpty()) {
				String color = str(data.getAsJsonObject("tags"), tag);
				// Tags missing from data.tags get #999999; an empty Tag splits to one empty
				// string, which is skipped.
				colors.add(color.isEmpty() ? "#999999" : color);
			}
		}
		v.addProperty("TagColor", String.join(",", colors));
		int gifts = 0;
		// GiftCount is the sum of Num over GiftInfos, 0 without them.
		for (JsonElement g : v.has("GiftInfos") ? v.getAsJsonArray("GiftInfos") : new JsonArray()) {
			gifts += num(g.getAsJsonObject(), "Num");
		}
		v.addProperty("GiftCount", gifts);
		return v;
	}

	/** A topic with its author's nick and face. */
	private JsonObject topic(JsonObject t) {
		JsonObject v = t.deepCopy();
		// An unknown author gives "" for both, since str() accepts null.
		v.addProperty("Nick", str(users.get(num(t, "UserID")), "Nick"));
		v.addProperty("Face", str(users.get(num(t, "UserID")), "Face"));
		return v;
	}

	/** Why the Qiniu upload token is refused, or null when its signature and deadline hold. */
	private String tokenError(String token) {
		// The token must have three parts split at ':' (access key, signature, encoded policy).
		String[] parts = token == null ? new String[0] : token.split(":");
		if (parts.length != 3) {
			return "bad token";
		}
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(str(data.getAsJsonObject("qiniu"), "SecretKey").getBytes(UTF_8), "HmacSHA1"));
			// Signs the encoded policy with HmacSHA1 under the configured SecretKey, in URL-safe
			// Base64 without padding, and compares with the given signature once its '=' and
			// whitespace are removed.
			String sign = Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(parts[2].getBytes(UTF_8)));
			if (!sign.equals(parts[1].replaceAll("[=\\s]", ""))) {
				return "bad token signature";
			}
			JsonObject policy = JsonParser.parseString(
					new String(Base64.getUrlDecoder().decode(parts[2].replaceAll("\\s", "")), UTF_8)).getAsJsonObject();
			// deadline is in Unix seconds; a missing deadline or unparsable policy throws and is
			// reported as "bad token".
			return policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000 ? "token expired" : null;
		} catch (Exception e) {
			return "bad token";
		}
	}

	/** Makes the file values under FILE_KEYS that are not absolute into URLs under this server. */
	private void urls(JsonElement e) {
		// Walks arrays and objects; file values are rewritten and other values are searched
		// further.
		if (e.isJsonArray()) {
			e.getAsJsonArray().forEach(this::urls);
		}
		if (!e.isJsonObject()) {
			return;
		}
		for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
			if (FILE_KEYS.contains(m.getKey()) && m.getValue().isJsonArray()) {
				JsonArray a = new JsonArray();
				m.getValue().getAsJsonArray().forEach(f -> a.add(url(f.getAsString())));
				m.setValue(a);
			} else if (FILE_KEYS.contains(m.getKey()) && m.getValue().isJsonPrimitive()) {
				m.setValue(new JsonPrimitive(url(m.getValue().getAsString())));
			} else {
				urls(m.getValue());
			}
		}
	}

	private String url(String file) {
		// Values already holding "://" and empty values stay; "a.jpg" becomes base + "file/a.jpg".
		return file.isEmpty() || file.contains("://") ? file : base + "file/" + file;
	}

	/** Page "page" (10 a page, from 0) of the list; resultCode 0 when it is empty. */
	private static JsonObject page(List<JsonObject> all, int page) {
		JsonArray items = new JsonArray();
		// Page 0 covers items 0 to 9 and page 2 of 23 items covers 20 to 22; a negative page ends
		// at or before 0 and is empty.
		for (int i = Math.max(0, page * 10); i < Math.min(all.size(), page * 10 + 10); i++) {
			items.add(all.get(i));
		}
		JsonObject r = reply(items.size() > 0 ? 1 : 0, "");
		r.add("listInfo", items);
		return r;
	}

	private static JsonObject list(JsonArray items) {
		JsonObject r = reply(1, "");
		r.add("listInfo", items);
		return r;
	}

	private static JsonObject ok(JsonElement info) {
		JsonObject r = reply(1, "");
		r.add("info", info);
		return r;
	}

	/**
	 * Every reply starts with these three keys; resultExtra2 is "" unless a caller overwrites it.
	 */
	private static JsonObject reply(int code, String des) {
		JsonObject r = new JsonObject();
		r.addProperty("resultCode", code);
		r.addProperty("resultDes", des);
		r.addProperty("resultExtra2", "");
		return r;
	}

	/**
	 * Adds the same elements, overwriting keys already in "to"; a null source adds nothing.
	 */
	private static void copy(JsonObject from, JsonObject to) {
		if (from != null) {
			from.entrySet().forEach(e -> to.add(e.getKey(), e.getValue()));
		}
	}

	/** Kilometres between two "lat,lng" places, -1 when either is unknown. */
	private static double km(String a, String b) {
		try {
			String[] p = a.split(","), r = b.split(",");
			double lat1 = Math.toRadians(Double.parseDouble(p[0])), lat2 = Math.toRadians(Double.parseDouble(r[0]));
			double dLng = Math.toRadians(Double.parseDouble(r[1]) - Double.parseDouble(p[1]));
			double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
			// Haversine distance, with 12742 as twice an Earth radius of 6371 km; a missing comma
			// or a non-number lands in the catch.
			return 12742 * Math.asin(Math.sqrt(h));
		} catch (RuntimeException e) {
			return -1;
		}
	}

	/** Whether v lies within the bounds; a bound without digits is no bound. */
	private static boolean inRange(int v, String low, String high) {
		// Non-digits, minus signs included, are stripped, so "25 yrs" bounds at 25.
		String lo = low.replaceAll("\\D", ""), hi = high.replaceAll("\\D", "");
		return (lo.isEmpty() || v >= Integer.parseInt(lo)) && (hi.isEmpty() || v <= Integer.parseInt(hi));
	}

	private static String pair(int a, int b) {
		// (7, 3) and (3, 7) both give "3-7".
		return Math.min(a, b) + "-" + Math.max(a, b);
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	private static String str(JsonObject o, String key) {
		// A missing key, a null map or a JSON null, object or array value gives "".
		return o != null && o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : "";
	}

	private static String str(Map<String, String> q, String key) {
		return q.getOrDefault(key, "");
	}

	private static int num(JsonObject o, String key) {
		// A missing key or null object gives 0; a value that is not a number throws.
		return o != null && o.has(key) ? o.get(key).getAsInt() : 0;
	}

	private static int num(Map<String, String> q, String key) {
		try {
			// " 3 " gives 3; a missing or non-numeric value gives 0.
			return Integer.parseInt(str(q, key).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static Map<String, String> form(String s) throws UnsupportedEncodingException {
		Map<String, String> m = new HashMap<>();
		// Splits at '&' and the first '='; pairs without '=' or with an empty name are dropped, a
		// later duplicate wins, and null gives an empty map.
		for (String kv : s == null ? new String[0] : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		}
		return m;
	}
}
