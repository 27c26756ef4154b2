/*
 * Reacts to a session-expiry broadcast by logging in again with the username and password stored
 * in shared preferences, or opening the login screen when either is missing. The login response
 * reaches loginHandler. Results 2 or 3 open the login screen, and any result other than 1 posts
 * message 1 to handler fifteen seconds later. handler rereads the same preferences and retries, so
 * the retry loop continues until a result of 1, 2 or 3. sp and con are set in onReceive and shared
 * by both callbacks.
 */
package com.belvoza.recive;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.lanritor.yybx.LoginActivity;
import com.belvoza.Json.ParserBX;
import com.belvoza.http.Port;

import org.apache.http.Header;

/**
 * 接收到 session过期时的通知后 重现登录
 *
 */
public class SessionIdReceiver extends BroadcastReceiver {
	private SharedPreferences sp;
	private Context con;
	@SuppressLint("ShowToast")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			if(msg.what==1){
				// sp stays null until onReceive has handled the session action, so a message
				// arriving before that does nothing.
				if(sp==null){
					return ;
				}
				String uname = sp.getString("username", null);
				String password = sp.getString("password", null);
				if(uname!=null & password!=null){
					Port.getInstance().login(con, uname, password, loginHandler);
				}
			}
		}
	};
	AsyncHttpResponseHandler loginHandler = new AsyncHttpResponseHandler(){
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			int loginJson = ParserBX.getInstance().loginJson(new String(responseBody));
			if(loginJson==1){
			}else if(loginJson==2 || loginJson==3){
				// wrong password or number not registered: log in by hand
				con.startActivity(new Intent(con, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}else{
				// retry login after 15 seconds
				handler.sendEmptyMessageDelayed(1, 15000);
			}
		}
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			
		}
	};
	@Override
	public void onReceive(Context context, Intent intent) {
		con = context;
		// Broadcasts with any other action are ignored and leave sp unset.
		if(intent.getAction().equals("com.youyoubeixun.luyan.session")){
			sp = context.getSharedPreferences("loginYouYouBeiXun", Context.MODE_PRIVATE);
			String uname = sp.getString("username", null);
			String password = sp.getString("password", null);
			if(uname!=null & password!=null){
				Port.getInstance().login(con, uname, password, loginHandler);
			}else{
				context.startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
			
		}
	}
}
