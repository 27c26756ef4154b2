/*
 * Hosts two tab fragments in one container, switched by the hot and find tabs, and opens the
 * profile screen from the my tab. On creation it shows the first tab and, for a logged-in session,
 * compares the server's product version with the installed one to offer an update. isForeground is
 * true only between onResume and onPause.
 */
package com.lanritor.yybx;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.belvoza.application.LocalData;
import com.belvoza.downapk.DownLowdActivity;
import com.belvoza.tool.ClickEffectUtil;
import com.belvoza.tool.SysApplication;
import com.belvoza.yybx.R;

/**
 * 主页面：首页（Fragment1）、发现（Fragment2）两个标签，“我的”进入个人中心
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	// 极光：界面是否在前台
	public static boolean isForeground = false;
	private TextView hot, find, my;
	/**
	 * Created once in onCreate and reused, so switching back to a tab re-adds the same Fragment
	 * object.
	 */
	private Fragment fragment1, fragment2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_main);
		hot = (TextView) findViewById(R.id.hot);
		find = (TextView) findViewById(R.id.find);
		my = (TextView) findViewById(R.id.my);
		hot.setOnClickListener(this);
		find.setOnClickListener(this);
		my.setOnClickListener(this);
		fragment1 = new Fragment1();
		fragment2 = new Fragment2();
		showTab(fragment1);
		// 服务器版本比本机新时提示更新（同关于页的比较）
		if (!LocalData.getIntance().getSessionId().equals("")
				&& Integer.valueOf(LocalData.getIntance().getProductVersion()) > AbountYYBXActivity.getVersionCode(this)) {
			// Reached only with a non-empty session id and a server version above the local
			// version code, so server 12 against local 11 opens the download screen. getSessionId
			// must not be null, and getProductVersion must hold a decimal integer, because
			// Integer.valueOf throws otherwise.
			startActivity(new Intent(this, DownLowdActivity.class));
		}
	}

	// 切换标签
	void showTab(Fragment f) {
		// replace removes whatever fragment is in the container before adding f; commit is applied
		// asynchronously on the main thread.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, f).commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hot:
			showTab(fragment1);
			break;
		case R.id.find:
			showTab(fragment2);
			break;
		case R.id.my:
			// Only this tab is guarded against fast double taps, since it starts a new activity
			// each time, unlike the tab switches.
			if (!ClickEffectUtil.getClickEffectUtil().isFastDoubleClick()) {
				startActivity(new Intent(this, MyActivity.class));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}
}
