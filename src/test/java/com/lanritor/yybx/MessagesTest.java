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
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/** Messages: replies and system messages on their tabs, deleting one, clearing a tab. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	@Test
	public void messagesOnTheirTabsDeleteOneAndClearATab() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Port port = Port.getInstance();
		String mobile = Backend.loggedInUser(app);
		String sid = LocalData.getIntance().getSessionId();
		// 我在话题1发帖，另一个用户回复它：我收到一条回复消息
		String body = "帖子" + mobile;
		Backend.reply(h -> port.appThreadsave(app, sid, "1", body, "", h));
		String threadId = null;
		for (InvitationEntity e : ParserBX.getInstance().getThreadlistJson(
				Backend.reply(h -> port.getThreadlist(app, sid, "1", "1", h)))) {
			threadId = body.equals(e.getContent()) ? e.getId() : threadId;
		}
		String thread = threadId;
		Backend.loggedInUser(app);
		String replier = LocalData.getIntance().getName(), rsid = LocalData.getIntance().getSessionId();
		Backend.reply(h -> port.appThreadback(app, rsid, thread, "说得好", h));
		LocalData.getIntance().setSessionId(sid);

		MessagesActivity a = Robolectric.buildActivity(MessagesActivity.class).setup().get();
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		List<View> pages = ((MessagesActivity.MyPagerAdapter) ((ViewPager) a.findViewById(R.id.top_viewpager))
				.getAdapter()).mListViews;
		ListView replies = pages.get(0).findViewById(R.id.listView1), system = pages.get(1).findViewById(R.id.listView1);
		Backend.waitFor(() -> replies.getCount() == 3 && system.getCount() == 3);
		assertEquals(replier, Backend.row(replies, 1, R.id.name));
		assertEquals("说得好", Backend.row(replies, 1, R.id.content));
		assertEquals("话题1", Backend.row(replies, 1, R.id.title));
		assertEquals("欢迎", Backend.row(system, 1, R.id.title));

		// 长按删除一条回复
		replies.getOnItemLongClickListener().onItemLongClick(replies, null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		View bg = pages.get(0).findViewById(R.id.bg), bg2 = pages.get(1).findViewById(R.id.bg);
		Backend.waitFor(() -> bg.getVisibility() == View.VISIBLE);
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, Backend.SERVER.messageCount(mobile, "0"));
		assertEquals(View.VISIBLE, system.getVisibility());

		// 系统消息页清空
		a.findViewById(R.id.system_messages).performClick();
		Backend.click(a.findViewById(R.id.delete));
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		Backend.waitFor(() -> bg2.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, system.getVisibility());
		assertEquals(0, Backend.SERVER.messageCount(mobile, "1"));
	}
}
