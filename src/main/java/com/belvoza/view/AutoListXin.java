/*
 * A ListView that drives a pull-down header and a load-more footer from its own touch and scroll
 * events. Moves made while the list is at its top pad the header down through the pull and release
 * states, and releasing past the header height fires OnRefreshListener. An idle stop at the very
 * bottom fires OnLoadListener when the last setResultSize saw a full page. Callers end each cycle
 * with onRefreshComplete or onLoadComplete, which reset the guards that block repeat triggers.
 */
package com.belvoza.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvoza.yybx.R;

/**
 * 下拉刷新、滑到底部加载更多的ListView。
 * 构造时加入一个下拉刷新头部（位置0），底部加载更多。
 */
public class AutoListXin extends ListView implements AbsListView.OnScrollListener {
	// 满一页的条数：setResultSize不小于它表示还可能有更多
	private static final int PAGE_SIZE = 10;
	// 手指移动距离与头部下拉距离之比
	private static final int RATIO = 2;
	/**
	 * Header states; REFRESHING lasts from the release until onRefreshComplete and blocks both new
	 * pulls and load-more.
	 */
	private static final int DONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;

	private View header;
	private TextView tip;
	private ProgressBar refreshing;
	private int headerHeight;
	private int state = DONE;
	/**
	 * Y position where the current pull began, or -1 while no pull is being tracked.
	 */
	private float startY = -1;

	private TextView loadFull;
	private TextView more;
	private ProgressBar loading;
	private boolean isLoading;
	/**
	 * Starts true so nothing loads before a result size is known; the constructor's
	 * setResultSize(0) keeps it true.
	 */
	private boolean isLoadFull = true;

	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;

	public AutoListXin(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		tip = (TextView) header.findViewById(R.id.tip);
		refreshing = (ProgressBar) header.findViewById(R.id.refreshing);
		// Measuring with unspecified specs gives the header's natural height, which is then used
		// as negative top padding to hide it above the list.
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		showHeader(DONE, -headerHeight);
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.listview_footer, this, false);
		loadFull = (TextView) footer.findViewById(R.id.loadFull);
		more = (TextView) footer.findViewById(R.id.more);
		loading = (ProgressBar) footer.findViewById(R.id.loading);
		addFooterView(footer, null, false);
		setResultSize(0);
		setOnScrollListener(this);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	// 刷新结束，收起头部
	public void onRefreshComplete() {
		showHeader(DONE, -headerHeight);
	}

	// 加载更多结束
	public void onLoadComplete() {
		// Only clears the guard; the footer itself changes only through setResultSize.
		isLoading = false;
	}

	/**
	 * 根据本次返回的条数设置底部：0 隐藏底部；1~9 显示“全部加载完成”；
	 * 不小于10（满一页）显示“正在加载...”，滑到底部时继续加载
	 */
	public void setResultSize(int resultSize) {
		// With a page size of 10, a result of 0 hides the whole footer, 5 shows only loadFull, and
		// 10 or more shows more and loading and allows another load.
		isLoadFull = resultSize < PAGE_SIZE;
		loadFull.setVisibility(isLoadFull && resultSize > 0 ? VISIBLE : GONE);
		more.setVisibility(isLoadFull ? GONE : VISIBLE);
		loading.setVisibility(isLoadFull ? GONE : VISIBLE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停在底部且还有更多时加载（下拉刷新时不加载）
		if (scrollState == SCROLL_STATE_IDLE && !isLoading && !isLoadFull && state != REFRESHING
				&& getLastVisiblePosition() == getCount() - 1 && onLoadListener != null) {
			// Set before onLoad is called, so later idle events cannot start a second load until
			// onLoadComplete.
			isLoading = true;
			onLoadListener.onLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (state == REFRESHING) {
				break;
			}
			// 在顶部时才开始下拉
			if (startY < 0 && getFirstVisiblePosition() == 0) {
				startY = ev.getY();
			}
			if (startY >= 0) {
				// Finger travel is halved: with a 100 px header, 150 px of travel gives space 75,
				// PULL and top padding -25; 260 px gives 130, RELEASE and padding 30.
				int space = (int) (ev.getY() - startY) / RATIO;
				if (space > 0) {
					showHeader(space > headerHeight ? RELEASE : PULL, space - headerHeight);
				} else if (state != DONE) {
					showHeader(DONE, -headerHeight);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			// Only a real ACTION_UP in RELEASE starts a refresh; a cancel, or an up in PULL,
			// collapses the header, and an up during REFRESHING leaves it showing.
			if (state == RELEASE && ev.getAction() == MotionEvent.ACTION_UP) {
				showHeader(REFRESHING, 0);
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
				}
			} else if (state != REFRESHING) {
				showHeader(DONE, -headerHeight);
			}
			break;
		}
		// The event is always passed on, so the list keeps scrolling normally while the header is
		// pulled.
		return super.onTouchEvent(ev);
	}

	// 设置头部状态：top为头部的上内边距
	private void showHeader(int newState, int top) {
		state = newState;
		header.setPadding(0, top, 0, 0);
		tip.setText(newState == RELEASE ? "松开刷新" : newState == REFRESHING ? "正在刷新..." : "下拉刷新");
		refreshing.setVisibility(newState == REFRESHING ? VISIBLE : GONE);
	}
}
