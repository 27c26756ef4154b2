/*
 * Shows a menu screen of three images and six labels drawn in a font loaded from assets; two of
 * the tiles open TopicListActivity and TopInformationActivity. The three bitmaps are decoded in
 * onCreateView and recycled in onDestroy, after the image views release them. Touches on the root
 * view are consumed by onTouch.
 */
package com.lanritor.yybx;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvoza.tool.ClickEffectUtil;
import com.belvoza.tool.ImageDownload;
import com.belvoza.tool.Util;
import com.belvoza.yybx.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class Fragment2 extends Fragment implements View.OnClickListener, View.OnTouchListener{

	private FrameLayout Introduction_of_information_fl;
	private ImageView Introduction_of_information_img;
	
	private FrameLayout news_fl;
	private ImageView news_img;
	private ImageView expert_img;
	private Bitmap bitmap1;
	private Bitmap bitmap2;
	private Bitmap bitmap3;
	private ImageLoader imageLoader;
	private TextView tv;
	private TextView tv2;
	private TextView tv3;
	private TextView tv4;
	private TextView tv5;
	private TextView tv6;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		if (!ImageLoader.getInstance().isInited()) {
			Util.initImageLoader(getActivity());
		}
		imageLoader = ImageLoader.getInstance();

		View v = inflater.inflate(R.layout.fragment2view, container, false);
		v.setOnTouchListener(this);
		tv = (TextView) v.findViewById(R.id.textView1);
		tv2 = (TextView) v.findViewById(R.id.textView2);
		tv3 = (TextView) v.findViewById(R.id.textView3);
		tv4 = (TextView) v.findViewById(R.id.textView4);
		tv5 = (TextView) v.findViewById(R.id.textView5);
		tv6 = (TextView) v.findViewById(R.id.textView6);
		Introduction_of_information_img = (ImageView) v.findViewById(R.id.Introduction_of_information_img);
		news_img = (ImageView) v.findViewById(R.id.news_img);
		expert_img = (ImageView) v.findViewById(R.id.expert_img);
		Introduction_of_information_fl = (FrameLayout) v.findViewById(R.id.Introduction_of_information_fl);
		news_fl = (FrameLayout) v.findViewById(R.id.news_fl);
		
		Introduction_of_information_fl.setOnClickListener(this);
		news_fl.setOnClickListener(this);
		
		// The bitmaps are kept in fields so that onDestroy can recycle them.
		bitmap1 = ImageDownload.readBitMap(getActivity(), R.drawable.img_question_find);
		bitmap2 = ImageDownload.readBitMap(getActivity(), R.drawable.img_message_find);
		bitmap3 = ImageDownload.readBitMap(getActivity(), R.drawable.img_expert_find);
		
		Introduction_of_information_img.setImageBitmap(bitmap1);
		news_img.setImageBitmap(bitmap2);
		expert_img.setImageBitmap(bitmap3);
		// The typeface is read from the asset file on each onCreateView and shared by all six
		// labels.
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),"fonts/myfonts2.TTF");
		tv.setTypeface(tf);
		tv2.setTypeface(tf);
		tv3.setTypeface(tf);
		tv4.setTypeface(tf);
		tv5.setTypeface(tf);
		tv6.setTypeface(tf);
		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.news_fl:  //话题
			   if(!ClickEffectUtil.getClickEffectUtil().isFastDoubleClick()){ 
			Intent intent_card = new Intent(getActivity(), TopicListActivity.class);
			startActivity(intent_card);
			   }
			break;
			
		case R.id.Introduction_of_information_fl:  //最新资讯
			if(!ClickEffectUtil.getClickEffectUtil().isFastDoubleClick()){
			Intent intent_protocol = new Intent(getActivity(), TopInformationActivity.class);
			startActivity(intent_protocol);
			   }
			break;		
		default:
			break;
		}	
	}
	@Override
	public void onDestroy() {
		Introduction_of_information_img.setImageBitmap(null);
		news_img.setImageBitmap(null);
		expert_img.setImageBitmap(null);
		
		if (bitmap1!=null && !bitmap1.isRecycled()) {
			bitmap1.recycle();
		}
		if (bitmap2!=null && !bitmap2.isRecycled()) {
			bitmap2.recycle();
		}
		if (bitmap3!=null && !bitmap3.isRecycled()) {
			bitmap3.recycle();
		}
		System.gc();
		super.onDestroy();
	}
	/**
	 * Returning true marks each touch on the root view as handled here.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
