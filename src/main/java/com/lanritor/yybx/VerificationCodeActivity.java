/*
 * Changes the account's bound phone number after SMS confirmation. onCreate reads the old and new
 * numbers from the starting intent and immediately requests a code for the new number, and
 * smsCodeHandler reports the send result. Tapping confirm checks the numbers and a four-character
 * code, disables the button, and sends the update with the stored session id. updatePhoneHandler
 * then re-enables the button and reacts to the returned code.
 */
package com.lanritor.yybx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.belvoza.Json.ParserBX;
import com.belvoza.application.LocalData;
import com.belvoza.http.Port;
import com.belvoza.tool.ClickEffectUtil;
import com.belvoza.tool.MyBaseActivity;
import com.belvoza.tool.SysApplication;
import com.belvoza.yybx.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信验证界面
 * 
 */
public class VerificationCodeActivity extends MyBaseActivity implements View.OnClickListener {
	private TextView confim;
	private EditText verificationCode;// 编辑框
	private ImageView back;// 后退按钮
	/**
	 * Overwritten from the intent extras in onCreate, which yield null when an extra is absent;
	 * onClick checks for null before use.
	 */
	private String newmobile = "";// 新的手机号
	private String oldmobile = "";// 旧手机号
	private Toast toast;// 弹出框
	private InputMethodManager inputMethodManager;// 输入法管理

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.verification_code_activity);
		toast = Toast.makeText(this, "", 400);
		Intent intent = getIntent();
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		confim = (TextView) findViewById(R.id.confim);
		back = (ImageView) findViewById(R.id.back);
		verificationCode = (EditText) findViewById(R.id.verificationCode);
		if (intent != null) {
			oldmobile = intent.getStringExtra("mobilephone");
			newmobile = intent.getStringExtra("new_mobilephone");
			// 获取验证码
			Port.getInstance().messageAuthenticationCode(this, newmobile, "bdsj", smsCodeHandler);
		}
		else{
			toast.setText("发送失败，请重新填写！");
			toast.show();
		}
		confim.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	AsyncHttpResponseHandler smsCodeHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// The parser reduces the response to an int. The values 0, 1 and 2 each show a
			// message, and any other value shows nothing.
			int code = ParserBX.getInstance().SMSJson(new String(responseBody));
			if (code == 0) {
				toast.setText("系统异常!");
				toast.show();
			} else if (code == 1) {
				toast.setText("验证码发送成功!");
				toast.show();
			} else if (code == 2) {
				toast.setText("手机号已经注册!");
				toast.show();
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		}

	};
	AsyncHttpResponseHandler updatePhoneHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// Re-enabled first so the user can retry whatever the outcome, including a JSON parse
			// failure below.
			confim.setClickable(true);
			try {
				JSONObject json = new JSONObject(new String(responseBody));
				String recode = json.optString("returnCode");
				if (recode.equals("200")) {
					toast.setText("更改成功！");
					toast.show();
					startActivity(new Intent(VerificationCodeActivity.this, MyActivity.class));
				} else if (recode.equals("401")) {
					Intent intent = new Intent();
					// On 401 a broadcast with this action is sent, and a retry message is shown to
					// the user.
					intent.setAction("com.youyoubeixun.luyan.session");
					sendBroadcast(intent);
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
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			confim.setClickable(true);
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confim:
			hideSoftKeyboard();
			ClickEffectUtil util = ClickEffectUtil.getClickEffectUtil();
			if (!util.isFastDoubleClick()) {
				// Disabled before the request so repeated taps cannot send duplicates. It is
				// enabled again in both update callbacks, or right away when validation fails
				// below.
				confim.setClickable(false);
				String code = verificationCode.getText().toString();
				// Both numbers must be non-null and non-empty, and the code must be exactly four
				// characters long. For example, "123" shows the error toast and sends nothing.
				if (newmobile != null && oldmobile != null && !newmobile.equals("") && !oldmobile.equals("") && code.length() == 4) {
					Port.getInstance().updatephone(this, LocalData.getIntance().getSessionId(), newmobile, oldmobile, code, updatePhoneHandler);
				} else {
					toast.setText("数据有误，请重新尝试！");
					toast.show();
					confim.setClickable(true);
				}
			}
			
			break;
			
		case R.id.back:
			hideSoftKeyboard();
			finish();
			break;
		}

	}
	void hideSoftKeyboard() {
		// Hides the keyboard only when the window's soft input mode is not the hidden state and
		// some view has focus, because the window token comes from the focused view.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	};
}
