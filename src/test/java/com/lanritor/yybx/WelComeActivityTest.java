package com.lanritor.yybx;

import android.content.Context;
import android.content.Intent;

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
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch: the launcher with the manifest's application, auto-login and the guide page. */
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
		Intent guide = shadowOf(welcome).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		assertTrue(welcome.isFinishing());

		GuideActivity g = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		g.findViewById(R.id.xinguidebtn).performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(g).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutSavedAccountGuideLeadsToLogin() {
		ReflectionHelpers.setField(LocalData.getIntance(), "sessionId", "");
		GuideActivity g = Robolectric.buildActivity(GuideActivity.class).setup().get();
		g.findViewById(R.id.xinguidebtn).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(g).getNextStartedActivity().getComponent().getClassName());
	}
}
