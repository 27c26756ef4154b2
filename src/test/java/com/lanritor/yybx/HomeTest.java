/*
 * Logs in before each test, then runs MainActivity and checks the home and discover tabs through
 * their views. Home data arrives asynchronously, so waitForHome waits for seven data rows and for
 * the .homepage2 file under external storage. The offline test relies on that file: it rebuilds
 * the screen with no network and expects the same rows and banner. The first two list positions
 * are not data rows, which is why row adds 2 and data counts through the wrapped adapter.
 * clickOpens repeats the click until a start is queued, and assertStarted takes that intent and
 * checks its class and one string extra.
 */
package com.lanritor.yybx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvoza.Backend;
import com.belvoza.http.Port;
import com.belvoza.view.AutoListXin;
import com.belvoza.yybx.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home (Fragment1: banner, hot list, refresh, load more, offline cache) and discover (Fragment2). */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * Prefix of the banner links; page n appends n and .html.
	 */
	private static final String AD = "http://www.app-vendor.example/mobile/ad";
	private Context app;

	@Before
	public void login() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Backend.loggedInUser(app);
	}

	@Test
	public void homeShowsBannerAndHotListRefreshesAndLoadsMore() throws Exception {
		Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		AutoListXin list = (AutoListXin) a.findViewById(R.id.listview);
		waitForHome(list);
		// Data row 0 is a news item whose view count shows as digits.
		View row = row(list, 0);
		assertEquals("早教资讯1", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.PV_number)).getText().toString().matches("\\d+"));
		// Data row 2 is a topic: comment_number2 shows the thread count Backend.SERVER holds for
		// topic 1, and its three head images load from PICTURE_HOME.
		row = row(list, 2);
		assertEquals("话题1", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("" + Backend.SERVER.threadCount("1"), ((TextView) row.findViewById(R.id.comment_number2)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.relativelayout2).getVisibility());
		for (int h : new int[] {R.id.head1, R.id.head2, R.id.head3}) {
			assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) row.findViewById(h)).startsWith(Port.getInstance().PICTURE_HOME));
		}

		// 轮播图：四个小圆点跟随页面，点击当前页打开它的广告
		ViewGroup dots = (ViewGroup) a.findViewById(R.id.viewGroup);
		// Four dots with the first focused; after five seconds of looper time the banner has
		// turned once, the second dot is focused, and the second page opens 2.html.
		assertEquals(4, dots.getChildCount());
		assertDot(dots, 0);
		// The click goes to the parent of the pager's image.
		clickOpens(a, (View) a.findViewById(R.id.mainlogin_image_viewpager).getParent(), WebViewActivity.class, "url", AD + "1.html");
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertDot(dots, 1);
		clickOpens(a, (View) a.findViewById(R.id.mainlogin_image_viewpager1).getParent(), WebViewActivity.class, "url", AD + "2.html");

		// performItemClick takes a list position, so position 3 is data row 1 and position 4 is
		// data row 2.
		list.performItemClick(row(list, 1), 3, 3);
		// Data row 1 opens the detail screen with id 10, and data row 2 opens the topic screen
		// with id 1.
		assertStarted(a, TopInformationd_Detail_Activity.class, "id", "10");
		list.performItemClick(row(list, 2), 4, 4);
		assertStarted(a, TopicActivity.class, "id", "1");
		// 点轮播图头部（小圆点一带）：不是数据行，什么也不做
		list.performItemClick(null, 1, 0);

		// 上滑到底加载第2页，追加
		for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			// Dragging from 80% to 20% of the list height scrolls up, at most 20 times, until the
			// last position is visible.
			Backend.drag(list, list.getHeight() * 0.8f, list.getHeight() * 0.2f);
		}
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// Page 2 adds seven rows to page 1's seven, 14 in all, and data row 7 is the first of page
		// 2.
		Backend.waitFor(() -> data(list) == 14);
		assertEquals("话题2", ((TextView) row(list, 7).findViewById(R.id.title)).getText().toString());

		// 下拉刷新，重新取第1页
		TextView tip = (TextView) a.findViewById(R.id.tip);
		// Pulls down from 20% to 80% of the height until the header tip reads 正在刷新....
		for (int i = 0; i < 20 && !tip.getText().toString().equals("正在刷新..."); i++) {
			Backend.drag(list, list.getHeight() * 0.2f, list.getHeight() * 0.8f);
		}
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The refresh replaces the list with page 1 alone, back to seven rows, and the tip returns
		// to 下拉刷新.
		Backend.waitFor(() -> data(list) == 7);
		assertEquals("下拉刷新", tip.getText().toString());

		// 切到发现：首页视图销毁，轮播图不再翻页
		ViewPager pager = a.findViewById(R.id.login_guidePager);
		int item = pager.getCurrentItem();
		a.findViewById(R.id.find).performClick();
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertEquals(item, pager.getCurrentItem());
	}

	@Test
	public void offlineStartShowsSavedListAndBanner() throws Exception {
		AutoListXin list = (AutoListXin) Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.listview);
		waitForHome(list);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Sets a disconnected Wi-Fi network as active, so the next MainActivity has to build home
		// from the saved file.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

		Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		list = (AutoListXin) a.findViewById(R.id.listview);
		// No wait is needed here: the offline screen shows the saved rows as soon as it is set up.
		assertEquals(7, data(list));
		assertEquals("早教资讯1", ((TextView) row(list, 0).findViewById(R.id.title)).getText().toString());
		clickOpens(a, (View) a.findViewById(R.id.mainlogin_image_viewpager).getParent(), WebViewActivity.class, "url", AD + "1.html");
	}

	@Test
	public void discoverTilesShowAndOpenTheirScreens() throws Exception {
		Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.find).performClick();
		ShadowLooper.idleMainLooper();
		TextView tv = (TextView) a.findViewById(R.id.textView1);
		// The tile title uses a typeface set in code, not the default one.
		assertNotNull(tv.getTypeface());
		assertNotSame(Typeface.DEFAULT, tv.getTypeface());
		assertNotNull(((ImageView) a.findViewById(R.id.news_img)).getDrawable());
		clickOpens(a, a.findViewById(R.id.news_fl), TopicListActivity.class, null, null);
		clickOpens(a, a.findViewById(R.id.Introduction_of_information_fl), TopInformationActivity.class, null, null);
	}

	private static void waitForHome(AutoListXin list) throws Exception {
		// Home counts as ready only once this file exists, which the offline test reads back.
		File cache = new File(Environment.getExternalStorageDirectory(), "mBeixun/data/.homepage2");
		Backend.waitFor(() -> data(list) == 7 && cache.exists());
	}

	private static int data(AutoListXin list) {
		// Counts only the wrapped adapter's rows, leaving out the headers and footer that
		// HeaderViewListAdapter adds.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** 第i条数据行（列表位置 i+2） */
	private static View row(AutoListXin list, int i) {
		return list.getAdapter().getView(i + 2, null, list);
	}

	private static void assertDot(ViewGroup dots, int focused) {
		for (int i = 0; i < 4; i++) {
			int res = i == focused ? R.drawable.page_indicator_focused : R.drawable.page_indicator_unfocused;
			// Compares the resource each dot's background was created from.
			assertEquals(res, shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId());
		}
	}

	/** 点击直到打开下一页（ClickEffectUtil 忽略一秒内的再次点击，等同用户再点一次） */
	private static void clickOpens(Activity a, View v, Class<?> next, String extra, String value) throws Exception {
		// Peeks without removing the queued start, so assertStarted can still take it.
		Backend.waitFor(() -> {
			v.performClick();
			return shadowOf(a).peekNextStartedActivity() != null;
		});
		assertStarted(a, next, extra, value);
	}

	private static void assertStarted(Activity a, Class<?> next, String extra, String value) {
		// getNextStartedActivity removes the intent, so each start is checked exactly once.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(next.getName(), i.getComponent().getClassName());
		if (extra != null) {
			assertEquals(value, i.getStringExtra(extra));
		}
	}
}
