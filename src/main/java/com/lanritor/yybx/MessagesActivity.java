/*
 * Shows two paged lists of messages: replies (request type "0") and system messages (request type
 * "1"). Each list is fetched through Port.getMessages and filled by its own response handler.
 * Pull-down refresh resets a timestamp cursor to "0" and sets a refresh flag, so the handler
 * replaces the list. Pull-up load keeps the cursor, which the handler advances to the last item's
 * time, so the results are appended. Long-pressing a row or tapping the delete icon opens a
 * confirmation dialog held in the shared dialog field, and a confirmed delete goes to
 * deleteHandler, which on success reloads both lists from the first page.
 */
package com.lanritor.yybx;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.belvoza.Json.ParserBX;
import com.belvoza.adapter.MessageAdapter1;
import com.belvoza.adapter.MessageAdapter2;
import com.belvoza.application.LocalData;
import com.belvoza.entity.MessageEntity;
import com.belvoza.http.Port;
import com.belvoza.tool.ClickEffectUtil;
import com.belvoza.tool.MyBaseActivity;
import com.belvoza.tool.SysApplication;
import com.belvoza.view.AutoListXin;
import com.belvoza.yybx.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the back, delete and two tab buttons all go through one
 * onClick switch.
 */
public class MessagesActivity extends MyBaseActivity implements View.OnClickListener{
	private AutoListXin listview1;
	private AutoListXin listview2;

	/**
	 * Cursor sent with each request: "0" asks for the first page, and any other value is the time
	 * of the last item already shown in that list.
	 */
	private String timestamp = "0";//加载第一页时间戳从0开始
	private String timestamp2 = "0";//加载第一页时间戳从0开始

	/**
	 * Read by the response handlers: true means the next successful batch replaces the list, false
	 * means it is appended. Each flag is set by its refresh or load listener before the delayed
	 * request.
	 */
	private boolean isRefresh = true;
	private boolean isRefresh2 = true;
	private LinearLayout bg;
	private LinearLayout bg2;
	
	/**
	 * Backing lists handed to the adapters; the handlers only clear and add to these same
	 * instances, then call notifyDataSetChanged.
	 */
	private ArrayList<MessageEntity> list;
	private ArrayList<MessageEntity> list2;
	private MessageAdapter1 adapter1 ;
	private MessageAdapter2 adapter2 ;

	private ImageView back;
	private ImageView delete;
	private Button reply;
	private Button system_messages;
	private LinearLayout reply_ll;
	private LinearLayout system_messages_ll;
	private ViewPager pager;
	/**
	 * The two inflated page views, in pager order: index 0 is replies, index 1 is system messages.
	 */
	private ArrayList<View> listViews;
	private Toast toast;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.message_activity);
		initview();
	}
	/**
	 * Builds both pages, starts the first fetch for each list and wires every listener. It is
	 * called from onCreate after setContentView, because the findViewById lookups depend on that
	 * layout.
	 */
	void initview(){
		toast = Toast.makeText(this, "", 400);
		reply = (Button) findViewById(R.id.reply);
		reply_ll = (LinearLayout) findViewById(R.id.reply_ll);
		system_messages = (Button) findViewById(R.id.system_messages);
		system_messages_ll = (LinearLayout) findViewById(R.id.system_messages_ll);
		pager = (ViewPager) findViewById(R.id.top_viewpager);
		back = (ImageView) findViewById(R.id.back);
		delete = (ImageView) findViewById(R.id.delete);
		listViews = new ArrayList<View>();
		list = new ArrayList<MessageEntity>();
		list2 = new ArrayList<MessageEntity>();
		
		LayoutInflater mInflater =getLayoutInflater();
		listViews.add(mInflater.inflate(R.layout.message_view1, null));
		listViews.add(mInflater.inflate(R.layout.message_view2, null));
		// Both page layouts use the same ids for their list and background, so each lookup is
		// scoped to its own inflated view rather than to the activity.
		listview1=(AutoListXin)listViews.get(0).findViewById(R.id.listView1);
		listview2=(AutoListXin) listViews.get(1).findViewById(R.id.listView1);
		bg = (LinearLayout) listViews.get(0).findViewById(R.id.bg);
		bg2 = (LinearLayout) listViews.get(1).findViewById(R.id.bg);
	
		adapter1 = new MessageAdapter1(this,list);//回复
		adapter2 = new MessageAdapter2(this,list2);//系统消息
		
		listview1.setAdapter(adapter1);
		listview2.setAdapter(adapter2);
		pager.setAdapter(new MyPagerAdapter(listViews));
		pager.setCurrentItem(0);
		pager.setOnPageChangeListener(new GuidePageChangeListener());

		// Replies are requested at once and system messages 500 ms later. Both use cursor "0"
		// while the refresh flags are still true, so the first results replace the empty lists.
		Port.getInstance().getMessages(this,LocalData.getIntance().getSessionId(), "0",timestamp, replyHandler);
		new Handler().postDelayed(new Runnable(){  
			@Override
			public void run() {
				Port.getInstance().getMessages(MessagesActivity.this,LocalData.getIntance().getSessionId(), "1",timestamp2, systemMessageHandler);						
			}
		}, 500); 
		// The "type" extra picks the starting page: "2" opens replies, "1" opens system messages,
		// and anything else stays on page 0.
		Intent intent = getIntent();
		if(intent !=null){
			String tp = intent.getStringExtra("type");
			if(tp!=null&& tp.equals("2")){
				pager.setCurrentItem(0);
			}else if(tp!=null&& tp.equals("1")){
				pager.setCurrentItem(1);
			}
		}
		
		// Resets both lists' refresh and load indicators and sets result size 0 before any
		// response arrives.
		listview1.onRefreshComplete();
		listview1.onLoadComplete();
		listview1.setResultSize(0);
		listview2.onRefreshComplete();
		listview2.onLoadComplete();
		listview2.setResultSize(0);
		
		// Refresh waits 1000 ms. Without a network it shows the toast and stops the indicators;
		// otherwise it rewinds the cursor to "0" and fetches the first page again.
		listview1.setOnRefreshListener(new AutoListXin.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isRefresh=true;
				new Handler().postDelayed(new Runnable() {//用来延时
					@Override
					public void run() {
						if(!Port.isConnect(MessagesActivity.this)){
							toast.setText("没有网络！");
							toast.show();
							listview1.onRefreshComplete();
							listview1.onLoadComplete();
							listview1.setResultSize(0);
						}else{
							timestamp="0";//加载第一页时时间戳从0开始
							Port.getInstance().getMessages(MessagesActivity.this,LocalData.getIntance().getSessionId(), "0",timestamp, replyHandler);	//type：0.帖子回复，1．系统消息
						}
					}
				}, 1000);
			}
		});
		// 下拉到底部加载更多监听  
		listview1.setOnLoadListener(new AutoListXin.OnLoadListener() {
			@Override
			public void onLoad() {
				// Unlike refresh, load-more keeps the current cursor, so the request continues
				// from the last item already shown.
				isRefresh=false;
				new Handler().postDelayed(new Runnable() {//用来延时
					@Override
					public void run() {
						if(!Port.isConnect(MessagesActivity.this)){
							toast.setText("没有网络！");
							toast.show();
							listview1.onRefreshComplete();
							listview1.onLoadComplete();
							listview1.setResultSize(0);
						}else{
							Port.getInstance().getMessages(MessagesActivity.this,LocalData.getIntance().getSessionId(), "0",timestamp, replyHandler);//type：0.帖子回复，1．系统消息
						}
					}
				}, 1000);
			}
		});
		
		// Same refresh and load pattern as the reply list, for system messages with type "1",
		// timestamp2 and isRefresh2.
		listview2.setOnRefreshListener(new AutoListXin.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isRefresh2=true;
				new Handler().postDelayed(new Runnable() {//用来延时
					@Override
					public void run() {
						if(!Port.isConnect(MessagesActivity.this)){
							toast.setText("没有网络！");
							toast.show();
							listview2.onRefreshComplete();
							listview2.onLoadComplete();
							listview2.setResultSize(0);
						}else{
							timestamp2="0";//加载第一页时时间戳从0开始
							Port.getInstance().getMessages(MessagesActivity.this,LocalData.getIntance().getSessionId(), "1",timestamp2, systemMessageHandler);	//type：0.帖子回复，1．系统消息
						}
					}
				}, 1000);
			}
		});
		// 下拉到底部加载更多监听  
		listview2.setOnLoadListener(new AutoListXin.OnLoadListener() {
			@Override
			public void onLoad() {
				isRefresh2=false;
				new Handler().postDelayed(new Runnable() {//用来延时
					@Override
					public void run() {
						if(!Port.isConnect(MessagesActivity.this)){
							toast.setText("没有网络！");
							toast.show();
							listview2.onRefreshComplete();
							listview2.onLoadComplete();
							listview2.setResultSize(0);
						}else{
							Port.getInstance().getMessages(MessagesActivity.this,LocalData.getIntance().getSessionId(), "1",timestamp2, systemMessageHandler);//type：0.帖子回复，1．系统消息
						}
					}
				}, 1000);
			}
		});
		// A long press asks to delete the pressed message. The row position is shifted down by one
		// before indexing, so position 1 maps to list element 0, and the size check rejects
		// positions past the end.
		listview1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position,long id) {
				if(list.size()>position-1){
					confirmDelete(list.get(position-1));
					return true;
				}
				return false;
			}
		});
		listview2.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position,long id) {
				if(list2.size()>position-1){
					confirmDelete(list2.get(position-1));
					return true;
				}
				return false;
			}
		});
		//回复跳转至帖子详情
		listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Opens the thread detail only when the message has a non-empty thread id, passing
				// that id and the thread title as extras.
				if(list.size()>position-1){
					if(!list.get(position-1).getThread_id().equals("")){
							Intent intent = new Intent(MessagesActivity.this, DetailedTopicActivity.class);
							intent.putExtra("id", list.get(position-1).getThread_id());
							intent.putExtra("title",list.get(position-1).getThread_title());
							startActivity(intent);
					}
				}
			}
		});
		back.setOnClickListener(this);
		delete.setOnClickListener(this);
		reply.setOnClickListener(this);
		system_messages.setOnClickListener(this);
	}
	/*
	 * 初始化帖子回复
	 */
	AsyncHttpResponseHandler replyHandler=new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			String result = new String(responseBody);
			ArrayList<MessageEntity> arrlist=ParserBX.getInstance().getMessagesJson(result);
			// Result size is chosen from the new batch: 7 items gives 10, and 1 to 6 items gives
			// 8, because 7 is caught first. An empty batch gives 7 if items are already shown,
			// otherwise 0.
			listview1.onRefreshComplete();
			listview1.onLoadComplete();
			//取消加载更多
			if(arrlist.size()==7)
				listview1.setResultSize(10);
			else if(arrlist.size()<=7&&arrlist.size()>=1)
				listview1.setResultSize(8);
			else if(list.size()>0)
				listview1.setResultSize(7);
			else
				listview1.setResultSize(0);
			// The first entity's return code stands for the whole batch: "0" shows an error toast,
			// "1" merges the data, and "2" sends the session broadcast with a retry toast. Any
			// other code leaves the list unchanged.
			if(arrlist!=null&& arrlist.size()>0){
				if(arrlist.get(0).getReturncode().equals("0")){
					toast.setText("系统异常！");
					toast.show();
				}else if(arrlist.get(0).getReturncode().equals("1")){
					if(isRefresh)
						list.clear();
					// After any clear on refresh, the cursor moves to the last item's time; for
					// example, a page whose last item has time T makes the next load-more request
					// start from T.
					timestamp=arrlist.get(arrlist.size()-1).getTime();//加载更多时候取最后一个帖子的时间戳
					list.addAll(arrlist);
					adapter1.notifyDataSetChanged();
				}else if(arrlist.get(0).getReturncode().equals("2")){
					Intent intent = new Intent();
	           		intent.setAction("com.youyoubeixun.luyan.session");
	           		sendBroadcast(intent);
					toast.setText("稍后重试！");
					toast.show();
				}
			}else{
				// An empty or missing batch still clears the list on refresh, so a refresh that
				// returns nothing leaves the empty view showing.
				if(isRefresh){
					list.clear();
				}
				adapter1.notifyDataSetChanged();
			}
			// The empty-state view and the list swap visibility based on the list's final size,
			// whatever the return code was.
			if(list.size()==0){
				bg.setVisibility(View.VISIBLE);
				listview1.setVisibility(View.GONE);
			}else{
				bg.setVisibility(View.GONE);
				listview1.setVisibility(View.VISIBLE);
			}
		}

		// On failure the list keeps its data; only the indicators are stopped and the result size
		// is set to 0.
		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			listview1.onRefreshComplete();
			listview1.onLoadComplete();
			listview1.setResultSize(0);
			
		}
	};
	/*
	 * 初始化系统消息
	 */
	AsyncHttpResponseHandler systemMessageHandler=new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			
			String result = new String(responseBody);
			// Mirrors replyHandler for the system-message list, except that the cursor is set
			// before clearing, and on an empty batch the adapter is notified only when refreshing.
			ArrayList<MessageEntity> arrlist=ParserBX.getInstance().getMessagesJson(result);
			listview2.onRefreshComplete();
			listview2.onLoadComplete();
			//取消加载更多
			if(arrlist.size()==7)
				listview2.setResultSize(10);
			else if(arrlist.size()<=7&&arrlist.size()>=1)
				listview2.setResultSize(8);
			else if(list2.size()>0)
				listview2.setResultSize(7);
			else
				listview2.setResultSize(0);
			if(arrlist!=null&& arrlist.size()>0){
				if(arrlist.get(0).getReturncode().equals("0")){
					toast.setText("系统异常！");
					toast.show();
				}else if(arrlist.get(0).getReturncode().equals("1")){
					timestamp2=arrlist.get(arrlist.size()-1).getTime();//加载更多时候取最后一个帖子的时间戳
					if(isRefresh2)
						list2.clear();
					list2.addAll(arrlist);
					adapter2.notifyDataSetChanged();
				}else if(arrlist.get(0).getReturncode().equals("2")){
					Intent intent = new Intent();
	           		intent.setAction("com.youyoubeixun.luyan.session");
	           		sendBroadcast(intent);
					toast.setText("稍后重试！");
					toast.show();
				}
			}else{
				if(isRefresh2){
					list2.clear();
					adapter2.notifyDataSetChanged();
				}
			}
			if(list2.size()==0){
				bg2.setVisibility(View.VISIBLE);
				listview2.setVisibility(View.GONE);
			}else{
				bg2.setVisibility(View.GONE);
				listview2.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			listview2.onRefreshComplete();
			listview2.onLoadComplete();
			listview2.setResultSize(0);
		}
	};
	/**
	 * Shared by confirmDelete and confirmDeleteAll. Each button nulls it after dismissing, so a
	 * second tap on the same dialog finds null and sends nothing.
	 */
	Dialog dialog;
	/*
	 * 删除一条消息
	 */
	void confirmDelete(final MessageEntity me) {
		// Builds the confirmation dialog; only the confirm button sends a single-message delete,
		// using the message's id and type.
		View view = getLayoutInflater().inflate(R.layout.common_dialog3, null);
		TextView confirm = (TextView) view.findViewById(R.id.confirm);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
					dialog.cancel();
					dialog = null;
					Port.getInstance().deleteMessage(MessagesActivity.this, LocalData.getIntance().getSessionId(), me.getId(), me.getType(), deleteHandler);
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
		// The dialog width is 80% of the display width; for example, a 1080-pixel-wide screen
		// gives 864 pixels, centred.
		dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕0.8
		p.gravity= Gravity.CENTER;
		dialogWindow.setAttributes(p);
		dialog.show();
	}
	/*
	 * 删除All消息
	 */
	void confirmDeleteAll(final String type) {
		// Same dialog as confirmDelete but with a clear-all title. The type is "0" or "1" from the
		// current pager page and selects which list is cleared.
		View view = getLayoutInflater().inflate(R.layout.common_dialog3, null);
		TextView confirm = (TextView) view.findViewById(R.id.confirm);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText("确定要清空数据！");
		confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
					dialog.cancel();
					dialog = null;
					Port.getInstance().deleteAllMessage(MessagesActivity.this, LocalData.getIntance().getSessionId(), type, deleteHandler);
					// The delete button was disabled in onClick and is re-enabled on confirm, on
					// cancel, and when Back or an outside tap cancels the dialog.
					delete.setClickable(true);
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
					delete.setClickable(true);
				}
			}
		});
		dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(view);
		// The cancel listener covers Back and outside taps, which do not pass through the confirm
		// or cancel buttons.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				delete.setClickable(true);
			}
		});
		Window dialogWindow = dialog.getWindow();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕0.8
		p.gravity= Gravity.CENTER;
		dialogWindow.setAttributes(p);
		dialog.show();
	}
	/**
	 * Handles both single and clear-all deletes; the body is parsed as JSON, and its "returnCode"
	 * string decides the outcome.
	 */
	AsyncHttpResponseHandler deleteHandler=new AsyncHttpResponseHandler() {
		public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {
			// Re-enables the delete icon on any response, including one whose JSON fails to parse.
			delete.setClickable(true);
			try {
				JSONObject json = new JSONObject(new String(responseBody));
				String recode = json.optString("returnCode");
				if(recode.equals("200")){
					timestamp="0";// 刷新第一页
					timestamp2="0";
					// Both cursors and flags are reset so the two reloads replace each list with
					// its first page instead of appending.
					isRefresh=isRefresh2=true;
					Port.getInstance().getMessages(MessagesActivity.this,LocalData.getIntance().getSessionId(), "0",timestamp, replyHandler);
					Port.getInstance().getMessages(MessagesActivity.this,LocalData.getIntance().getSessionId(), "1",timestamp2, systemMessageHandler);		
					toast.setText("删除成功！");
					toast.show();
				}else if(recode.equals("401")){
					Intent intent = new Intent();
	           		intent.setAction("com.youyoubeixun.luyan.session");
	           		sendBroadcast(intent);
					toast.setText("稍后重试！");
					toast.show();
				}else if(recode.equals("500")){
					toast.setText("系统异常！");
					toast.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
		public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error) {
			delete.setClickable(true);
		};
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// The tab buttons only switch pages; their colours change through GuidePageChangeListener
		// when the page changes.
		case R.id.reply:
			if(pager.getCurrentItem()==1){
				pager.setCurrentItem(0);
			}
			break;
		// isFastDoubleClick screens out rapid repeats. Then the icon is disabled and the clear-all
		// dialog opens for the visible page; the dialog paths or deleteHandler turn it back on.
		case R.id.delete:
			ClickEffectUtil clickEffectUtil = ClickEffectUtil.getClickEffectUtil();
			if(!clickEffectUtil.isFastDoubleClick()){
				delete.setClickable(false);
				if(pager.getCurrentItem()==0)
					confirmDeleteAll("0");
				else if(pager.getCurrentItem()==1)
					confirmDeleteAll("1");
			}
			break;
		case R.id.system_messages:
			if(pager.getCurrentItem()==0){
				pager.setCurrentItem(1);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Pager adapter over fixed, prebuilt views: each view is its own key object, added to the
	 * pager on instantiate and removed on destroy.
	 */
	public class MyPagerAdapter extends PagerAdapter {  
		public List<View> mListViews;  
		public MyPagerAdapter(List<View> mListViews) {  
			this.mListViews = mListViews;  
		}  
		@Override  
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}  
		@Override  
		public void finishUpdate(View container) {  
		}  
		@Override  
		public int getCount() {  
			return  mListViews.size();  
		}  
		/**
		 * Adds the view at child index 0 and returns the view itself, which isViewFromObject then
		 * matches by identity.
		 */
		@Override  
		public Object instantiateItem(View container, int position) {  
			((ViewPager) container).addView(mListViews.get(position), 0);  
			return mListViews.get(position);  
		}  
		@Override  
		public boolean isViewFromObject(View view, Object object) {  
			return view==object;  
		}  
		@Override  
		public void restoreState(Parcelable state, ClassLoader loader) {  
		} 
		/**
		 * Returns null, and restoreState ignores its input, so no pager state is kept across
		 * restarts.
		 */
		@Override  
		public Parcelable saveState() {  
			return null;  
		}  
		@Override  
		public void startUpdate(View container) {  		
		}
	} 
	/**
	 * Keeps the tab colours in step with the visible page, whether it changed by swipe or by the
	 * tab buttons.
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// The selected tab gets T6 text and a T6 strip background, and the other gets T2 text
			// and an X1 strip. Only positions 0 and 1 are handled.
			if(position==0){
				reply.setTextColor(getResources().getColor(R.color.T6));
				reply_ll.setBackgroundColor(getResources().getColor(
						R.color.T6));
				system_messages.setTextColor(getResources().getColor(
						R.color.T2));
				system_messages_ll.setBackgroundColor(getResources().getColor(
						R.color.X1));
			}else if(position==1){
				reply.setTextColor(getResources().getColor(R.color.T2));
				reply_ll.setBackgroundColor(getResources().getColor(
						R.color.X1));
				system_messages.setTextColor(getResources().getColor(
						R.color.T6));
				system_messages_ll.setBackgroundColor(getResources().getColor(
						R.color.T6));
			}
		}
	}
}
