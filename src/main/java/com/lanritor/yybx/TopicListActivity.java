/*
 * Shows a paged list of hot topics and opens TopicActivity with the id of the tapped topic.
 * onCreate sets up the views, showing a loading layout in place of the list, then requests page 1
 * through Port.gettopics; the shared handler parses each reply. The first successful reply hides
 * the loading layout and shows the list. Pull-to-refresh resets page and replaces the list, while
 * load-more advances page and appends, with isRefresh telling the handler which to do.
 */
package com.lanritor.yybx;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.belvoza.Json.ParserBX;
import com.belvoza.adapter.TopicListAdapter;
import com.belvoza.application.LocalData;
import com.belvoza.entity.TopicEntity;
import com.belvoza.http.Port;
import com.belvoza.tool.MyBaseActivity;
import com.belvoza.tool.SysApplication;
import com.belvoza.view.AutoListXin;
import com.belvoza.yybx.R;

import java.util.ArrayList;

import org.apache.http.Header;

/**热门话题的Activity
 */
public class TopicListActivity extends MyBaseActivity {
	public static String TAG = "Topic List Activity 热门话题页面";
	private AutoListXin listview;
	/**
	 * Set true by refresh and false by load-more; the handler reads it to decide between clearing
	 * and appending.
	 */
	private boolean isRefresh = true;
	/**
	 * Shared with the adapter, so replies are merged into this same instance before
	 * notifyDataSetChanged.
	 */
	private ArrayList<TopicEntity> list = new ArrayList<TopicEntity>();
	private TopicListAdapter adapter;
	private Toast toast;
	private ImageView back;
	/**
	 * Last page requested; pre-incremented on every request, so the first one sends "1".
	 */
	private int page = 0;
	/**
	 * Loading placeholder shown until the first successful reply; onFailure does not hide it.
	 */
	private LinearLayout load_ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "===>  This activity ");
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.topic_list_activity);
		initview();// 初始化
		// Sent after initview because the handler uses listview, load_ll and adapter.
		Port.getInstance().gettopics(this,
				LocalData.getIntance().getSessionId(),
				++page+"", handler);// 获取热门话题
	}

	void initview() {
		listview = (AutoListXin) this.findViewById(R.id.listview1);
		toast = Toast.makeText(this, "", 400);
		back = (ImageView) this.findViewById(R.id.back);
		adapter = new TopicListAdapter(this, list);
		load_ll = (LinearLayout) this.findViewById(R.id.load_ll);
		listview.setAdapter(adapter);
		listview.onRefreshComplete();
		listview.onLoadComplete();
		listview.setResultSize(0);
		load_ll.setVisibility(View.VISIBLE);
		// The list stays hidden until the handler gets its first successful reply.
		listview.setVisibility(View.GONE);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Rows are one position after list entries, so position 2 opens
						// list.get(1); the size check ignores taps past the last topic.
						if (list.size() > position - 1) {
							Intent intent = new Intent(TopicListActivity.this,
									TopicActivity.class);
							intent.putExtra("id", list.get(position - 1).getId());// 跳转到话题详情，并将ID传递进去
							startActivity(intent);
						}
					}
				});
		listview.setOnRefreshListener(new AutoListXin.OnRefreshListener() {// 刷新数据

					@Override
					public void onRefresh() {
						isRefresh = true;
						// Connectivity is checked after a 1000 ms delay, and the request is sent
						// from within that delayed task.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								if (!Port.isConnect(TopicListActivity.this)) {
									toast.setText("没有网络！");
									toast.show();
									listview.onRefreshComplete();
									listview.onLoadComplete();
									listview.setResultSize(0);
								} else {
									// Reset so the pre-increment sends page "1" and the reply
									// replaces the list.
									page = 0;
									Port.getInstance().gettopics(
											TopicListActivity.this,
											LocalData.getIntance()
													.getSessionId(),
											++page + "", handler);// 请求服务器获取热门话题列表数据
								}
							}
						}, 1000);
					}

				});
		listview.setOnLoadListener(new AutoListXin.OnLoadListener() {// 加载更多数据

					@Override
					public void onLoad() {
						isRefresh = false;
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								if (!Port.isConnect(TopicListActivity.this)) {
									toast.setText("没有网络！");
									toast.show();
									listview.onRefreshComplete();
									listview.onLoadComplete();
									listview.setResultSize(0);
								} else {
									// Continues from the last page, e.g. after pages 1 and 2 this
									// asks for "3".
									Port.getInstance().gettopics(
											TopicListActivity.this,
											LocalData.getIntance()
													.getSessionId(),
											++page + "", handler);
								}
							}
						}, 1000);
					}
				});
		back.setOnClickListener(new View.OnClickListener() {// 返回键监听

					@Override
					public void onClick(View v) {
						TopicListActivity.this.finish();// 关闭当前的Activity
					}
				});
	}

	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {// 设置处理数据的Handler

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			listview.onRefreshComplete();
			listview.onLoadComplete();
			listview.setResultSize(0);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			ArrayList<TopicEntity> arrlist = ParserBX.getInstance()
					.gettopicsJson(new String(responseBody));// 解析数据，将Json解析成需要的对象数组
			listview.onRefreshComplete();
			listview.onLoadComplete();
			// Any successful reply, even an empty one, swaps the loading layout for the list.
			listview.setVisibility(View.VISIBLE);
			load_ll.setVisibility(View.GONE);
			// Reply size picks the setResultSize value: 7 items give 10, 1 to 6 give 8, and none
			// give 7 if topics are already shown, otherwise 0.
			if (arrlist.size() == 7) {
				listview.setResultSize(10);
			} else if (arrlist.size() <= 7 && arrlist.size() >= 1) {
				listview.setResultSize(8);
			} else {
				if (list.size() > 0) {
					listview.setResultSize(7);
				} else {
					listview.setResultSize(0);
				}
			}
			if (arrlist != null && arrlist.size() > 0) {
				// The first entry's return code stands for the whole reply: "0" error toast, "1"
				// merge data, "2" session broadcast and retry toast.
				if (arrlist.get(0).getReturnCode().equals("0")) {
					toast.setText("系统异常！");
					toast.show();
				} else if (arrlist.get(0).getReturnCode().equals("1")) {
					if (isRefresh) {
						list.clear();
					}
					list.addAll(arrlist);
					adapter.notifyDataSetChanged();
				} else if (arrlist.get(0).getReturnCode().equals("2")) {
					Intent intent = new Intent();
					intent.setAction("com.youyoubeixun.luyan.session");
					TopicListActivity.this.sendBroadcast(intent);
					toast.setText("稍后重试！");
					toast.show();
				}
			} else {
				// An empty reply clears the list on refresh but keeps already loaded topics on
				// load-more.
				if (isRefresh) {
					list.clear();
				}
				adapter.notifyDataSetChanged();
			}
		}
	};
	/**
	 * 释放内存
	 */
	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}
}
