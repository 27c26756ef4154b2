/*
 * Checks how ParserBX turns account replies into small integer codes, and what loginJson stores in
 * the shared LocalData singleton. Each parser maps only its own success and error codes and gives
 * 0 for anything else, including text that is not JSON. The login test runs its calls in order
 * because later assertions read what earlier calls stored.
 */
package com.belvoza.Json;

import com.belvoza.application.LocalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The code mapping of the account replies: send code, register, log in. */
@RunWith(RobolectricTestRunner.class)
public class ParserBXAccountTest {
	private final ParserBX p = ParserBX.getInstance();

	@Test
	public void smsCodes() {
		// For the send-code reply success is 600, not 200; 200 falls to 0.
		assertEquals(1, (int) p.SMSJson("{\"returnCode\":\"600\"}"));
		assertEquals(2, (int) p.SMSJson("{\"returnCode\":\"400\"}"));
		assertEquals(3, (int) p.SMSJson("{\"returnCode\":\"602\"}"));
		assertEquals(0, (int) p.SMSJson("{\"returnCode\":\"500\"}"));
		assertEquals(0, (int) p.SMSJson("{\"returnCode\":\"200\"}"));
		assertEquals(0, (int) p.SMSJson("<html>"));
	}

	@Test
	public void registerCodes() {
		// Registration takes 200 as success, and 600, success for the send-code reply, gives 0
		// here.
		assertEquals(1, (int) p.RegisterJson("{\"returnCode\":\"200\"}"));
		assertEquals(2, (int) p.RegisterJson("{\"returnCode\":\"400\"}"));
		assertEquals(3, (int) p.RegisterJson("{\"returnCode\":\"602\"}"));
		assertEquals(0, (int) p.RegisterJson("{\"returnCode\":\"500\"}"));
		assertEquals(0, (int) p.RegisterJson("{\"returnCode\":\"600\"}"));
		assertEquals(0, (int) p.RegisterJson(""));
	}

	@Test
	public void loginCodesAndWhatTheyStore() {
		LocalData d = LocalData.getIntance();
		// A full login stores the session id, mobile, IM account (read back by both getHuanxinact
		// and getAccount), its password, the user id and APP_VERSION, whose number 7 comes back as
		// the string "7".
		assertEquals(1, (int) p.loginJson("{\"returnCode\":\"200\",\"sessionId\":\"s-1\",\"users\":{"
				+ "\"MOBILE_NO\":\"13911112222\",\"IMUSERNAME\":\"im-1\",\"IMPASSWORD\":\"pw-1\","
				+ "\"USERS_ID\":\"u-1\",\"APP_VERSION\":7}}"));
		assertEquals("s-1", d.getSessionId());
		assertEquals("13911112222", d.getMobile());
		assertEquals("im-1", d.getHuanxinact());
		assertEquals("im-1", d.getAccount());
		assertEquals("pw-1", d.getHuanxinpwd());
		assertEquals("u-1", d.getUser_id());
		assertEquals("7", d.getProductVersion());

		// 200 without users: 0, but the session id is taken all the same
		assertEquals(0, (int) p.loginJson("{\"returnCode\":\"200\",\"sessionId\":\"s-2\"}"));
		assertEquals("s-2", d.getSessionId());
		assertEquals("im-1", d.getHuanxinact());

		// Code 604 gives 2 without taking its session id; the last check still sees "s-2".
		assertEquals(2, (int) p.loginJson("{\"returnCode\":\"604\",\"sessionId\":\"s-3\"}"));
		assertEquals(3, (int) p.loginJson("{\"returnCode\":\"602\"}"));
		assertEquals(0, (int) p.loginJson("{\"returnCode\":\"500\"}"));
		assertEquals(0, (int) p.loginJson("{\"returnCode\":\"401\"}"));
		assertEquals(0, (int) p.loginJson("not json"));
		// None of the failing replies changes the stored session id.
		assertEquals("s-2", d.getSessionId());
	}
}
