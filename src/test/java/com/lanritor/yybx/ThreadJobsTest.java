/*
 * Robolectric tests of the thread detail screen, DetailedTopicActivity. The shared helper open
 * builds the screen for a thread id and waits until the detail header is in place; TopicJobsTest
 * uses it too. One test acts as a reader of another user's thread: it replies, copies and deletes
 * its own comment, reports, shares and opens the picture. The other test creates the user's own
 * thread through PostActivity and TopicActivity, then deletes it.
 */
package com.lanritor.yybx;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belvoza.Backend;
import com.belvoza.huanxin.ShowBigImage;
import com.belvoza.yybx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** One thread (DetailedTopicActivity): detail, comments, reply, copy/delete a comment, report, delete, share, picture. */
@RunWith(RobolectricTestRunner.class)
public class ThreadJobsTest {

	/**
	 * Builds the activity with the id and a fixed title extra, and returns only once the list has
	 * two headers, so callers can read adapter position 1 as the detail view.
	 */
	static DetailedTopicActivity open(String threadId) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		DetailedTopicActivity a = Robolectric.buildActivity(DetailedTopicActivity.class,
				new Intent(app, DetailedTopicActivity.class).putExtra("id", threadId).putExtra("title", "话题")).setup().get();
		ListView list = a.findViewById(R.id.listView1);
		// 详情加载后成为列表的第二个头部
		Backend.waitFor(() -> list.getHeaderViewsCount() == 2);
		return a;
	}

	@Test
	public void anotherUsersThreadLoadsTakesRepliesReportsSharesAndShowsPicture() throws Exception {
		Backend.loggedInUser(RuntimeEnvironment.getApplication());
		// 种子数据：话题8的第1个帖子（id 22）由小明（13800000001）所发，带图 seed/topic3.png
		int messages = Backend.SERVER.messageCount("13800000001", "0");
		DetailedTopicActivity a = open("22");
		ListView list = a.findViewById(R.id.listView1);
		// The detail view from adapter position 1 is kept, so its picture can be clicked later.
		View detail = list.getAdapter().getView(1, null, list);
		assertEquals("小明", Backend.text(detail, R.id.name));
		assertEquals("话题8的第1个帖子", Backend.text(detail, R.id.content));
		int rows = list.getCount();

		EditText edit = a.findViewById(R.id.editText1);
		edit.setText("我来回复");
		Backend.click(a.findViewById(R.id.reply));
		Backend.waitFor(() -> list.getCount() == rows + 1);
		// The new reply appears at position 2, right after the two headers, and the input box is
		// emptied.
		assertEquals("我来回复", Backend.row(list, 2, R.id.content));
		assertEquals("", edit.getText().toString());
		assertEquals(messages + 1, Backend.SERVER.messageCount("13800000001", "0"));

		// 长按自己的评论：复制，再删除
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0);
		Dialog menu = ShadowDialog.getLatestDialog();
		assertEquals("删除", Backend.text(menu.getWindow().getDecorView(), R.id.t2));
		menu.findViewById(R.id.t1).performClick();
		ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("我来回复", clip.getText().toString());
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.t2).performClick();
		// Deleting brings the row count back to its value before the reply.
		Backend.waitFor(() -> list.getCount() == rows);

		Backend.click(a.findViewById(R.id.more));
		Dialog sheet = ShadowDialog.getLatestDialog();
		// On another user's thread the sheet's action reads report; on one's own thread it reads
		// delete, as the other test checks.
		assertEquals("举报", Backend.text(sheet.getWindow().getDecorView(), R.id.shark_tv));
		sheet.findViewById(R.id.shark_ll).performClick();
		Backend.waitFor(() -> "举报成功！".equals(ShadowToast.getTextOfLatestToast()));

		Backend.click(a.findViewById(R.id.more));
		ShadowDialog.getLatestDialog().findViewById(R.id.wechat_ll).performClick();
		// Runs pending main-looper work so the share toast exists before it is read.
		ShadowLooper.idleMainLooper();
		assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());

		detail.findViewById(R.id.detailThreadPicture).performClick();
		Intent big = shadowOf(a).getNextStartedActivity();
		assertEquals(ShowBigImage.class.getName(), big.getComponent().getClassName());
		// The extra holds the picture path as stored, without the PICTURE_HOME prefix that
		// TopicJobsTest adds to fetch it.
		assertEquals("seed/topic3.png", big.getStringExtra("yybxImageUri"));
	}

	@Test
	public void ownThreadDeleteClosesTheScreen() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Backend.loggedInUser(app);
		// Posts a thread to topic 9 first, so the user owns one; the topic's first row is expected
		// to be that thread.
		PostActivity p = Robolectric.buildActivity(PostActivity.class,
				new Intent(app, PostActivity.class).putExtra("id", "9")).setup().get();
		Backend.type(p, R.id.edittext, "我自己的帖子");
		Backend.click(p.findViewById(R.id.confirm));
		Backend.waitFor(p::isFinishing);
		TopicActivity t = Robolectric.buildActivity(TopicActivity.class,
				new Intent(app, TopicActivity.class).putExtra("id", "9")).setup().get();
		ListView rows = t.findViewById(R.id.listView1);
		// More than 2 means at least one thread row besides the header and footer.
		Backend.waitFor(() -> rows.getCount() > 2);
		rows.performItemClick(null, 1, 0);
		// Count taken before the delete, which must lower it by one and close the screen.
		int threads = Backend.SERVER.threadCount("9");

		DetailedTopicActivity a = open(shadowOf(t).getNextStartedActivity().getStringExtra("id"));
		Backend.click(a.findViewById(R.id.more));
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertEquals("删除", Backend.text(sheet.getWindow().getDecorView(), R.id.shark_tv));
		sheet.findViewById(R.id.shark_ll).performClick();
		Backend.waitFor(a::isFinishing);
		assertEquals(threads - 1, Backend.SERVER.threadCount("9"));
	}
}
