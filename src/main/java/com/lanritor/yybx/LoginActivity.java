/*
 * Two-stage login. The phone number and password go to the app server through Port, and only when
 * the parsed reply reports success are they saved and a second login to the chat service started,
 * using the chat account held in LocalData. The chat login's callbacks post their UI work through
 * runOnUiThread, and success opens MainActivity and finishes this screen.
 */
package com.lanritor.yybx;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.belvoza.Json.ParserBX;
import com.belvoza.application.LYApplication;
import com.belvoza.application.LocalData;
import com.belvoza.http.Port;
import com.belvoza.tool.ClickEffectUtil;
import com.belvoza.tool.SysApplication;
import com.belvoza.yybx.R;

import org.apache.http.Header;

/**
 * 登录：帐号密码登录服务器，成功后登录聊天服务器，进入主页面
 */
public class LoginActivity extends Activity implements OnClickListener {
	private EditText account; // 手机号
	private EditText password; // 密码
	private Button loginbutton; // 登录
	private Button registerbutton; // 注册
	private Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.loginactivity_main);
		// One Toast is reused for every message, so a new message replaces the text instead of
		// queueing another toast.
		toast = Toast.makeText(LoginActivity.this, "", 400);
		account = (EditText) findViewById(R.id.account);
		password = (EditText) findViewById(R.id.password);
		loginbutton = (Button) findViewById(R.id.loginbutton);
		registerbutton = (Button) findViewById(R.id.registerbutton);
		// 上次登录的手机号
		SharedPreferences sp = getSharedPreferences("loginYouYouBeiXun", Context.MODE_PRIVATE);
		// Prefills the number saved by the last successful server login, or leaves the field
		// empty.
		account.setText(sp.getString("username", ""));
		loginbutton.setOnClickListener(this);
		registerbutton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loginbutton:
			if (!ClickEffectUtil.getClickEffectUtil().isFastDoubleClick()) {
				String moblie = account.getText().toString().trim();
				String pwd = password.getText().toString();
				// The number is trimmed, but the password is sent exactly as typed.
				if (moblie.equals("") || pwd.equals("")) {
					toast.setText("请输入手机号和密码！");
					toast.show();
				} else {
					// Stays disabled until the request finishes; both handler callbacks re-enable
					// it.
					loginbutton.setClickable(false);
					Port.getInstance().login(LoginActivity.this, moblie, pwd, handler);
				}
			}
			break;
		case R.id.registerbutton:
			startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
			break;
		default:
			break;
		}
	}

	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			loginbutton.setClickable(true);
			// loginJson's result is read as 0 for a system error, 1 for success, 2 for a wrong
			// password and 3 for an unregistered number; any other value changes nothing on
			// screen.
			int code = ParserBX.getInstance().loginJson(new String(responseBody));
			if (code == 0) {
				toast.setText("系统异常!");
				toast.show();
			} else if (code == 1) {
				// The saved password is what GuideActivity checks to skip this screen on the next
				// launch.
				SharedPreferences.Editor ed = getSharedPreferences("loginYouYouBeiXun", Context.MODE_PRIVATE).edit();
				ed.putString("username", account.getText().toString().trim());
				ed.putString("password", password.getText().toString());
				ed.commit();
				login();
			} else if (code == 2) {
				toast.setText("密码错误!");
				toast.show();
			} else if (code == 3) {
				toast.setText("手机号未注册!");
				toast.show();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			loginbutton.setClickable(true);
		}
	};

	// 登录聊天服务器（同注册页）
	void login() {
		// The chat account comes from LocalData, not from the fields on screen; if either part is
		// empty, the chat login is not attempted.
		final String currentUsername = LocalData.getIntance().getHuanxinact();
		final String currentPassword = LocalData.getIntance().getHuanxinpwd();
		if (TextUtils.isEmpty(currentUsername)) {
			Toast.makeText(this, R.string.User_name_cannot_be_empty, 0).show();
			return;
		}
		if (TextUtils.isEmpty(currentPassword)) {
			Toast.makeText(this, R.string.Password_cannot_be_empty, 0).show();
			return;
		}
		// Not cancelable by touching outside, so the dialog stays until one of the callbacks
		// dismisses it.
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage(getString(R.string.Is_landing));
		pd.show();
		EMChatManager.getInstance().login(currentUsername, currentPassword,
				new EMCallBack() {

					@Override
					public void onSuccess() {
						LYApplication.getInstance().setUserName(currentUsername);
						LYApplication.getInstance().setPassword(currentPassword);
						// If loading local groups or conversations throws, the chat session is
						// logged out again and the main screen is not opened.
						try {
							// 加载所有本地群和会话
							EMGroupManager.getInstance().loadAllGroups();
							EMChatManager.getInstance().loadAllConversations();
						} catch (Exception e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								public void run() {
									pd.dismiss();
									LYApplication.getInstance().logout(true, null);
									Toast.makeText(getApplicationContext(),
											R.string.login_failure_failed,
											Toast.LENGTH_LONG).show();
								}
							});
							return;
						}
						// currentUserNick must be non-null here, since it is trimmed before use.
						EMChatManager.getInstance().updateCurrentUserNick(
								LYApplication.currentUserNick.trim());
						runOnUiThread(new Runnable() {
							public void run() {
								pd.dismiss();
								// 进入主页面
								startActivity(new Intent(LoginActivity.this,
										MainActivity.class));
								finish();
							}
						});
					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(int code, final String message) {
						runOnUiThread(new Runnable() {
							public void run() {
								pd.dismiss();
								Toast.makeText(getApplicationContext(),
										getString(R.string.Login_failed) + message, 0).show();
							}
						});
					}
				});
	}
}
