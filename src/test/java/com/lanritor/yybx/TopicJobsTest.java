/*
 * Robolectric tests of topics: the topic list with paging, one topic with following,
 * pull-to-refresh and the post button, and posting a thread with a picked image. The post test
 * ties the screens together. It keeps the TopicActivity controller, posts from PostActivity and
 * restarts the topic screen so it reloads. It then opens the new thread with ThreadJobsTest.open
 * and downloads the picture from the server to compare it byte for byte with the picked file.
 */
package com.lanritor.yybx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvoza.Backend;
import com.belvoza.application.LocalData;
import com.belvoza.http.Port;
import com.belvoza.yybx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Topics: the topic list, one topic (follow, threads, post button) and posting a thread with a picture. */
@RunWith(RobolectricTestRunner.class)
public class TopicJobsTest {

	/**
	 * Reads the resource id the drawable was created from through its Robolectric shadow, which
	 * tells the follow icon from the followed icon.
	 */
	static int icon(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void topicListShowsPagesAndOpensTopic() throws Exception {
		Backend.loggedInUser(RuntimeEnvironment.getApplication());
		TopicListActivity a = Robolectric.buildActivity(TopicListActivity.class).setup().get();
		ListView list = a.findViewById(R.id.listview1);
		Backend.waitFor(() -> list.getVisibility() == View.VISIBLE);
		// 头部 + 7 行 + 底部
		assertEquals(9, list.getCount());
		assertEquals("话题1", Backend.row(list, 1, R.id.title));
		assertEquals("关于话题1的讨论", Backend.row(list, 1, R.id.content));

		// 滑到底部停下：一秒后加载第 2 页，接在后面
		Backend.loadMore(list);
		// 12 is header, ten topics and footer: the second page appended three rows after the first
		// seven.
		Backend.waitFor(() -> list.getCount() == 12);
		assertEquals("话题1", Backend.row(list, 1, R.id.title));
		assertEquals("话题10", Backend.row(list, 10, R.id.title));

		// Position 10 is the tenth topic, whose id must be 10.
		list.performItemClick(null, 10, 0);
		Intent topic = shadowOf(a).getNextStartedActivity();
		assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("10", topic.getStringExtra("id"));
	}

	@Test
	public void topicShowsThreadsFollowsUnfollowsAndOpensPost() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String mobile = Backend.loggedInUser(app);
		TopicActivity a = Robolectric.buildActivity(TopicActivity.class,
				new Intent(app, TopicActivity.class).putExtra("id", "2")).setup().get();
		TextView title = a.findViewById(R.id.title);
		ListView threads = a.findViewById(R.id.listView1);
		Backend.waitFor(() -> title.getText().toString().equals("话题2") && threads.getCount() > 2);
		assertEquals("关于话题2的讨论", Backend.text(a, R.id.content));
		// Header and footer plus at most seven threads, the size of the first page.
		assertEquals(Math.min(7, Backend.SERVER.threadCount("2")) + 2, threads.getCount());
		// 刷新失败：头部收起，还能再拉
		String tip = "";
		Backend.offline(true);
		try {
			// Drags from 20% to 80% of the list height, up to 20 times, until the pull header's
			// tip reads refreshing; the offline refresh then fails and the tip must return to its
			// pull text.
			for (int i = 0; i < 20 && !tip.equals("正在刷新..."); i++) {
				Backend.drag(threads, threads.getHeight() * 0.2f, threads.getHeight() * 0.8f);
				tip = Backend.row(threads, 0, R.id.tip);
			}
			// Advances the looper one second so delayed work after the failure runs.
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			Backend.waitFor(() -> Backend.row(threads, 0, R.id.tip).equals("下拉刷新"));
		} finally {
			Backend.offline(false);
		}

		ImageView attention = a.findViewById(R.id.attention);
		assertEquals(R.drawable.icon_attention_gambit, icon(attention));
		Backend.click(attention);
		// Following must swap the icon to the followed drawable, and the server must record the
		// follow.
		Backend.waitFor(() -> icon(attention) == R.drawable.icon_yetattention_gambit);
		assertTrue(Backend.SERVER.starredTopic(mobile, "2"));
		// 取消关注失败：按钮仍可再点
		Backend.offline(true);
		try {
			Backend.click(attention);
			Backend.waitFor(attention::isClickable);
		} finally {
			Backend.offline(false);
		}
		// The failed unfollow leaves the icon on followed, and a freshly built followed list shows
		// header, this topic and footer.
		assertEquals(R.drawable.icon_yetattention_gambit, icon(attention));
		ListView fous = Robolectric.buildActivity(MyFousTopicActivity.class).setup().get().findViewById(R.id.listview1);
		Backend.waitFor(() -> fous.getCount() == 3);
		assertEquals("话题2", Backend.row(fous, 1, R.id.title));

		Backend.click(attention);
		// Online, the unfollow succeeds, and a new followed list must show its empty panel.
		Backend.waitFor(() -> icon(attention) == R.drawable.icon_attention_gambit);
		assertFalse(Backend.SERVER.starredTopic(mobile, "2"));
		Activity none = Robolectric.buildActivity(MyFousTopicActivity.class).setup().get();
		Backend.waitFor(() -> none.findViewById(R.id.noData_ll).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, none.findViewById(R.id.listview1).getVisibility());

		Backend.click(a.findViewById(R.id.post));
		Intent post = shadowOf(a).getNextStartedActivity();
		assertEquals(PostActivity.class.getName(), post.getComponent().getClassName());
		assertEquals("2", post.getStringExtra("id"));
	}

	@Test
	public void postRefusesEmptyTextAndSavesThreadWithPicture() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Backend.loggedInUser(app);
		String sid = LocalData.getIntance().getSessionId();
		// Tops topic 3 up to at least eight threads, so a second page exists.
		while (Backend.SERVER.threadCount("3") < 8) {
			Backend.reply(h -> Port.getInstance().appThreadsave(app, sid, "3", "又一帖", "", h));
		}
		ActivityController<TopicActivity> c = Robolectric.buildActivity(TopicActivity.class,
				new Intent(app, TopicActivity.class).putExtra("id", "3")).setup();
		ListView threads = c.get().findViewById(R.id.listView1);
		// Header, seven threads and footer.
		Backend.waitFor(() -> threads.getCount() == 9);
		// 先加载第 2 页
		Backend.loadMore(threads);
		// A second page is loaded before posting, so the later reload must replace the list rather
		// than append to it.
		Backend.waitFor(() -> threads.getCount() > 9);
		int before = Backend.SERVER.threadCount("3");
		Backend.click(c.get().findViewById(R.id.post));
		PostActivity p = Robolectric.buildActivity(PostActivity.class,
				shadowOf(c.get()).getNextStartedActivity()).setup().get();

		// Confirm with empty text is refused and the screen stays open.
		Backend.click(p.findViewById(R.id.confirm));
		assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());

		Backend.type(p, R.id.edittext, "带图的新帖");
		Backend.click(p.findViewById(R.id.picture));
		ShadowActivity.IntentForResult pick = shadowOf(p).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File png = new File(app.getCacheDir(), "pick.png");
		// Writes a 4 by 4 RGB PNG to the cache and returns its file URI as the picked image.
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		shadowOf(p).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		Backend.click(p.findViewById(R.id.confirm));
		Backend.waitFor(p::isFinishing);
		assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, Backend.SERVER.threadCount("3"));

		// 回到话题页：onRestart 重新加载，新帖在最前
		c.pause().stop().restart().resume();
		Backend.waitFor(() -> Backend.row(threads, 1, R.id.content).equals("带图的新帖"));
		// 第 1 页替换整个列表，每帖只出现一次
		assertEquals(9, threads.getCount());
		// 打开新帖，点图片：大图地址就是上传的图片
		threads.performItemClick(null, 1, 0);
		DetailedTopicActivity d = ThreadJobsTest.open(shadowOf(c.get()).getNextStartedActivity().getStringExtra("id"));
		ListView detail = d.findViewById(R.id.listView1);
		detail.getAdapter().getView(1, null, detail).findViewById(R.id.detailThreadPicture).performClick();
		String picture = shadowOf(d).getNextStartedActivity().getStringExtra("yybxImageUri");
		// Fetches PICTURE_HOME plus the picture extra and reads until read returns no more bytes;
		// the result must equal the picked file byte for byte.
		InputStream in = new URL(Port.getInstance().PICTURE_HOME + picture).openStream();
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			got.write(buf, 0, n);
		}
		in.close();
		assertArrayEquals(Files.readAllBytes(png.toPath()), got.toByteArray());
	}
}
