/*
 * Profile hub: shows the nickname and phone fetched from the server, opens a screen for each
 * settings row, and logs out. The profile is requested in every onResume, so edits made in child
 * screens show on return, and the single handler either fills the views or signals an expired
 * session. Logout clears the chat session and the saved password, opens login and finishes every
 * registered activity.
 */
package com.lanritor.yybx;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.belvoza.Json.ParserBX;
import com.belvoza.application.LYApplication;
import com.belvoza.application.LocalData;
import com.belvoza.http.Port;
import com.belvoza.tool.ClickEffectUtil;
import com.belvoza.tool.MyBaseActivity;
import com.belvoza.tool.SysApplication;
import com.belvoza.yybx.R;

import java.util.HashMap;

import org.apache.http.Header;

/**
 * 我的：个人资料及各设置入口，退出登录
 */
public class MyActivity extends MyBaseActivity implements View.OnClickListener {
	private ImageView back;
	private TextView name, phone;
	private Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.my_activity);
		toast = Toast.makeText(this, "", 400);
		back = (ImageView) findViewById(R.id.back);
		name = (TextView) findViewById(R.id.name);
		phone = (TextView) findViewById(R.id.phone);
		back.setOnClickListener(this);
		findViewById(R.id.name_rl).setOnClickListener(this);
		findViewById(R.id.mobile_rl).setOnClickListener(this);
		findViewById(R.id.changepassword_rl).setOnClickListener(this);
		findViewById(R.id.Information_collection_ll).setOnClickListener(this);
		findViewById(R.id.focus_topic_ll).setOnClickListener(this);
		findViewById(R.id.message_ll).setOnClickListener(this);
		findViewById(R.id.about_rl).setOnClickListener(this);
		findViewById(R.id.exit).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 每次回到本页刷新资料（改昵称、换手机号后）
		Port.getInstance().getProfile(this, LocalData.getIntance().getSessionId(), handler);
	}

	@Override
	public void onClick(View v) {
		// Back is handled before the double-click check, so it is never ignored.
		if (v.getId() == R.id.back) {
			finish();
			return;
		}
		if (ClickEffectUtil.getClickEffectUtil().isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.name_rl:
			startActivity(new Intent(this, NickNameActivity.class));
			break;
		case R.id.mobile_rl:
			Intent intent = new Intent(this, BindingMobilePhoneActivity.class);
			// Passes the number currently shown, which depends on whether a profile reply has
			// arrived yet.
			intent.putExtra("mobilephone", phone.getText().toString());
			startActivity(intent);
			break;
		case R.id.changepassword_rl:
			startActivity(new Intent(this, ChangePasswordActivity.class));
			break;
		case R.id.Information_collection_ll:
			startActivity(new Intent(this, InformationCollectionActivity.class));
			break;
		case R.id.focus_topic_ll:
			startActivity(new Intent(this, MyFousTopicActivity.class));
			break;
		case R.id.message_ll:
			startActivity(new Intent(this, MessagesActivity.class));
			break;
		case R.id.about_rl:
			startActivity(new Intent(this, AbountYYBXActivity.class));
			break;
		case R.id.exit:
			// 退出登录：退出聊天，清除保存的密码，回到登录页
			LYApplication.getInstance().logout(true, null);
			// Removing only the password keeps the number prefilled on the login screen while
			// making GuideActivity send the next launch to login.
			getSharedPreferences("loginYouYouBeiXun", Context.MODE_PRIVATE)
					.edit().remove("password").commit();
			startActivity(new Intent(this, LoginActivity.class));
			// LoginActivity is started before exit(), but its onCreate runs after this click
			// handler returns, so it registers after the list is cleared and is not finished with
			// the rest.
			SysApplication.getInstance().exit();
			break;
		default:
			break;
		}
	}

	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			HashMap<String, String> map = ParserBX.getInstance().getProfileJson(new String(responseBody));
			// getProfileJson must put a returnCode entry, because it is compared without a null
			// check. A 200 with a nickname fills both views; a 401 sends the same session
			// broadcast that PostActivity sends in that case.
			String code = map.get("returnCode");
			if (code.equals("200") && map.get("nickname") != null) {
				name.setText(map.get("nickname"));
				phone.setText(map.get("mobile_no"));
			} else if (code.equals("401")) {
				Intent intent = new Intent();
				intent.setAction("com.youyoubeixun.luyan.session");
				sendBroadcast(intent);
				toast.setText("稍后重试！");
				toast.show();
			} else {
				toast.setText("系统异常！");
				toast.show();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
		}
	};
}
