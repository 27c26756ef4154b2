package com.lanritor.yybx;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvoza.Backend;
import com.belvoza.application.LYApplication;
import com.belvoza.application.LocalData;
import com.belvoza.huanxin.UserDaoTest;
import com.belvoza.tool.ClickEffectUtil;
import com.belvoza.yybx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs: ad page, register, log in, expired session, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	private static final String SESSION = "com.youyoubeixun.luyan.session";
	private final Application app = RuntimeEnvironment.getApplication();

	private SharedPreferences saved() {
		return app.getSharedPreferences("loginYouYouBeiXun", 0);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** ClickEffectUtil drops a click within 1 s (wall clock) of the last one, from any test. */
	private static void click(Activity a, int id) {
		ReflectionHelpers.setStaticField(ClickEffectUtil.class, "lastClickTime", 0L);
		a.findViewById(id).performClick();
	}

	private static void clickAndSee(Activity a, int id, final String toast) throws Exception {
		click(a, id);
		Backend.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String next(Activity a) throws Exception {
		Backend.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void adPageToastsThenGuide() {
		AdPositionIdActivity ad = Robolectric.buildActivity(AdPositionIdActivity.class).setup().get();
		assertEquals("广告页", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(ad).getNextStartedActivity());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(GuideActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ad.isFinishing());
	}

	@Test
	public void registerWithCodeLogsInAndOpensMain() throws Exception {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.phoneNumber, "1234567");
		clickAndSee(reg, R.id.TestGetCode, "请输入正确的手机号！");

		String mobile = Backend.newMobile();
		type(reg, R.id.phoneNumber, mobile);
		Button getCode = (Button) reg.findViewById(R.id.TestGetCode);
		click(reg, R.id.TestGetCode);
		Backend.waitFor(() -> "验证码发送成功!".equals(ShadowToast.getTextOfLatestToast()));
		String code = Backend.SERVER.lastCode(mobile);
		assertEquals("重新发送(59)", getCode.getText().toString());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("重新发送(58)", getCode.getText().toString());

		type(reg, R.id.password, "abc123");
		type(reg, R.id.verification, code.equals("0000") ? "1111" : "0000");
		clickAndSee(reg, R.id.next, "验证码不正确！");
		assertNull(Backend.SERVER.password(mobile));

		type(reg, R.id.verification, code);
		click(reg, R.id.next);
		assertEquals(MainActivity.class.getName(), next(reg));
		assertEquals("abc123", Backend.SERVER.password(mobile));
		assertEquals(mobile, saved().getString("username", null));
		assertEquals("abc123", saved().getString("password", null));
		assertEquals(mobile, LocalData.getIntance().getMobile());
		String im = LocalData.getIntance().getHuanxinact();
		assertFalse(im.isEmpty());
		assertEquals(im, LYApplication.getInstance().getUserName());
		assertEquals(LocalData.getIntance().getHuanxinpwd(), LYApplication.getInstance().getPassword());
		assertEquals(new HashSet<>(asList("item_new_friends", "item_groups", "item_robots")),
				UserDaoTest.saved(app).keySet());
	}

	@Test
	public void loginOpensMainOrSaysWhatIsWrong() throws Exception {
		String mobile = Backend.loggedInUser(app);
		LocalData.getIntance().setSessionId("old");
		LocalData.getIntance().setMobile("old");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.account, mobile);
		type(login, R.id.password, "654321");
		clickAndSee(login, R.id.loginbutton, "密码错误!");
		type(login, R.id.account, Backend.newMobile());
		type(login, R.id.password, "123456");
		clickAndSee(login, R.id.loginbutton, "手机号未注册!");
		assertEquals("old", LocalData.getIntance().getSessionId());

		type(login, R.id.account, mobile);
		click(login, R.id.loginbutton);
		assertEquals(MainActivity.class.getName(), next(login));
		assertEquals(mobile, LocalData.getIntance().getMobile());
		assertNotEquals("old", LocalData.getIntance().getSessionId());
		assertEquals("123456", saved().getString("password", null));
	}

	@Test
	public void expiredSessionLogsInAgainWithSavedAccount() throws Exception {
		String mobile = Backend.loggedInUser(app);
		saved().edit().putString("username", mobile).putString("password", "123456").commit();
		LocalData.getIntance().setSessionId("never-issued");
		Robolectric.buildActivity(MyActivity.class).setup();
		Backend.waitFor(() -> !"never-issued".equals(LocalData.getIntance().getSessionId()));
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> SESSION.equals(i.getAction())));
		assertEquals("稍后重试！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void expiredSessionWithoutSavedAccountOpensLogin() {
		app.sendBroadcast(new Intent(SESSION));
		ShadowLooper.idleMainLooper();
		assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void logoutForgetsPasswordsAndOpensLogin() throws Exception {
		String mobile = Backend.loggedInUser(app);
		saved().edit().putString("username", mobile).putString("password", "123456").commit();
		LYApplication.getInstance().setUserName(LocalData.getIntance().getHuanxinact());
		LYApplication.getInstance().setPassword(LocalData.getIntance().getHuanxinpwd());
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		TextView phone = (TextView) my.findViewById(R.id.phone);
		Backend.waitFor(() -> mobile.equals(phone.getText().toString()));

		click(my, R.id.exit);
		assertNull(LYApplication.getInstance().getPassword());
		assertNull(saved().getString("password", null));
		assertEquals(mobile, saved().getString("username", null));
		assertEquals(LoginActivity.class.getName(), next(my));
		assertTrue(my.isFinishing());
	}
}
