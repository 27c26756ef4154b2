/*
 * Walks the account screens: registration with an SMS code, login errors and success, recovery
 * from an expired session, and logout followed by a fresh start. Results are checked in three
 * stores: the loginYouYouBeiXun preferences (username and password), LocalData (mobile, session
 * and IM account) and LYApplication (IM user name and password). An expired session is signalled
 * by a broadcast with the SESSION action, and the app answers by logging in again with the saved
 * account or by opening LoginActivity. contacts reads the users table of yybx.db directly, so that
 * file and table must exist after registration.
 */
package com.lanritor.yybx;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;
import android.widget.TextView;

import com.belvoza.Backend;
import com.belvoza.application.LYApplication;
import com.belvoza.application.LocalData;
import com.belvoza.yybx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs: register, log in, expired session, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * Action of the broadcast that signals a refused session.
	 */
	private static final String SESSION = "com.youyoubeixun.luyan.session";
	private final Application app = RuntimeEnvironment.getApplication();

	private SharedPreferences saved() {
		// Mode 0 is private; this is the preference file the screens save the account into.
		return app.getSharedPreferences("loginYouYouBeiXun", 0);
	}

	/** The contacts that RegisterActivity saved, read from UserDao's database. */
	private Set<String> contacts() {
		Set<String> names = new HashSet<>();
		// The database is opened read-only, so the check cannot change it.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("yybx.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("SELECT username FROM users", null);
		while (c.moveToNext()) {
			names.add(c.getString(0));
		}
		c.close();
		db.close();
		return names;
	}

	@Test
	public void registerWithCodeLogsInAndOpensMain() throws Exception {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// A seven-digit number is refused with a toast before any code is requested.
		Backend.type(reg, R.id.phoneNumber, "1234567");
		Backend.click(reg.findViewById(R.id.TestGetCode));
		Backend.toast("请输入正确的手机号！");

		String mobile = Backend.newMobile();
		Backend.type(reg, R.id.phoneNumber, mobile);
		Button getCode = (Button) reg.findViewById(R.id.TestGetCode);
		Backend.click(reg.findViewById(R.id.TestGetCode));
		Backend.toast("验证码发送成功!");
		// The code is read from Backend.SERVER by mobile, standing in for the SMS text.
		String code = Backend.SERVER.lastCode(mobile);
		// The resend button counts down from 59, and one second of main-looper time ticks it to
		// 58, so the countdown runs on delayed main-thread messages.
		assertEquals("重新发送(59)", getCode.getText().toString());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("重新发送(58)", getCode.getText().toString());

		// 粘贴含符号的密码只去掉符号；过短的密码、不对的手机号都不提交
		Backend.type(reg, R.id.password, "ab#c");
		// abc is only three characters, so the submit below stops at the length check.
		assertEquals("abc", Backend.text(reg, R.id.password));
		Backend.type(reg, R.id.verification, code);
		Backend.click(reg.findViewById(R.id.next));
		assertEquals("密码不能少于6位！", ShadowToast.getTextOfLatestToast());
		Backend.type(reg, R.id.password, "abc123");
		// Dropping the first digit makes the number fail the phone check, now that the password
		// passes.
		Backend.type(reg, R.id.phoneNumber, mobile.substring(1));
		Backend.click(reg.findViewById(R.id.next));
		assertEquals("手机号不正确！", ShadowToast.getTextOfLatestToast());
		Backend.type(reg, R.id.phoneNumber, mobile);

		Backend.type(reg, R.id.password, "abc123");
		// Same choice of wrong code as elsewhere: 1111 if the real code is 0000, otherwise 0000.
		Backend.type(reg, R.id.verification, code.equals("0000") ? "1111" : "0000");
		Backend.click(reg.findViewById(R.id.next));
		Backend.toast("验证码不正确！");
		// No password is stored for the mobile, so the wrong code created no account.
		assertNull(Backend.SERVER.password(mobile));

		Backend.type(reg, R.id.verification, code);
		Backend.click(reg.findViewById(R.id.next));
		// Backend.next returns the intent the screen started, here for MainActivity.
		assertEquals(MainActivity.class.getName(), Backend.next(reg).getComponent().getClassName());
		assertEquals("abc123", Backend.SERVER.password(mobile));
		// Registration also logs in: the account goes to the preferences, the mobile and IM
		// account go to LocalData, and the IM account and password are copied into LYApplication.
		assertEquals(mobile, saved().getString("username", null));
		assertEquals("abc123", saved().getString("password", null));
		assertEquals(mobile, LocalData.getIntance().getMobile());
		String im = LocalData.getIntance().getHuanxinact();
		assertFalse(im.isEmpty());
		assertEquals(im, LYApplication.getInstance().getUserName());
		assertEquals(LocalData.getIntance().getHuanxinpwd(), LYApplication.getInstance().getPassword());
		// The users table holds exactly these three built-in entries, compared as a set.
		assertEquals(new HashSet<>(asList("item_new_friends", "item_groups", "item_robots")), contacts());
	}

	@Test
	public void loginOpensMainOrSaysWhatIsWrong() throws Exception {
		String mobile = Backend.loggedInUser(app);
		// Setting both values to old lets the test tell that the failed logins leave the session
		// alone and the successful one replaces it.
		LocalData.getIntance().setSessionId("old");
		LocalData.getIntance().setMobile("old");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Backend.type(login, R.id.account, mobile);
		Backend.type(login, R.id.password, "654321");
		Backend.click(login.findViewById(R.id.loginbutton));
		// A wrong password and an unregistered mobile each end in their own toast.
		Backend.toast("密码错误!");
		Backend.type(login, R.id.account, Backend.newMobile());
		Backend.type(login, R.id.password, "123456");
		Backend.click(login.findViewById(R.id.loginbutton));
		Backend.toast("手机号未注册!");
		assertEquals("old", LocalData.getIntance().getSessionId());

		Backend.type(login, R.id.account, mobile);
		// The password field still holds 123456 from the last attempt, so only the account needs
		// changing.
		Backend.click(login.findViewById(R.id.loginbutton));
		assertEquals(MainActivity.class.getName(), Backend.next(login).getComponent().getClassName());
		assertEquals(mobile, LocalData.getIntance().getMobile());
		assertNotEquals("old", LocalData.getIntance().getSessionId());
		// After a successful login the password preference holds what was typed.
		assertEquals("123456", saved().getString("password", null));
	}

	@Test
	public void expiredSessionLogsInAgainWithSavedAccount() throws Exception {
		String mobile = Backend.loggedInUser(app);
		// Saves a valid account, then sets a session id the server never issued, so the next
		// request is refused.
		saved().edit().putString("username", mobile).putString("password", "123456").commit();
		LocalData.getIntance().setSessionId("never-issued");
		// Starting MyActivity sends a request with that session, and the refusal leads to the
		// SESSION broadcast and a new login with the saved account.
		Robolectric.buildActivity(MyActivity.class).setup();
		// Polls until the new login has replaced the session id.
		Backend.waitFor(() -> !"never-issued".equals(LocalData.getIntance().getSessionId()));
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> SESSION.equals(i.getAction())));
		// The refused request still ends in the 稍后重试！ toast, even though the session is recovered.
		assertEquals("稍后重试！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void expiredSessionWithoutValidSavedAccountOpensLogin() throws Exception {
		// With no saved account, the broadcast leads straight to LoginActivity after one looper
		// idle.
		app.sendBroadcast(new Intent(SESSION));
		ShadowLooper.idleMainLooper();
		assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// 保存的密码已不对：服务端拒绝登录，去登录页
		saved().edit().putString("username", Backend.loggedInUser(app)).putString("password", "654321").commit();
		app.sendBroadcast(new Intent(SESSION));
		Intent[] login = new Intent[1];
		// The first intent found is kept in login[0], because getNextStartedActivity removes it.
		Backend.waitFor(() -> login[0] != null || (login[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(LoginActivity.class.getName(), login[0].getComponent().getClassName());
	}

	@Test
	public void logoutForgetsPasswordsAndOpensLogin() throws Exception {
		String mobile = Backend.loggedInUser(app);
		saved().edit().putString("username", mobile).putString("password", "123456").commit();
		// Fills the IM name and password in LYApplication so that logout has something to clear.
		LYApplication.getInstance().setUserName(LocalData.getIntance().getHuanxinact());
		LYApplication.getInstance().setPassword(LocalData.getIntance().getHuanxinpwd());
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		TextView phone = (TextView) my.findViewById(R.id.phone);
		// Waits until the screen shows the mobile, which means its data has loaded, before logging
		// out.
		Backend.waitFor(() -> mobile.equals(phone.getText().toString()));

		Backend.click(my.findViewById(R.id.exit));
		// Logout clears the IM password and the saved password but keeps the saved username.
		assertNull(LYApplication.getInstance().getPassword());
		assertNull(saved().getString("password", null));
		assertEquals(mobile, saved().getString("username", null));
		assertEquals(LoginActivity.class.getName(), Backend.next(my).getComponent().getClassName());
		assertTrue(my.isFinishing());

		// 再从桌面打开：启动页 → 广告页 → 引导页 → 登录页
		WelComeActivity welcome = Robolectric.buildActivity(WelComeActivity.class).setup().get();
		// Five seconds of main-looper time let the welcome screen start the ad screen, and one
		// second does the same for the ad screen.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		AdPositionIdActivity ad = Robolectric.buildActivity(AdPositionIdActivity.class, Backend.next(welcome)).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, Backend.next(ad)).setup().get();
		// With no saved password, the guide's button leads to login.
		guide.findViewById(R.id.xinguidebtn).performClick();
		assertEquals(LoginActivity.class.getName(), Backend.next(guide).getComponent().getClassName());
	}
}
