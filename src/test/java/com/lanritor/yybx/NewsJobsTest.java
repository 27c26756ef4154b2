/*
 * Robolectric tests of the news part. They cover the category tabs and paged article lists in
 * TopInformationActivity, the article detail with its comments and collect button, and the
 * collections list. Categories come from LYApplication's consult list, which all tests share, so a
 * test that changes it either clears it or restores a saved copy in finally. Lists are read by
 * adapter position through Backend.row, with position 0 the header, and counts include the header
 * and footer.
 */
package com.lanritor.yybx;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belvoza.Backend;
import com.belvoza.Json.ParserBX;
import com.belvoza.application.LYApplication;
import com.belvoza.application.LocalData;
import com.belvoza.entity.TopInformationEntity;
import com.belvoza.http.Port;
import com.belvoza.tool.ImageDownload;
import com.belvoza.yybx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** News: the category tabs and pages, one article (text, comments, collect) and the collections list. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {
	/**
	 * Application context shared by the tests for login, Port calls and system services.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void firstOpenAfterStartShowsTabsAndPagesAndRowOpensArticle() throws Exception {
		Backend.loggedInUser(app);
		// 刚启动：还没有取过分类
		LYApplication.getInstance().getConsult().clear();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Switches to the find tab and runs pending main-looper work, so its views are ready
		// before the news entry is clicked.
		main.findViewById(R.id.find).performClick();
		ShadowLooper.idleMainLooper();
		// Backend.next(main) supplies the intent the click started, and the news activity is built
		// from it.
		Backend.click(main.findViewById(R.id.Introduction_of_information_fl));
		Activity a = Robolectric.buildActivity(TopInformationActivity.class, Backend.next(main)).setup().get();
		ListView list = a.findViewById(R.id.listView1);
		// 头部 + 7 行 + 底部
		Backend.waitFor(() -> list.getCount() == 9);
		assertEquals("早教资讯1", Backend.row(list, 1, R.id.title));
		int[] tabs = {R.id.early_education_tv, R.id.overseas_tv, R.id.family_tv, R.id.primary_school_tv};
		String[] names = {"早教", "留学", "家庭", "小学"};
		for (int i = 0; i < tabs.length; i++) {
			// The tab's parent must be visible and show the category name in order.
			assertEquals(View.VISIBLE, ((View) a.findViewById(tabs[i]).getParent()).getVisibility());
			assertEquals(names[i], Backend.text(a, tabs[i]));
		}

		Backend.click(a.findViewById(R.id.overseas_rl));
		// The first title is checked as well as the count, because the old category's list also
		// has 9 entries.
		Backend.waitFor(() -> list.getCount() == 9 && Backend.row(list, 1, R.id.title).equals("留学资讯1"));

		// 滑到底部停下：一秒后加载第 2 页，接在后面
		Backend.loadMore(list);
		// 11 is header, nine articles and footer: the second page appended two rows after the
		// first seven.
		Backend.waitFor(() -> list.getCount() == 11);
		assertEquals("留学资讯1", Backend.row(list, 1, R.id.title));
		assertEquals("留学资讯9", Backend.row(list, 9, R.id.title));

		// Position 2 is the second article, whose intent must carry id 11.
		list.performItemClick(null, 2, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(TopInformationd_Detail_Activity.class.getName(), detail.getComponent().getClassName());
		assertEquals("11", detail.getStringExtra("id"));
	}

	@Test
	public void storedFirstCategoryWithoutNameHidesItsTabAndOthersLoad() throws Exception {
		Backend.loggedInUser(app);
		// Copy of the shared consult list, put back in finally so other tests see the categories
		// unchanged.
		ArrayList<HashMap<String, String>> saved = new ArrayList<>(LYApplication.getInstance().getConsult());
		ArrayList<HashMap<String, String>> cats = new ArrayList<>();
		// Each entry is a name and a state; the first entry has no name, which must hide the first
		// tab while the second category still loads.
		for (String[] c : new String[][] {{"", "1"}, {"留学", "2"}}) {
			HashMap<String, String> m = new HashMap<>();
			m.put("name", c[0]);
			m.put("state", c[1]);
			cats.add(m);
		}
		LYApplication.getInstance().setConsult(cats);
		try {
			Activity a = Robolectric.buildActivity(TopInformationActivity.class).setup().get();
			assertEquals(View.GONE, a.findViewById(R.id.early_education_rl).getVisibility());
			ListView list = a.findViewById(R.id.listView1);
			Backend.click(a.findViewById(R.id.overseas_rl));
			Backend.waitFor(() -> list.getCount() == 9 && Backend.row(list, 1, R.id.title).equals("留学资讯1"));
		} finally {
			LYApplication.getInstance().setConsult(saved);
		}
	}

	@Test
	public void newsWithoutNetworkShowsNoNetworkPanel() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports a disconnected Wi-Fi network before the activity is built, so the activity's
		// setup sees no connection.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		Activity a = Robolectric.buildActivity(TopInformationActivity.class).setup().get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.no_net_ll).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.information_date_ll).getVisibility());
	}

	@Test
	public void articleShowsTextAndCommentsTakesCommentAndCollects() throws Exception {
		String mobile = Backend.loggedInUser(app);
		String session = LocalData.getIntance().getSessionId();
		// Takes the article at index 1 of page 1 of category 3 and posts a comment on it first, so
		// the detail opens with one comment.
		TopInformationEntity e = ParserBX.getInstance().topIformationJson(Backend.reply(h ->
				Port.getInstance().topInformation(app, session, "3", "1", h))).get(1);
		Backend.reply(h -> Port.getInstance().appStatussave(app, session, e.getID(), "先到的评论", h));
		TopInformationd_Detail_Activity a = Robolectric.buildActivity(TopInformationd_Detail_Activity.class,
				new Intent(app, TopInformationd_Detail_Activity.class).putExtra("id", e.getID())).setup().get();
		ListView list = a.findViewById(R.id.listView1);
		// 下拉头部 + 正文 + 1 条评论 + 底部
		Backend.waitFor(() -> list.getHeaderViewsCount() == 2 && list.getCount() == 4);
		// The body comes straight from the adapter at position 1, the slot of the second header.
		View body = list.getAdapter().getView(1, null, list);
		assertEquals(e.getTitle(), Backend.text(body, R.id.name));
		assertEquals(e.getContent(), Backend.text(body, R.id.content));
		// The shown view count is one above the list's value, so opening the detail must count one
		// view.
		assertEquals(String.valueOf(Integer.parseInt(e.getPV()) + 1), Backend.text(body, R.id.pv));
		// The time is compared in the format ImageDownload.GetStringFromLong gives for the list's
		// epoch value.
		assertEquals(ImageDownload.GetStringFromLong(Long.parseLong(e.getTime())), Backend.text(body, R.id.time));
		assertEquals("先到的评论", Backend.row(list, 2, R.id.content));

		EditText edit = a.findViewById(R.id.editText1);
		edit.setText("  ");
		Backend.click(a.findViewById(R.id.reply));
		assertEquals("内容为空！", ShadowToast.getTextOfLatestToast());
		edit.setText("新的评论");
		Backend.click(a.findViewById(R.id.reply));
		Backend.waitFor(() -> list.getCount() == 5);
		assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
		// The new comment goes above the older one, and the input box is emptied after sending.
		assertEquals("新的评论", Backend.row(list, 2, R.id.content));
		assertEquals("先到的评论", Backend.row(list, 3, R.id.content));
		assertEquals("", edit.getText().toString());

		assertFalse(Backend.SERVER.starredArticle(mobile, e.getID()));
		Backend.click(a.findViewById(R.id.attention));
		// Both the server state and the toast are waited for, since the toast may appear after the
		// server records the collect.
		Backend.waitFor(() -> Backend.SERVER.starredArticle(mobile, e.getID()));
		Backend.waitFor(() -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void collectionsListUncollectsOnLongPressAndReloads() throws Exception {
		String mobile = Backend.loggedInUser(app);
		String session = LocalData.getIntance().getSessionId();
		// Collects articles 5 and 6, so the list holds header, two rows and footer.
		Backend.reply(h -> Port.getInstance().starredstatus(app, session, "5", h));
		Backend.reply(h -> Port.getInstance().starredstatus(app, session, "6", h));
		Activity a = Robolectric.buildActivity(InformationCollectionActivity.class).setup().get();
		ListView list = a.findViewById(R.id.listview1);
		Backend.waitFor(() -> list.getCount() == 4);
		assertEquals("早教资讯5", Backend.row(list, 1, R.id.title));
		assertEquals("早教资讯6", Backend.row(list, 2, R.id.title));

		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.confirm).performClick();
		// Confirm must close the dialog at once, before the reload finishes.
		assertFalse(d.isShowing());
		Backend.waitFor(() -> list.getCount() == 3);
		assertFalse(Backend.SERVER.starredArticle(mobile, "5"));
		assertTrue(Backend.SERVER.starredArticle(mobile, "6"));
		assertEquals("早教资讯6", Backend.row(list, 1, R.id.title));
	}

	@Test
	public void noCollectionsShowEmptyPanel() throws Exception {
		Backend.loggedInUser(app);
		Activity a = Robolectric.buildActivity(InformationCollectionActivity.class).setup().get();
		Backend.waitFor(() -> a.findViewById(R.id.noData_ll).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.listview1).getVisibility());
		assertEquals("呜呜，你还没有任何收藏哦", Backend.text(a, R.id.prompt));
	}
}
