/*
 * Activity that loads one remote image into its ImageView through the shared ImageLoader.
 */
package com.belvoza.huanxin;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.belvoza.http.Port;
import com.belvoza.yybx.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 显示大图，图片地址由 intent 的 yybxImageUri 给出（服务器图片目录下的路径）
 */
public class ShowBigImage extends Activity {
	private ImageView image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_big_image);
		image = (ImageView) findViewById(R.id.image);
		// The extra is appended directly to PICTURE_HOME with no separator added, so it must
		// already be a path relative to that base.
		String uri = getIntent().getStringExtra("yybxImageUri");
		ImageLoader.getInstance().displayImage(
				Port.getInstance().PICTURE_HOME + uri, image);
	}
}
