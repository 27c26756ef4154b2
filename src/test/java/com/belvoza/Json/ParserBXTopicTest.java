/*
 * Checks the topic and thread parsers with replies written in single quotes, which org.json
 * accepts. All follow one code rule: 200 gives rows or an entity marked "1", 401 gives "2", 500
 * gives "0", and other codes or unreadable text give an empty list or null. A 200 without pd gives
 * an empty list for the list parsers but an entity marked "0" for the single-item ones.
 */
package com.belvoza.Json;

import com.belvoza.entity.CommentEntity;
import com.belvoza.entity.InvitationEntity;
import com.belvoza.entity.TopInformationEntity;
import com.belvoza.entity.TopicEntity;
import com.belvoza.tool.ImageDownload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The topic and thread parsers: fields read, and the codes 200 / 401 / 500 / others, missing pd, bad text. */
@RunWith(RobolectricTestRunner.class)
public class ParserBXTopicTest {
	private final ParserBX p = ParserBX.getInstance();

	@Test
	public void gettopicsJson() {
		ArrayList<TopicEntity> l = p.gettopicsJson("{'returnCode':'200','pd':[{'TOPICS_ID':'5','TITLE':'t','BRIEF':'b',"
				+ "'IMAGE_URL':'i.png','VIEWD_COUNT':'9','STARR_COUNT':'3','STARR_COUNTS':'2'},{'TOPICS_ID':'6'}]}");
		// The second topic has only an id and still becomes a row.
		assertEquals(2, l.size());
		TopicEntity t = l.get(0);
		// BRIEF is read as content, STARR_COUNT as the comment count and STARR_COUNTS as the
		// attention count.
		assertEquals("1|5|t|b|i.png|9|3|2", t.getReturnCode() + "|" + t.getId() + "|" + t.getTitle() + "|" + t.getContent()
				+ "|" + t.getPictue() + "|" + t.getPV() + "|" + t.getComment() + "|" + t.getAttention_number());
		assertEquals("2", p.gettopicsJson("{'returnCode':'401'}").get(0).getReturnCode());
		assertEquals("0", p.gettopicsJson("{'returnCode':'500'}").get(0).getReturnCode());
		assertTrue(p.gettopicsJson("{'returnCode':'200'}").isEmpty());
		// An unknown code with rows in pd still gives an empty list.
		assertTrue(p.gettopicsJson("{'returnCode':'302','pd':[{}]}").isEmpty());
		assertTrue(p.gettopicsJson("<html>").isEmpty());
	}

	@Test
	public void gettopicsoneJson() {
		TopicEntity t = p.gettopicsoneJson("{'returnCode':'200','pd':{'TOPICS_ID':'5','TITLE':'t','BRIEF':'b','IMAGE_URL':'i.png',"
				+ "'VIEWD_COUNT':'9','STARR_COUNT':'3','STARR_COUNTS':'2','CREATEDATE':'1700000000000','ifstarred':'1'}}");
		// CREATEDATE comes back unformatted here, unlike getstatusoneJson and getthreadsoneJson,
		// which format it; ifstarred is read into getIsstarred.
		assertEquals("1|5|t|b|i.png|9|3|2|1700000000000|1", t.getReturnCode() + "|" + t.getId() + "|" + t.getTitle() + "|"
				+ t.getContent() + "|" + t.getPictue() + "|" + t.getPV() + "|" + t.getComment() + "|"
				+ t.getAttention_number() + "|" + t.getTime() + "|" + t.getIsstarred());
		assertEquals("0", p.gettopicsoneJson("{'returnCode':'200'}").getReturnCode());
		assertEquals("2", p.gettopicsoneJson("{'returnCode':'401'}").getReturnCode());
		assertEquals("0", p.gettopicsoneJson("{'returnCode':'500'}").getReturnCode());
		// Code 302 and non-JSON text both give null, not an entity.
		assertNull(p.gettopicsoneJson("{'returnCode':'302'}"));
		assertNull(p.gettopicsoneJson("<html>"));
	}

	@Test
	public void getThreadlistJson() {
		ArrayList<InvitationEntity> l = p.getThreadlistJson("{'returnCode':'200','pd':[{'THREAD_ID':'22','TOPIC_ID':'8',"
				+ "'CONTENT_TEXT':'c','CREATEDATE':'100','TEXT_2':'h.png','IMAGE_URL':'i.png','VIEWD_COUNT':'4',"
				+ "'STARR_COUNT':'1','NICKNAME':'n'}]}");
		InvitationEntity e = l.get(0);
		// TEXT_2 is the poster's head image and NICKNAME the poster's name.
		assertEquals("1|22|c|100|h.png|i.png|4|1|n", e.getReturncode() + "|" + e.getId() + "|" + e.getContent() + "|"
				+ e.getTime() + "|" + e.getHead() + "|" + e.getPicture() + "|" + e.getPv() + "|" + e.getComment() + "|"
				+ e.getName());
		assertEquals("2", p.getThreadlistJson("{'returnCode':'401'}").get(0).getReturncode());
		assertEquals("0", p.getThreadlistJson("{'returnCode':'500'}").get(0).getReturncode());
		assertTrue(p.getThreadlistJson("{'returnCode':'200'}").isEmpty());
		assertTrue(p.getThreadlistJson("<html>").isEmpty());
	}

	@Test
	public void getthreadsoneJson() {
		TopInformationEntity t = p.getthreadsoneJson("{'returnCode':'200','pd':{'THREAD_ID':'22','USERGUID':'10001',"
				+ "'NICKNAME':'n','CONTENT_TEXT':'c','TEXT_2':'h.png','IMAGE_URL':'i.png','VIEWD_COUNT':'4',"
				+ "'STARR_COUNT':'1','CREATEDATE':'1700000000000'}}");
		// A thread reuses TopInformationEntity: THREAD_ID goes to getThreadid, USERGUID to getID,
		// NICKNAME to getTitle and TEXT_2 to getHead.
		assertEquals("1|22|10001|n|c|h.png|i.png|4|1", t.getReturncode() + "|" + t.getThreadid() + "|" + t.getID() + "|"
				+ t.getTitle() + "|" + t.getContent() + "|" + t.getHead() + "|" + t.getPictrue() + "|" + t.getPV() + "|"
				+ t.getComment());
		// A numeric time is formatted with the same helper used for articles.
		assertEquals(ImageDownload.GetStringFromLong(1700000000000L), t.getTime());
		// A time that is not a number, here a word, is kept unchanged.
		assertEquals("昨天", p.getthreadsoneJson("{'returnCode':'200','pd':{'CREATEDATE':'昨天'}}").getTime());
		assertEquals("0", p.getthreadsoneJson("{'returnCode':'200'}").getReturncode());
		assertEquals("2", p.getthreadsoneJson("{'returnCode':'401'}").getReturncode());
		assertEquals("0", p.getthreadsoneJson("{'returnCode':'500'}").getReturncode());
		assertNull(p.getthreadsoneJson("{'returnCode':'302'}"));
		assertNull(p.getthreadsoneJson("<html>"));
	}

	@Test
	public void getThreadbacklistJson() {
		ArrayList<CommentEntity> l = p.getThreadbacklistJson("{'returnCode':'200','pd':[{'COMMENTS_ID':'7','USERGUID':'10001',"
				+ "'NICKNAME':'n','TEXT_2':'h.png','CONTENT_TEXT':'c','CREATEDATE':'100'}]}");
		CommentEntity c = l.get(0);
		// Comment rows read COMMENTS_ID, USERGUID, NICKNAME, TEXT_2 as head, CONTENT_TEXT and
		// CREATEDATE, the last kept raw.
		assertEquals("1|7|10001|n|h.png|c|100", c.getReturncode() + "|" + c.getCommentId() + "|" + c.getUser_id() + "|"
				+ c.getName() + "|" + c.getHead() + "|" + c.getContent() + "|" + c.getTime());
		assertEquals("2", p.getThreadbacklistJson("{'returnCode':'401'}").get(0).getReturncode());
		assertEquals("0", p.getThreadbacklistJson("{'returnCode':'500'}").get(0).getReturncode());
		assertTrue(p.getThreadbacklistJson("{'returnCode':'200'}").isEmpty());
		// Unreadable text gives an empty list, as with every list parser here.
		assertTrue(p.getThreadbacklistJson("<html>").isEmpty());
	}
}
