/*
 * Lets a logged-in user change their password. The two new-password fields are filtered as the
 * user types so they only ever hold ASCII letters and digits. The confirm tap checks that all
 * three fields are filled, that the new entries match and that the new password is at least 6
 * characters. It then sends the old and new password with the session id through Port. The handler
 * interprets the parsed result code. On success it stores the new password in the
 * "loginYouYouBeiXun" preferences and closes the screen. The confirm button stays disabled from
 * the tap until validation fails or a response arrives.
 */
package com.lanritor.yybx;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.belvoza.Json.ParserBX;
import com.belvoza.application.LocalData;
import com.belvoza.http.Port;
import com.belvoza.tool.ClickEffectUtil;
import com.belvoza.tool.MyBaseActivity;
import com.belvoza.tool.SysApplication;
import com.belvoza.yybx.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

public class ChangePasswordActivity extends MyBaseActivity implements View.OnClickListener {

   /*
    * 修改密码
    */
   private ImageView backButton;
   // 确定
   private Button confirm;
   // 旧密码
   private EditText old_password;
   // 新密码
   private EditText new_password;
   //再次输入密码
   private EditText new_password2;
   
   private InputMethodManager inputMethodManager;
   private Toast toast;
   
   private SharedPreferences sp;
   
   @Override
   protected void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   SysApplication.getInstance().addActivity(this);
	   setContentView(R.layout.change_password_activity);
	   inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	   toast = Toast.makeText(this, "", 400);
	   initView();
   }
   
   void initView(){
   	backButton = (ImageView) findViewById(R.id.back);
   	old_password = (EditText) findViewById(R.id.old_password);
   	new_password = (EditText) findViewById(R.id.new_password);
   	new_password2 = (EditText) findViewById(R.id.new_password2);
   	confirm = (Button) findViewById(R.id.confirm);
   	confirm.setOnClickListener(this);
   	backButton.setOnClickListener(this);
   	// Both watchers work the same way. When the text is non-empty and not fully alphanumeric, they
   	// delete the character just before the cursor and put the cursor at the end. Example: typing
   	// "ab#" with the cursor at 3 runs delete(2, 3), leaving "ab".
   	new_password.addTextChangedListener(new TextWatcher() {
   		private int selectionStart;
		private int selectionEnd;
   		@Override
   		public void onTextChanged(CharSequence s, int start, int before, int count) {
   			
   		}
   		@Override
   		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
   			
   		}
   		@Override
   		public void afterTextChanged(Editable s) {
   			String regEx = "^[A-Za-z0-9]+$";
   			Pattern p = Pattern.compile(regEx);
   			Matcher m = p.matcher(s.toString());
   			boolean b = m.matches();
   			if (!b && s.toString().length()>0)
   			{
   			selectionStart = new_password.getSelectionStart();
   			selectionEnd = new_password.getSelectionEnd();
   			s.delete(selectionStart - 1, selectionEnd);
   			// Calling setText triggers afterTextChanged again. The cleaned text then matches the
   			// pattern, so the watcher does nothing more.
   			new_password.setText(s);
   			new_password.setSelection(s.length());
   			toast.setText("请输入数字或英文字母!");
   			toast.show();
   			}
   		}
   	});
   	new_password2.addTextChangedListener(new TextWatcher() {
   		private int selectionStart;
  		private int selectionEnd;
   		@Override
   		public void onTextChanged(CharSequence s, int start, int before, int count) {
   			
   		}
   		@Override
   		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
   			
   		}
   		@Override
   		public void afterTextChanged(Editable s) {
   			String regEx = "^[A-Za-z0-9]+$";
   			Pattern p = Pattern.compile(regEx);
   			Matcher m = p.matcher(s.toString());
   			boolean b = m.matches();
   			if (!b && s.toString().length()>0)
   			{
   			selectionStart = new_password2.getSelectionStart();
   			selectionEnd = new_password2.getSelectionEnd();
   			s.delete(selectionStart - 1, selectionEnd);
   			new_password2.setText(s);
   			new_password2.setSelection(s.length());
   			toast.setText("请输入数字或英文字母!");
   			toast.show();
   			}
   		}
   	});
   	
   }

   @Override
   public void onClick(View v) {
   	switch (v.getId()) {
   		    case R.id.back://顶部返回按钮
   		  	  this.finish();
   		    	break;
   			case R.id.confirm://确定
   				  ClickEffectUtil   clickEffectUtil=  ClickEffectUtil.getClickEffectUtil();
   				   if(!clickEffectUtil.isFastDoubleClick()) {
   				// Disabled here and re-enabled on each validation failure below and in both
   				// network callbacks, so at most one change request is in flight.
   				confirm.setClickable(false);
   				hideSoftKeyboard();
   				//构造修改密码网络请求参数：旧密码、新密码、新密码再次输入
   				String old_pwd = old_password.getText().toString();
   				String new_pwd = new_password.getText().toString();
   				String new_pwd2 = new_password2.getText().toString();
   				//判断更改密码网络请求参数：旧密码、新密码、新密码再次输入
   				if(old_pwd.equals("")||new_pwd.equals("")||new_pwd2.equals("")){
   					toast.setText("请确保信息填写完整！");
   					toast.show();
   					confirm.setClickable(true);
   					return;
   				}
   				if(!new_pwd.equals(new_pwd2)){
   					//新密码输入不一致
   					toast.setText("新密码输入不一致！");
   					toast.show();
   					confirm.setClickable(true);
   					return;
   				}
   				// The length is checked only after the match check, so a mismatch message takes
   				// priority over a too-short one.
   				if(new_pwd.length()<6)
   				{
   					toast.setText("密码不能少于6位！");
   					toast.show();
   					confirm.setClickable(true);
   					return;
   				}
   				//构造更改密码网络请求
   				Port.getInstance().changePassword(this,LocalData.getIntance().getSessionId(),old_pwd,new_pwd,handler);
   				// The new password is kept in a field because the response handler has no access
   				// to the local variable. It is written to preferences only when the server returns
   				// code 1.
   				yybx_password = new_pwd;
   				} 
   				break;
   	default:
   		break;
   	}
   }
   
   AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(){
   	@Override
   	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
   		confirm.setClickable(true);
   		// The result codes are 0 system error, 1 success, 2 not logged in, 3 failed and 4 wrong
   		// old password. Any other code re-enables the button and shows nothing.
   		int code = ParserBX.getInstance().changePasswordJson(new String(responseBody));
   		if(code == 0){
   			//系统异常
   			toast.setText("系统异常！");
   			toast.show();
   		}else if(code == 1){
   			//修改成功
   			toast.setText("修改成功！");
   			toast.show();
   			sp = getSharedPreferences("loginYouYouBeiXun", Context.MODE_PRIVATE);
   			SharedPreferences.Editor ed = sp.edit();
   			// Overwrites the saved "password" entry in the same preferences file so later logins
   			// use the new password.
   			ed.putString("password", yybx_password);
   			ed.commit();
   			ChangePasswordActivity.this.finish();
   		}else if(code == 2){
   			//还没登录
   			Intent intent1 = new Intent();
   			// For code 2 it broadcasts the session action so whichever receiver handles it can
   			// react to the lost session, and asks the user to retry.
   			intent1.setAction("com.youyoubeixun.luyan.session");
   			ChangePasswordActivity.this.sendBroadcast(intent1);
			toast.setText("稍后重试！");
			toast.show();
   		}else if(code == 3){
   			//修改失败
   			toast.setText("修改失败！");
   			toast.show();
   		}else if(code == 4){
   			//原密码不正确
   			toast.setText("原密码不正确！");
			toast.show();
   		}
   	}
   	@Override
   	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
   		 // Any HTTP failure only re-enables the button and asks the user to retry. The fields keep
   		 // their contents.
   		 confirm.setClickable(true);
   		 toast.setText("稍后重试！");
   		 toast.show();
   	}
   };
   String yybx_password = "";
   //   输入法隐藏
   void hideSoftKeyboard() {
   	// Acts only when the soft input mode is not already STATE_HIDDEN and some view has focus,
   	// whose window token is needed to hide the keyboard.
   	if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
   		if (getCurrentFocus() != null)
   			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
   					.getWindowToken(),
   					InputMethodManager.HIDE_NOT_ALWAYS);
   	}
   }
}
