/*
 * Shows the session's collected news items in a pull-to-refresh, load-more list, fetched from the
 * server page by page, and opens an item's detail screen on tap. The page counter and the
 * isRefresh flag are shared by the listeners and a single response handler, which uses them to
 * decide whether a response replaces or extends the list. That handler also sets the list footer's
 * result size and switches between the list and an empty-state panel. A long press opens a
 * confirmation dialog that sends an unstar request, and a successful unstar reloads the first
 * page.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.belvoza.Json.ParserBX;
import com.belvoza.adapter.TopInformationAdapter;
import com.belvoza.application.LocalData;
import com.belvoza.entity.TopInformationEntity;
import com.belvoza.http.Port;
import com.belvoza.tool.MyBaseActivity;
import com.belvoza.tool.SysApplication;
import com.belvoza.view.AutoListXin;
import com.belvoza.yybx.R;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationCollectionActivity extends MyBaseActivity{
	private ImageView back;
	private TextView bx_title;
	private TextView prompt;
	/**
	 * True when the next list response should replace the current items, false when it should be
	 * appended; the refresh and load listeners set it before each request.
	 */
	private boolean isRefresh = true;
	private AutoListXin listview;
	private ArrayList<TopInformationEntity> list = new ArrayList<TopInformationEntity>();
	Dialog dialog;
	private TopInformationAdapter adapter;
	/**
	 * Last requested page number; every request pre-increments it, so after a reset to 0 the
	 * request sends "1".
	 */
	private int page = 0;
	private LinearLayout noData_ll;
	private Toast toast;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.information_collection_activity);
		listview = (AutoListXin) findViewById(R.id.listview1);
		toast = Toast.makeText(InformationCollectionActivity.this,
				"", 400);
		back = (ImageView)findViewById(R.id.back);
		adapter = new TopInformationAdapter(this, list);
		listview.setAdapter(adapter);
		initview();
		// First load: page goes from 0 to 1 and isRefresh is already true, so the response fills
		// an empty list.
		Port.getInstance().getStatusStarred(this, LocalData.getIntance().getSessionId(), ++page + "", handler);
		
	}
	
	void initview() {
		noData_ll = (LinearLayout) findViewById(R.id.noData_ll);
		prompt = (TextView) findViewById(R.id.prompt);
		prompt.setText("呜呜，你还没有任何收藏哦");
		bx_title = (TextView)findViewById(R.id.bx_title);
		bx_title.setText("收藏资讯");
		listview.onRefreshComplete();
		listview.onLoadComplete();
		listview.setResultSize(0);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row at position maps to list index position-1, so tapping position 1 opens
				// the first entity; the check only bounds the upper end.
				if (list.size() > position-1) {
					Intent intent = new Intent(InformationCollectionActivity.this,
							TopInformationd_Detail_Activity.class);
					intent.putExtra("id", list.get(position-1).getID());
					startActivity(intent);
				}

			}
		});
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (list.size() > position-1) {
					showUnstarDialog(list.get(position-1));
					// Returning true consumes the long press, so no item click follows it.
					return true;
				}
				return false;
			}
		});
		listview.setOnRefreshListener(new AutoListXin.OnRefreshListener() {
			public void onRefresh() {
				isRefresh = true;
				// The network check and the request run one second after the pull, on a Handler
				// bound to the main thread.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (!Port.isConnect(InformationCollectionActivity.this)) {
							toast.setText("没有网络！");
							toast.show();
							// With no connection, both list indicators are ended and the footer is
							// reset, because no response will arrive to do it.
							listview.onRefreshComplete();
							listview.onLoadComplete();
							listview.setResultSize(0);
						} else {
							// A refresh always restarts at page 1 so the handler's clear-and-add
							// rebuilds the list from the top.
							page = 0;
							Port.getInstance().getStatusStarred(InformationCollectionActivity.this, LocalData.getIntance().getSessionId(), ++page + "", handler);
						}
					}
							
				}, 1000);
			}
		});
		listview.setOnLoadListener(new AutoListXin.OnLoadListener() {
			public void onLoad() {
				isRefresh = false;
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (!Port.isConnect(InformationCollectionActivity.this)) {
							toast.setText("没有网络！");
							toast.show();
							listview.onRefreshComplete();
							listview.onLoadComplete();
							listview.setResultSize(0);
						} else {
							// Load-more keeps the counter and asks for the next page; with
							// isRefresh false the handler appends the results.
							Port.getInstance().getStatusStarred(InformationCollectionActivity.this, LocalData.getIntance().getSessionId(), ++page + "", handler);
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
	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			ArrayList<TopInformationEntity> arrlist = ParserBX.getInstance().topIformationJson(
					new String(responseBody));
			listview.onLoadComplete();
			listview.onRefreshComplete();
			
			// The footer size comes from this page's count: exactly 7 gives 10, 2 to 6 gives 8,
			// and 0 or more than 7 gives 7 if items are already shown, else 0. For example, a
			// load-more returning 3 items sets 8.
			if (arrlist.size() == 7) {
				listview.setResultSize(10);
			} else if (arrlist.size() > 7 || arrlist.size() < 1){
				if (list.size() > 0) {
					listview.setResultSize(7);
				} else {
					listview.setResultSize(0);
				}
			} else {
				listview.setResultSize(8);
			}
			if (arrlist != null && arrlist.size() > 0) {
				// Only the first entity's return code is checked: "0" shows an error, "1" carries
				// data, "2" broadcasts the session action and asks the user to retry.
				if(arrlist.get(0).getReturncode().equals("0")) {
					toast.setText("系统异常！");
					toast.show();
				} else if (arrlist.get(0).getReturncode().equals("1")) {
					// A refresh drops the old rows before adding, while a load-more keeps them, so
					// the same handler serves both paths.
					if (isRefresh) {
						list.clear();
					} 
					list.addAll(arrlist);
					adapter.notifyDataSetChanged();
				} else if (arrlist.get(0).getReturncode().equals("2")) {
					Intent intent = new Intent();
					intent.setAction("com.youyoubeixun.luyan.session");
					sendBroadcast(intent);
					toast.setText("稍后重试！");
					toast.show();
				}
			} else {
				// An empty or null result on a refresh clears the list, so an empty server list
				// also empties the screen.
				if (isRefresh) {
					list.clear();
				} 
				adapter.notifyDataSetChanged();
			}
			
			// The list and the empty-state panel are shown exclusively, according to the final
			// item count.
			if (list.size() > 0) {
				listview.setVisibility(ListView.VISIBLE);
				noData_ll.setVisibility(LinearLayout.GONE);
			}else if (list.size() == 0) {
				listview.setVisibility(ListView.GONE);
				noData_ll.setVisibility(LinearLayout.VISIBLE);
			}

		};

		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			// A failed request only ends the indicators and resets the footer; the list keeps its
			// current rows.
			listview.onRefreshComplete();
			listview.onLoadComplete();
			listview.setResultSize(0);
		};
	};
	/**
	 * Builds the confirm dialog for one entity and keeps it in the shared dialog field, which both
	 * buttons clear after closing it.
	 */
	void showUnstarDialog(final TopInformationEntity entity) {
		View v = getLayoutInflater().inflate(R.layout.common_dialog3, null);
		TextView confirm = (TextView) v.findViewById(R.id.confirm);
		TextView cancel = (TextView) v.findViewById(R.id.cancel);
		TextView title = (TextView) v.findViewById(R.id.title);
		title.setText("是否取消关注！");
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checking for null and then clearing the field means a repeated confirm tap sends
				// no second delete request.
				if (dialog != null) {
					dialog.dismiss();
					dialog.cancel();
					dialog = null;
					Port.getInstance().deleteStatusStarred(InformationCollectionActivity.this, 
							LocalData.getIntance().getSessionId(), entity.getID(), unstarHandler);
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
					dialog.cancel();
					dialog = null;
				}
			}
		});

		dialog = new Dialog(InformationCollectionActivity.this,
				R.style.dialog);
		dialog.setContentView(v);
		Window dialogWindow = dialog.getWindow();

		WindowManager m = getWindowManager(); // 获取界面管理器
		Display d = m.getDefaultDisplay(); // 获取屏幕宽，高
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前参数值

		// Width is 80% of the screen, truncated to an int: a 1080-pixel display gives an 864-pixel
		// dialog.
		p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕宽度的80%
		p.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(p);
		dialog.show();
	}

	AsyncHttpResponseHandler unstarHandler = new AsyncHttpResponseHandler(){
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			try {
				// optString yields an empty string when returnCode is absent, so no branch matches
				// and nothing is shown.
				String recode = new JSONObject(new String(responseBody)).optString("returnCode");
				if (recode.equals("200")) {
					// After a successful unstar, paging restarts and page 1 is fetched again.
					// isRefresh is set before this method returns, and the callback runs
					// afterwards, so the reload replaces the list instead of appending to it.
					page = 0;
					Port.getInstance().getStatusStarred(InformationCollectionActivity.this, LocalData.getIntance().getSessionId(), ++page + "", handler);
					isRefresh = true;
					toast.setText("取消收藏成功！");
					toast.show();
				} else if (recode.equals("401")) {
					Intent intent = new Intent();
					intent.setAction("com.youyoubeixun.luyan.session");
					sendBroadcast(intent);
					toast.setText("稍后重试！");
					toast.show();
				} else if(recode.equals("500")) {
					toast.setText("系统异常！");
					toast.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			
		};
	};
	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}
}
