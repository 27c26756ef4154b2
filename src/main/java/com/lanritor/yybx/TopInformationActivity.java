/*
 * Shows a list of articles for one of up to seven category tabs, fetched page by page from the
 * server. The categories come from the list LYApplication holds. When that list is empty,
 * initViewTitle asks the server for it, and categoryListHandler runs initView again once it
 * arrives. Each tab keeps its category key as the tag of its TextView, and status_type holds the
 * selected key, which every list request sends with the session id and a page number. Tab clicks
 * and pull-to-refresh start again at page 1, load-more asks for the next page, and every response
 * goes to handler, which fills the list the adapter shows.
 */
package com.lanritor.yybx;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.belvoza.Json.ParserBX;
import com.belvoza.adapter.TopInformationAdapter;
import com.belvoza.application.LYApplication;
import com.belvoza.application.LocalData;
import com.belvoza.entity.TopInformationEntity;
import com.belvoza.http.Port;
import com.belvoza.tool.ClickEffectUtil;
import com.belvoza.tool.MyBaseActivity;
import com.belvoza.tool.SysApplication;
import com.belvoza.view.AutoListXin;
import com.belvoza.yybx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 顶头条
 */
public class TopInformationActivity extends MyBaseActivity implements
		View.OnClickListener {

	private ImageView back;

	private TextView early_education_tv;
	private TextView overseas_tv;
	private TextView family_tv;
	private TextView primary_school_tv;
	private TextView horizontal5_tv;
	private TextView horizontal6_tv;
	private TextView horizontal7_tv;
	private RelativeLayout early_education_rl;
	private RelativeLayout overseas_rl;
	private RelativeLayout family_rl;
	private RelativeLayout primary_school_rl;
	private RelativeLayout horizontal5_rl;
	private RelativeLayout horizontal6_rl;
	private RelativeLayout horizontal7_rl;
	private LinearLayout early_education_ll;
	private LinearLayout overseas_ll;
	private LinearLayout family_ll;
	private LinearLayout primary_school_ll;
	private LinearLayout horizontal5_ll;
	private LinearLayout horizontal6_ll;
	private LinearLayout horizontal7_ll;
	/**
	 * Both are filled only in the connected branch of initView, and onClick indexes them with
	 * tabIndex, so they exist only once the tabs have listeners.
	 */
	private List<LinearLayout> lls;
	private List<TextView> tvs;
	private AutoListXin listView;
	private TopInformationAdapter adapter;
	private LinearLayout no_net_ll; // 无网络提示layout
	private LinearLayout information_date_ll; // 数据的显示
	private Toast toast;
	/**
	 * True when the next successful page should replace list rather than extend it.
	 * Pull-to-refresh sets it, load-more clears it, and it starts true so the first page replaces
	 * the empty list.
	 */
	private boolean isRefresh = true;
	/**
	 * Category key sent with every list request, copied from the selected tab's tag; an empty
	 * string means no category is known yet.
	 */
	private String status_type = "";
	/**
	 * The adapter is built on this same instance, so changes here appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<TopInformationEntity> list = null;
	/**
	 * Last page number asked for; 0 means none yet, and each request pre-increments it, so the
	 * first request sends "1".
	 */
	private int page = 0;
	/**
	 * Category entries keyed by "name" and "state"; entry i names tab i and gives its key, in the
	 * same order as tvs and lls.
	 */
	private ArrayList<HashMap<String, String>> detail_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers the screen with SysApplication before the layout is inflated and the views are
		// looked up.
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.top_information_activity);
		initView();
	}

	/**
	 * 初始化布局
	 */
	void initView() {
		// Runs from onCreate and again from categoryListHandler, so list, adapter and the tab
		// lists are rebuilt on each call. With no network it only swaps in the offline layout and
		// wires no listeners.
		no_net_ll = (LinearLayout) findViewById(R.id.no_net_ll);
		information_date_ll = (LinearLayout) findViewById(R.id.information_date_ll);
		listView = (AutoListXin) findViewById(R.id.listView1);
		list = new ArrayList<TopInformationEntity>();
		adapter = new TopInformationAdapter(this, list);
		// One Toast is kept and only its text is changed, so later messages reuse it instead of
		// creating new ones.
		toast = Toast.makeText(TopInformationActivity.this, "", 400);
		early_education_rl = (RelativeLayout) findViewById(R.id.early_education_rl);
		overseas_rl = (RelativeLayout) findViewById(R.id.overseas_rl);
		family_rl = (RelativeLayout) findViewById(R.id.family_rl);
		primary_school_rl = (RelativeLayout) findViewById(R.id.primary_school_rl);
		back = (ImageView) findViewById(R.id.back);
		early_education_tv = (TextView) findViewById(R.id.early_education_tv);
		overseas_tv = (TextView) findViewById(R.id.overseas_tv);
		family_tv = (TextView) findViewById(R.id.family_tv);
		primary_school_tv = (TextView) findViewById(R.id.primary_school_tv);
		horizontal5_rl = (RelativeLayout) findViewById(R.id.horizontal5_rl);
		horizontal6_rl = (RelativeLayout) findViewById(R.id.horizontal6_rl);
		horizontal7_rl = (RelativeLayout) findViewById(R.id.horizontal7_rl);
		horizontal5_tv = (TextView) findViewById(R.id.horizontal5_tv);
		horizontal6_tv = (TextView) findViewById(R.id.horizontal6_tv);
		horizontal7_tv = (TextView) findViewById(R.id.horizontal7_tv);
		horizontal5_ll = (LinearLayout) findViewById(R.id.horizontal5_ll);
		horizontal6_ll = (LinearLayout) findViewById(R.id.horizontal6_ll);
		horizontal7_ll = (LinearLayout) findViewById(R.id.horizontal7_ll);
		if (!Port.isConnect(TopInformationActivity.this)) {// 无网络连接
			no_net_ll.setVisibility(View.VISIBLE);
			information_date_ll.setVisibility(View.GONE);
		} else {
			no_net_ll.setVisibility(View.GONE);
			information_date_ll.setVisibility(View.VISIBLE);
			initViewTitle();
			// tvs and lls must keep the same tab order as tabIndex 0..6 in onClick, because
			// the selected index is used to pick from both lists.
			tvs = new ArrayList<TextView>();
			tvs.add(early_education_tv);
			tvs.add(overseas_tv);
			tvs.add(family_tv);
			tvs.add(primary_school_tv);
			tvs.add(horizontal5_tv);
			tvs.add(horizontal6_tv);
			tvs.add(horizontal7_tv);
			early_education_ll = (LinearLayout) findViewById(R.id.early_education_ll);
			overseas_ll = (LinearLayout) findViewById(R.id.overseas_ll);
			family_ll = (LinearLayout) findViewById(R.id.family_ll);
			primary_school_ll = (LinearLayout) findViewById(R.id.primary_school_ll);
			lls = new ArrayList<LinearLayout>();
			lls.add(early_education_ll);
			lls.add(overseas_ll);
			lls.add(family_ll);
			lls.add(primary_school_ll);
			lls.add(horizontal5_ll);
			lls.add(horizontal6_ll);
			lls.add(horizontal7_ll);
			if (detail_list.size() > 0) {
				status_type = (String) early_education_tv.getTag();
			}
			// The first page is requested only once a category key is known; a first tab hidden
			// for an empty name or state has no tag, and status_type becomes "" again. page goes
			// from 0 to 1, so server pages are counted from 1.
			if (status_type != null && !status_type.equals("")) {
				Port.getInstance().topInformation(this,
						LocalData.getIntance().getSessionId(), status_type,
						(++page) + "", handler);
			} else {
				status_type = "";
			}

			early_education_rl.setOnClickListener(this);
			overseas_rl.setOnClickListener(this);
			family_rl.setOnClickListener(this);
			primary_school_rl.setOnClickListener(this);
			horizontal5_rl.setOnClickListener(this);
			horizontal6_rl.setOnClickListener(this);
			horizontal7_rl.setOnClickListener(this);
			back.setOnClickListener(this);
			// The list view starts with no refresh or load running and a result size of 0 until
			// the first response sets one.
			listView.setAdapter(adapter);
			listView.onRefreshComplete();
			listView.onLoadComplete();
			listView.setResultSize(0);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Row position p is read as list index p - 1; for example, position 1 opens
					// the entry at index 0 and passes its ID to the detail screen.
					if (list.size() > (position - 1)) {
						Intent intent = new Intent(TopInformationActivity.this,
								TopInformationd_Detail_Activity.class);
						intent.putExtra("id", list.get((position - 1)).getID());
						startActivity(intent);
					}
				}
			});

			// 添加监听器，一旦用户刷新，该监听器就会收到回调
			listView.setOnRefreshListener(new AutoListXin.OnRefreshListener() {

				@Override
				public void onRefresh() {
					// Marks the coming response as a replacement, so handler clears the old rows
					// before adding page 1.
					isRefresh = true;
					// Waits one second on the UI thread before checking the network, so the
					// connection state is taken when the delay ends.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							if (!Port.isConnect(TopInformationActivity.this)) {
								toast.setText("没有网络！");
								toast.show();
								listView.onRefreshComplete();
								listView.onLoadComplete();
								listView.setResultSize(0);
							} else {
								// Resetting to 0 lets the pre-increment below send page 1 whatever
								// load-more had reached.
								page = 0;
								Port.getInstance().topInformation(
										TopInformationActivity.this,
										LocalData.getIntance().getSessionId(),
										status_type, (++page) + "", handler);
							}
						}
					}, 1000);
				}
			});

			/**
			 * 为用户设置一个监听器，一旦底部加载更多被用户触发后，就会回调该监听器
			 * 
			 * 另外，用户需要根据网络请求的线程是否终止，来调用onLoadComplete();一旦调用，则列表视图底部的"加载更多"将变
			 * 成普通的Footer View
			 * 
			 */
			listView.setOnLoadListener(new AutoListXin.OnLoadListener() {
				// 列表视图底部被用户触发，该方法被回调（UI线程）
				@Override
				public void onLoad() {
					// The coming page is appended to the rows already shown.
					isRefresh = false;
					new Handler().postDelayed(new Runnable() {
						// 延迟一秒后加载
						@Override
						public void run() {
							// page advances only when a request is sent; after page 1 has loaded,
							// this asks for page 2, and with no network it stays unchanged.
							if (Port.isConnect(TopInformationActivity.this)) {
								Port.getInstance().topInformation(
										TopInformationActivity.this,
										LocalData.getIntance().getSessionId(),
										status_type, (++page) + "", handler);
							} else {
								toast.setText("没有网络！");
								toast.show();
								listView.onRefreshComplete();
								listView.onLoadComplete();
								listView.setResultSize(0);
							}
						}
					}, 1000);
				}
			});
		}
	}

	/**
	 * Receives every article-list response: the first load, tab clicks, refresh and load-more all
	 * pass this handler. It ends any refresh or load state first, then acts on the return code
	 * carried by the first parsed entry.
	 */
	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			ArrayList<TopInformationEntity> arrlist = ParserBX.getInstance()
					.topIformationJson(new String(responseBody));
			listView.onLoadComplete();
			listView.onRefreshComplete();
			// Sets the result size from the number of items parsed: exactly 7 gives 10, 1 to 6
			// gives 8, and none gives 7 when rows are already shown or 0 when the list is empty.
			if (arrlist.size() == 7) {// 是否还有更多数据
				listView.setResultSize(10);

			} else if (arrlist.size() <= 7 && arrlist.size() >= 1) {
				listView.setResultSize(8);

			} else {
				// list still holds the rows from before this response here, because the new items
				// are added further down.
				if (TopInformationActivity.this.list.size() > 0) {
					listView.setResultSize(7);
				} else {
					listView.setResultSize(0);
				}
			}

			if (arrlist != null && arrlist.size() > 0) {
				// Only the first entry's code is checked, and it decides what happens to the whole
				// page.
				if (arrlist.get(0).getReturncode().equals("0")) {// 系统异常！
					toast.setText("系统异常！");
					toast.show();

				} else if (arrlist.get(0).getReturncode().equals("1")) {// 成功！
					// On a refresh or the first load the old rows go; on load-more the new page is
					// appended after them.
					if (isRefresh) {
						TopInformationActivity.this.list.clear();
					}
					TopInformationActivity.this.list.addAll(arrlist);
					adapter.notifyDataSetChanged();

				} else if (arrlist.get(0).getReturncode().equals("2")) {// 稍后重试！
					Intent intent = new Intent();
					intent.setAction("com.youyoubeixun.luyan.session");
					sendBroadcast(intent);
					toast.setText("稍后重试！");
					toast.show();
				}

			} else {
				// An empty page clears the rows only on refresh; on load-more the rows already
				// shown stay.
				if (isRefresh) {
					TopInformationActivity.this.list.clear();
					adapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			// A failed request ends the refresh and load states and sets the result size to 0; the
			// list keeps its rows.
			listView.onRefreshComplete();
			listView.onLoadComplete();
			listView.setResultSize(0);
		}
	};
	/**
	 * Handles the category-list request made by initViewTitle when no categories are held yet.
	 */
	AsyncHttpResponseHandler categoryListHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			ParserBX.getInstance().getStatuslistJson(new String(responseBody));
			try {
				// returnCode is read from the same body; a body that is not a JSON object goes to
				// the catch and nothing else happens.
				String recode = new JSONObject(new String(responseBody))
						.optString("returnCode");
				// "200" builds the screen again from the stored categories. "401" is handled the
				// same way as return code "2" in handler.
				if (recode.equals("200")) {
					initView();
				} else if (recode.equals("401")) {
					Intent intent = new Intent();
					intent.setAction("com.youyoubeixun.luyan.session");
					sendBroadcast(intent);
					toast.setText("稍后重试！");
					toast.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		// A failed category request does nothing, so the tabs keep their layout text and no
		// article page is requested.
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {

		}
	};

	@Override
	public void onClick(View v) {
		// A second click that comes too soon after the last one is ignored, so a fast double tap
		// sends only one request.
		if (ClickEffectUtil.getClickEffectUtil().isFastDoubleClick())
			return;

		// Stays -1 for the back button and any unmatched view, which skips the tab highlighting
		// below.
		int tabIndex = -1;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.early_education_rl:
			// Each tab clears the rows before its request, so the notifyDataSetChanged at the end
			// of onClick shows an empty list until page 1 of the new category arrives.
			list.clear();
			page = 0;
			status_type = (String) early_education_tv.getTag();
			Port.getInstance().topInformation(TopInformationActivity.this,
					LocalData.getIntance().getSessionId(), status_type,
					(++page) + "", handler);
			tabIndex = 0;
			break;
		case R.id.overseas_rl:
			list.clear();
			page = 0;
			status_type = (String) overseas_tv.getTag();
			Port.getInstance().topInformation(TopInformationActivity.this,
					LocalData.getIntance().getSessionId(), status_type,
					(++page) + "", handler);
			tabIndex = 1;
			break;
		case R.id.family_rl:
			list.clear();
			page = 0;
			status_type = (String) family_tv.getTag();
			Port.getInstance().topInformation(TopInformationActivity.this,
					LocalData.getIntance().getSessionId(), status_type,
					(++page) + "", handler);

			tabIndex = 2;
			break;
		case R.id.primary_school_rl:
			list.clear();
			page = 0;
			status_type = (String) primary_school_tv.getTag();
			Port.getInstance().topInformation(TopInformationActivity.this,
					LocalData.getIntance().getSessionId(), status_type,
					(++page) + "", handler);
			tabIndex = 3;
			break;
		case R.id.horizontal5_rl:
			list.clear();
			page = 0;
			status_type = (String) horizontal5_tv.getTag();
			Port.getInstance().topInformation(TopInformationActivity.this,
					LocalData.getIntance().getSessionId(), status_type,
					(++page) + "", handler);
			tabIndex = 4;
			break;
		case R.id.horizontal6_rl:
			list.clear();
			page = 0;
			status_type = (String) horizontal6_tv.getTag();
			Port.getInstance().topInformation(TopInformationActivity.this,
					LocalData.getIntance().getSessionId(), status_type,
					(++page) + "", handler);
			tabIndex = 5;
			break;
		case R.id.horizontal7_rl:
			list.clear();
			page = 0;
			status_type = (String) horizontal7_tv.getTag();
			Port.getInstance().topInformation(TopInformationActivity.this,
					LocalData.getIntance().getSessionId(), status_type,
					(++page) + "", handler);
			tabIndex = 6;
			break;
		default:
			break;
		}
		// Every tab is first set to colour T2 with its indicator at alpha 0, then the one at
		// tabIndex gets T6 and alpha 1, so exactly one tab is marked.
		if (tabIndex != -1) {
			early_education_tv
					.setTextColor(getResources().getColor(R.color.T2));
			early_education_ll.setAlpha(0);
			overseas_tv.setTextColor(getResources().getColor(R.color.T2));
			overseas_ll.setAlpha(0);
			family_tv.setTextColor(getResources().getColor(R.color.T2));
			family_ll.setAlpha(0);
			primary_school_tv.setTextColor(getResources()
					.getColor(R.color.T2));
			primary_school_ll.setAlpha(0);
			horizontal5_tv.setTextColor(getResources().getColor(R.color.T2));
			horizontal5_ll.setAlpha(0);
			horizontal6_tv.setTextColor(getResources().getColor(R.color.T2));
			horizontal6_ll.setAlpha(0);
			horizontal7_tv.setTextColor(getResources().getColor(R.color.T2));
			horizontal7_ll.setAlpha(0);
			tvs.get(tabIndex).setTextColor(getResources().getColor(R.color.T6));
			lls.get(tabIndex).setAlpha(1);
		}
		// Also runs for the back button and unmatched clicks, where list has not changed.
		adapter.notifyDataSetChanged();
	}

	void initViewTitle() {
		// Stored again on each call, so after categoryListHandler reruns initView it holds the
		// categories that have just arrived.
		detail_list = LYApplication.getInstance().getConsult();
		// When no categories are stored yet, the list is requested and no tab is hidden.
		// categoryListHandler then runs initView again on return code 200, which names the tabs and
		// asks for page 1.
		if (detail_list.size() == 0) {
			Port.getInstance().getStatuslist(TopInformationActivity.this,
					LocalData.getIntance().getSessionId(), categoryListHandler);
			return;
		}
		// The same rule holds for each index 0 to 6: the tab is shown with its name and key only
		// if the entry exists and both "name" and "state" are present and not empty, otherwise it
		// is hidden. With three valid entries, for example, the tabs at indexes 3 to 6 are hidden.
		if (detail_list.size() > 0 && detail_list.get(0).containsKey("name")
				&& detail_list.get(0).containsKey("state")) {
			if (detail_list.get(0).get("name").equals("")
					|| detail_list.get(0).get("state").equals("")) {
				early_education_rl.setVisibility(View.GONE);
			} else {
				early_education_tv.setText(detail_list.get(0).get("name"));
				early_education_tv.setTag(detail_list.get(0).get("state"));
			}
		} else {
			early_education_rl.setVisibility(View.GONE);
		}
		if (detail_list.size() > 1 && detail_list.get(1).containsKey("name")
				&& detail_list.get(1).containsKey("state")) {
			if (detail_list.get(1).get("name").equals("")
					|| detail_list.get(1).get("state").equals("")) {
				overseas_rl.setVisibility(View.GONE);
			} else {
				overseas_tv.setText(detail_list.get(1).get("name"));
				overseas_tv.setTag(detail_list.get(1).get("state"));
			}
		} else {
			overseas_rl.setVisibility(View.GONE);
		}
		if (detail_list.size() > 2 && detail_list.get(2).containsKey("name")
				&& detail_list.get(2).containsKey("state")) {
			if (detail_list.get(2).get("name").equals("")
					|| detail_list.get(2).get("state").equals("")) {
				family_rl.setVisibility(View.GONE);
			} else {
				family_tv.setText(detail_list.get(2).get("name"));
				family_tv.setTag(detail_list.get(2).get("state"));
			}
		} else {
			family_rl.setVisibility(View.GONE);
		}
		if (detail_list.size() > 3 && detail_list.get(3).containsKey("name")
				&& detail_list.get(3).containsKey("state")) {
			if (detail_list.get(3).get("name").equals("")
					|| detail_list.get(3).get("state").equals("")) {
				primary_school_rl.setVisibility(View.GONE);
			} else {
				primary_school_tv.setText(detail_list.get(3).get("name"));
				primary_school_tv.setTag(detail_list.get(3).get("state"));
			}
		} else {
			primary_school_rl.setVisibility(View.GONE);
		}
		if (detail_list.size() > 4 && detail_list.get(4).containsKey("name")
				&& detail_list.get(4).containsKey("state")) {
			if (detail_list.get(4).get("name").equals("")
					|| detail_list.get(4).get("state").equals("")) {
				horizontal5_rl.setVisibility(View.GONE);
			} else {
				horizontal5_tv.setText(detail_list.get(4).get("name"));
				horizontal5_tv.setTag(detail_list.get(4).get("state"));
			}
		} else {
			horizontal5_rl.setVisibility(View.GONE);
		}
		if (detail_list.size() > 5 && detail_list.get(5).containsKey("name")
				&& detail_list.get(5).containsKey("state")) {
			if (detail_list.get(5).get("name").equals("")
					|| detail_list.get(5).get("state").equals("")) {
				horizontal6_rl.setVisibility(View.GONE);
			} else {
				horizontal6_tv.setText(detail_list.get(5).get("name"));
				horizontal6_tv.setTag(detail_list.get(5).get("state"));
			}
		} else {
			horizontal6_rl.setVisibility(View.GONE);
		}
		if (detail_list.size() > 6 && detail_list.get(6).containsKey("name")
				&& detail_list.get(6).containsKey("state")) {
			if (detail_list.get(6).get("name").equals("")
					|| detail_list.get(6).get("state").equals("")) {
				horizontal7_rl.setVisibility(View.GONE);
			} else {
				horizontal7_tv.setText(detail_list.get(6).get("name"));
				horizontal7_tv.setTag(detail_list.get(6).get("state"));
			}
		} else {
			horizontal7_rl.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		// System.gc only requests a collection, and the runtime is free to ignore it; the
		// superclass call follows.
		System.gc();
		super.onDestroy();
	}
}
