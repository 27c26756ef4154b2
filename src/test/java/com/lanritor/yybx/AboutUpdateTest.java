/*
 * Checks the update offer on the about screen and on reaching home, and the download service that
 * the offer starts. Backend.SERVER.appVersion is raised to 2 only around loggedInUser, so the
 * newer-version answer is taken at login and kept in LocalData; a finally block resets it, so
 * later tests see version 1. After the dialog's positive button is clicked, nextService reads the
 * service intent, which carries apk_url. The service test then starts the service by hand and
 * polls until the finished download opens an install intent.
 */
package com.lanritor.yybx;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.belvoza.Backend;
import com.belvoza.application.LocalData;
import com.belvoza.downapk.DownAPKService;
import com.belvoza.downapk.DownLowdActivity;
import com.belvoza.http.Port;
import com.belvoza.yybx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update offer: on the about screen and, through DownLowdActivity, on reaching home; the download service. */
@RunWith(RobolectricTestRunner.class)
public class AboutUpdateTest {
	private final Context app = RuntimeEnvironment.getApplication();

	// 对话框按钮的回调经主线程消息送达
	static Intent nextService() {
		// getNextStartedService removes the intent it returns, so each call gives the next started
		// service, or null if none is left.
		ShadowLooper.idleMainLooper();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
	}

	@Test
	public void currentVersionOffersNoUpdate() throws Exception {
		Backend.loggedInUser(app);
		AbountYYBXActivity a = Robolectric.buildActivity(AbountYYBXActivity.class).setup().get();
		// At version 1 the label, the text and the hidden img all show the up-to-date state, and
		// clicking the check row opens no dialog.
		assertEquals("优优贝讯1.0", Backend.text(a, R.id.versions_tv));
		assertEquals("当前已经是最新版本!", Backend.text(a, R.id.tv));
		assertEquals(View.GONE, a.findViewById(R.id.img).getVisibility());
		Backend.click(a.findViewById(R.id.checkver_rl));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Building MainActivity starts no activity either; the DownLowdActivity prompt appears
		// only for a newer version.
		assertNull(shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity());
	}

	@Test
	public void newerVersionIsDownloadedByTheService() throws Exception {
		Backend.SERVER.appVersion = 2;
		try {
			Backend.loggedInUser(app);
		} finally {
			// The reset sits in finally, so a failed login cannot leave version 2 set for other
			// tests.
			Backend.SERVER.appVersion = 1;
		}
		AbountYYBXActivity a = Robolectric.buildActivity(AbountYYBXActivity.class).setup().get();
		assertEquals("有新版本", Backend.text(a, R.id.tv));
		assertEquals(View.VISIBLE, a.findViewById(R.id.img).getVisibility());
		Backend.click(a.findViewById(R.id.checkver_rl));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog message is the text LocalData kept from the login reply.
		assertEquals(LocalData.getIntance().getSignal_language(), shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent service = nextService();
		assertEquals(DownAPKService.class.getName(), service.getComponent().getClassName());
		String url = LocalData.getIntance().getDownload_url();
		// The service receives the download address as the apk_url extra.
		assertEquals(url, service.getStringExtra("apk_url"));

		// 服务开始下载：先出通知（只跑主线程的第一个任务 onStart），下完后取消通知、打开安装
		ShadowLooper.idleMainLooper();
		// The service is created from the same intent and started with start id 1, and the single
		// runOneTask below runs only its first main-thread task.
		Robolectric.buildService(DownAPKService.class, service).create().get().onStartCommand(service, 0, 1);
		shadowOf(Looper.getMainLooper()).runOneTask();
		ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		assertEquals(app.getString(R.string.app_name), shadowOf(nm.getNotification(0x10000)).getContentTitle());
		Intent[] install = new Intent[1];
		// The first intent found is kept in install[0] and not fetched again, because
		// getNextStartedActivity removes it and a second call would return null.
		Backend.waitFor(() -> install[0] != null || (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File apk = new File(install[0].getData().getPath());
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// The saved APK must be non-empty and exactly as long as the Content-Length the server
		// reports for the same URL.
		assertTrue(apk.length() > 0);
		assertEquals(c.getContentLength(), apk.length());
		c.disconnect();
		// No notification remains once the download has finished.
		assertEquals(0, nm.size());
	}

	@Test
	public void homeOffersANewerVersionAndDownLowdActivityStartsItsDownload() throws Exception {
		Backend.SERVER.appVersion = 2;
		try {
			Backend.loggedInUser(app);
		} finally {
			Backend.SERVER.appVersion = 1;
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Because the login saw a newer version, MainActivity starts DownLowdActivity.
		Intent prompt = shadowOf(main).getNextStartedActivity();
		assertEquals(DownLowdActivity.class.getName(), prompt.getComponent().getClassName());
		// Clicking the first child of the prompt's content view opens the dialog, and its positive
		// button starts the service.
		DownLowdActivity a = Robolectric.buildActivity(DownLowdActivity.class, prompt).setup().get();
		((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent service = nextService();
		assertEquals(DownAPKService.class.getName(), service.getComponent().getClassName());
		// The download URL lies under Port.HOST and equals the one LocalData kept.
		assertTrue(service.getStringExtra("apk_url").startsWith(Port.HOST + "/"));
		assertEquals(LocalData.getIntance().getDownload_url(), service.getStringExtra("apk_url"));
		// The prompt finishes once it has started the download.
		assertTrue(a.isFinishing());
	}
}
