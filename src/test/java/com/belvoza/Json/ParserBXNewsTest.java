/*
 * Checks the news parsers behind the article list, the article screen and its comments, plus
 * getStatuslistJson, which stores categories in the LYApplication singleton instead of returning
 * them. The row parsers skip entries that are not objects, fill missing fields with empty strings
 * and mark each row "1"; the single-article parser returns null where the list parsers return an
 * empty list.
 */
package com.belvoza.Json;

import com.belvoza.application.LYApplication;
import com.belvoza.entity.CommentEntity;
import com.belvoza.entity.TopInformationEntity;
import com.belvoza.tool.ImageDownload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The news parsers: article pages, one article, the categories and an article's comments. */
@RunWith(RobolectricTestRunner.class)
public class ParserBXNewsTest {
	private final ParserBX p = ParserBX.getInstance();

	@Test
	public void topIformationJsonCodesAndRows() {
		ArrayList<TopInformationEntity> l = p.topIformationJson("{\"returnCode\":\"200\",\"pd\":["
				+ "{\"STATUS_ID\":\"7\",\"STATUS_TITLE_TEXT\":\"t\",\"CONTENT_TEXT\":\"c\",\"CREATEDATE\":\"9\","
				+ "\"STATUS_VIEWD_COUNT\":\"3\",\"STATUS_IMAGE_URL\":\"i.png\",\"STARR_COUNT\":\"2\"},{},5]}");
		// The empty object still becomes a row with code "1", while the number 5 is dropped.
		assertEquals(2, l.size());
		TopInformationEntity t = l.get(0);
		assertEquals(Arrays.asList("1", "7", "t", "c", "9", "3", "i.png", "2"), Arrays.asList(t.getReturncode(),
				t.getID(), t.getTitle(), t.getContent(), t.getTime(), t.getPV(), t.getPictrue(), t.getComment()));
		assertEquals("1", l.get(1).getReturncode());
		assertEquals("", l.get(1).getID());
		assertEquals("2", p.topIformationJson("{\"returnCode\":\"401\"}").get(0).getReturncode());
		assertEquals("0", p.topIformationJson("{\"returnCode\":\"500\"}").get(0).getReturncode());
		assertTrue(p.topIformationJson("{\"returnCode\":\"200\"}").isEmpty());
		// An unknown code gives an empty list even when pd holds rows.
		assertTrue(p.topIformationJson("{\"returnCode\":\"600\",\"pd\":[{}]}").isEmpty());
		assertTrue(p.topIformationJson("<html>").isEmpty());
	}

	@Test
	public void getstatusoneJsonFormatsTimeKeepsOddTimeAndCodes() {
		TopInformationEntity t = p.getstatusoneJson("{\"returnCode\":\"200\",\"pd\":{\"STATUS_ID\":\"7\","
				+ "\"STATUS_TITLE_TEXT\":\"t\",\"CONTENT_TEXT\":\"c\",\"CREATEDATE\":\"1500000000000\","
				+ "\"STATUS_VIEWD_COUNT\":\"3\",\"STATUS_IMAGE_URL\":\"i.png\",\"STARR_COUNT\":\"2\",\"ifstarred\":\"1\"}}");
		// STATUS_ID lands in getThreadid while getID stays empty, and ifstarred is read into
		// getIstaarred.
		assertEquals(Arrays.asList("1", "7", "", "t", "c", "3", "i.png", "2", "1"), Arrays.asList(t.getReturncode(),
				t.getThreadid(), t.getID(), t.getTitle(), t.getContent(), t.getPV(), t.getPictrue(), t.getComment(),
				t.getIstaarred()));
		// A numeric CREATEDATE is formatted by ImageDownload.GetStringFromLong into a
		// date-and-minute string; the pattern check holds in any time zone.
		assertEquals(ImageDownload.GetStringFromLong(1500000000000L), t.getTime());
		assertTrue(t.getTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		// A time that is not a number is kept as given.
		assertEquals("abc", p.getstatusoneJson("{\"returnCode\":\"200\",\"pd\":{\"CREATEDATE\":\"abc\"}}").getTime());
		// A 200 without pd yields an entity with code "0" rather than null.
		assertEquals("0", p.getstatusoneJson("{\"returnCode\":\"200\"}").getReturncode());
		assertEquals("2", p.getstatusoneJson("{\"returnCode\":\"401\"}").getReturncode());
		assertEquals("0", p.getstatusoneJson("{\"returnCode\":\"500\"}").getReturncode());
		// Unknown codes and unreadable text give null, so callers must check before reading
		// fields.
		assertNull(p.getstatusoneJson("{\"returnCode\":\"600\"}"));
		assertNull(p.getstatusoneJson("<html>"));
	}

	@Test
	public void getStatuslistJsonStoresCategoriesOnlyWhenGiven() {
		// The result is 0 even on success; the categories show up only in getConsult, a row
		// without STATUTYPE getting an empty state and the bare 2 being skipped.
		assertEquals(0, (int) p.getStatuslistJson("{\"returnCode\":\"200\",\"pd\":[{\"STATUNAME\":\"早教\","
				+ "\"STATUTYPE\":\"1\"},{\"STATUNAME\":\"留学\"},2]}"));
		ArrayList<HashMap<String, String>> c = LYApplication.getInstance().getConsult();
		assertEquals(2, c.size());
		assertEquals("早教", c.get(0).get("name"));
		assertEquals("1", c.get(0).get("state"));
		assertEquals("", c.get(1).get("state"));
		// An empty pd, an error code or bad text must leave the stored categories as they were;
		// the checks read both the list held from before and a fresh getConsult.
		p.getStatuslistJson("{\"returnCode\":\"200\",\"pd\":[]}");
		p.getStatuslistJson("{\"returnCode\":\"401\"}");
		p.getStatuslistJson("<html>");
		assertEquals(2, c.size());
		assertEquals("留学", LYApplication.getInstance().getConsult().get(1).get("name"));
	}

	@Test
	public void getStatusbacklistJsonCodesAndRows() {
		ArrayList<CommentEntity> l = p.getStatusbacklistJson("{\"returnCode\":\"200\",\"pd\":[{\"NICKNAME\":\"n\","
				+ "\"TEXT_2\":\"h.png\",\"CONTENT_TEXT\":\"c\",\"CREATEDATE\":\"9\",\"USERGUID\":\"u\","
				+ "\"COMMENTS_ID\":\"3\"},\"x\"]}");
		// The string "x" is skipped, so one comment comes back.
		assertEquals(1, l.size());
		CommentEntity c = l.get(0);
		// TEXT_2 holds the commenter's head image and USERGUID the user id.
		assertEquals(Arrays.asList("1", "n", "h.png", "c", "9", "u", "3"), Arrays.asList(c.getReturncode(),
				c.getName(), c.getHead(), c.getContent(), c.getTime(), c.getUser_id(), c.getCommentId()));
		assertEquals("2", p.getStatusbacklistJson("{\"returnCode\":\"401\"}").get(0).getReturncode());
		assertEquals("0", p.getStatusbacklistJson("{\"returnCode\":\"500\"}").get(0).getReturncode());
		assertTrue(p.getStatusbacklistJson("{\"returnCode\":\"200\"}").isEmpty());
		// A reply with no returnCode gives an empty list, as do 200 without pd and the empty
		// string.
		assertTrue(p.getStatusbacklistJson("{}").isEmpty());
		assertTrue(p.getStatusbacklistJson("").isEmpty());
	}
}
