/*
 * Test helper that starts a local backend once per test run and gives tests ways to drive screens:
 * waiting on the Robolectric main looper, tapping past the double-click guard, reading text,
 * dragging and paging lists, and making raw Port calls. The static initializer runs on first use
 * of any member, so the server is up on Port.HOST's port and loopj is limited to one thread before
 * any request. loggedInUser chains reply three times, so a test can start from a fresh account
 * whose session id sits in LocalData.
 */
package com.belvoza;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvoza.Json.ParserBX;
import com.belvoza.application.LocalData;
import com.belvoza.http.Port;
import com.belvoza.tool.ClickEffectUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.conn.params.ConnRoutePNames;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import server.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The backend stand-in for the tests, on the address that pom.xml gives Port (yybx.host). */
public final class Backend {
	/**
	 * Started in the static initializer; tests read server-side state from it, such as the last
	 * code it issued for a number.
	 */
	public static final BackendServer SERVER;
	/**
	 * Counter behind newMobile; incrementAndGet makes the first number end in 1001.
	 */
	private static final AtomicInteger NEXT = new AtomicInteger(1000);

	static {
		try {
			// The port is taken from Port.HOST so that requests built by Port reach this server.
			SERVER = BackendServer.start(URI.create(Port.HOST).getPort());
			// loopj runs every request in one shared HttpContext; two requests at once can swap
			// their connections there ("Adapter is detached") and fail now and then. One at a time.
			Port.getHttpClientinstance().setThreadPool(Executors.newSingleThreadExecutor());
		} catch (Exception e) {
			// Wrapping the failure makes class initialization fail, so every test that uses
			// Backend fails with it.
			throw new IllegalStateException(e);
		}
	}

	private Backend() {
	}

	/** Runs the main looper until done is true (loopj posts its replies there), at most 10 s. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		// The deadline counts wall-clock time, because the requests run on a real thread.
		long deadline = System.currentTimeMillis() + 10000;
		while (!done.call() && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
			// Idling runs the callbacks loopj has posted, which is where done can become true.
			ShadowLooper.idleMainLooper();
		}
		// The check after the loop fails the test if done is still false at the deadline.
		assertTrue("timed out", done.call());
	}

	/**
	 * Taps v as a user who waited: ClickEffectUtil drops a click within 1 s (real time) of the last,
	 * and a view made unclickable takes no tap.
	 */
	public static void click(View v) throws Exception {
		assertTrue("not clickable", v.isClickable());
		// lastClickTime is static, so writing it through a null target to 0 makes the next tap
		// count as long after any earlier one.
		java.lang.reflect.Field last = ClickEffectUtil.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		last.setLong(null, 0);
		v.performClick();
	}

	/** Waits until the latest toast says text. */
	public static void toast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for the next screen that a starts and returns its intent. */
	public static Intent next(Activity a) throws Exception {
		Intent[] next = new Intent[1];
		// getNextStartedActivity takes the intent off Robolectric's queue, so the first one found
		// is kept in next[0] instead of being lost on the next pass.
		waitFor(() -> next[0] != null || (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** The text of the TextView id inside v. */
	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The text of the TextView id in the list's row at position. */
	public static String row(ListView list, int position, int id) {
		// A null convertView makes the adapter build a fresh row for position.
		return text(list.getAdapter().getView(position, null, list), id);
	}

	/** A finger put down at height from on v, moved slowly to to, held there and lifted (no fling). */
	public static void drag(View v, float from, float to) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves 50 ms apart cover the distance in equal steps; for from 100 and to 300 the
			// first move is at 120 and the tenth at 300.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
		}
		// The lift comes 500 ms after the last move and at the same point, so the gesture ends
		// with no speed.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, to, 0));
		ShadowLooper.idleMainLooper();
	}

	/** Scrolls list to its last row and stops there: a second later its footer asks for the next page. */
	public static void loadMore(ListView list) {
		list.setSelection(list.getCount() - 2);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The list is its own scroll listener; after it is told scrolling went idle, a second of
		// looper time lets its next-page request go out.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	/** Runs one Port call with a handler that keeps the reply; returns the reply text ("failed" on failure). */
	public static String reply(java.util.function.Consumer<AsyncHttpResponseHandler> call) throws Exception {
		// A one-slot array lets the anonymous handler pass the reply back to this method.
		final String[] reply = new String[1];
		call.accept(new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				reply[0] = new String(arg2);
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				reply[0] = "failed";
			}
		});
		waitFor(() -> reply[0] != null);
		return reply[0];
	}

	/** Cuts Port's client off from the backend (requests fail at once, as with no network), or joins it again. */
	public static void offline(boolean off) {
		AsyncHttpClient client = Port.getHttpClientinstance();
		if (off) {
			// A proxy on the local host with zero retries and zero timeout makes each request fail
			// at once, as with no network.
			client.setProxy("127.0.0.1", 9);
			client.setMaxRetriesAndTimeout(0, 0);
		} else {
			// Removing the proxy parameter and restoring loopj's default retries returns the
			// client to its normal route.
			client.getHttpClient().getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
			client.setMaxRetriesAndTimeout(AsyncHttpClient.DEFAULT_MAX_RETRIES, AsyncHttpClient.DEFAULT_RETRY_SLEEP_TIME_MILLIS);
		}
	}

	/** A number that no test used yet. */
	public static String newMobile() {
		// The prefix plus a four-digit counter gives an eleven-digit number while the counter
		// stays below 10000.
		return "1390000" + NEXT.incrementAndGet();
	}

	/** Registers a new user through Port and logs in through Port and ParserBX; returns its number. */
	public static String loggedInUser(Context context) throws Exception {
		String mobile = newMobile();
		reply(h -> Port.getInstance().messageAuthenticationCode(context, mobile, "bdsj", h));
		// The code is read back from the server, so registration uses the code just issued for
		// this number.
		reply(h -> Port.getInstance().register(context, mobile, "123456", SERVER.lastCode(mobile), h));
		// loginJson returns 1 for a full login and stores the session id that the next check
		// reads.
		assertTrue(ParserBX.getInstance().loginJson(
				reply(h -> Port.getInstance().login(context, mobile, "123456", h))) == 1);
		assertTrue(!LocalData.getIntance().getSessionId().equals(""));
		return mobile;
	}
}
