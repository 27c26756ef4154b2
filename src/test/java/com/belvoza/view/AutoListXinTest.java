/*
 * Drives AutoListXin inside a bare Activity. setUp attaches the list and counts calls to its
 * refresh and load listeners, and rows fills it with n plain text rows. The tests then move the
 * list with Backend.drag or change it with setResultSize, and read which footer views are visible.
 * The footer is read at the adapter's last position, so the adapter the list returns holds the
 * footer after the rows.
 */
package com.belvoza.view;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;

import com.belvoza.Backend;
import com.belvoza.yybx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

/** The pull-to-refresh / load-more list that the screens' lists are. */
@RunWith(RobolectricTestRunner.class)
public class AutoListXinTest {
	private AutoListXin list;
	private int refreshes;
	private int loads;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new AutoListXin(activity, null);
		activity.setContentView(list);
		// The listeners only count calls, and the tests assert on refreshes and loads.
		list.setOnRefreshListener(() -> refreshes++);
		list.setOnLoadListener(() -> loads++);
	}

	private void rows(int n) {
		String[] rows = new String[n];
		for (int i = 0; i < n; i++) {
			rows[i] = "row " + i;
		}
		list.setAdapter(new ArrayAdapter<>(list.getContext(), android.R.layout.simple_list_item_1, rows));
		// Runs queued main-thread work after setAdapter, so the rows are laid out before any drag
		// or footer read.
		ShadowLooper.idleMainLooper();
	}

	/** Which of the footer's loading / more / loadFull show, as 1 and 0. */
	private String footer() {
		// Building the last position through the list's adapter gives a fresh footer view that
		// reflects the current state.
		View f = list.getAdapter().getView(list.getCount() - 1, null, list);
		return vis(f, R.id.loading) + vis(f, R.id.more) + vis(f, R.id.loadFull);
	}

	private static String vis(View parent, int id) {
		return parent.findViewById(id).getVisibility() == View.VISIBLE ? "1" : "0";
	}

	@Test
	public void footerFollowsResultSize() {
		rows(3);
		// With 3 rows, a result size of 10 shows loading and more (110), 8 shows only loadFull
		// (001), and 0 hides all three (000).
		list.setResultSize(10);
		assertEquals("110", footer());
		list.setResultSize(8);
		assertEquals("001", footer());
		list.setResultSize(0);
		assertEquals("000", footer());
	}

	@Test
	public void shortPullDoesNotRefreshAndRefreshingNeitherLoadsNorRefreshesAgain() {
		rows(3);
		// Position 0's negative top padding is taken as the hidden header's height; a drag of
		// exactly that distance must not refresh.
		int h = -list.getAdapter().getView(0, null, list).getPaddingTop();
		Backend.drag(list, 10, 10 + h);
		assertEquals(0, refreshes);
		// With the result size at 10, the first pull of three header heights refreshes once, the
		// second is ignored while that refresh is running, and neither counts as a load.
		list.setResultSize(10);
		Backend.drag(list, 10, 10 + 3 * h);
		Backend.drag(list, 10, 10 + 3 * h);
		assertEquals(1, refreshes);
		assertEquals(0, loads);
	}

	@Test
	public void scrolledToBottomLoadsOnlyWhileMoreMayFollow() {
		rows(40);
		list.setResultSize(8);
		// Drags upward from y 400 to 20 at most ten times, stopping once the footer is the last
		// visible position.
		for (int i = 0; i < 10 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			Backend.drag(list, 400, 20);
		}
		assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
		// With a result size of 8, reaching the bottom starts no load.
		assertEquals(0, loads);
		list.setResultSize(10);
		Backend.drag(list, 400, 300);
		assertEquals(1, loads);
		// A further drag while a load is running is ignored until onLoadComplete is called.
		Backend.drag(list, 400, 300);
		assertEquals(1, loads);
		list.onLoadComplete();
		Backend.drag(list, 400, 300);
		assertEquals(2, loads);
	}
}
