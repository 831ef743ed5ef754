/*
 * Tests the account screens end to end against StubServer: password and QQ login, registering and
 * resetting a password with the code the server sends, settings rows by user type, logout,
 * password change, language switch, the about screen and the version check. Screens are opened
 * directly with open, or by following the last started intent with next. Input goes in through
 * type and tap, and outcomes are read from the custom toast, from the user stored in preferences,
 * and from what StubServer.asked records for each endpoint. checks drives a screen's validation in
 * order: each case fills every field, taps and waits for the expected message, so the cases show
 * which check fires first.
 */
package com.galtalix.activity.aboutuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.galtalix.TestServer;
import com.galtalix.activity.AcxApp;
import com.galtalix.activity.R;
import com.galtalix.activity.WelCAc;
import com.galtalix.activity.base.BaseActivity;
import com.galtalix.activity.mine.MyActivity;
import com.galtalix.activity.model.Model_User;
import com.galtalix.activity.setting.AboutActivity;
import com.galtalix.activity.setting.ChangeLanguageActivity;
import com.galtalix.activity.setting.ChangePasswordActivity;
import com.galtalix.activity.setting.SettingActivity;
import com.galtalix.activity.setting.UpdateActivity;
import com.galtalix.stub.StubServer;
import com.galtalix.stub.UserApi;
import com.galtalix.utils.PrefUtil;
import com.galtalix.utils.StringsUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Rule
	public final TestServer server = new TestServer();

	private static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** The screen that a started from, opened with a's intent. */
	private static <T extends Activity> T next(Activity a, Class<T> c) {
		// The intent is removed from the shadow's list, so a second call sees the next one.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return open(c, i);
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Text of the latest TrlToast, or null. */
	private static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// Reads the text view inside the app's custom toast layout rather than plain toast text.
		return t == null ? null : ((TextView) t.getView().findViewById(R.id.iyb_toasr_textview)).getText().toString();
	}

	/** Taps v once its screen's 600 ms double-tap guard has passed; clears the toasts first. */
	private static void tap(View v) throws InterruptedException {
		TestServer.waitOutTapGuard();
		// Toasts are cleared before the click, so an older message cannot satisfy a wait.
		ShadowToast.reset();
		v.performClick();
	}

	private static Model_User user() {
		return JSON.parseObject(AcxApp.getInstance().getmPref().getString(PrefUtil.USERINFO, null), Model_User.class);
	}

	/** Fills ids with the values of each case, taps button and checks the toast: a string id or the server's text. */
	private static void checks(Activity a, int button, int[] ids, Object[][] cases) throws InterruptedException {
		for (Object[] c : cases) {
			for (int i = 0; i < ids.length; i++) {
				type(a, ids[i], (String) c[i]);
			}
			tap(a.findViewById(button));
			Object want = c[ids.length];
			// An Integer is a string resource id, resolved on the screen; a String is the server's
			// message, used as given.
			String s = want instanceof Integer ? a.getString((Integer) want) : (String) want;
			// The cases run in order on the same screen, each tap first waiting out the guard and
			// then waiting for its own message.
			TestServer.await(() -> s.equals(toast()));
		}
	}

	/** Logs name in through the login screen; it is finishing when that worked. */
	private static LoginActivity logIn(String name, String password) throws InterruptedException {
		LoginActivity a = open(LoginActivity.class, null);
		type(a, R.id.login_username, name);
		type(a, R.id.login_password, password);
		tap(a.findViewById(R.id.login_loginbtn));
		// Returns on either outcome; callers tell success by isFinishing.
		TestServer.await(() -> a.isFinishing() || toast() != null);
		return a;
	}

	@Test
	public void passwordLoginFromMineStoresTheUserAndCloses() throws Exception {
		MyActivity my = open(MyActivity.class, null);
		my.findViewById(R.id.my_login_or_regist).performClick();
		LoginActivity login = next(my, LoginActivity.class);
		// The first tap on a fresh screen needs no guard wait; an empty name is caught before any
		// request is sent.
		login.findViewById(R.id.login_loginbtn).performClick();
		assertEquals(login.getString(R.string.toa_pleaseinputusername), toast());
		// The spaces around the name are trimmed before sending, as the recorded mobile below
		// shows.
		type(login, R.id.login_username, " 13800000000 ");
		type(login, R.id.login_password, "654321");
		tap(login.findViewById(R.id.login_loginbtn));
		// A wrong password keeps the screen open and shows the server's message.
		TestServer.await(() -> "アカウントまたはパスワードが正しくありません".equals(toast()));
		assertFalse(login.isFinishing());

		type(login, R.id.login_password, "123456");
		tap(login.findViewById(R.id.login_loginbtn));
		TestServer.await(() -> login.isFinishing() && text(my, R.id.my_status).equals("Hi~13800000000"));
		// Index 1 is the second login request; index 0 was the wrong-password try.
		Map<String, String> sent = StubServer.asked("/api/client/login").get(1);
		assertEquals("13800000000", sent.get("mobile"));
		assertEquals("123456", sent.get("password"));
		Model_User u = user();
		assertEquals("seedtoken1", u.getToken());
		assertEquals("13800000000", u.getUserName());
		// The stored user also carries fields that only the login reply has, such as the e-mail.
		assertEquals("demo@example.com", u.getEmail());
		assertEquals(StringsUtils.USERTYPE[0], u.getUserType());
	}

	@Test
	public void qqLoginStoresTheScreenNameAsTheSecondUserType() {
		// umeng.account gives the third-party account the login reads, as uid and screen name.
		System.setProperty("umeng.account", "qq-uid-7,QQ花子");
		try {
			LoginActivity login = open(LoginActivity.class, null);
			login.findViewById(R.id.login_login_by_qq).performClick();
			// The screen finishes once the QQ login reply has been stored.
			TestServer.await(login::isFinishing);
		} finally {
			System.clearProperty("umeng.account");
		}
		Map<String, String> sent = StubServer.asked("/api/client/loginQQWeibo").get(0);
		assertEquals("qq-uid-7", sent.get("qqWeiboNo"));
		assertEquals("QQ花子", sent.get("uNm"));
		// QQ logins are sent with userType 1 and stored with the second user type.
		assertEquals("1", sent.get("userType"));
		Model_User u = user();
		assertEquals("QQ花子", u.getUserName());
		assertEquals(StringsUtils.USERTYPE[1], u.getUserType());
		assertEquals(StubServer.find("users", "qq", "qq-uid-7").getString("token"), u.getToken());
	}

	@Test
	public void registerWithTheSentCodeThenLogIn() throws Exception {
		LoginActivity login = open(LoginActivity.class, null);
		login.findViewById(R.id.login_regist).performClick();
		RegistActivity reg = next(login, RegistActivity.class);
		type(reg, R.id.regist_username, "new@example.com");
		Button get = (Button) reg.findViewById(R.id.regist_get_yzm);
		get.performClick();
		// Once the code is sent, the code button is disabled and counts down in seconds.
		TestServer.await(() -> !get.isEnabled() && get.getText().toString().matches("\\(\\d+s\\)"));
		assertEquals(reg.getString(R.string.toa_successvacode), toast());
		// Flag 00 asks for a registration code; the reset flow sends 01.
		assertEquals("00", StubServer.asked("/api/getCap").get(0).get("flg"));

		// sentCode reads the code the server issued for this account, so the right code is
		// entered.
		type(reg, R.id.regist_vacode, UserApi.sentCode("new@example.com"));
		type(reg, R.id.regist_psw, "secret7");
		type(reg, R.id.regist_confpsw, "secret7");
		tap(reg.findViewById(R.id.regist_registbtn));
		TestServer.await(reg::isFinishing);
		assertEquals("new@example.com", StubServer.asked("/api/client/regist").get(0).get("email"));
		// The new account can then log in through the login screen.
		assertTrue(logIn("new@example.com", "secret7").isFinishing());
		assertEquals("new@example.com", user().getUserName());
	}

	@Test
	public void registerChecksEachFieldInTurn() throws Exception {
		RegistActivity a = open(RegistActivity.class, null);
		int[] name = { R.id.regist_username };
		// The code button checks the name alone: empty, then format, then whether the server
		// already has it.
		checks(a, R.id.regist_get_yzm, name, new Object[][] { { "", R.string.toa_pleaseinputusername },
				{ "abc", R.string.toa_pleaseinputcorrusername }, { "13800000000", "このアカウントは登録済みです" } });
		// On the register button, a blank name gets the format message rather than the empty one;
		// then code, password, length and confirmation follow in turn. Passwords of 5 and 19
		// characters are rejected and 6 passes.
		checks(a, R.id.regist_registbtn,
				new int[] { R.id.regist_username, R.id.regist_vacode, R.id.regist_psw, R.id.regist_confpsw },
				new Object[][] { { " ", "", "", "", R.string.toa_pleaseinputcorrusername },
						{ "13700000000", "", "", "", R.string.toa_pleaseinputvacode },
						{ "13700000000", "1234", "", "", R.string.toa_pleaseinputpassowrd },
						{ "13700000000", "1234", "12345", "", R.string.toa_pleaseinputnomalpassowrd },
						{ "13700000000", "1234", "1234567890123456789", "", R.string.toa_pleaseinputnomalpassowrd },
						{ "13700000000", "1234", "123456", "", R.string.toa_pleaseinputconfpassowrd },
						{ "13700000000", "1234", "123456", "123457", R.string.toa_pleaseinputcorconfpassowrd },
						{ "abc", "1234", "123456", "123456", R.string.toa_pleaseinputcorrusername },
						{ "13700000000", "1234", "123456", "123456", "認証コードが正しくないか、期限切れです" } });
		// Only the last case, with a wrong code, got past the local checks, so the register
		// endpoint was called once.
		assertEquals(1, StubServer.asked("/api/client/regist").size());
	}

	@Test
	public void resetForgottenPasswordThenLogInWithIt() throws Exception {
		LoginActivity login = open(LoginActivity.class, null);
		login.findViewById(R.id.login_forget_password).performClick();
		ForgetPasswordActivity f = next(login, ForgetPasswordActivity.class);
		type(f, R.id.forget_username, "13900000000");
		f.findViewById(R.id.forget_password_get_yzm).performClick();
		TestServer.await(() -> f.getString(R.string.toa_successvacode).equals(toast()));
		// Flag 01 asks for a password-reset code.
		assertEquals("01", StubServer.asked("/api/getCap").get(0).get("flg"));

		type(f, R.id.forget_vacode, UserApi.sentCode("13900000000"));
		type(f, R.id.forget_passowrd, "newpass1");
		type(f, R.id.forget_confpassword, "newpass1");
		tap(f.findViewById(R.id.forget_password_finish));
		TestServer.await(f::isFinishing);
		// The success toast is shown as the screen finishes.
		assertEquals(f.getString(R.string.toa_successchange), toast());
		assertEquals("newpass1", StubServer.asked("/api/client/forgetPw").get(0).get("newPsw"));
		// The reset password is the one that now logs in.
		assertTrue(logIn("13900000000", "newpass1").isFinishing());
	}

	@Test
	public void resetChecksEachFieldInTurn() throws Exception {
		ForgetPasswordActivity a = open(ForgetPasswordActivity.class, null);
		// A reset needs a name the server already knows, so an unknown one gets its message from
		// the server.
		checks(a, R.id.forget_password_get_yzm, new int[] { R.id.forget_username },
				new Object[][] { { "", R.string.toa_pleaseinputusername }, { "abc", R.string.toa_pleaseinputcorrusername },
						{ "13700000000", "このアカウントは登録されていません" } });
		// As in registering, the finish button gives an empty name the format message and checks
		// the fields in the same order.
		checks(a, R.id.forget_password_finish,
				new int[] { R.id.forget_username, R.id.forget_vacode, R.id.forget_passowrd, R.id.forget_confpassword },
				new Object[][] { { "", "", "", "", R.string.toa_pleaseinputcorrusername },
						{ "13900000000", "", "", "", R.string.toa_pleaseinputvacode },
						{ "13900000000", "1234", "", "", R.string.toa_pleaseinputpassowrd },
						{ "13900000000", "1234", "12345", "", R.string.toa_pleaseinputnomalpassowrd },
						{ "13900000000", "1234", "1234567890123456789", "", R.string.toa_pleaseinputnomalpassowrd },
						{ "13900000000", "1234", "123456", "", R.string.toa_pleaseinputconfpassowrd },
						{ "13900000000", "1234", "123456", "123457", R.string.toa_pleaseinputcorconfpassowrd },
						{ "abc", "1234", "123456", "123456", R.string.toa_pleaseinputcorrusername },
						{ "13900000000", "1234", "123456", "123456", "認証コードが正しくないか、期限切れです" } });
		assertEquals(1, StubServer.asked("/api/client/forgetPw").size());
	}

	@Test
	public void settingsShowAccountRowsByUserType() {
		MyActivity my = open(MyActivity.class, null);
		my.findViewById(R.id.my_setting).performClick();
		SettingActivity guest = next(my, SettingActivity.class);
		// A guest, with no stored user, sees neither logout nor change password.
		assertEquals(View.GONE, guest.findViewById(R.id.setting_loginout).getVisibility());
		assertEquals(View.GONE, guest.findViewById(R.id.setting_changepsw).getVisibility());

		// login stores a password user, so both rows show.
		TestServer.login();
		SettingActivity owner = open(SettingActivity.class, null);
		assertEquals(View.VISIBLE, owner.findViewById(R.id.setting_loginout).getVisibility());
		assertEquals(View.VISIBLE, owner.findViewById(R.id.setting_changepsw).getVisibility());

		// A user of the second type, as a QQ login stores, can log out but has no password to
		// change.
		Model_User qq = new Model_User();
		qq.setToken("qqtoken");
		qq.setUserType(StringsUtils.USERTYPE[1]);
		AcxApp.getInstance().getmPref().put(PrefUtil.USERINFO, JSON.toJSONString(qq));
		SettingActivity other = open(SettingActivity.class, null);
		assertEquals(View.VISIBLE, other.findViewById(R.id.setting_loginout).getVisibility());
		assertEquals(View.GONE, other.findViewById(R.id.setting_changepsw).getVisibility());
	}

	@Test
	public void logoutAfterConfirmTellsTheServerAndMineShowsLoggedOut() {
		TestServer.login();
		MyActivity my = open(MyActivity.class, null);
		assertEquals("Hi~13800000000", text(my, R.id.my_status));
		SettingActivity s = open(SettingActivity.class, null);
		s.findViewById(R.id.setting_loginout).performClick();
		// mConformDialog is the confirm dialog BaseActivity shows; here it asks before logging
		// out.
		assertEquals(s.getString(R.string.dialog_conformexit),
				((TextView) s.mConformDialog.findViewById(R.id.dialog_conformtx)).getText().toString());
		s.mConformDialog.findViewById(R.id.dialog_conformbtn).performClick();
		// Confirming finishes settings and clears the stored user at once; the toast comes only
		// with the server's reply.
		assertTrue(s.isFinishing());
		assertNull(AcxApp.getInstance().getmPref().getString(PrefUtil.USERINFO, null));
		TestServer.await(() -> s.getString(R.string.setting_lo).equals(toast()));
		// The still-open mine screen shows the logged-out greeting and the login entry again.
		assertEquals(my.getString(R.string.my_status), text(my, R.id.my_status));
		assertEquals(View.VISIBLE, my.findViewById(R.id.my_login_or_regist).getVisibility());
		assertEquals("seedtoken1", StubServer.asked("/api/client/logout").get(0).get("token"));
		// The server dropped the token of user 1.
		assertNull(StubServer.find("users", "id", 1).get("token"));
	}

	@Test
	public void changePasswordThenOnlyTheNewOneLogsIn() throws Exception {
		TestServer.login();
		SettingActivity s = open(SettingActivity.class, null);
		s.findViewById(R.id.setting_changepsw).performClick();
		ChangePasswordActivity c = next(s, ChangePasswordActivity.class);
		type(c, R.id.change_oldpsw, "123456");
		type(c, R.id.change_newpsw, "abcdef1");
		type(c, R.id.change_confnewpsw, "abcdef1");
		c.findViewById(R.id.change_conformbtn).performClick();
		TestServer.await(c::isFinishing);
		assertEquals(c.getString(R.string.toa_successchange), toast());
		// The request carries the seed user's stored token.
		assertEquals("seedtoken1", StubServer.asked("/api/client/changPw").get(0).get("token"));

		// Afterwards the old password is refused and the new one works.
		assertFalse(logIn("13800000000", "123456").isFinishing());
		assertTrue(logIn("13800000000", "abcdef1").isFinishing());
	}

	@Test
	public void changePasswordChecksInTurnAndSendsAnExpiredLoginToTheLoginScreen() throws Exception {
		TestServer.login();
		ChangePasswordActivity a = open(ChangePasswordActivity.class, null);
		// The order is old, then new, then length, then confirmation; an old password of "1"
		// passes the local checks and is refused by the server.
		checks(a, R.id.change_conformbtn, new int[] { R.id.change_oldpsw, R.id.change_newpsw, R.id.change_confnewpsw },
				new Object[][] { { "", "", "", R.string.toa_pleaseinputoldpsw },
						{ "1", "", "", R.string.toa_pleaseinputnewpsw },
						{ "1", "12345", "12345", R.string.toa_pleaseinputnomalpassowrd },
						{ "1", "1234567890123456789", "1234567890123456789", R.string.toa_pleaseinputnomalpassowrd },
						{ "1", "123456", "123457", R.string.toa_pleaseinputcorconfpassowrd },
						{ "1", "123456", "123456", "現在のパスワードが正しくありません" } });
		assertEquals(1, StubServer.asked("/api/client/changPw").size());

		// Removing the user's token at the server makes the next request count as an expired
		// login.
		StubServer.find("users", "id", 1).remove("token");
		tap(a.findViewById(R.id.change_conformbtn));
		TestServer.await(() -> toast() != null);
		assertEquals("ログインの有効期限が切れました。もう一度ログインしてください", toast());
		// The screen opens the login screen but stays open itself.
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertFalse(a.isFinishing());
	}

	@Test
	public void languageSwitchAsksFirstAndTheRestartedAppUsesTheOtherLanguage() {
		ChangeLanguageActivity a = open(ChangeLanguageActivity.class, null);
		RadioButton ch = (RadioButton) a.findViewById(R.id.changeto_ch);
		RadioButton jp = (RadioButton) a.findViewById(R.id.changeto_jp);
		// Japanese is checked at start, matching the stored code.
		assertTrue(jp.isChecked());
		ch.performClick();
		BaseActivity b = a;
		assertEquals(a.getString(R.string.conformchange),
				((TextView) b.mConformDialog.findViewById(R.id.dialog_conformtx)).getText().toString());
		// Cancelling keeps Japanese checked and the language unchanged.
		b.mConformDialog.findViewById(R.id.dialog_cancelbtn).performClick();
		assertTrue(jp.isChecked());
		assertEquals("jpn", AcxApp.getInstance().getLaKind());

		// Confirming saves the code, starts the launch screen and ends the process; the new process
		// starts the app again (AcxApp.onCreate) with the saved code.
		ch.performClick();
		// Confirming ends the process with status 0; exitStatus keeps the test running.
		assertEquals(0, TestServer.exitStatus(() -> b.mConformDialog.findViewById(R.id.dialog_conformbtn).performClick()));
		assertEquals("chi", AcxApp.getInstance().getmPref().getString(PrefUtil.LANGUAGECODE, null));
		assertEquals(WelCAc.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		AcxApp.getInstance().onCreate();
		UpdateActivity u = open(UpdateActivity.class, null);
		TestServer.await(() -> text(u, R.id.update_des).startsWith("新增京都"));
		// The update screen sends the new code with its request.
		assertEquals("chi", StubServer.asked("/api/getLastVersion").get(0).get("langCd"));
		assertEquals("版本更新", u.getString(R.string.update_update));
	}

	@Test
	public void aboutShowsTheCachedThenTheServersContactsAndOpensThem() throws Exception {
		// Contacts are cached before the screen opens, and the server's e-mail is made empty.
		AcxApp.getInstance().getmPref().put(PrefUtil.ABOUTUS, "{\"clientemail\":\"old@example.com\",\"clienttel\":\"010-1\"}");
		StubServer.object("comminfo").put("clientemail", "");
		AboutActivity a = open(AboutActivity.class, null);
		assertEquals("V1.0", text(a, R.id.about_version));
		TestServer.await(() -> text(a, R.id.aboutus_tel).equals("400-800-1234"));
		// The empty server e-mail does not replace the cached one, while the telephone and website
		// come from the server.
		assertEquals("old@example.com", text(a, R.id.aboutus_email));
		assertEquals("http://www.travelguide.example", text(a, R.id.aboutus_www));
		// The server's reply is written back to the cache.
		assertTrue(AcxApp.getInstance().getmPref().getString(PrefUtil.ABOUTUS, null).contains("400-800-1234"));

		// The first tap on the screen needs no guard wait; the number starts a call directly.
		a.findViewById(R.id.aboutus_tel).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-800-1234", call.getDataString());
		tap(a.findViewById(R.id.aboutus_email));
		Intent mail = shadowOf(a).getNextStartedActivity();
		// The e-mail opens a mail intent addressed to the shown address.
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:old@example.com", mail.getDataString());
		tap(a.findViewById(R.id.aboutus_www));
		assertEquals("http://www.travelguide.example", shadowOf(a).getNextStartedActivity().getDataString());

		// a website given without its scheme opens as a web page
		StubServer.object("comminfo").put("clientwww", "www.travelguide.example");
		AboutActivity b = open(AboutActivity.class, null);
		TestServer.await(() -> text(b, R.id.aboutus_www).equals("www.travelguide.example"));
		tap(b.findViewById(R.id.aboutus_www));
		assertEquals("http://www.travelguide.example", shadowOf(b).getNextStartedActivity().getDataString());
	}

	@Test
	public void versionCheckOffersAnotherVersionOrSaysNewest() {
		UpdateActivity u = open(UpdateActivity.class, null);
		View download = u.findViewById(R.id.update_downloadbtn);
		TestServer.await(() -> download.getVisibility() == View.VISIBLE);
		// The server offers 1.1 while the app is 1.0, so the download button shows with the new
		// version and its notes.
		assertEquals(u.getString(R.string.app_name) + "1.1", text(u, R.id.update_version));
		assertEquals("京都・福岡の都市データを追加し、不具合を修正しました。", text(u, R.id.update_des));
		// appType 0 is sent with the version request.
		assertEquals("0", StubServer.asked("/api/getLastVersion").get(0).get("appType"));
		download.performClick();
		assertEquals("http://www.appsite.example/index.html", shadowOf(u).getNextStartedActivity().getDataString());

		// Making the server's version equal to the app's gives the newest-version message and
		// hides the download button.
		StubServer.object("version").put("versionnm", "1.0");
		UpdateActivity same = open(UpdateActivity.class, null);
		TestServer.await(() -> text(same, R.id.update_des).equals(same.getString(R.string.newversion)));
		assertEquals(same.getString(R.string.app_name) + "1.0", text(same, R.id.update_version));
		assertEquals(View.GONE, same.findViewById(R.id.update_downloadbtn).getVisibility());
	}
}
