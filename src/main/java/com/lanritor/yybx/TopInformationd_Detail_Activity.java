/*
 * Shows one news article with its comments and lets the user post a comment or star the article.
 * onCreate inflates the article body as a list header, then sends the article request (answered in
 * handler) and the first comment page (answered in handler2) side by side. Pull-to-refresh and
 * load-more both go through loadComments, which pre-increments page. Posting (handler3) and
 * starring (handler4) read raw returnCode strings, while the article and comment replies come
 * through ParserBX as mapped codes ("1" ok, "2" expired session). Either expired-session code ends
 * in sessionOut, and the callbacks share list, page, isRefresh and isStarred.
 */
package com.lanritor.yybx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.belvoza.Json.ParserBX;
import com.belvoza.adapter.CommentAdapter;
import com.belvoza.application.LocalData;
import com.belvoza.entity.CommentEntity;
import com.belvoza.entity.TopInformationEntity;
import com.belvoza.http.Port;
import com.belvoza.tool.ClickEffectUtil;
import com.belvoza.tool.ImageDownload;
import com.belvoza.tool.MyBaseActivity;
import com.belvoza.tool.SysApplication;
import com.belvoza.tool.Util;
import com.belvoza.view.AutoListXin;
import com.belvoza.yybx.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯详情：正文（列表头）、评论列表、发表评论、收藏
 */
public class TopInformationd_Detail_Activity extends MyBaseActivity implements View.OnClickListener {
	/**
	 * Pull-to-refresh list whose footer state is set through setResultSize; it holds the article
	 * header and the comment rows.
	 */
	private AutoListXin listView;
	private EditText editText1;
	private Button reply;
	private ImageView back, attention, picture;
	private TextView title, content, pv, time, comment_number;
	/**
	 * Article body view, reused from the thread detail layout; it joins the list as a header only
	 * once the article reply succeeds.
	 */
	private View v;
	private ArrayList<CommentEntity> list = new ArrayList<CommentEntity>();
	private CommentAdapter adapter;
	private Toast toast;
	/**
	 * Article id from the launching intent, sent with every request on this screen.
	 */
	private String id = "";
	/**
	 * Last comment page requested; loadComments pre-increments it, so 0 means the next request
	 * asks for page 1.
	 */
	private int page = 0;
	/**
	 * isRefresh tells handler2 whether to replace the rows or append to them; isStarred mirrors
	 * the server's starred flag and stops a second star request.
	 */
	private boolean isRefresh = true, isStarred = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.top_informationd_detail_activity);
		if (!ImageLoader.getInstance().isInited()) {
			Util.initImageLoader(this);
		}
		toast = Toast.makeText(this, "", 400);
		back = (ImageView) findViewById(R.id.back);
		attention = (ImageView) findViewById(R.id.attention);
		listView = (AutoListXin) findViewById(R.id.listView1);
		editText1 = (EditText) findViewById(R.id.editText1);
		reply = (Button) findViewById(R.id.reply);
		// 正文用帖子详情的头部布局
		v = getLayoutInflater().inflate(R.layout.details_view, listView, false);
		// The reused layout's head section is hidden; only the title, text, counts and picture are
		// filled in.
		v.findViewById(R.id.head).setVisibility(View.GONE);
		title = (TextView) v.findViewById(R.id.name);
		content = (TextView) v.findViewById(R.id.content);
		pv = (TextView) v.findViewById(R.id.pv);
		time = (TextView) v.findViewById(R.id.time);
		comment_number = (TextView) v.findViewById(R.id.comment_number);
		picture = (ImageView) v.findViewById(R.id.detailThreadPicture);
		adapter = new CommentAdapter(this, list);
		listView.setAdapter(adapter);
		// The spinners and footer are reset before any reply arrives, with result size 0 for
		// nothing loaded yet.
		listView.onRefreshComplete();
		listView.onLoadComplete();
		listView.setResultSize(0);
		id = getIntent().getStringExtra("id");
		Port.getInstance().getstatusone(this, LocalData.getIntance().getSessionId(), id, handler);
		loadComments();
		listView.setOnRefreshListener(new AutoListXin.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A refresh restarts from page 1 and makes handler2 drop the old rows.
				isRefresh = true;
				page = 0;
				loadComments();
			}
		});
		listView.setOnLoadListener(new AutoListXin.OnLoadListener() {

			@Override
			public void onLoad() {
				// Load-more leaves page as it is, so the pre-increment asks for the following
				// page.
				isRefresh = false;
				loadComments();
			}
		});
		back.setOnClickListener(this);
		attention.setOnClickListener(this);
		reply.setOnClickListener(this);
	}

	// 评论列表（下一页）
	void loadComments() {
		// With no network the spinners are stopped here, since no reply will come to stop them;
		// returning before the request also leaves page unchanged.
		if (!Port.isConnect(this)) {
			toast.setText("没有网络！");
			toast.show();
			listView.onRefreshComplete();
			listView.onLoadComplete();
			listView.setResultSize(0);
			return;
		}
		// The pre-increment turns page 0 into "1", and after page 1 a load-more sends "2".
		Port.getInstance().getStatusbacklist(this, LocalData.getIntance().getSessionId(),
				id, String.valueOf(++page), handler2);
	}

	/**
	 * Runs on an expired session (parser code "2" or raw code 401): sends the session broadcast
	 * for whatever receiver listens, then asks the user to retry later.
	 */
	void sessionOut() {
		Intent intent = new Intent();
		intent.setAction("com.youyoubeixun.luyan.session");
		sendBroadcast(intent);
		toast.setText("稍后重试！");
		toast.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.attention:
			// Once starred, a tap only repeats the notice and sends no request.
			if (isStarred) {
				toast.setText("已收藏！");
				toast.show();
			} else if (!ClickEffectUtil.getClickEffectUtil().isFastDoubleClick()) {
				// isFastDoubleClick drops a tap that comes too soon after the last, so a double
				// tap sends one star request.
				Port.getInstance().starredstatus(this, LocalData.getIntance().getSessionId(), id, handler4);
			}
			break;
		case R.id.reply:
			String text = editText1.getText().toString();
			// Only whitespace counts as empty, but the untrimmed text is what gets sent.
			if (text.trim().equals("")) {
				toast.setText("内容为空！");
				toast.show();
			} else if (!ClickEffectUtil.getClickEffectUtil().isFastDoubleClick()) {
				// The button stays disabled until handler3 answers, on success or failure, so a
				// second post cannot go out while one is pending.
				reply.setClickable(false);
				Port.getInstance().appStatussave(this, LocalData.getIntance().getSessionId(), id, text, handler3);
			}
			break;
		default:
			break;
		}
	}

	void showStarred() {
		attention.setImageResource(isStarred ? R.drawable.icon_yetattention_gambit
				: R.drawable.icon_attention_gambit);
	}

	// 资讯正文
	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// The parser gives null for unreadable text or an unknown code, and code "0" for a
			// server error or a 200 without the article object; both show the error toast.
			TopInformationEntity tf = ParserBX.getInstance().getstatusoneJson(new String(responseBody));
			if (tf == null || tf.getReturncode().equals("0")) {
				toast.setText("系统异常！");
				toast.show();
			} else if (tf.getReturncode().equals("1")) {
				title.setText(tf.getTitle());
				content.setText(tf.getContent());
				pv.setText(tf.getPV());
				time.setText(tf.getTime());
				comment_number.setText(tf.getComment());
				// A missing picture field arrives as an empty string, which hides the image view.
				if (tf.getPictrue().equals("")) {
					picture.setVisibility(View.GONE);
				} else {
					ImageLoader.getInstance().displayImage(Port.getInstance().PICTURE_HOME
							+ tf.getPictrue(), picture, ImageDownload.chushihua4());
				}
				// Only the exact string "1" counts as starred; "1".equals also holds up when the
				// field is null.
				isStarred = "1".equals(tf.getIstaarred());
				showStarred();
				// The header is added only here, so an article that failed to load leaves the list
				// with comments alone.
				listView.addHeaderView(v);
			} else if (tf.getReturncode().equals("2")) {
				sessionOut();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		}
	};

	// 评论列表
	AsyncHttpResponseHandler handler2 = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// ParserBX yields an empty list for unreadable text or a 200 without rows, and a
			// single row carrying the code for 401 or 500.
			ArrayList<CommentEntity> arrlist = ParserBX.getInstance().getStatusbacklistJson(new String(responseBody));
			// Both spinners stop first; then the footer state follows the page size: 7 rows sets
			// 10, 1 to 6 rows sets 8, an empty page after earlier rows sets 7, and nothing at all
			// sets 0. A lone error row therefore also sets 8 before the check below returns.
			listView.onRefreshComplete();
			listView.onLoadComplete();
			// 7条为满页，可加载更多
			if (arrlist.size() == 7) {
				listView.setResultSize(10);
			} else if (arrlist.size() >= 1) {
				listView.setResultSize(8);
			} else if (list.size() > 0) {
				listView.setResultSize(7);
			} else {
				listView.setResultSize(0);
			}
			// A row whose code is not "1" is an error marker, not a comment, so it never reaches
			// the list.
			if (arrlist.size() > 0 && !arrlist.get(0).getReturncode().equals("1")) {
				if (arrlist.get(0).getReturncode().equals("2")) {
					sessionOut();
				} else {
					toast.setText("系统异常！");
					toast.show();
				}
				return;
			}
			// Clearing waits until the new page is known good, so a refresh that returns an error
			// keeps the old rows on screen.
			if (isRefresh) {
				list.clear();
			}
			list.addAll(arrlist);
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			// A failed request only stops the spinners; rows already shown stay.
			listView.onRefreshComplete();
			listView.onLoadComplete();
			listView.setResultSize(0);
		}
	};

	// 发表评论
	AsyncHttpResponseHandler handler3 = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// Re-enabled first so the button works again whatever the reply says.
			reply.setClickable(true);
			String state = returnCode(responseBody);
			// Raw codes here are 200 for success and 401 for an expired session; anything else,
			// including the empty string from unreadable text, shows the error toast.
			if (state.equals("200")) {
				editText1.setText("");
				toast.setText("评论成功！");
				toast.show();
				// Reloading from page 1 as a refresh replaces the rows, so the new comment shows
				// among them.
				isRefresh = true;
				page = 0;
				loadComments();
			} else if (state.equals("401")) {
				sessionOut();
			} else {
				toast.setText("系统异常！");
				toast.show();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			reply.setClickable(true);
		}
	};

	// 收藏
	AsyncHttpResponseHandler handler4 = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			String state = returnCode(responseBody);
			if (state.equals("200")) {
				// Set only on success, so a failed star request leaves the icon as it was.
				isStarred = true;
				showStarred();
				toast.setText("收藏成功！");
				toast.show();
			} else if (state.equals("401")) {
				sessionOut();
			} else {
				toast.setText("系统异常！");
				toast.show();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		}
	};

	/**
	 * Reads the raw returnCode field; a missing field gives an empty string through optString, and
	 * text that is not a JSON object gives an empty string after logging.
	 */
	String returnCode(byte[] body) {
		try {
			return new JSONObject(new String(body)).optString("returnCode");
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
	}
}
