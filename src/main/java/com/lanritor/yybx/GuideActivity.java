/*
 * Entry screen whose only button sends the user to the main screen when a session exists and a
 * login password is still saved, and to login otherwise.
 */
package com.lanritor.yybx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belvoza.application.LocalData;
import com.belvoza.tool.SysApplication;
import com.belvoza.tool.Util;
import com.belvoza.yybx.R;

/**
 * 引导页：已登录（有sessionId）且未退出（保存有密码）去主页面，否则去登录
 */
public class GuideActivity extends Activity {
	private Button xinguidebtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.guide_activity);
		xinguidebtn = (Button) findViewById(R.id.xinguidebtn);
		xinguidebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Util.isNull also treats blank or "null" strings as missing; MyActivity removes
				// the saved password on logout, so the next launch goes to login even if a session
				// id remains.
				if (Util.isNull(LocalData.getIntance().getSessionId()) || Util.isNull(getSharedPreferences(
						"loginYouYouBeiXun", MODE_PRIVATE).getString("password", null))) {
					startActivity(new Intent(GuideActivity.this, LoginActivity.class));
				} else {
					startActivity(new Intent(GuideActivity.this, MainActivity.class));
				}
				// Finishing keeps this screen out of the back stack.
				finish();
			}
		});
	}
}
