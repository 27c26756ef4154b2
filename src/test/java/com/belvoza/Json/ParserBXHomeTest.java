/*
 * Checks the home-screen parsers getAdsJson and getalltoJson against hand-built replies. Both mark
 * every row of a 200 reply with code "1", return a single row carrying "2" for 401 or "0" for 500,
 * and return an empty list when the rows are missing, the reply has no code, or the text is not
 * JSON.
 */
package com.belvoza.Json;

import com.belvoza.entity.AdsEntity;
import com.belvoza.entity.HotEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home screen's parsers: banner ads and the mixed hot list. */
@RunWith(RobolectricTestRunner.class)
public class ParserBXHomeTest {
	private final ParserBX p = ParserBX.getInstance();

	@Test
	public void getAdsJsonCodesAndFields() {
		// The third element, 5, is not an object, so only two ads come back.
		ArrayList<AdsEntity> l = p.getAdsJson("{\"returnCode\":\"200\",\"adsResult\":[{\"ad_image_url\":\"a.png\","
				+ "\"ad_link_url\":\"http://x/1\"},{\"ad_image_url\":\"b.png\"},5]}");
		assertEquals(2, l.size());
		assertEquals("1", l.get(0).getRturncode());
		assertEquals("a.png", l.get(0).getImage_url());
		assertEquals("http://x/1", l.get(0).getLink_url());
		// A row without a link gets an empty string rather than null.
		assertEquals("", l.get(1).getLink_url());
		assertEquals("2", p.getAdsJson("{\"returnCode\":\"401\"}").get(0).getRturncode());
		assertEquals("0", p.getAdsJson("{\"returnCode\":\"500\"}").get(0).getRturncode());
		assertTrue(p.getAdsJson("{\"returnCode\":\"200\"}").isEmpty());
		// With no returnCode at all, no error row is made either.
		assertTrue(p.getAdsJson("{}").isEmpty());
		assertTrue(p.getAdsJson("<html>").isEmpty());
	}

	@Test
	public void getalltoJsonCodesRowsAndHeads() {
		// headurl mixes an object, null, a string and another object; only the objects' smallurl
		// values are kept, in order.
		ArrayList<HotEntity> l = p.getalltoJson("{\"returnCode\":\"200\",\"pd\":["
				+ "{\"STATUS_ID\":\"7\",\"STATUS_TITLE_TEXT\":\"t\",\"CONTENT_TEXT\":\"c\",\"CREATEDATE\":\"9\","
				+ "\"STATUS_VIEWD_COUNT\":\"3\",\"STARR_COUNT\":\"2\",\"STATUS_BRIEF_TYPE\":\"2\",\"STATUS_TYPE\":\"话题\","
				+ "\"STATUS_IMAGE_URL\":\"i.png\",\"headurl\":[{\"smallurl\":\"h1\"},null,\"x\",{\"smallurl\":\"h2\"}]},"
				+ "{\"STATUS_ID\":\"8\",\"STATUS_BRIEF_TYPE\":\"1\",\"headurl\":[]},"
				+ "{\"STATUS_VIEWD_COUNT\":null}]}");
		assertEquals(3, l.size());
		HotEntity t = l.get(0);
		// STATUS_BRIEF_TYPE is read into getState and STATUS_TYPE into getType.
		assertEquals(Arrays.asList("1", "7", "t", "c", "9", "3", "2", "2", "话题", "i.png"), Arrays.asList(t.getRetruncode(),
				t.getId(), t.getTitle(), t.getContent(), t.getTime(), t.getPv(), t.getComment(), t.getState(), t.getType(),
				t.getPicture()));
		assertEquals(Arrays.asList("h1", "h2"), t.getHeadlist());
		assertEquals("1", l.get(1).getState());
		assertTrue(l.get(1).getHeadlist().isEmpty());
		// The third row has no id and a null count, both of which come back as empty strings, and
		// the row still carries code "1".
		assertEquals("", l.get(2).getId());
		assertEquals("", l.get(2).getPv());
		assertEquals("1", l.get(2).getRetruncode());
		assertEquals("2", p.getalltoJson("{\"returnCode\":\"401\"}").get(0).getRetruncode());
		assertEquals("0", p.getalltoJson("{\"returnCode\":\"500\"}").get(0).getRetruncode());
		assertTrue(p.getalltoJson("{\"returnCode\":\"200\"}").isEmpty());
		assertTrue(p.getalltoJson("").isEmpty());
	}
}
