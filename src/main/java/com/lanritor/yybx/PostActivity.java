/*
 * Posts text with an optional picture to the topic whose id arrives in the intent. With no picture
 * the post goes straight to save(""); with one, the file is uploaded first and imgHandler passes
 * the returned image URL to save. The confirm button stays disabled from submission until a
 * failure re-enables it or success finishes the screen, and both handlers route a session-expired
 * reply through sessionOut.
 */
package com.lanritor.yybx;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.belvoza.Json.ParserBX;
import com.belvoza.application.LocalData;
import com.belvoza.http.Port;
import com.belvoza.tool.ClickEffectUtil;
import com.belvoza.tool.ImageDownload;
import com.belvoza.tool.MyBaseActivity;
import com.belvoza.tool.SysApplication;
import com.belvoza.tool.Util;
import com.belvoza.yybx.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发帖：文字加一张可选图片，有图先上传图片再发帖；成功后关闭，话题页返回时重新加载
 */
public class PostActivity extends MyBaseActivity implements View.OnClickListener {
	private ImageView back, picture;
	private EditText edittext;
	private TextView confirm;
	private Toast toast;
	private String id = ""; // 话题id
	/**
	 * Empty means no picture was chosen; only onActivityResult sets it.
	 */
	private String imgPath = ""; // 选中图片的文件路径

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.post_activity);
		// The image loader is set up here if needed, because the picked picture's preview goes
		// through displayImage.
		if (!ImageLoader.getInstance().isInited()) {
			Util.initImageLoader(this);
		}
		toast = Toast.makeText(this, "", 400);
		back = (ImageView) findViewById(R.id.back);
		picture = (ImageView) findViewById(R.id.picture);
		edittext = (EditText) findViewById(R.id.edittext);
		confirm = (TextView) findViewById(R.id.confirm);
		id = getIntent().getStringExtra("id");
		back.setOnClickListener(this);
		picture.setOnClickListener(this);
		confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.picture:
			startActivityForResult(new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
			break;
		case R.id.confirm:
			if (ClickEffectUtil.getClickEffectUtil().isFastDoubleClick()) {
				break;
			}
			// Blank text is rejected even when a picture is chosen; the text is trimmed only for
			// this check and is sent as typed.
			if (edittext.getText().toString().trim().equals("")) {
				toast.setText("内容不能为空！");
				toast.show();
			} else if (imgPath.equals("")) {
				confirm.setClickable(false);
				save("");
			} else {
				confirm.setClickable(false);
				Port.getInstance().appThreadsaveimg(this, LocalData.getIntance().getSessionId(), imgPath, imgHandler);
			}
			break;
		default:
			break;
		}
	}

	void save(String imgurl) {
		// imgurl is empty for a text-only post.
		Port.getInstance().appThreadsave(this, LocalData.getIntance().getSessionId(), id,
				edittext.getText().toString(), imgurl, handler);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
			// 图库返回的Uri换成文件路径
			Uri uri = data.getData();
			// The Uri's own path is kept as a fallback when the query returns no cursor or no row;
			// the DATA column, when present, gives the file path used for both preview and upload.
			imgPath = uri.getPath();
			Cursor c = getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (c != null) {
				if (c.moveToFirst()) {
					imgPath = c.getString(0);
				}
				c.close();
			}
			ImageLoader.getInstance().displayImage("file://" + imgPath, picture, ImageDownload.chushihua4());
		}
	}

	void sessionOut() {
		// Re-enables confirm so the post can be submitted again.
		confirm.setClickable(true);
		Intent intent = new Intent();
		intent.setAction("com.youyoubeixun.luyan.session");
		sendBroadcast(intent);
		toast.setText("稍后重试！");
		toast.show();
	}

	// 上传图片，返回图片路径后发帖
	AsyncHttpResponseHandler imgHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// state stays empty if the reply is not valid JSON, and optString returns "" for a
			// missing key; both cases fall through to the upload-failed branch.
			String state = "";
			String imgurl = "";
			try {
				JSONObject json = new JSONObject(new String(responseBody));
				state = json.optString("returnCode");
				imgurl = json.optString("imgurl");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (state.equals("200")) {
				save(imgurl);
			} else if (state.equals("401")) {
				sessionOut();
			} else {
				confirm.setClickable(true);
				toast.setText("图片上传失败！");
				toast.show();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			confirm.setClickable(true);
		}
	};

	// 发帖
	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// appThreadsaveJson returns 1 on success and 2 for an expired session; any other value
			// is shown as a system error.
			int code = ParserBX.getInstance().appThreadsaveJson(new String(responseBody));
			if (code == 1) {
				toast.setText("发布成功！");
				toast.show();
				finish();
			} else if (code == 2) {
				sessionOut();
			} else {
				confirm.setClickable(true);
				toast.setText("系统异常！");
				toast.show();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			confirm.setClickable(true);
		}
	};
}
