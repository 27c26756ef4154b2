/*
 * Lets the user edit a nickname and send it with the session id through Port. A text watcher caps
 * the input by encoded byte length. Confirm rejects blank input and ignores fast double clicks
 * before sending. handler acts on the parsed code: 1 stores the name in LocalData and closes the
 * screen, and 2 sends the session broadcast. confirm stays unclickable from sending until the
 * reply or failure arrives.
 */
package com.lanritor.yybx;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

/**
 *    类说明：昵称
 */

public class NickNameActivity extends MyBaseActivity implements View.OnClickListener {
	private InputMethodManager inputMethodManager;
	private ImageView back;
	private EditText nickname;
	private TextView confirm;
	private Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nick_name_activity);
		SysApplication.getInstance().addActivity(this); //退出方法
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		toast = Toast.makeText(NickNameActivity.this, "", 400);
		initview();
	}

	void initview() {
		back = (ImageView) findViewById(R.id.back);//返回
		nickname = (EditText) findViewById(R.id.nickname);
		confirm = (TextView) findViewById(R.id.confirm);//确定
		confirm.setOnClickListener(this);
		back.setOnClickListener(this);
		nickname.addTextChangedListener(new TextWatcher() {
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String editable = s.toString();
				// getBytes uses the platform default charset, so the limit counts bytes, not
				// characters; in UTF-8 a Chinese character takes 3 bytes, so 10 of them fit in 30.
				byte[] buf = editable.getBytes();// 在这里做的长度限制
				int len = buf.length;
				if (len > 30) {
					selectionStart = nickname.getSelectionStart();
					selectionEnd = nickname.getSelectionEnd();
					// Removes the character before the cursor and writes the text back with the
					// cursor at the end. setText runs this watcher again, so trimming repeats
					// until the text is at most 30 bytes.
					s.delete(selectionStart - 1, selectionEnd);
					nickname.setText(s);
					nickname.setSelection(s.length());
				}
			}
		});
	}

	void hideSoftKeyboard() {
		// The keyboard is hidden only when the window's soft input mode is not already the hidden
		// state and a view holds focus to supply a window token.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null) {
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				hideSoftKeyboard();
				finish();
				break;
			case R.id.confirm:
				hideSoftKeyboard();
				ClickEffectUtil util=ClickEffectUtil.getClickEffectUtil();
				// A tap that the util reports as a fast double click is ignored.
				if (!util.isFastDoubleClick())
				{
				// Disabled while the request is pending; blank input re-enables it at once.
				confirm.setClickable(false);
				// Whitespace-only input is rejected by the trim, but the untrimmed text is what
				// gets sent.
				if (nickname.getText().toString().trim().equals("")) {
					toast.setText("昵称不能为空!");
					toast.show();
					confirm.setClickable(true);
				} else {
					Port.getInstance().updateNickname(NickNameActivity.this,
							LocalData.getIntance().getSessionId(),
							nickname.getText().toString(), handler);
				}
				}
				break;
		}
	}

	// 联网回调
	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// Re-enabled on every reply so the user can try again.
			confirm.setClickable(true);
			int code = ParserBX.getInstance().updateNicknameJson(
					new String(responseBody));
			// Code 0 reuses the empty-name message. Codes other than 0, 1 and 2 show nothing.
			if (code == 0) {
				toast.setText("昵称不能为空!");
				toast.show();
			} else if (code == 1) {
				toast.setText("昵称修改成功!");
				toast.show();
				// The name saved locally is read from the field when the reply arrives.
				LocalData.getIntance().setName(nickname.getText().toString());
				finish();
			} else if (code == 2) {
				Intent intent = new Intent();
				intent.setAction("com.youyoubeixun.luyan.session");
				sendBroadcast(intent);
				toast.setText("稍后重试！");
				toast.show();
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			confirm.setClickable(true);
			toast.setText("稍后重试！");
			toast.show();
		}
	};

}
