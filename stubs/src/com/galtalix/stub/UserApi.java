// Stand-in for the app's own backend, user part: accounts by mobile or e-mail with passwords,
// QQ/Weibo sign-in, verification codes (printed on the console in place of the SMS/mail
// gateway, valid 10 minutes), registration, password reset/change, logout, contact info, latest
// version, and the help items (list and HTML page).
package com.galtalix.stub;

import com.alibaba.fastjson.JSONObject;
import com.galtalix.stub.StubServer.Fail;
import com.galtalix.stub.StubServer.Raw;
import com.galtalix.stub.StubServer.Req;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;

import static com.galtalix.stub.StubServer.find;
import static com.galtalix.stub.StubServer.obj;
import static com.galtalix.stub.StubServer.rows;
import static com.galtalix.stub.StubServer.table;

public class UserApi {

	private static final long CAP_MILLIS = 10 * 60 * 1000;
	private static final Random RANDOM = new Random();

	static void register() {
		StubServer.on("/api/client/login", r -> {
			JSONObject u = find("users", key(r), account(r));
			if (u == null || !Objects.equals(u.getString("password"), r.p("password"))) {
				throw r.fail("账号或密码错误", "アカウントまたはパスワードが正しくありません");
			}
			return feedback(u);
		});
		StubServer.on("/api/client/loginQQWeibo", r -> {
			JSONObject u = null;
			for (JSONObject x : rows("users", "qq", r.p("qqWeiboNo"))) {
				if (x.getString("qqType").equals(r.p("userType"))) {
					u = x;
				}
			}
			if (u == null) {
				u = obj("id", StubServer.nextId("users"), "qq", r.p("qqWeiboNo"), "qqType", r.p("userType"));
				table("users").add(u);
			}
			u.put("name", r.p("uNm"));
			u.put("token", UUID.randomUUID().toString());
			return obj("token", u.getString("token"), "uNm", u.getString("name"));
		});
		// flg "00" registration (the account must be new), "01" password reset (it must exist).
		StubServer.on("/api/getCap", r -> {
			String account = account(r);
			boolean known = find("users", key(r), account) != null;
			if ("00".equals(r.p("flg")) && known) {
				throw r.fail("该账号已注册", "このアカウントは登録済みです");
			}
			if (!"00".equals(r.p("flg")) && !known) {
				throw r.fail("该账号未注册", "このアカウントは登録されていません");
			}
			table("caps").removeIf(c -> ((JSONObject) c).getString("account").equals(account));
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			table("caps").add(obj("account", account, "flg", r.p("flg"), "code", code, "time", System.currentTimeMillis()));
			System.out.println("stub: verification code for " + account + ": " + code);
			return null;
		});
		StubServer.on("/api/client/regist", r -> {
			if (find("users", key(r), account(r)) != null) {
				throw r.fail("该账号已注册", "このアカウントは登録済みです");
			}
			useCap(r, "00");
			JSONObject u = obj("id", StubServer.nextId("users"), key(r), account(r), "password", r.p("password"),
					"token", UUID.randomUUID().toString());
			table("users").add(u);
			return feedback(u);
		});
		StubServer.on("/api/client/forgetPw", r -> {
			JSONObject u = find("users", key(r), account(r));
			if (u == null) {
				throw r.fail("该账号未注册", "このアカウントは登録されていません");
			}
			useCap(r, "01");
			u.put("password", r.p("newPsw"));
			return null;
		});
		StubServer.on("/api/client/changPw", r -> {
			JSONObject u = r.needUser();
			if (!Objects.equals(u.getString("password"), r.p("oldPw"))) {
				throw r.fail("原密码错误", "現在のパスワードが正しくありません");
			}
			u.put("password", r.p("newPw"));
			return null;
		});
		StubServer.on("/api/client/logout", r -> {
			JSONObject u = r.user();
			if (u != null) {
				u.remove("token");
			}
			return null;
		});
		StubServer.on("/api/getComminfo", r -> StubServer.object("comminfo"));
		StubServer.on("/api/getLastVersion", r -> {
			JSONObject v = StubServer.object("version");
			return obj("id", v.getInteger("id"), "versionnm", v.getString("versionnm"), "versiondes", r.t(v.get("versiondes")));
		});
		StubServer.on("/api/client/getServicelist", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject s : StubServer.page(rows("services", "sType", r.p("sType")), r.i("pageNo", 1))) {
				list.add(obj("id", s.getInteger("id"), "sTitle", r.t(s.get("title")), "sSubTitle", r.t(s.get("sub")),
						"sImgPath", "/upload/help/" + s.get("id") + ".png"));
			}
			return list;
		});
		// The help item's page, opened in a WebView by GET /api/client/getServiceInfo/{id}.
		StubServer.on("/api/client/getServiceInfo/", r -> {
			JSONObject s = find("services", "id", r.path.substring("/api/client/getServiceInfo/".length()));
			if (s == null) {
				throw r.fail("内容不存在", "ページが見つかりません");
			}
			String html = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + esc(r.t(s.get("title")))
					+ "</title></head><body><h1>" + esc(r.t(s.get("title"))) + "</h1><h2>" + esc(r.t(s.get("sub")))
					+ "</h2><p>" + esc(r.t(s.get("body"))) + "</p></body></html>";
			return new Raw("text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
		});
	}

	/** The last verification code sent to account (mobile or e-mail), or null. */
	public static String sentCode(String account) {
		JSONObject c = find("caps", "account", account);
		return c == null ? null : c.getString("code");
	}

	/** The account field the request names: "mobile" or "email". */
	private static String key(Req r) throws Fail {
		if (r.has("mobile")) {
			return "mobile";
		}
		if (r.has("email")) {
			return "email";
		}
		throw r.fail("请输入手机号或邮箱", "携帯番号またはメールアドレスを入力してください");
	}

	private static String account(Req r) throws Fail {
		return r.p(key(r));
	}

	/** Checks and uses up the code sent to the account for flg. */
	private static void useCap(Req r, String flg) throws Fail {
		JSONObject c = find("caps", "account", account(r));
		if (c == null || !flg.equals(c.getString("flg")) || !c.getString("code").equals(r.p("cap"))
				|| System.currentTimeMillis() - c.getLongValue("time") > CAP_MILLIS) {
			throw r.fail("验证码错误或已过期", "認証コードが正しくないか、期限切れです");
		}
		table("caps").remove(c);
	}

	private static JSONObject feedback(JSONObject u) {
		if (u.getString("token") == null) {
			u.put("token", UUID.randomUUID().toString());
		}
		return obj("email", u.getString("email"), "mobile", u.getString("mobile"), "token", u.getString("token"));
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
