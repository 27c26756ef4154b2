/*
 * End-to-end Robolectric test of the messages screen. It first has the logged-in user post a
 * thread through Port, then has a second logged-in user reply to that thread eight times, which
 * gives the first user eight reply messages. It then opens MessagesActivity and checks both pager
 * tabs. Loading more, deleting one reply and clearing each tab are checked against
 * Backend.SERVER.messageCount, where type 0 counts replies and type 1 counts system messages.
 */
package com.lanritor.yybx;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.belvoza.Backend;
import com.belvoza.Json.ParserBX;
import com.belvoza.application.LocalData;
import com.belvoza.entity.InvitationEntity;
import com.belvoza.http.Port;
import com.belvoza.yybx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/** Messages: replies and system messages on their tabs, loading more, deleting one, clearing each tab. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	@Test
	public void messagesOnTheirTabsDeleteOneAndClearATab() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Port port = Port.getInstance();
		String mobile = Backend.loggedInUser(app);
		String sid = LocalData.getIntance().getSessionId();
		// 我在话题1发帖，另一个用户回复它 8 次：我收到 8 条回复消息
		String body = "帖子" + mobile;
		Backend.reply(h -> port.appThreadsave(app, sid, "1", body, "", h));
		String threadId = null;
		// Scans page 1 of topic 1 for the post whose content is the unique body; the last match
		// wins, and threadId stays null if nothing matches.
		for (InvitationEntity e : ParserBX.getInstance().getThreadlistJson(
				Backend.reply(h -> port.getThreadlist(app, sid, "1", "1", h)))) {
			threadId = body.equals(e.getContent()) ? e.getId() : threadId;
		}
		String thread = threadId;
		// Logs in a second user, whose name and session become the replier's; the first session is
		// put back afterwards so the messages screen loads the first user's inbox.
		Backend.loggedInUser(app);
		String replier = LocalData.getIntance().getName(), rsid = LocalData.getIntance().getSessionId();
		for (int i = 0; i < 8; i++) {
			Backend.reply(h -> port.appThreadback(app, rsid, thread, "说得好", h));
		}
		LocalData.getIntance().setSessionId(sid);

		MessagesActivity a = Robolectric.buildActivity(MessagesActivity.class).setup().get();
		// Lets both tabs start loading before the pager's page views are read.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		List<View> pages = ((MessagesActivity.MyPagerAdapter) ((ViewPager) a.findViewById(R.id.top_viewpager))
				.getAdapter()).mListViews;
		ListView replies = pages.get(0).findViewById(R.id.listView1), system = pages.get(1).findViewById(R.id.listView1);
		// Replies come in pages of seven, so 9 is header, seven of the eight replies and footer.
		Backend.waitFor(() -> replies.getCount() == 9 && system.getCount() == 3);
		assertEquals(replier, Backend.row(replies, 1, R.id.name));
		assertEquals("说得好", Backend.row(replies, 1, R.id.content));
		assertEquals("话题1", Backend.row(replies, 1, R.id.title));
		assertEquals("欢迎", Backend.row(system, 1, R.id.title));

		// 滑到底部加载第 2 页，再长按删除一条回复：重载的第一页换掉列表
		Backend.loadMore(replies);
		Backend.waitFor(() -> replies.getCount() == 10);
		replies.getOnItemLongClickListener().onItemLongClick(replies, null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		Backend.toast("删除成功！");
		// The reloaded first page holds the seven remaining replies, giving header plus seven plus
		// footer again.
		Backend.waitFor(() -> replies.getCount() == 9);
		assertEquals(7, Backend.SERVER.messageCount(mobile, "0"));
		assertEquals(View.VISIBLE, system.getVisibility());

		// 回复页清空
		View bg = pages.get(0).findViewById(R.id.bg), bg2 = pages.get(1).findViewById(R.id.bg);
		Backend.click(a.findViewById(R.id.delete));
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		Backend.waitFor(() -> bg.getVisibility() == View.VISIBLE);
		assertEquals(0, Backend.SERVER.messageCount(mobile, "0"));

		// 系统消息页清空
		a.findViewById(R.id.system_messages).performClick();
		Backend.click(a.findViewById(R.id.delete));
		// Backing out of the confirm dialog must clear nothing; only the second confirm clears the
		// system tab.
		ShadowDialog.getLatestDialog().onBackPressed();
		ShadowLooper.idleMainLooper();
		Backend.click(a.findViewById(R.id.delete));
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		Backend.waitFor(() -> bg2.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, system.getVisibility());
		assertEquals(0, Backend.SERVER.messageCount(mobile, "1"));
	}
}
