/*
 * Calls Port request methods directly, outside any screen, and checks the integer code or map that
 * each ParserBX method reads from the reply. Each call is written as a lambda over a handler h and
 * passed to Backend.reply, and the value it returns goes straight into the matching parser method.
 * Most tests first call Backend.loggedInUser so that LocalData holds a session id, which is then
 * read back and sent with the call; the expired-session test instead sends a session string the
 * server never issued. The asserted codes follow one pattern: 1 for success, 2 for an unregistered
 * mobile or a refused session, 3 for a wrong SMS code.
 */
package com.belvoza.http;

import android.content.Context;

import com.belvoza.Backend;
import com.belvoza.Json.ParserBX;
import com.belvoza.application.LYApplication;
import com.belvoza.application.LocalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.DataInputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** Port calls that no screen makes, each read by its ParserBX method, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PortCallsTest {
	/**
	 * The context and the two singletons are shared by every test: Port sends the requests and
	 * ParserBX reads the replies.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private final Port port = Port.getInstance();
	private final ParserBX parser = ParserBX.getInstance();

	@Test
	public void resetPasswordWithTheSmsCode() throws Exception {
		// loggedInUser returns the mobile of a registered, logged-in account, so the reset targets
		// an existing user.
		String mobile = Backend.loggedInUser(app);
		// 找回密码的验证码（attr 不是注册用的 bdsj）
		Backend.reply(h -> port.messageAuthenticationCode(app, mobile, "zhmm", h));
		// The code is read from Backend.SERVER by mobile, so it exists only after the request
		// above has been made.
		String code = Backend.SERVER.lastCode(mobile);
		// Picks a four-digit code sure to differ from the real one: 1111 if the real code is 0000,
		// otherwise 0000.
		String wrong = code.equals("0000") ? "1111" : "0000";
		// Both failing attempts come before the correct one: 3 marks the wrong code, and 2 marks a
		// mobile from newMobile, which has no account.
		assertEquals(3, (int) parser.resetPasswordJson(Backend.reply(h -> port.resetPassword(app, mobile, wrong, "abc123", h))));
		assertEquals(2, (int) parser.resetPasswordJson(Backend.reply(h -> port.resetPassword(app, Backend.newMobile(), code, "abc123", h))));
		assertEquals(1, (int) parser.resetPasswordJson(Backend.reply(h -> port.resetPassword(app, mobile, code, "abc123", h))));
		// A login with the new password returning 1 shows that the reset was stored.
		assertEquals(1, (int) parser.loginJson(Backend.reply(h -> port.login(app, mobile, "abc123", h))));
	}

	@Test
	public void feedbackIsAccepted() throws Exception {
		Backend.loggedInUser(app);
		// The session id comes from LocalData, which the login inside loggedInUser filled.
		String sid = LocalData.getIntance().getSessionId();
		assertEquals(1, (int) parser.feedbackJson(Backend.reply(h -> port.feedback(app, sid, "希望多些小学资讯", h))));
	}

	@Test
	public void settingsAreSavedAndReadBack() throws Exception {
		Backend.loggedInUser(app);
		String sid = LocalData.getIntance().getSessionId();
		// The only 0 sent is the second argument, and it comes back below as receive_new_info; the
		// other two flags are 1 either way, so the call sends 1,0,1 and reads back 0,1,1.
		assertEquals(1, (int) parser.settingsJson(Backend.reply(h -> port.settings(app, sid, "1", "0", "1", h))));
		HashMap<String, Integer> map = parser.getSettingsJson(Backend.reply(h -> port.getSettings(app, sid, h)));
		// getSettingsJson puts its status under code, next to the three flags.
		assertEquals(1, (int) map.get("code"));
		assertEquals(0, (int) map.get("receive_new_info"));
		assertEquals(1, (int) map.get("sound_status"));
		assertEquals(1, (int) map.get("vibrate_status"));
	}

	@Test
	public void friendListFillsNicknameAndHeadMaps() throws Exception {
		// 种子用户有头像，新用户没有
		assertEquals(1, (int) parser.loginJson(Backend.reply(h -> port.login(app, "13800000001", "123456", h))));
		// Logging in as the fixed account first captures its IM account and small head image
		// before the next login overwrites both in LocalData.
		String seed = LocalData.getIntance().getHuanxinact(), seedHead = LocalData.getIntance().getSmallhead();
		// loggedInUser logs in a newly registered user, so fresh and sid belong to that user.
		String mobile = Backend.loggedInUser(app);
		String fresh = LocalData.getIntance().getHuanxinact(), sid = LocalData.getIntance().getSessionId();
		// The request takes the IM accounts joined by a comma, and its parser fills
		// LYApplication's nickname and head maps keyed by IM account.
		assertEquals(1, (int) parser.getfriendlistJson(Backend.reply(h -> port.getfriendlist(app, seed + "," + fresh, sid, h))));
		LYApplication a = LYApplication.getInstance();
		assertEquals(Backend.SERVER.nickname(mobile), a.getNickname().get(fresh));
		assertEquals(Backend.SERVER.nickname("13800000001"), a.getNickname().get(seed));
		assertEquals(seedHead, a.getHead_huanxin().get(seed));
		assertNull(a.getHead_huanxin().get(fresh));
	}

	@Test
	public void headImageIsUploadedAndStored() throws Exception {
		Backend.loggedInUser(app);
		String sid = LocalData.getIntance().getSessionId();
		// The eight bytes begin with the PNG signature's first four bytes; the content only has to
		// come back unchanged.
		File img = File.createTempFile("head", ".png");
		byte[] data = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4};
		Files.write(img.toPath(), data);
		// On code 1 the parser stores the returned image path in LocalData, as both the small and
		// the big head.
		assertEquals(1, (int) parser.updateheadimgJson(Backend.reply(h -> port.updateheadimg(app, sid, img, h))));
		String small = LocalData.getIntance().getSmallhead();
		assertEquals(small, LocalData.getIntance().getBighead());
		assertFalse(small.isEmpty());
		// 存下的头像按路径取回，内容不变
		DataInputStream in = new DataInputStream(new URL(port.PICTURE_HOME + small).openStream());
		byte[] got = new byte[data.length];
		in.readFully(got);
		// read returning -1 after readFully shows the stored file is no longer than the upload,
		// not just that it starts with it.
		assertEquals(-1, in.read());
		in.close();
		assertArrayEquals(data, got);
	}

	@Test
	public void expiredSessionIsTold() throws Exception {
		// A session id the server never issued stands for an expired one.
		String sid = "expired";
		// The image file is left empty, and the upload is still expected to be refused with 2.
		File img = File.createTempFile("head", ".png");
		assertEquals(2, (int) parser.feedbackJson(Backend.reply(h -> port.feedback(app, sid, "x", h))));
		assertEquals(2, (int) parser.getSettingsJson(Backend.reply(h -> port.getSettings(app, sid, h))).get("code"));
		assertEquals(2, (int) parser.settingsJson(Backend.reply(h -> port.settings(app, sid, "1", "1", "1", h))));
		assertEquals(2, (int) parser.updateheadimgJson(Backend.reply(h -> port.updateheadimg(app, sid, img, h))));
		// getfriendlistJson 不区分 401：只是失败，昵称表不变
		HashMap<String, String> before = new HashMap<>(LYApplication.getInstance().getNickname());
		assertEquals(0, (int) parser.getfriendlistJson(Backend.reply(h -> port.getfriendlist(app, "yy10001", sid, h))));
		assertEquals(before, LYApplication.getInstance().getNickname());
	}
}
