/*
 * Checks the parsers behind the profile screens. updateNicknameJson and changePasswordJson map
 * reply codes to integers, with 0 for anything unknown or unreadable; getMessagesJson builds rows
 * like the list parsers, and getProfileJson returns a flat map that keeps the raw returnCode
 * string.
 */
package com.belvoza.Json;

import com.belvoza.entity.MessageEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The replies the "me" screens read: nickname, password, messages, profile. */
@RunWith(RobolectricTestRunner.class)
public class ParserBXMeTest {
	private final ParserBX p = ParserBX.getInstance();

	@Test
	public void nicknameCodes() {
		assertEquals(1, (int) p.updateNicknameJson("{\"returnCode\":\"200\"}"));
		assertEquals(2, (int) p.updateNicknameJson("{\"returnCode\":\"401\"}"));
		assertEquals(0, (int) p.updateNicknameJson("{\"returnCode\":\"500\"}"));
		assertEquals(0, (int) p.updateNicknameJson("<html>"));
	}

	@Test
	public void changePasswordCodes() {
		assertEquals(1, (int) p.changePasswordJson("{\"returnCode\":\"200\"}"));
		assertEquals(2, (int) p.changePasswordJson("{\"returnCode\":\"401\"}"));
		// Password changes have two extra outcomes: 201 gives 3 and 701 gives 4, while 604 falls
		// to 0.
		assertEquals(3, (int) p.changePasswordJson("{\"returnCode\":\"201\"}"));
		assertEquals(4, (int) p.changePasswordJson("{\"returnCode\":\"701\"}"));
		assertEquals(0, (int) p.changePasswordJson("{\"returnCode\":\"500\"}"));
		assertEquals(0, (int) p.changePasswordJson("{\"returnCode\":\"604\"}"));
		assertEquals(0, (int) p.changePasswordJson(""));
	}

	@Test
	public void messagesRowsAndCodes() {
		// Of the three entries the string "x" is skipped, so two messages come back.
		ArrayList<MessageEntity> l = p.getMessagesJson("{\"returnCode\":\"200\",\"messagesResult\":[{\"id\":\"9\","
				+ "\"type\":\"0\",\"title\":\"t\",\"nickname\":\"小红\",\"content\":\"好帖\",\"createdate\":\"1500\","
				+ "\"thread_id\":\"4\",\"threadtitle\":\"话题1的帖子\"},\"x\",{\"id\":\"10\"}]}");
		assertEquals(2, l.size());
		MessageEntity m = l.get(0);
		assertEquals("1", m.getReturncode());
		assertEquals("9", m.getId());
		assertEquals("0", m.getType());
		assertEquals("1500", m.getTime());
		assertEquals("4", m.getThread_id());
		// 缺的字段是空串（回复页据此不打开帖子）
		assertEquals("", l.get(1).getThread_id());

		assertTrue(p.getMessagesJson("{\"returnCode\":\"200\"}").isEmpty());
		assertEquals("2", p.getMessagesJson("{\"returnCode\":\"401\"}").get(0).getReturncode());
		assertEquals("0", p.getMessagesJson("{\"returnCode\":\"500\"}").get(0).getReturncode());
		// An unknown code such as 600 gives an empty list, not an error row as 401 and 500 do.
		assertTrue(p.getMessagesJson("{\"returnCode\":\"600\"}").isEmpty());
		assertTrue(p.getMessagesJson("not json").isEmpty());
	}

	@Test
	public void profileFields() {
		HashMap<String, String> m = p.getProfileJson("{\"returnCode\":\"200\",\"profileResult\":{\"nickname\":\"小明\","
				+ "\"account\":\"yy1\",\"mobile_no\":\"13800000001\",\"head\":\"seed/head1.png\"}}");
		// Unlike the other parsers, the profile map keeps the server's "200" rather than mapping
		// it to "1".
		assertEquals("200", m.get("returnCode"));
		assertEquals("小明", m.get("nickname"));
		assertEquals("13800000001", m.get("mobile_no"));
		assertEquals("seed/head1.png", m.get("head"));

		// A profileResult that is not an object leaves only returnCode in the map.
		m = p.getProfileJson("{\"returnCode\":\"200\",\"profileResult\":\"none\"}");
		assertEquals("200", m.get("returnCode"));
		assertFalse(m.containsKey("nickname"));
		// Text that parses as a JSON array rather than an object yields the code "500".
		assertEquals("500", p.getProfileJson("[1]").get("returnCode"));
	}
}
