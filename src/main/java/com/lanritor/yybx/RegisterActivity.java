/*
 * Runs a phone-number sign-up screen: it requests an SMS code, submits the registration, then logs
 * the user in to the app server and the chat server before opening the main screen. Button clicks
 * go through onClick, which validates input and hands network work to Port with one of the
 * response handlers below. A successful registration triggers the app login, whose success saves
 * the credentials and calls login() for the chat login. The code button's countdown state is
 * shared through the time field, countdownHandler and the failure path of smsCodeHandler.
 */
package com.lanritor.yybx;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.belvoza.Json.ParserBX;
import com.belvoza.application.LYApplication;
import com.belvoza.application.LocalData;
import com.belvoza.http.Port;
import com.belvoza.huanxin.CommonUtils;
import com.belvoza.huanxin.DemoHXSDKHelper;
import com.belvoza.huanxin.HXSDKHelper;
import com.belvoza.huanxin.User;
import com.belvoza.huanxin.UserDao;
import com.belvoza.tool.ClickEffectUtil;
import com.belvoza.tool.ImageDownload;
import com.belvoza.tool.SysApplication;
import com.belvoza.yybx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

public class RegisterActivity extends Activity implements OnClickListener {
	private EditText phonenumber; // 手机号
	private EditText password; // 密码
	private EditText verification; // 验证码
	private Button TestGetCode; // 获取验证码
	private Button next; // 下一步
	private ImageView back;
	private InputMethodManager inputMethodManager;
	private TextView about;
	private SharedPreferences sp;
	private Toast toast;
	private ImageView hidePassword;
	private String comparisonVerification = ""; // 验证码对比
	/**
	 * Seconds left before another code can be requested; each countdown run starts from 60 and
	 * returns here when it ends or the send fails.
	 */
	private int time = 60; // 获取验证码倒计时

	/**
	 * Password visibility toggle state, flipped on each hidePassword click: 0 means masked, 1
	 * means shown in plain text.
	 */
	private int hidePassword_flag = 0;// 0表示隐藏中

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen with SysApplication's activity list.
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.registerativity_main);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		findViews();
		phonenumberInit();
		passwordInit();
		// One shared toast is reused for every message, so a new message replaces the text of the
		// one on screen instead of stacking.
		toast = Toast.makeText(RegisterActivity.this, "", 400);

		about.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ClickEffectUtil util = ClickEffectUtil.getClickEffectUtil();
				// The fast-double-click guard keeps a quick second tap from opening the agreement
				// page twice.
				if (!util.isFastDoubleClick()) {
					Intent intent = new Intent(RegisterActivity.this,
							WebViewActivity.class);
					intent.putExtra("url",
							"http://www.company.example/mobile/protocol.html");
					intent.putExtra("title", "服务协议");
					startActivity(intent);
				}
			}
		});
		// Listeners are attached after findViews(), which must run first, or the buttons would
		// still be null.
		setListeners();
	}

	private void findViews() {
		back = (ImageView) findViewById(R.id.back);
		phonenumber = (EditText) findViewById(R.id.phoneNumber); // 手机号码
		password = (EditText) findViewById(R.id.password); // 密码
		about = (TextView) findViewById(R.id.about); // 关于
		verification = (EditText) findViewById(R.id.verification);// 验证码
		TestGetCode = (Button) findViewById(R.id.TestGetCode); // 获取验证码
		next = (Button) findViewById(R.id.next); // 下一步
		hidePassword = (ImageView) findViewById(R.id.hidePassword);
	}

	private void setListeners() {
		TestGetCode.setOnClickListener(this);
		next.setOnClickListener(this);
		back.setOnClickListener(this);
		hidePassword.setOnClickListener(this);
	}

	public void phonenumberInit() {
		// 手机号焦点监听
		phonenumber.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus, for example by moving to the password field, closes the keyboard
				// for the phone field.
				if (!hasFocus) {
					phonenumber.postInvalidate();
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(phonenumber.getWindowToken(), 0);
				}
			}

		});
	}

	public void passwordInit() {
		// 密码焦点监听
		password.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					password.postInvalidate();
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(password.getWindowToken(), 0);
				}
			}

		});

		// 密码输入监听
		password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 只允许数字和英文字母
				String regEx = "^[A-Za-z0-9]+$";
				Pattern p = Pattern.compile(regEx);
				Matcher m = p.matcher(s.toString());
				boolean b = m.matches();
				// The non-empty check matters because the pattern needs at least one character, so
				// an empty field would otherwise count as invalid. Example: typing "ab#1" leaves
				// "ab1" with the caret at the end. The setText call fires this watcher again, but
				// the cleaned text matches, so it does not loop.
				if (!b && s.toString().length() > 0) {
					// 删除输入的问题字符
					s.replace(0, s.length(), s.toString().replaceAll("[^A-Za-z0-9]", ""));
					// 重新设置修改后的内容
					password.setText(s);
					password.setSelection(s.length());
					toast.setText("请输入数字或英文字母");
					toast.show();
				}
			}

		});

	}

	// 键盘是否存在的-隐藏键盘
	void hideSoftKeyboard() {
		// Only acts when the window was not set to start with the keyboard hidden and some view
		// holds focus, since the hide call needs that view's window token.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	// 字体不跟随系统变化
	public Resources getResources() {
		// Resetting the configuration to defaults on every call pins the font scale at 1.0, so
		// text size ignores the system setting. Every resource lookup on this screen goes through
		// here, including the strings in initializeContacts.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	// 点击屏幕时收起软键盘
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that reaches the activity and not a child view closes the keyboard while a field
		// has focus. The event then counts as handled only when the keyboard was actually hidden.
		if (getCurrentFocus() != null) {
			InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			return mInputMethodManager.hideSoftInputFromWindow(
					getCurrentFocus().getWindowToken(), 0);
		} else {
			return super.onTouchEvent(event);

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			hideSoftKeyboard();
			finish();
			break;
		case R.id.next:
			hideSoftKeyboard();
			ClickEffectUtil util = ClickEffectUtil.getClickEffectUtil();
			// 防止重复点击
			if (!util.isFastDoubleClick()) {
				String moblie = phonenumber.getText().toString();
				String code = verification.getText().toString();
				String pwd = password.getText().toString();
				// Checks run in a fixed order: password length, then phone length, then an empty
				// code. Example: a 10-digit number with the password "abc" shows only the password
				// message. No format check is made on the number beyond its length of 11.
				if (moblie.length() != 11 || code.equals("") || pwd.length() < 6) {
					if (pwd.length() < 6) {
						toast.setText("密码不能少于6位！");
						toast.show();
						break;
					} else if (moblie.length() != 11) {
						toast.setText("手机号不正确！");
						toast.show();
						break;
					} else {
						toast.setText("请确认信息是否填写完整！");
						toast.show();
					}
				} else {
					Port.getInstance().register(RegisterActivity.this, moblie,
							pwd, code, registerHandler);
					// Next stays disabled until registerHandler reports success or failure, so one
					// registration request runs at a time.
					next.setClickable(false);
				}

			}
			break;
		case R.id.hidePassword:
			if (hidePassword_flag == 0) {
				hidePassword_flag = 1;
				password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				hidePassword.setImageResource(R.drawable.icon_see_normal);
			} else {
				hidePassword_flag = 0;
				password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				hidePassword.setImageResource(R.drawable.icon_see_selected);
			}
			password.setSelection(password.getText().toString().length());
			break;
		case R.id.TestGetCode:
			hideSoftKeyboard();
			ClickEffectUtil ut = ClickEffectUtil.getClickEffectUtil();
			// 防止重复点击
			if (!ut.isFastDoubleClick()) {
				String moblie = phonenumber.getText().toString();
				// Unlike the Next button, this uses ImageDownload.isMobileNO to check the number,
				// not only its length.
				if (moblie.trim().equals("")
						|| !ImageDownload.isMobileNO(moblie)) {
					toast.setText("请输入正确的手机号！");
					toast.show();
					break;
				} else {
					Port.getInstance().messageAuthenticationCode(
							RegisterActivity.this, moblie, "bdsj", smsCodeHandler);
					// Starts the countdown at once instead of waiting for the server reply. The
					// first message turns 60 into 59 and locks the button. The failure handler
					// stops it again if the request fails.
					countdownHandler.sendEmptyMessage(0);
				}
			}
			break;

		default:
			break;
		}
	}

	AsyncHttpResponseHandler smsCodeHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// The parsed result picks the message: 0 shows a system error, 1 confirms the send, 2
			// says the number is already registered, and any other value shows nothing. The
			// countdown keeps running in every success case.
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
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			// 发送失败，停止倒计时以便重新发送
			countdownHandler.removeMessages(0);
			time = 60;
			TestGetCode.setText("发送验证码");
			TestGetCode.setClickable(true);
			toast.setText("稍后重试！");
			toast.show();
		}
	};

	AsyncHttpResponseHandler registerHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// Re-enabled before parsing, so the button comes back whatever the server answers.
			next.setClickable(true);
			// Code 1 means registered, and the same phone and password are then sent to
			// Port.login. Codes 0, 2 and 3 only show a message, and any other value shows nothing.
			int code = ParserBX.getInstance().RegisterJson(new String(responseBody));
			if (code == 0) {
				toast.setText("系统异常!");
				toast.show();
			} else if (code == 1) {
				toast.setText("注册成功!");
				toast.show();
				Port.getInstance().login(
						RegisterActivity.this,
						phonenumber.getText().toString(),
						password.getText().toString(),
						loginHandler);
				// These are the values loginHandler saves to preferences once the app login
				// succeeds.
				yybx_password=password.getText().toString() ;
				yybx_username=phonenumber.getText().toString() ;
			} else if (code == 2) {
				toast.setText("手机号已经注册!");
				toast.show();
			} else if (code == 3) {
				toast.setText("验证码不正确！");
				toast.show();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			next.setClickable(true);
		}
	};

	// 验证码倒计时
	Handler countdownHandler = new Handler() {

		public void handleMessage(Message msg) {
			// Each tick lowers time by one and schedules the next one second later until time
			// reaches 0. Example: the first tick shows "重新发送(59)", and the tick that brings time
			// to 0 restores the label, unlocks the button and resets time to 60.
			if (msg.what == 0) {
				time = time - 1;
				if (time == 0) {
					TestGetCode.setText("发送验证码");
					TestGetCode.setClickable(true);
					time = 60;
				} else {
					TestGetCode.setClickable(false);
					TestGetCode.setText("重新发送(" + time + ")");
					countdownHandler.sendEmptyMessageDelayed(0, 1000);
				}

			}

		};
	};
String yybx_password="";
String yybx_username="";
	AsyncHttpResponseHandler loginHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// Code 1 saves the phone and password under the "loginYouYouBeiXun" preferences and
			// starts the chat login. Code 3 reports an unregistered number, and any other code
			// shows nothing.
			int code = ParserBX.getInstance().loginJson(new String(responseBody));
			if (code == 0) {
				toast.setText("系统异常!");
				toast.show();
			} else if (code == 1) {
				toast.setText("登录成功!");
				toast.show();
				sp = getSharedPreferences("loginYouYouBeiXun", Context.MODE_PRIVATE);
				SharedPreferences.Editor ed = sp.edit();
				ed.putString("username",yybx_username);
				ed.putString("password", yybx_password);
				ed.commit();
				login();
			} else if (code == 3) {
				toast.setText("手机号未注册!");
				toast.show();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			toast.setText(R.string.login_failure_failed);
			toast.show();
		}

	};

	private String currentUsername = "";
	private String currentPassword = "";
	private boolean autoLogin = false;
	private boolean progressShow;

	/**
	 * Chat credentials come from LocalData, not from the form. Network, user name and password are
	 * checked first, and each failure shows a toast and returns before any dialog is shown.
	 */
	public void login() {
		currentUsername = LocalData.getIntance()
				.getHuanxinact();
		currentPassword = LocalData.getIntance()
				.getHuanxinpwd();

		if (!CommonUtils.isNetWorkConnected(this)) {
			Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(currentUsername)) {
			Toast.makeText(this, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(currentPassword)) {
			Toast.makeText(this, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}

		progressShow = true;
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		// Cancelling the dialog clears progressShow, so both chat callbacks return early and the
		// screen neither navigates nor reports the result.
		pd.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				progressShow = false;
			}
		});
		pd.setMessage(getString(R.string.Is_landing));
		pd.show();

		final long start = System.currentTimeMillis();
		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login(currentUsername, currentPassword,
				new EMCallBack() {

					@Override
					public void onSuccess() {
						// The callback runs off the main thread, which is why the error paths post
						// their UI work with runOnUiThread.
						if (!progressShow) {
							return;
						}
						// 登陆成功，保存用户名密码
						LYApplication.getInstance()
								.setUserName(
										currentUsername);
						LYApplication.getInstance()
								.setPassword(
										currentPassword);

						// Local groups, conversations and the built-in contact entries must load
						// before entering the main screen. If any of them fails, the chat session
						// is logged out and the user stays here.
						try {
							// 加载所有本地群和会话
							EMGroupManager.getInstance().loadAllGroups();
							EMChatManager.getInstance().loadAllConversations();
							// 处理好友和群组
							initializeContacts();
						} catch (Exception e) {
							e.printStackTrace();
							// 取好友或者群聊失败，不让进入主页面
							runOnUiThread(new Runnable() {
								public void run() {
									pd.dismiss();
									DemoHXSDKHelper.getInstance().logout(true,
											null);
									Toast.makeText(
											getApplicationContext(),
											R.string.login_failure_failed,
											Toast.LENGTH_LONG).show();
								}
							});
							return;
						}
						// 更新当前用户的nickname
						EMChatManager.getInstance()
								.updateCurrentUserNick(
										LYApplication.currentUserNick
												.trim());
						// Dismisses only while this screen is alive and the dialog is still up, so
						// a finishing activity does not dismiss a detached dialog.
						if (!RegisterActivity.this.isFinishing()
								&& pd.isShowing()) {
							pd.dismiss();
						}
						// 进入主页面
						Intent intent = new Intent(RegisterActivity.this,
								MainActivity.class);
						startActivity(intent);
						RegisterActivity.this.finish();
					}

					@Override
					public void onProgress(int progress, String status) {

					}

					@Override
					public void onError(int code, final String message) {
						if (!progressShow) {
							return;
						}
						runOnUiThread(new Runnable() {
							public void run() {
								pd.dismiss();
								Toast.makeText(
										getApplicationContext(),
										getString(R.string.Login_failed)
												+ message, Toast.LENGTH_SHORT).show();
							}
						});
					}
				});
	}

	/**
	 * Builds the three fixed list entries (new-friend notices, group chats and the robot) keyed by
	 * their usernames. It puts them in the in-memory contact list held by DemoHXSDKHelper and
	 * saves the same entries through UserDao.
	 */
	private void initializeContacts() {
		Map<String, User> userlist = new HashMap<String, User>();
		// 添加user"申请与通知"
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(
				R.string.Application_and_notify);
		newFriends.setNick(strChat);

		userlist.put("item_new_friends", newFriends);
		// 添加"群聊"
		User groupUser = new User();
		String strGroup = getResources().getString(R.string.group_chat);
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);

		// 添加"Robot"
		User robotUser = new User();
		String strRobot = getResources().getString(R.string.robot_chat);
		robotUser.setUsername("item_robots");
		robotUser.setNick(strRobot);
		robotUser.setHeader("");
		userlist.put("item_robots", robotUser);

		// 存入内存
		((DemoHXSDKHelper) HXSDKHelper.getInstance()).setContactList(userlist);
		// 存入db
		UserDao dao = new UserDao(RegisterActivity.this);
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (autoLogin) {
		}
	}

	protected void onDestroy() {

		// Drops any pending countdown tick so the handler does not update the code button after
		// the screen is destroyed.
		countdownHandler.removeMessages(0);
		super.onDestroy();

	}
}
