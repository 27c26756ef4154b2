/*
 * Shows a splash image. While it is up, the activity logs in with credentials saved in preferences
 * and deletes a leftover file under external storage. After 5000 ms a delayed Runnable opens
 * AdPositionIdActivity and finishes this activity. Pressing back twice within two seconds exits
 * the app through SysApplication; isExit and exitHandler track the first press.
 */
package com.lanritor.yybx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.belvoza.Json.ParserBX;
import com.belvoza.http.Port;
import com.belvoza.tool.SysApplication;
import com.belvoza.tool.Util;
import com.belvoza.yybx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.apache.http.Header;

public class WelComeActivity extends Activity {
	// 定义ImageLoader、DisplayImageOptions用于下载显示图片
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageView img;
	private static Context context;
	private boolean isExit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 初始化Imageloader
		if (!ImageLoader.getInstance().isInited()) {
			Util.initImageLoader(WelComeActivity.this);
		}
		imageLoader = ImageLoader.getInstance();
		options = Util.initDisplayOptions();
		setContentView(R.layout.welcome_activity);
		img = (ImageView) findViewById(R.id.img);
		SysApplication.getInstance().addActivity(this);
		String imgUrl = "drawable://";
			imageLoader.displayImage(imgUrl + R.drawable.state_page, img,
					options);
		SharedPreferences sp = this.getSharedPreferences("loginYouYouBeiXun",
				Context.MODE_PRIVATE);
		String name = sp.getString("username", null);
		String password = sp.getString("password", null);
		// Login is attempted only when both a username and a password were stored.
		if (name != null && password != null) {
			Port.getInstance().login(this, name, password, loginHandler);
		}
		File file = new File((Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/mBeixun/download/yybx"));
		if (file.exists()) {
			file.delete();
		}
		// Fires after five seconds whether or not the login request has finished.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(WelComeActivity.this,
						AdPositionIdActivity.class));
				finish();
			}
		}, 5000);
	};

	@Override
	public Resources getResources() {
		// Each call resets the configuration to defaults, for example a font scale of 1, so
		// resources and text sizes do not follow the system font setting.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}
	/**
	 * 监听程序返回键，如果快速连续点击两次则退出程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The first press sets isExit, shows a hint and schedules a message that clears the flag after
	 * 2000 ms. A second press before then exits every activity tracked by SysApplication.
	 */
	private void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, R.string.back_agin_exit, Toast.LENGTH_SHORT)
					.show();
			exitHandler.sendEmptyMessageDelayed(0, 2000);

		} else {
			SysApplication.getInstance().exit();
			System.gc();
		}
	}

	/**
	 * 实现handler，取消退出应用标识
	 */
	Handler exitHandler = new Handler() {
		public void handleMessage(Message msg) {
			isExit = false;
		};
	};

	@Override
	protected void onDestroy() {
		// Cancels any pending image load targeting the splash view before the activity goes away.
		imageLoader.cancelDisplayTask(img);
		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// 极光
		MainActivity.isForeground = false;
		JPushInterface.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 极光
		MainActivity.isForeground = true;
		JPushInterface.onResume(this);
	}

	AsyncHttpResponseHandler loginHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// 解析登录结果，返回码不再使用
			ParserBX.getInstance().loginJson(new String(responseBody)).intValue();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

		}

	};
}
