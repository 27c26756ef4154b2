/*
 * Binds a list of comment entries to rows that show the content, the name, a formatted time and a
 * head image loaded from the server. The constructor makes sure the shared ImageLoader singleton
 * is set up before keeping a reference to it. getView reuses row views through a Holder stored as
 * the view tag, so each call only rebinds data.
 */
package com.belvoza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvoza.entity.CommentEntity;
import com.belvoza.http.Port;
import com.belvoza.tool.ImageDownload;
import com.belvoza.tool.Util;
import com.belvoza.yybx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, so getCount and getView read whatever the list holds at the time of each
	 * call.
	 */
	private ArrayList<CommentEntity> list;
	// 定义ImageLoader、DisplayImageOptions用于下载显示图片
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	public CommentAdapter(Context context, ArrayList<CommentEntity> list) {
		this.context = context;
		this.list = list;
		// 初始化Imageloader
		if (!ImageLoader.getInstance().isInited()) {
			Util.initImageLoader(context);
		}
		imageLoader = ImageLoader.getInstance();
		options = ImageDownload.chushihua4();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// child views are looked up once and cached in a Holder. Recycled rows skip these lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.comment_item_view, null);
			holder = new Holder();
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.head = (ImageView) convertView.findViewById(R.id.head);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.content.setText(list.get(position).getContent());
		holder.name.setText(list.get(position).getName());
		// 时间计算
		if (!list.get(position).getTime().trim().equals("")) {
			Long times = 0L;
			try {
				times = Long.parseLong(list.get(position).getTime());
			} catch (NumberFormatException e) {
			}
			holder.time
					.setText(ImageDownload.GetStringFromLong(times));
		} else {
			holder.time.setText("");
		}
		// 图片
		imageLoader.displayImage(Port.getInstance().PICTURE_HOME
				+ list.get(position).getHead(), holder.head, options);

		return convertView;
	}

	class Holder {
		TextView content;
		TextView time;
		TextView name;
		ImageView head;
	}
}
