// Stand-in for the app's own backend (http://<host>/V2): answers the app's form POSTs at
// /V2/api/... with the JSON envelope {"code":"0","msg":"","result":...} ("0" success, "E400"
// missing/unknown token), serves a solid-colour placeholder PNG for every picture path, and mounts
// the translation stand-in at /V2/trans. Data comes from /stub/seed.json; what users change is
// kept in memory and reset by each start().
// Areas register their endpoints with on(path, api): StartApi, ShopApi, UserApi, ... (one file per
// area; add a line to register() below for a new one). State lives in named tables of JSON rows
// (table(name)): seed tables such as users and evals, and any new one (e.g. collects
// {userId, shopId}, counted in the shops' collectcnt) created on first use.
package com.galtalix.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StubServer {

	/** Page size of every paged list (StringsUtils.PAGENUMA). */
	public static final int PAGE = 10;

	/** One endpoint: returns the envelope's result (or a Raw reply), or throws Fail. */
	public interface Api {
		Object call(Req r) throws Fail;
	}

	/** A failed reply: code other than "0" with a message. */
	public static class Fail extends Exception {
		public final String code;

		public Fail(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** A reply that is not the JSON envelope (HTML page, image). */
	public static class Raw {
		final String type;
		final byte[] body;

		public Raw(String type, byte[] body) {
			this.type = type;
			this.body = body;
		}
	}

	/** One request: path after /V2, form and query params, language. */
	public static class Req {
		public final String path;
		public final Map<String, String> params;
		public final String lang;

		Req(String path, Map<String, String> params) {
			this.path = path;
			this.params = params;
			this.lang = "jpn".equals(params.get("langCd")) ? "jpn" : "chi";
		}

		public String p(String name) {
			return params.get(name);
		}

		public boolean has(String name) {
			String v = params.get(name);
			return v != null && v.trim().length() > 0 && !"null".equals(v);
		}

		public int i(String name, int def) {
			try {
				return has(name) ? Integer.parseInt(params.get(name).trim()) : def;
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/** Text in the request language: a {"chi":..,"jpn":..} object picks one, anything else as is. */
		public String t(Object v) {
			return text(v, lang);
		}

		/** A business failure (code "1") with the message in the request language. */
		public Fail fail(String chi, String jpn) {
			return new Fail("1", "jpn".equals(lang) ? jpn : chi);
		}

		/** The user of param token, or null. */
		public JSONObject user() {
			String token = p("token");
			return token == null || token.isEmpty() ? null : find("users", "token", token);
		}

		/** The user of param token; a missing or unknown token answers E400. */
		public JSONObject needUser() throws Fail {
			JSONObject u = user();
			if (u == null) {
				throw new Fail("E400", "jpn".equals(lang) ? "ログインの有効期限が切れました。もう一度ログインしてください"
						: "登录已失效，请重新登录");
			}
			return u;
		}

		/** The row of table whose key equals value and that belongs to the token's user; else failure (chi, jpn). */
		public JSONObject needOwn(String table, String key, Object value, String chi, String jpn) throws Fail {
			String uid = needUser().getString("id");
			JSONObject row = value == null ? null : find(table, key, value);
			if (row == null || !uid.equals(row.getString("userId"))) {
				throw fail(chi, jpn);
			}
			return row;
		}
	}

	private static final Map<String, Api> APIS = new ConcurrentHashMap<String, Api>();
	private static final List<Req> LOG = Collections.synchronizedList(new ArrayList<Req>());
	private static JSONObject data;

	/** Registers an endpoint; a path ending in "/" also answers every path below it. */
	public static void on(String path, Api api) {
		APIS.put(path, api);
	}

	private static synchronized void register() {
		if (APIS.isEmpty()) {
			StartApi.register();
			ShopApi.register();
			UserApi.register();
			DetailApi.register();
			MineApi.register();
			CartApi.register();
			OrderApi.register();
		}
	}

	/** The named seed/state table (created empty when absent); rows are JSON objects. */
	public static synchronized JSONArray table(String name) {
		JSONArray a = data.getJSONArray(name);
		if (a == null) {
			a = new JSONArray();
			data.put(name, a);
		}
		return a;
	}

	/** A seed object that is not a table (e.g. "comminfo"). */
	public static JSONObject object(String name) {
		return data.getJSONObject(name);
	}

	/** First row of table whose key equals value (compared as text), or null. */
	public static JSONObject find(String table, String key, Object value) {
		for (Object o : table(table)) {
			JSONObject row = (JSONObject) o;
			if (value != null && String.valueOf(value).equals(row.getString(key))) {
				return row;
			}
		}
		return null;
	}

	/** Rows of table whose key equals value (compared as text). */
	public static List<JSONObject> rows(String table, String key, Object value) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : table(table)) {
			JSONObject row = (JSONObject) o;
			if (value == null || String.valueOf(value).equals(row.getString(key))) {
				list.add(row);
			}
		}
		return list;
	}

	/** Next free id of table (largest "id" + 1). */
	public static int nextId(String table) {
		int max = 0;
		for (Object o : table(table)) {
			max = Math.max(max, ((JSONObject) o).getIntValue("id"));
		}
		return max + 1;
	}

	/** Page pageNo (1-based) of PAGE rows. */
	public static <T> List<T> page(List<T> all, int pageNo) {
		int from = Math.max(0, (pageNo - 1) * PAGE);
		return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + PAGE)));
	}

	/** Great-circle distance in whole metres. */
	public static long metres(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return Math.round(2 * r * Math.asin(Math.min(1, Math.sqrt(a))));
	}

	/** An ordered JSON object from key, value pairs. */
	public static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	public static String text(Object v, String lang) {
		if (v instanceof JSONObject) {
			return ((JSONObject) v).getString(lang);
		}
		return v == null ? null : String.valueOf(v);
	}

	/** Params of every request made to path since the last start(), oldest first (for tests). */
	public static List<Map<String, String>> asked(String path) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		synchronized (LOG) {
			for (Req r : LOG) {
				if (r.path.equals(path)) {
					list.add(r.params);
				}
			}
		}
		return list;
	}

	/** Starts the server on 127.0.0.1:port (0 = a free port) with fresh seed data. */
	public static HttpServer start(int port) throws IOException {
		register();
		try (InputStream in = StubServer.class.getResourceAsStream("/stub/seed.json")) {
			data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		LOG.clear();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/V2/api/", StubServer::api);
		server.createContext("/V2/trans", new TransHandler());
		server.createContext("/", StubServer::picture);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.getInteger("stub.port", 8089));
		System.out.println("http://127.0.0.1:" + server.getAddress().getPort() + "/V2");
	}

	private static void api(HttpExchange ex) throws IOException {
		String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8).substring(3);
		Map<String, String> params = new LinkedHashMap<String, String>();
		form(ex.getRequestURI().getRawQuery(), params);
		form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
		Req req = new Req(path, params);
		LOG.add(req);
		Api api = APIS.get(path);
		for (String key : APIS.keySet()) {
			if (api == null && key.endsWith("/") && path.startsWith(key)) {
				api = APIS.get(key);
			}
		}
		if (api == null) {
			System.out.println("stub: no endpoint " + path + " " + params);
			send(ex, 404, "text/plain; charset=UTF-8", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
			return;
		}
		Map<String, Object> env = new LinkedHashMap<String, Object>();
		try {
			Object result;
			synchronized (StubServer.class) {
				result = api.call(req);
			}
			if (result instanceof Raw) {
				send(ex, 200, ((Raw) result).type, ((Raw) result).body);
				return;
			}
			env.put("code", "0");
			env.put("msg", "");
			env.put("result", result);
		} catch (Fail f) {
			env.put("code", f.code);
			env.put("msg", f.getMessage());
			env.put("result", null);
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(ex, 200, "application/json; charset=UTF-8",
				JSON.toJSONString(env, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect)
						.getBytes(StandardCharsets.UTF_8));
	}

	private static void form(String s, Map<String, String> params) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	/** Any other path is a picture: a 32x32 PNG in one colour taken from the path. */
	private static void picture(HttpExchange ex) throws IOException {
		ex.getRequestBody().readAllBytes();
		int rgb = 0x808080 | (ex.getRequestURI().getPath().hashCode() & 0x7f7f7f), size = 32;
		byte[] raw = new byte[size * (1 + 3 * size)];
		for (int i = 0; i < raw.length; i++) {
			int x = i % (1 + 3 * size);
			raw[i] = x == 0 ? 0 : (byte) (rgb >> (8 * (2 - (x - 1) % 3)));
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			d.write(raw);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[] { 8, 2, 0, 0, 0 }).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		send(ex, 200, "image/png", out.toByteArray());
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(body);
		out.writeBytes(ByteBuffer.allocate(4).putInt(body.length).array());
		out.writeBytes(type.getBytes(StandardCharsets.US_ASCII));
		out.writeBytes(body);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
