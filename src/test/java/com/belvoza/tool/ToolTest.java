package com.belvoza.tool;

import android.app.Activity;
import android.view.KeyEvent;

import com.belvoza.Backend;
import com.lanritor.yybx.GuideActivity;
import com.lanritor.yybx.WelComeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** The rules of Util, ImageDownload and SysApplication that the screens and ParserBX rest on. */
@RunWith(RobolectricTestRunner.class)
public class ToolTest {

	@Test
	public void isNullTakesNullBlankAndJsonNullAsEmpty() throws Exception {
		JSONObject json = new JSONObject("{\"NICKNAME\":null,\"headurl\":[]}");
		assertTrue(Util.isNull(null));
		assertTrue(Util.isNull(""));
		assertTrue(Util.isNull("  "));
		assertTrue(Util.isNull(json.optString("NICKNAME")));
		assertTrue(Util.isNull(json.optJSONArray("missing")));
		assertFalse(Util.isNull(json.optJSONArray("headurl")));
		assertFalse(Util.isNull("0"));
		assertFalse(Util.isNull("nullable"));
	}

	@Test
	public void isMobileNOTakesElevenDigitMobileNumbersOnly() {
		assertTrue(ImageDownload.isMobileNO("13912345678"));
		assertTrue(ImageDownload.isMobileNO("18600001111"));
		assertTrue(ImageDownload.isMobileNO(Backend.newMobile()));
		assertFalse(ImageDownload.isMobileNO("1391234567"));
		assertFalse(ImageDownload.isMobileNO("139123456789"));
		assertFalse(ImageDownload.isMobileNO("12912345678"));
		assertFalse(ImageDownload.isMobileNO("23912345678"));
		assertFalse(ImageDownload.isMobileNO("1391234567a"));
		assertFalse(ImageDownload.isMobileNO("139 1234 567"));
	}

	@Test
	public void getStringFromLongFormatsInTheLocalZone() {
		TimeZone old = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			// 2014-05-13 16:53:20 UTC
			assertEquals("2014-05-14 00:53", ImageDownload.GetStringFromLong(1400000000000L));
		} finally {
			TimeZone.setDefault(old);
		}
	}

	@Test
	public void fileWriteReplacesWhatReadFileGivesBack() throws IOException {
		String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), ".homepage").getPath();
		assertThrows(IOException.class, () -> ImageDownload.readFile(path));
		ImageDownload.fileWrite("{\"returnCode\":\"200\",\"pd\":[\"热文\"]}", path);
		assertEquals("{\"returnCode\":\"200\",\"pd\":[\"热文\"]}", ImageDownload.readFile(path));
		ImageDownload.fileWrite("{}", path);
		assertEquals("{}", ImageDownload.readFile(path));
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
