/*
 * Opens the url passed in the intent inside an in-app WebView, under the title passed in the
 * intent, with a back button that closes the screen.
 */
package com.lanritor.yybx;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvoza.tool.MyBaseActivity;
import com.belvoza.tool.SysApplication;
import com.belvoza.yybx.R;

/**
 * 网页：标题 + WebView 打开传入的 url
 */
public class WebViewActivity extends MyBaseActivity {
	private ImageView back;
	private TextView bx_title;
	private WebView webView1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.webview_activity);
		back = (ImageView) findViewById(R.id.back);
		bx_title = (TextView) findViewById(R.id.bx_title);
		webView1 = (WebView) findViewById(R.id.webView1);
		bx_title.setText(getIntent().getStringExtra("title"));
		// Pages may run their scripts, since a WebView keeps JavaScript off by default.
		webView1.getSettings().setJavaScriptEnabled(true);
		// 链接在本页内打开
		webView1.setWebViewClient(new WebViewClient());
		// The url comes straight from the intent extra and is loaded as given.
		webView1.loadUrl(getIntent().getStringExtra("url"));
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
