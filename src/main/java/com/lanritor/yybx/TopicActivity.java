/*
 * Shows one topic: a header with its title, text, view count, picture, comment count and follower
 * count, and below it a paged list of the topic's posts. Two independent requests go out through
 * Port when the screen opens: one for the header, answered by topicHandler, and one for page 1 of
 * posts, answered by threadlistHandler. Pull-to-refresh and onRestart reset page and replace the
 * list, while load-more advances page and appends; the shared isrefresh flag tells
 * threadlistHandler which of the two to do. The follow icon sends a follow or unfollow request
 * depending on isStarred, using the topics_id that topicHandler stored, and the click handlers
 * flip the icon on success.
 */
package com.lanritor.yybx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.belvoza.Json.ParserBX;
import com.belvoza.adapter.TopicAdapter;
import com.belvoza.application.LocalData;
import com.belvoza.entity.InvitationEntity;
import com.belvoza.entity.TopicEntity;
import com.belvoza.http.Port;
import com.belvoza.tool.ClickEffectUtil;
import com.belvoza.tool.ImageDownload;
import com.belvoza.tool.SysApplication;
import com.belvoza.tool.Util;
import com.belvoza.view.AutoListXin;
import com.belvoza.yybx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题的界面
 */
public class TopicActivity extends Activity implements View.OnClickListener {
	public static String TAG = "Topic Activity";
	private ImageView back , post ,picture ,attention;
	/**
	 * Topic id read from the launching intent; every post-list request and the post screen use it,
	 * while follow requests use topics_id instead.
	 */
	private String id = "" ;
	private int state = 0;
	/**
	 * Last page number requested; each request pre-increments it, so the first request after a
	 * reset sends "1".
	 */
	private int page = 0;
	/**
	 * Set true by refresh and onRestart, false by load-more; threadlistHandler reads it to choose
	 * between clearing and appending.
	 */
	private Boolean isrefresh = true;
	private AutoListXin listView;
	private Toast toast;
	/**
	 * Mirrors the server's follow state; it picks both the icon and which request a click on the
	 * follow icon sends.
	 */
	private Boolean isStarred = false ;
	/**
	 * Topic id as returned in the header response; stays empty until topicHandler succeeds with
	 * code "1".
	 */
	private String topics_id = "";
	private TextView title , PV_number ,content ,comment_number ,attention_number;
	/**
	 * The same list instance is handed to the adapter, so handlers mutate it in place and call
	 * notifyDataSetChanged rather than replacing it.
	 */
	private ArrayList<InvitationEntity> list = null ;
	private TopicAdapter adapter ;

	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "===>  This activity ");
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.topic_activity);
		initView();
	}

	/**
	 * 初始化界面
	 */
	void initView() {
		// displayImage in topicHandler needs the shared ImageLoader initialised, so it is set up
		// here once if no other screen did it first.
		if (!ImageLoader.getInstance().isInited()) {
			Util.initImageLoader(this);
		}
		imageLoader = ImageLoader.getInstance();
		options = ImageDownload.chushihua4();
		toast = Toast.makeText(TopicActivity.this, "", 400);
		listView = (AutoListXin) this.findViewById(R.id.listView1);
		list = new ArrayList<InvitationEntity>();
		adapter = new TopicAdapter(this ,list) ;
		
		picture = (ImageView) this.findViewById(R.id.picture);
		attention_number = (TextView) this.findViewById(R.id.attention_number);
		listView.setAdapter(adapter);
		title = (TextView) this.findViewById(R.id.title);
		back = (ImageView) this.findViewById(R.id.back);
		content = (TextView) this.findViewById(R.id.content);
		PV_number = (TextView) this.findViewById(R.id.PV_number);
		post = (ImageView) this.findViewById(R.id.post);
		comment_number = (TextView) this.findViewById(R.id.comment_number);
		attention =(ImageView) this.findViewById(R.id.attention);
		attention.setImageResource(0);
		// isStarred is still false here, so the not-starred icon shows until topicHandler reports the
		// real state.
		if (isStarred) {
			attention.setImageResource(R.drawable.icon_yetattention_gambit);
		}else {
			attention.setImageResource(R.drawable.icon_attention_gambit);
		}
		Intent intent = this.getIntent();
		if (intent != null) {
			// getStringExtra returns null when the extra is absent; then no request is sent and
			// the header and list stay empty.
			id = intent.getStringExtra("id");
			
			if (id != null) {// 获取到话题的id 访问接口显示界面
				// The header and post-list requests are not chained, so their replies may arrive
				// in either order.
				Port.getInstance().gettopicsone(this,
					LocalData.getIntance().getSessionId(), id,
						topicHandler);// 查询获取话题
				Port.getInstance().getThreadlist(
						TopicActivity.this,
						LocalData.getIntance().getSessionId(), 
						id,
						((++page)) + "", threadlistHandler);// 帖子列表加载
			}
		}
		// The same three calls appear on every failure path, putting the list widget back to rest
		// before any data arrives.
		listView.onRefreshComplete();
		listView.onLoadComplete();
		listView.setResultSize(0);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// List rows sit one position after the adapter rows, so tapping position 3 opens
				// list.get(2); the size check drops taps past the last loaded post.
				if (list.size() > position - 1) {
					Intent intent = new Intent(TopicActivity.this,
							DetailedTopicActivity.class);
					intent.putExtra("id", list.get(position - 1).getId());// ID传递
					// The title comes from the header, which topicHandler fills once the topic loads.
					intent.putExtra("title", title.getText().toString());
					startActivity(intent);//进入到帖子详情页面
				}
			}
		});
		listView.setOnRefreshListener(new AutoListXin.OnRefreshListener() {// 刷新数据

					@Override
					public void onRefresh() {
						isrefresh = true;
						// Connectivity is checked only after a 1000 ms delay, and the request is
						// sent from inside that delayed task.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								if (!Port.isConnect(TopicActivity.this)) {
									toast.setText("没有网络！");
									toast.show();
									listView.onRefreshComplete();
									listView.onLoadComplete();
									listView.setResultSize(0);
								} else {
									// Resetting to 0 makes the pre-increment below send page "1"
									// again, and isrefresh makes the reply replace the list.
									page = 0;
									Port.getInstance().getThreadlist(
											TopicActivity.this,
											LocalData.getIntance().getSessionId(),
											id, ((++page)) + "",
											threadlistHandler);
								}
							}
						}, 1000);
					}

				});
		listView.setOnLoadListener(new AutoListXin.OnLoadListener() {// 加载更多数据

					@Override
					public void onLoad() {
						isrefresh = false;
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								if (!Port.isConnect(TopicActivity.this)) {
									toast.setText("没有网络！");
									toast.show();
									listView.onRefreshComplete();
									listView.onLoadComplete();
									listView.setResultSize(0);
								} else {
									// page carries on from the last request, e.g. after pages 1
									// and 2 the next load asks for "3"; it is incremented before
									// the request is sent.
									Port.getInstance().getThreadlist(
											TopicActivity.this,
											LocalData.getIntance().getSessionId(),
											id, ((++page)) + "",
											threadlistHandler);
								}
							}
						}, 1000);
					}
				});
		attention.setOnClickListener(this);
		post.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	AsyncHttpResponseHandler topicHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			listView.onRefreshComplete();
			listView.onLoadComplete();
			listView.setResultSize(0);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// Return code "0" shows an error toast, "1" fills the header, and "2" broadcasts the
			// session action and asks the user to retry.
			TopicEntity te = ParserBX.getInstance().gettopicsoneJson(
					new String(responseBody));
			if (te != null) {
				if (te.getReturnCode().equals("0")) {
					toast.setText("系统异常！");
					toast.show();
				}else if (te.getReturnCode().equals("1")) {
					title.setText(te.getTitle());
					content.setText(te.getContent());
					PV_number.setText(te.getPV());
					imageLoader.displayImage(Port.getInstance().PICTURE_HOME
							+ te.getPictue(), picture, options);
					comment_number.setText(te.getComment());
					attention_number.setText(te.getAttention_number());
					// Only "0" and "1" change isStarred; any other value keeps the earlier state.
					if (te.getIsstarred().equals("0")) {
						isStarred = false ;
					}else if (te.getIsstarred().equals("1")) {
						isStarred = true;
					}
					attention.setImageResource(0);
					if (isStarred) {
						attention.setImageResource(R.drawable.icon_yetattention_gambit);
					}else {
						attention.setImageResource(R.drawable.icon_attention_gambit);
					}
					// Stored so that onClick can send follow and unfollow requests for this topic.
					topics_id = te.getId();
				}else if (te.getReturnCode().equals("2")) {
					Intent intent = new Intent();
					intent.setAction("com.youyoubeixun.luyan.session");
					TopicActivity.this.sendBroadcast(intent);
					toast.setText("稍后重试！");
					toast.show();
				}
			}else {
				toast.setText("系统异常！");
				toast.show();
			}
		}
	};
	AsyncHttpResponseHandler threadlistHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			listView.onRefreshComplete();
			listView.onLoadComplete();
			listView.setResultSize(0);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			ArrayList<InvitationEntity> arrlist = ParserBX.getInstance()
					.getThreadlistJson(new String(responseBody));
			listView.onRefreshComplete();
			listView.onLoadComplete();
			// The size of the reply picks the value given to setResultSize: exactly 7 items gives
			// 10, 1 to 6 items give 8, and an empty reply gives 7 when posts are already shown or
			// 0 when none are; e.g. a page with 4 posts gives 8.
			if (arrlist.size() == 7) {
				listView.setResultSize(10);
			} else if (arrlist.size() <= 7 && arrlist.size() >= 1) {
				listView.setResultSize(8);
			} else {
				if (list.size() > 0) {
					listView.setResultSize(7);
				} else {
					listView.setResultSize(0);
				}
			}
			if (arrlist != null && arrlist.size() > 0) {
				// The return code of the first parsed entry stands for the whole response.
				if (arrlist.get(0).getReturncode().equals("0")) {
					toast.setText("系统异常！");
					toast.show();
				}else if (arrlist.get(0).getReturncode().equals("1")) {
					// Refresh and onRestart replace the shown posts; load-more appends the new
					// page after them.
					if (isrefresh) {
						list.clear();
					}
					list.addAll(arrlist);
					adapter.notifyDataSetChanged();
				}else if (arrlist.get(0).getReturncode().equals("2")) {
					Intent intent = new Intent();
					intent.setAction("com.youyoubeixun.luyan.session");
					TopicActivity.this.sendBroadcast(intent);
					toast.setText("稍后重试！");
					toast.show();
				}
			} else {
				// An empty reply clears the list on refresh but leaves already loaded posts in
				// place on load-more.
				if (isrefresh) {
					list.clear();
				}
				adapter.notifyDataSetChanged();
			}
		}
		
	};
	/**加关注
	 */
	AsyncHttpResponseHandler starredHandler = new AsyncHttpResponseHandler() {
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// Clickability comes back first, so the icon is usable again even when the body is not
			// valid JSON.
			attention.setClickable(true);
			try {
				JSONObject jsonObj = new JSONObject(new String(responseBody));
				// optString yields an empty string when the key is missing; then no branch matches
				// and only clickability changes.
				String recode = jsonObj.optString("returnCode");
				// The follow endpoints answer with "200", "401" and "500", unlike the "0", "1" and
				// "2" codes of the topic and list replies.
				if (recode.equals("200")) {//加关注成功
					isStarred = true ;
					attention.setImageResource(0);
					attention.setImageResource(R.drawable.icon_yetattention_gambit);
					toast.setText("关注成功！");
					toast.show();
				}else if (recode.equals("401")) {
					Intent intent = new Intent();
					intent.setAction("com.youyoubeixun.luyan.session");
					TopicActivity.this.sendBroadcast(intent);
					toast.setText("稍后重试！");
					toast.show();
				}else if (recode.equals("500")) {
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
			attention.setClickable(true);
		}
	};
	/**
	 * 取关
	 */
	AsyncHttpResponseHandler unstarredHandler = new AsyncHttpResponseHandler() {
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			attention.setClickable(true);
			try {
				JSONObject jsonObj = new JSONObject(new String(responseBody));
				String recode = jsonObj.optString("returnCode");
				// On "200" the state and icon flip back to not-followed, mirroring starredHandler.
				if (recode.equals("200")) {//取关成功
					isStarred = false ;
					attention.setImageResource(0);
					attention.setImageResource(R.drawable.icon_attention_gambit);
					toast.setText("取消关注成功！");
					toast.show();
				}else if (recode.equals("401")) {
					Intent intent = new Intent();
					intent.setAction("com.youyoubeixun.luyan.session");
					TopicActivity.this.sendBroadcast(intent);
					toast.setText("稍后重试！");
					toast.show();
				}else if (recode.equals("500")) {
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
			attention.setClickable(true);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.post:
			// The fast-double-click check keeps two quick taps from opening the post screen twice.
			if (!ClickEffectUtil.getClickEffectUtil().isFastDoubleClick()) {
				Intent intent = new Intent(this, PostActivity.class);
				// The topic id is forwarded only when non-empty; otherwise an error toast shows
				// and the post screen opens without it.
				if (!id.equals("")) {
					intent.putExtra("id", id);// 话题id传给发帖页面
				}else {
					toast.setText("系统异常！");
					toast.show();
				}
				startActivity(intent);
			}
			break;
		case R.id.attention:
			if (!ClickEffectUtil.getClickEffectUtil().isFastDoubleClick()) {//防连击
				// Blocks repeat clicks while the request is out. starredHandler and
				// unstarredHandler make it clickable again when it ends.
				attention.setClickable(false);
				// isStarred decides the request: not followed sends starredtopics, followed sends
				// deleteTopicsStarred, both with topics_id.
				if (!isStarred) {//没有关注，加关注
					Port.getInstance().starredtopics(this, LocalData.getIntance().getSessionId(), topics_id, starredHandler);
					toast.setText("正在关注中...");
					toast.show();
				}else {
					Port.getInstance().deleteTopicsStarred(this, LocalData.getIntance().getSessionId(), topics_id, unstarredHandler);
					toast.setText("正在取消关注...");
					toast.show();
				}
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onRestart() {
		// Coming back to this screen, for example after writing a post, reloads page 1 and
		// replaces the list so new posts appear.
		page = 0;
		isrefresh = true;
		Port.getInstance().getThreadlist(
				TopicActivity.this,
				LocalData.getIntance().getSessionId(), 
				id,
				((++page)) + "", threadlistHandler);// 帖子列表加载
		super.onRestart();
	}
	/**
	 * 释放内存
	 */
	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}
	
}
