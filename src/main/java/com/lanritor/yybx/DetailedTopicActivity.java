/*
 * Shows one discussion thread with its paged comments, and lets the user reply, copy or delete
 * comments, share the thread, and delete or report it. initView asks for the thread detail and
 * comment page 1. threadHandler fills the header view and sets uid, threadId and the share fields,
 * which the share dialog and the delete or report button read later. commentsHandler merges each
 * comment page into list according to isRefresh and page. Both pop-ups use the one dialog field,
 * so each action dismisses and nulls it before doing its work.
 */
package com.lanritor.yybx;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.belvoza.Json.ParserBX;
import com.belvoza.adapter.CommentAdapter;
import com.belvoza.application.LocalData;
import com.belvoza.entity.CommentEntity;
import com.belvoza.entity.TopInformationEntity;
import com.belvoza.http.Port;
import com.belvoza.huanxin.PhotoViewAttacher;
import com.belvoza.huanxin.ShowBigImage;
import com.belvoza.tool.ClickEffectUtil;
import com.belvoza.tool.ImageDownload;
import com.belvoza.tool.MyBaseActivity;
import com.belvoza.tool.SysApplication;
import com.belvoza.tool.Util;
import com.belvoza.view.AutoListXin;
import com.belvoza.yybx.R;
import com.mob.tools.utils.UIHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class DetailedTopicActivity extends MyBaseActivity implements View.OnClickListener,PlatformActionListener, Handler.Callback {
	public static String TAG="Topic Detail Activity";
	private AutoListXin listView;
	private EditText editText1;
	private InputMethodManager inputMethodManager;
	private ImageView back, head,picture,more;
	private TextView name, content, pv, comment_number,time;
	private Button reply;
	private ArrayList<CommentEntity> list;
	private CommentAdapter adapter;
	private DisplayImageOptions options;
	private Toast toast;
	private ImageLoader imageLoader;
	private Dialog dialog = null;
	private String id="";
	/**
	 * Header row holding the thread author, text, counters and picture; it is inflated here but
	 * only added to listView once threadHandler gets a successful result.
	 */
	private View detailsView;
	/**
	 * Last comment page requested; every request pre-increments it, so a refresh resets it to 0
	 * and asks for page 1, while a load-more asks for the next page.
	 */
	private int page = 0;
	/**
	 * isDelete records whether the long-pressed comment belongs to the current user; isRefresh
	 * tells commentsHandler to clear list before adding a page rather than append to it.
	 */
	private boolean isDelete = true, isRefresh = true;
	/**
	 * Filled by threadHandler: uid is the thread author's id, compared with the local user id to
	 * choose delete or report, and threadId is what those requests send.
	 */
	private String uid = "", threadId = "",shareTitle="",sharePicture="",shareContent="";
	private PhotoViewAttacher mAttacher;
	/**
	 * Tells deleteOrReportHandler whether a success belongs to a thread action (true) or to a
	 * comment delete (false). Set it before each request that reports to deleteOrReportHandler.
	 */
	private Boolean isThread = false;
	protected PlatformActionListener paListener;

	/**
	 * Values placed in Message.arg1 for handleMessage; onError uses the literal 2 instead of a
	 * named constant.
	 */
	private static final int MSG_TOAST = 1, 
					MSG_CANCEL_NOTIFY = 3, 
					MSG_ACTION_CCALLBACK = 10;
	
	
	/**
	 * Picture path of the thread as the server returns it, without the PICTURE_HOME prefix; it
	 * stays empty when the thread has no picture, which keeps the picture click from opening the
	 * viewer.
	 */
	private String currentPicUrl = "";

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "===>  This activity ");
		// ShareSDK is initialised before any view is built, because the share handlers in onClick
		// call ShareSDK.getPlatform.
		ShareSDK.initSDK(this);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.detailed_topic_activity);

		initView();
	}

	void initView() {
		// The shared ImageLoader is set up only once, so reopening this screen reuses it rather
		// than initialising it again.
		if (!ImageLoader.getInstance().isInited()) {
			Util.initImageLoader(this);
		}
		imageLoader = ImageLoader.getInstance();
		options = ImageDownload.chushihua4();
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		listView = (AutoListXin) findViewById(R.id.listView1);
		editText1 = (EditText) findViewById(R.id.editText1);
		reply = (Button) findViewById(R.id.reply);
		// 初始化圈子详情界面
		detailsView = getLayoutInflater().inflate(R.layout.details_view, listView, false);
		head = (ImageView) detailsView.findViewById(R.id.head);
		name = (TextView) detailsView.findViewById(R.id.name);
		content = (TextView) detailsView.findViewById(R.id.content);
		pv = (TextView) detailsView.findViewById(R.id.pv);
		time = (TextView) detailsView.findViewById(R.id.time);
		picture = (ImageView) detailsView.findViewById(R.id.detailThreadPicture);
		picture.setOnClickListener(this);
		comment_number = (TextView) detailsView.findViewById(R.id.comment_number);

		back = (ImageView) findViewById(R.id.back);
		list = new ArrayList<CommentEntity>();
		adapter = new CommentAdapter(this, list);
		listView.setAdapter(adapter);
		toast = Toast.makeText(this, "", 400);
		more = (ImageView) findViewById(R.id.more);
		more.setOnClickListener(this);

		// If the intent carries no "id", the thread detail request is skipped, but the comment
		// request below still goes out with a null id.
		Intent intent = getIntent();
		if (intent != null) {
			id = intent.getStringExtra("id");
			shareTitle = intent.getStringExtra("title");
			if (id != null) {
				Port.getInstance().getthreadsone(this,
						LocalData.getIntance().getSessionId(), id, threadHandler);
			}
			// First comment request; page goes from 0 to 1, and isRefresh starts as true, so the
			// handler replaces list.
			Port.getInstance().getThreadbacklist(this,
					LocalData.getIntance().getSessionId(), id, String.valueOf((++page)), commentsHandler);
		}

		// Long-press on a comment opens the copy and delete/report dialog.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				boolean flag = false;
				// The first two rows are not comments, so position 2 maps to list index 0. The
				// size check ignores presses past the end of the data; returning false leaves the
				// press unhandled.
				if (position > 1 && list.size() > position - 2) {
					showCommentDialog(list.get(position - 2));
					flag = true;
				}
				return flag;
			}
		});

		// Pull-to-refresh reloads from page 1 after a one-second delay. With no network it closes
		// the refresh and load indicators and sets the result size to 0, so the list does not stay
		// stuck in a loading state.
		listView.setOnRefreshListener(new AutoListXin.OnRefreshListener() {

			@Override
			public void onRefresh() {
				isRefresh = true;
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (!Port.isConnect(DetailedTopicActivity.this)) {
							toast.setText("没有网络！");
							toast.show();
							listView.onRefreshComplete();
							listView.onLoadComplete();
							listView.setResultSize(0);
							return;
						} else {
							// Reset so the pre-increment below requests page 1; isRefresh, set
							// above, makes commentsHandler replace the list.
							page = 0;
							Port.getInstance().getThreadbacklist(DetailedTopicActivity.this,
									LocalData.getIntance().getSessionId(), id,String.valueOf((++page)), commentsHandler);
						}
					}
				}, 1000);
			}

		});
		// Load-more works like refresh but keeps page and sets isRefresh to false, so the next
		// page is appended; for example, after pages 1 and 2 it asks for "3".
		listView.setOnLoadListener(new AutoListXin.OnLoadListener() {

			@Override
			public void onLoad() {
				isRefresh = false;
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (!Port.isConnect(DetailedTopicActivity.this)) {
							toast.setText("没有网络！");
							toast.show();
							listView.onRefreshComplete();
							listView.onLoadComplete();
							listView.setResultSize(0);
							return;
						} else {
							Port.getInstance().getThreadbacklist(DetailedTopicActivity.this, 
									LocalData.getIntance().getSessionId(), id, String.valueOf((++page)), commentsHandler);
						}
					}
				}, 1000);
			}

		});
		// Enter in the comment box only hides the keyboard and consumes the key; it does not send
		// the reply.
		editText1.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					hideSoftKeyboard();
					flag = true;
				}
				return flag;
			}
		});

		back.setOnClickListener(this);
		reply.setOnClickListener(this);
	}

	
	//分享
	
	void showShareDialog()
	{
		// Builds a full-width sheet pinned to the bottom of the screen, with share targets and one
		// action button. It is stored in dialog so the click handlers in onClick can close it.
		View shareView=getLayoutInflater().inflate(R.layout.share_dialog, null);
		LinearLayout wechat_ll=(LinearLayout)shareView.findViewById(R.id.wechat_ll);
		LinearLayout weibo_ll=(LinearLayout)shareView.findViewById(R.id.weibo_ll);
		LinearLayout friend_ll=(LinearLayout)shareView.findViewById(R.id.friend_ll);
		LinearLayout Qzone_ll=(LinearLayout)shareView.findViewById(R.id.Qzone_ll);
		LinearLayout shark_ll=(LinearLayout)shareView.findViewById(R.id.shark_ll);
		ImageView shark_img=(ImageView)shareView.findViewById(R.id.shark_img);
		TextView shark_tv=(TextView)shareView.findViewById(R.id.shark_tv);
		LinearLayout shark2_ll=(LinearLayout)shareView.findViewById(R.id.shark2_ll);
		Button exit=(Button)shareView.findViewById(R.id.exit);
		
		// The second action slot stays hidden but still takes up its space in the layout.
		shark2_ll.setVisibility(View.INVISIBLE);
		
		// The action button turns into delete when the thread author (uid) is the current user,
		// and report otherwise; the shark_ll case in onClick makes the same check.
		if(uid.equals(LocalData.getIntance().getUser_id()))
		{
			shark_img.setImageResource(0);
			shark_img.setImageResource(R.drawable.icon_delete_share);
			shark_tv.setText("删除");
		}
		else
		{
			shark_img.setImageResource(0);
			shark_img.setImageResource(R.drawable.icon_report_share);
			shark_tv.setText("举报");
		}
			
		
		wechat_ll.setOnClickListener(this);
		weibo_ll.setOnClickListener(this);
		friend_ll.setOnClickListener(this);
		Qzone_ll.setOnClickListener(this);
		shark_ll.setOnClickListener(this);
		shark2_ll.setOnClickListener(this);
		exit.setOnClickListener(this);
		dialog=new Dialog(DetailedTopicActivity.this,R.style.dialog);
		dialog.setContentView(shareView);
		// The sheet closes only through one of its buttons, each of which dismisses dialog in
		// onClick.
		dialog.setCanceledOnTouchOutside(false);
		Window dialogWindow=dialog.getWindow();
		Display d=getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p=dialogWindow.getAttributes();
		p.width=d.getWidth();
		p.gravity=Gravity.BOTTOM;
		dialogWindow.setAttributes(p);
		
		dialog.show();
	}
	
	
	
	
	/**
	 * Centred dialog at 80% of the screen width for one comment; for example, a 1080-pixel display
	 * gives an 864-pixel dialog. t1 copies the text, t2 deletes or reports, and t3 is hidden.
	 */
	void showCommentDialog(final CommentEntity ce) {

		View v = getLayoutInflater().inflate(R.layout.common_dialog2, null);
		TextView t1 = (TextView) v.findViewById(R.id.t1), t2 = (TextView) v.findViewById(R.id.t2), t3 = (TextView) v
				.findViewById(R.id.t3);

		t1.setText("复制");
		// Sets isDelete, which the t2 click reads later; a comment written by the current user
		// gets delete, any other gets report.
		if (ce.getUser_id().equals(LocalData.getIntance().getUser_id())) {
			isDelete = true;
			t2.setText("删除");
		} else {
			t2.setText("举报");
			isDelete = false;
		}
		t3.setVisibility(View.GONE);
		t1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The copy runs only while dialog is still set, so a second tap after dismissal
				// does nothing.
				if (dialog != null) {
					dialog.dismiss();
					dialog.cancel();
					dialog = null;
					
					ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(ce.getContent());
				}
			}
		});

		t2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
					dialog.cancel();
					dialog = null;

					// A delete request goes out only for the user's own comment. isThread is
					// cleared first, so deleteOrReportHandler reloads the comments instead of
					// treating the result as a thread action.
					if (isDelete) {
						isThread = false;
						Port.getInstance().deleteComment(
								DetailedTopicActivity.this,
								LocalData.getIntance().getSessionId(), ce.getCommentId(), deleteOrReportHandler);
					}
				}
			}
		});

		dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(v);
		Window dialogWindow = dialog.getWindow();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.width = (int) (d.getWidth() * 0.8);
		p.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(p);

		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// Handles clicks from the activity views and from the share sheet, since showShareDialog
		// registers this activity as the listener of every sheet button.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.more:
			// isFastDoubleClick filters repeated taps, so one tap opens one sheet and sends one
			// reply.
			if(!ClickEffectUtil.getClickEffectUtil().isFastDoubleClick()){
				showShareDialog();
			}
			break;
		case R.id.reply:
			if(!ClickEffectUtil.getClickEffectUtil().isFastDoubleClick()){
				hideSoftKeyboard();
				// Stays disabled until replyHandler answers, on success or failure, so the same text
				// is not posted twice. The empty branch re-enables it at once.
				reply.setClickable(false);
				String content = editText1.getText().toString();
				// Content made only of whitespace is rejected, but a non-empty reply is sent
				// untrimmed.
				if (!content.trim().equals("")) {
					Port.getInstance().appThreadback(DetailedTopicActivity.this,
							LocalData.getIntance().getSessionId(), id, content, replyHandler);
				} else {
					reply.setClickable(true);
					toast.setText("内容为空！");
					toast.show();
				}
			}
			break;
		case R.id.detailThreadPicture:
			// Opens the full-size viewer only after threadHandler has stored a picture path.
			if (v instanceof ImageView && currentPicUrl != "") {
				Intent intent = new Intent(this, ShowBigImage.class);
	            intent.putExtra("yybxImageUri",currentPicUrl);
	            startActivity(intent);
			}
			break;
		case R.id.exit:
			if (dialog != null) 
			{
				dialog.dismiss();
				dialog.cancel();
				dialog = null;
			}
			break;
			
		// Each share case closes the sheet first and then shares shareTitle, shareContent and, if
		// threadHandler found one, sharePicture.
		case R.id.wechat_ll:
			if (dialog != null) 
			{
				dialog.dismiss();
				dialog.cancel();
				dialog = null;
			}
			
			Platform.ShareParams wechat=new Platform.ShareParams();
			wechat.setTitle(shareTitle);
			wechat.setText(shareContent);
			if(!sharePicture.equals(""))
			{
				wechat.setImageUrl(sharePicture);
			}
			
			wechat.setUrl("http://www.company.example/mobile/share.html");
			wechat.setShareType(Platform.SHARE_WEBPAGE);
			
			// WeChat share goes straight through the platform object, and this activity receives
			// the outcome through onComplete, onError or onCancel.
			Platform weixin=ShareSDK.getPlatform(this,Wechat.NAME);
			weixin.setPlatformActionListener(this);
			weixin.share(wechat);
			
			break;
		case R.id.weibo_ll:
			if (dialog != null) 
			{
				dialog.dismiss();
				dialog.cancel();
				dialog = null;
			}
			// Weibo share uses OnekeyShare in silent mode, with the link appended to the text
			// because it is not set as a separate URL.
			OnekeyShare oks=new OnekeyShare();
			oks.setPlatform(SinaWeibo.NAME);
			String s=shareContent+"http://www.company.example/mobile/share.html";
			oks.setText(s);
			if(!sharePicture.equals(""))
			{
				oks.setImageUrl(sharePicture);
			}
			
			oks.setSilent(true);
			oks.show(this);
			
			break;
		case R.id.friend_ll:
			if (dialog != null) 
			{
				dialog.dismiss();
				dialog.cancel();
				dialog = null;
			}
			Platform.ShareParams wechat2=new Platform.ShareParams();
			wechat2.setTitle(shareTitle);
			wechat2.setText(shareContent);
			if(!sharePicture.equals(""))
			{
				wechat2.setImageUrl(sharePicture);
			}
			
			wechat2.setUrl("http://www.company.example/mobile/share.html");
			wechat2.setShareType(Platform.SHARE_WEBPAGE);
			
			// The same web-page share as the WeChat case, but sent to Moments.
			Platform weixin2=ShareSDK.getPlatform(this,WechatMoments.NAME);
			weixin2.setPlatformActionListener(this);
			weixin2.share(wechat2);
			
			break;
		case R.id.Qzone_ll:
			if (dialog != null) 
			{
				dialog.dismiss();
				dialog.cancel();
				dialog = null;
			}
			// QZone share needs a title URL plus site name and site URL besides the text.
			OnekeyShare oks2=new OnekeyShare();
			oks2.setPlatform(QZone.NAME);
			
			oks2.setTitle(shareTitle);
			oks2.setTitleUrl("http://www.company.example/mobile/share.html");
			oks2.setText(shareContent);
			oks2.setSite("示例站点");
			if(!sharePicture.equals(""))
			{
				oks2.setImageUrl(sharePicture);
			}
			oks2.setSiteUrl("http://www.company.example");
			oks2.setSilent(true);
			oks2.show(this);
			
			break;
		// Closes the sheet, then deletes or reports the thread by threadId; the result comes back
		// to deleteOrReportHandler.
		case R.id.shark_ll:
			if (dialog != null) 
			{
				dialog.dismiss();
				dialog.cancel();
				dialog = null;
			}
			// The same button deletes for the author and reports otherwise. Both paths set
			// isThread so deleteOrReportHandler treats the result as a thread action.
			if(uid.equals(LocalData.getIntance().getUser_id()))
			{
				isThread = true;
				Port.getInstance().deletethread(this, LocalData.getIntance().getSessionId(), threadId, deleteOrReportHandler);
			}
			else
			{
				isThread = true;
				Port.getInstance().report(this, LocalData.getIntance().getSessionId(), threadId, deleteOrReportHandler);
			}
			break;
			
		}
	}
	

	/**
	 * Hides the keyboard for the focused view; with no focused view there is no window token to
	 * pass, so nothing is done.
	 */
	void hideSoftKeyboard() {
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	

	/**
	 * Handles the thread detail response: return code "1" fills the header and the share fields,
	 * "0" or an unparsable body shows an error toast, and "2" broadcasts the session action and
	 * asks the user to retry. A failure does nothing.
	 */
	AsyncHttpResponseHandler threadHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(final int statusCode, Header[] headers, final byte[] responseBody) {

				TopInformationEntity tf = ParserBX.getInstance().getthreadsoneJson(new String(responseBody));
				if (tf != null) {
					if (tf.getReturncode().equals("0")) {
						toast.setText("系统异常！");
						toast.show();
					} else if (tf.getReturncode().equals("1")) {
						name.setText(tf.getTitle());
						content.setText(tf.getContent());
						pv.setText(tf.getPV());
						comment_number.setText(tf.getComment());
						time.setText(tf.getTime());
						imageLoader.displayImage(Port.getInstance().PICTURE_HOME
								+ tf.getHead(), head,
								options);
						// With no picture the image view is removed from the layout so it leaves
						// no gap; otherwise the image is loaded from PICTURE_HOME plus the path.
						if (tf.getPictrue().equals("")) {
							picture.setVisibility(View.GONE);
						} else {
							imageLoader.displayImage(Port.getInstance().PICTURE_HOME
									+ tf.getPictrue(), picture,
									options);
						}
						if(tf.getPictrue() != "")
							currentPicUrl = tf.getPictrue();
						
						
						if(tf.getPictrue().equals(""))
						{
							sharePicture="";
							
						}
						else
						{
							sharePicture=Port.getInstance().PICTURE_HOME
									+ tf.getPictrue();
						}
						shareContent=tf.getContent();
						// Stores the author and thread id; until this runs, uid is empty, so the
						// share sheet offers report rather than delete.
						uid = tf.getID();
						threadId = tf.getThreadid();
						// The header is added only here, after a successful load, which is why
						// long-press positions skip leading rows.
						listView.addHeaderView(detailsView);
					} else if (tf.getReturncode().equals("2")) {
						Intent intent = new Intent();
						intent.setAction("com.youyoubeixun.luyan.session");
						sendBroadcast(intent);

						toast.setText("稍后重试！");
						toast.show();
					}
				} else {
					toast.setText("系统异常！");
					toast.show();
				}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {

		}
	};
	/**
	 * Handles one comment page. It ends the refresh and load indicators, tells listView the result
	 * size, and then replaces or appends rows according to isRefresh.
	 */
	AsyncHttpResponseHandler commentsHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(final int statusCode, Header[] headers, final byte[] responseBody) {

				final ArrayList<CommentEntity> arrlist = ParserBX.getInstance().getThreadbacklistJson(new String(responseBody));
				listView.onRefreshComplete();
				listView.onLoadComplete();
				// A full page of 7 gives 10, 1 to 6 comments give 8, an empty page after earlier
				// data gives 7, and an empty first page gives 0; for example, a last page of 3
				// sets 8.
				if (arrlist.size() == 7)
					listView.setResultSize(10);
				else if (arrlist.size() <= 7 && arrlist.size() >= 1) {
					listView.setResultSize(8);
				} else if (list.size() > 0) {
					listView.setResultSize(7);
				} else {
					listView.setResultSize(0);
				}
				// The first entry's return code stands for the whole page; only code "1" changes
				// list.
				if (arrlist != null && arrlist.size() > 0) {
					if (arrlist.get(0).getReturncode().equals("0")) {
						toast.setText("系统异常！");
						toast.show();
					} else if (arrlist.get(0).getReturncode().equals("1")) {
						// On refresh the old rows are dropped before the new page is added; on
						// load-more they are kept.
						if (isRefresh)
							list.clear();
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
					if (isRefresh)
						list.clear();
					adapter.notifyDataSetChanged();
				}
				// Once the list is still empty after this response, the result size is overridden
				// to 21 whatever was set above.
				if (list.size() == 0)
					listView.setResultSize(21);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			// On failure the indicators are closed and the result size is set to 0, so the list
			// stops showing loading.
			listView.onRefreshComplete();
			listView.onLoadComplete();
			listView.setResultSize(0);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
				}
			});
		}
	};
	/**
	 * Handles the reply post. The reply button is enabled again on success or failure, and a "200"
	 * result reloads the comments from page 1 so the new comment appears.
	 */
	AsyncHttpResponseHandler replyHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(final int statusCode, Header[] headers, final byte[] responseBody) {

				reply.setClickable(true);
				try {
					JSONObject jsonObject = new JSONObject(new String(
							responseBody));

					String state = jsonObject.optString("returnCode");
					// The reply body's returnCode is a string: "200" is success, "401" broadcasts
					// the session action, and "500" shows a system error. Any other value shows
					// nothing.
					if (state.equals("200")) {
						editText1.setText("");
						page = 0;
						isRefresh = true;
						Port.getInstance().getThreadbacklist(DetailedTopicActivity.this,
								LocalData.getIntance().getSessionId(), id, String.valueOf((++page)),
								commentsHandler);
						toast.setText("评论成功！");
						toast.show();
					} else if (state.equals("401")) {
						Intent intent = new Intent();
						intent.setAction("com.youyoubeixun.luyan.session");
						sendBroadcast(intent);

						toast.setText("稍后重试！");
						toast.show();
					} else if (state.equals("500")) {
						toast.setText("系统异常！");
						toast.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			reply.setClickable(true);
		}
	};
	/**
	 * Handles comment delete, thread delete and thread report, told apart by isThread and by
	 * whether uid matches the current user.
	 */
	AsyncHttpResponseHandler deleteOrReportHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(final int statusCode, Header[] headers, final byte[] responseBody) {

				try {
					JSONObject jsonObject = new JSONObject(new String(
							responseBody));

					String state = jsonObject.optString("returnCode");
					if (state.equals("200")) {
						// A deleted comment reloads page 1 with isRefresh set, then falls through
						// to the delete toast below.
						if (!isThread) {
							System.out.println("===> delete refresh comment lists");
							page = 0;
							isRefresh = true;
							Port.getInstance().getThreadbacklist(DetailedTopicActivity.this,
									LocalData.getIntance().getSessionId(), id, String.valueOf((++page)),
									commentsHandler);
						}else{
							// Deleting one's own thread closes this screen. A report shows its own
							// toast and returns early, so the delete toast below is skipped.
							if(uid.equals(LocalData.getIntance().getUser_id())){
								finish();
							}else{
								toast.setText("举报成功！");
								toast.show();
								return;
							}
						}
							
						
						toast.setText("删除成功！");
						toast.show();
					} else if (state.equals("401")) {
						Intent intent = new Intent();
						intent.setAction("com.youyoubeixun.luyan.session");
						sendBroadcast(intent);

						toast.setText("稍后重试！");
						toast.show();
					} else if (state.equals("500")) {
						toast.setText("系统异常！");
						toast.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
		}
	};

	/**
	 * Packs the share outcome into a Message and hands it to UIHandler with this activity as the
	 * callback, so handleMessage shows the toast; arg1 carries the outcome, arg2 the platform
	 * action and obj the platform.
	 */
	@Override
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = MSG_CANCEL_NOTIFY;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = MSG_TOAST;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = t;
		UIHandler.sendMessage(msg, this);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		
		// Switches on arg1 rather than what, because all three share callbacks send what as
		// MSG_ACTION_CCALLBACK; for example, onCancel's arg1 of 3 shows the cancel toast.
		switch (msg.arg1) {
		case MSG_TOAST:
		{
			Toast.makeText(this, "分享成功！", 10000).show();
		}
		break;
		case MSG_CANCEL_NOTIFY:
		{
			Toast.makeText(this, "分享取消！", 10000).show();
		}
		break;
		
		case 2:
			Toast.makeText(this, "尚未安装微信，请先安装微信。", 10000).show();
			break;
		}

		// Returns false for every message, including ones that match no case.
		return false;
	}
	@Override
	protected void onDestroy() {
		// Asks for a garbage collection before the base class tears the activity down.
		System.gc();
		super.onDestroy();
	}
}
