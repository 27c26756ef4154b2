/*
 * Shows the user's starred topics as a paged list and lets the user open or unstar each one. Pages
 * are requested through Port with the session id and a page number kept in page. The first load
 * and pull-to-refresh set isRefresh so that starredHandler replaces the list, while load-more
 * appends to it. A long press opens a confirm dialog that sends the delete request. A successful
 * reply in deleteHandler reloads page 1. list, page and isRefresh are shared by the listeners and
 * both handlers.
 */
package com.lanritor.yybx;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：我的关注
 */

public class MyFousTopicActivity extends MyBaseActivity {
	private TextView bx_title;//标题
	private ImageView back;//返回按钮
	private AutoListXin listview;
	private TopicListAdapter adapter;
	/**
	 * Tells starredHandler whether to clear list before adding results: true for the first load,
	 * pull-to-refresh and after an unstar, false for load-more.
	 */
	private boolean isRefresh=true;//是否是刷新
	private ArrayList<TopicEntity> list = new ArrayList<TopicEntity>();
	private LinearLayout noData_ll;
	private TextView prompt;
	private Toast toast;//弹出框
	/**
	 * Last page number requested; every request pre-increments it, so starting from 0 the first
	 * request sends "1".
	 */
	private int page = 0;
	Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this); //退出方法
		setContentView(R.layout.information_collection_activity);
		listview = (AutoListXin) findViewById(R.id.listview1);
		toast = Toast.makeText(MyFousTopicActivity.this, "", 400);
		back = (ImageView) findViewById(R.id.back);
		adapter = new TopicListAdapter(this, list);
		listview.setAdapter(adapter);
		initview();
		Port.getInstance().getTopicsStarred(this,LocalData.getIntance().getSessionId(), (++page)+"", starredHandler);
	}

	void initview() {
		noData_ll = (LinearLayout) findViewById(R.id.noData_ll);
		prompt = (TextView) findViewById(R.id.prompt);
		prompt.setText("呜呜，你还没有关注任何话题哦");
		bx_title = (TextView) findViewById(R.id.bx_title);
		bx_title.setText("关注话题");
		listview.onRefreshComplete();
		listview.onLoadComplete();
		listview.setResultSize(0);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Position 0 is not mapped to a data item; position n maps to list index n-1, so a
				// tap on position 3 opens list.get(2).
				if (position > 0 && list.size() > position - 1) {
					Intent itent = new Intent(MyFousTopicActivity.this,
							TopicActivity.class);
					itent.putExtra("id", list.get(position - 1).getId());
					startActivity(itent);
				}
			}
		});
		// 长点击事件
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   int position, long id) {
				// Returning false for position 0 or an out-of-range row leaves the long press
				// unconsumed; true is returned once the dialog has been shown.
				if (position > 0 && list.size() > position - 1) {
					confirmUnfollow(list.get(position - 1));
				} else {
					return false;
				}
				return true;
			}
		});
		// 下拉刷新
		listview.setOnRefreshListener(new AutoListXin.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isRefresh=true;
				// The request is posted with a 1000 ms delay on a Handler created on the main
				// thread.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Without a connection the refresh and load states are ended at once so
						// the list's indicators stop.
						if (!Port.isConnect(MyFousTopicActivity.this)) {
							toast.setText("没有网络！");
							toast.show();
							listview.onRefreshComplete();
							listview.onLoadComplete();
							listview.setResultSize(0);
						} else {

							// Reset to 0 so the pre-increment below asks for page 1 again.
							page = 0;
							Port.getInstance().getTopicsStarred(MyFousTopicActivity.this,
									LocalData.getIntance().getSessionId(),
									(++page)+"",starredHandler);

						}

					}
				}, 1000);
			}
		});
		listview.setOnLoadListener(new AutoListXin.OnLoadListener() {
			@Override
			public void onLoad() {
				isRefresh=false;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!Port.isConnect(MyFousTopicActivity.this)) {
							toast.setText("没有网络！");
							toast.show();
							listview.onRefreshComplete();
							listview.onLoadComplete();
							listview.setResultSize(0);
						} else {

							// Continues from the last page requested: after pages 1 and 2 this
							// sends "3".
							Port.getInstance().getTopicsStarred(MyFousTopicActivity.this,LocalData.getIntance().getSessionId(), (++page)+"", starredHandler);
						}
					}
				}, 1000);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
}


	// 联网回调
		AsyncHttpResponseHandler starredHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The return code of the reply is read from the first parsed element.
				ArrayList<TopicEntity> arrlist = ParserBX.getInstance()
						.gettopicsJson(new String(responseBody));
				listview.onLoadComplete();
				listview.onRefreshComplete();
				//更改提示
				if (arrlist.size() == 7) {
					// The value passed depends on the batch size: 7 items pass 10, 1 to 6 items
					// pass 8, none passes 7 when list already holds items, otherwise 0.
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
				if (arrlist != null&&arrlist.size()>0) {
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
						sendBroadcast(intent);
						toast.setText("稍后重试！");
						toast.show();
					}
				} else {
					// An empty reply empties the list on refresh but keeps existing items on
					// load-more.
					if(isRefresh)
					{
						list.clear();
					}
					adapter.notifyDataSetChanged();
				}
				//最终判断
				if(list.size()>0)
				{
					// Whichever of the list and the no-data panel is shown follows list's size
					// after the update.
					listview.setVisibility(View.VISIBLE);
					noData_ll.setVisibility(View.GONE);
				}else if(list.size()==0)
				{
					listview.setVisibility(View.GONE);
					noData_ll.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// Only the list indicators are reset here; list and page keep their values.
				listview.onRefreshComplete();
				listview.onLoadComplete();
				listview.setResultSize(0);
			}
		};

	/**
	 * Builds a centered dialog 80% of the display width and stores it in dialog so the button
	 * listeners can close it. The topic passed in is captured for the delete request.
	 */
	void confirmUnfollow(final TopicEntity te)
	{// 删除提醒
		View view_popup = getLayoutInflater().inflate(R.layout.common_dialog3, null);
		TextView confirm = (TextView) view_popup.findViewById(R.id.confirm); //确认按钮
		TextView cancel = (TextView) view_popup.findViewById(R.id.cancel);	// 取消按钮
		TextView title = (TextView) view_popup.findViewById(R.id.title);
		title.setText("是否取消关注！");
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm closes the dialog and then sends the delete request for the captured
				// topic.
				if (dialog != null) {
					dialog.dismiss();
					dialog.cancel();
					Port.getInstance().deleteTopicsStarred(MyFousTopicActivity.this,LocalData.getIntance().getSessionId(),te.getId(), deleteHandler);
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
					dialog.cancel();
					dialog=null;
				}
			}
		});
		dialog = new Dialog(MyFousTopicActivity.this, R.style.dialog);
		dialog.setContentView(view_popup);
		Window dialogWindow = dialog.getWindow();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); 
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); 
		// For a 1080 px wide display this gives 864 px.
		p.width = (int) (d.getWidth() * 0.8); 
		p.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(p);
		dialog.show();
}
	// 联网回调
			AsyncHttpResponseHandler deleteHandler = new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						JSONObject obj = new JSONObject(new String(responseBody));
						// returnCode is compared here as the strings "200", "401" and "500". Any
						// other code, and any failure, change nothing.
						String code = obj.optString("returnCode");
						if (code.equals("200")) {
							page=0;
							Port.getInstance().getTopicsStarred(MyFousTopicActivity.this,
									LocalData.getIntance().getSessionId(),
									(++page)+"",starredHandler);
							toast.setText("取消关注成功！");
							// Setting isRefresh after the call still precedes starredHandler's
							// callback, since the reply is delivered later on the main thread. The
							// reloaded page 1 therefore replaces the list.
							isRefresh = true;
							toast.show();
						} else if (code.equals("401")) {
							Intent intent = new Intent();
							intent.setAction("com.youyoubeixun.luyan.session");
							sendBroadcast(intent);
							toast.setText("稍后重试！");
							toast.show();
						} else if(code.equals("500")){
							toast.setText("系统异常！");
							toast.show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
									  Throwable error) {
				}
			};

		@Override
		protected void onDestroy() {
			System.gc();
			super.onDestroy();
		}
}
