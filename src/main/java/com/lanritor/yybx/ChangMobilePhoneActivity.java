/*
 * Collects a new mobile number and, once it passes validation, passes both the old and new numbers
 * on to VerificationCodeActivity. The old number arrives in the "mobilephone" extra and is shown
 * inside the explanatory text. The next button is disabled while a tap is being handled and is
 * re-enabled on both the error and the success path.
 */
package com.lanritor.yybx;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvoza.tool.ClickEffectUtil;
import com.belvoza.tool.ImageDownload;
import com.belvoza.tool.MyBaseActivity;
import com.belvoza.tool.SysApplication;
import com.belvoza.yybx.R;

public class ChangMobilePhoneActivity extends MyBaseActivity  {
	private TextView next;
	private TextView mobile;
	private EditText new_mobile;
	private ImageView back;
	/**
	 * Starts as an empty string, so if no extra is present an empty old number is forwarded.
	 */
	private String oldmobile = "";
	private InputMethodManager inputMethodManager;
	private Toast toast;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.change_mobile_phone_activity);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		toast = Toast.makeText(this, "", 400);
		next = (TextView)findViewById(R.id.next);
		new_mobile = (EditText)findViewById(R.id.new_mobile);
		mobile = (TextView)findViewById(R.id.mobile);
		back = (ImageView)findViewById(R.id.back);
		Intent i = this.getIntent();
		if(i!=null){
			mobile.setText("更换手机号码后，下次登录可使用新手机号码。当前手机号："+i.getStringExtra("mobilephone"));
			oldmobile = i.getStringExtra("mobilephone");
		}
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangMobilePhoneActivity.this.finish();
				hideSoftKeyboard();
				
			}
		});
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 ClickEffectUtil   clickEffectUtil=  ClickEffectUtil.getClickEffectUtil();
				   if(!clickEffectUtil.isFastDoubleClick()) {
				// Disabling the button, together with the double-click guard, stops a second tap
				// from launching the verification screen twice.
				next.setClickable(false);
				hideSoftKeyboard();
				// A blank (after trim) or untrimmed text that fails ImageDownload.isMobileNO is
				// rejected with a toast. Only text that passes both checks goes on.
				if(new_mobile.getText().toString().trim().equals("")||!ImageDownload.isMobileNO(new_mobile.getText().toString()))
				{
					toast.setText("请输入正确的手机号！");
					toast.show();
					next.setClickable(true);
				}else
				{
					// Forwards the old number as "mobilephone" and the untrimmed new number as
					// "new_mobilephone".
					Intent i = new Intent(ChangMobilePhoneActivity.this,VerificationCodeActivity.class);
					i.putExtra("mobilephone", oldmobile);
					i.putExtra("new_mobilephone", new_mobile.getText().toString());
					startActivity(i);
					next.setClickable(true);
				}
			}
		}
		});
	
	}
	/**
	 * Hides the keyboard only when the soft input mode is not already STATE_HIDDEN and some view
	 * has focus, because the window token comes from that focused view.
	 */
	void hideSoftKeyboard() {
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
