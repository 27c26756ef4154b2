package com.lanritor.yybx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.belvoza.Backend;
import com.belvoza.application.LYApplication;
import com.belvoza.application.LocalData;
import com.belvoza.yybx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch: the launcher with the manifest's application, auto-login, the ad page, the guide page, and back twice to leave. */
@RunWith(RobolectricTestRunner.class)
public class WelComeActivityTest {

	@Test
	public void launchLogsInAndLeadsThroughGuideToMain() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof LYApplication);
		String mobile = Backend.loggedInUser(app);
		LocalData.getIntance().setSessionId("expired");
		app.getSharedPreferences("loginYouYouBeiXun", 0).edit().putString("username", mobile)
				.putString("password", "123456").commit();

		ActivityController<WelComeActivity> c = Robolectric.buildActivity(WelComeActivity.class).setup();
		WelComeActivity welcome = c.get();
		assertNotNull(welcome.findViewById(R.id.img));
		Backend.waitFor(() -> !LocalData.getIntance().getSessionId().equals("expired"));
		assertEquals(mobile, LocalData.getIntance().getMobile());

		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		Intent ad = shadowOf(welcome).getNextStartedActivity();
		assertEquals(AdPositionIdActivity.class.getName(), ad.getComponent().getClassName());
		assertTrue(welcome.isFinishing());

		AdPositionIdActivity a = Robolectric.buildActivity(AdPositionIdActivity.class, ad).setup().get();
		assertEquals("广告页", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent guide = shadowOf(a).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		assertTrue(a.isFinishing());

		GuideActivity g = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		g.findViewById(R.id.xinguidebtn).performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(g).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backTwiceOnWelcomeFinishesEveryOpenScreen() {
		Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		Activity welcome = Robolectric.buildActivity(WelComeActivity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		welcome.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(guide.isFinishing());
		welcome.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(guide.isFinishing());
		assertTrue(welcome.isFinishing());
	}
}
