/*
 * Binds top information entries to rows that show a title, content, a formatted time, comment and
 * view counts, and a picture loaded from the server. Row views are recycled through a Holder kept
 * in the view tag. Images use the shared ImageLoader, which the constructor initialises only if no
 * earlier code has done so.
 */
package com.belvoza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvoza.entity.TopInformationEntity;
import com.belvoza.http.Port;
import com.belvoza.tool.ImageDownload;
import com.belvoza.tool.Util;
import com.belvoza.yybx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class TopInformationAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<TopInformationEntity> list;
	// 定义ImageLoader、DisplayImageOptions用于下载显示图片
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public TopInformationAdapter(Context context,
			ArrayList<TopInformationEntity> list) {
		this.context = context;
		// Kept by reference; the adapter reflects later changes to this list on its next getCount
		// and getView calls.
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
		// Returns the index itself rather than the entity, so callers get back the position they
		// passed in.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Only a new row is inflated and searched for its child views; a recycled row reuses the
		// Holder from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.top_information_list_item, null);
			holder = new Holder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.pv = (TextView) convertView.findViewById(R.id.pv);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.comment = (TextView) convertView.findViewById(R.id.comment);
			holder.picture = (ImageView) convertView
					.findViewById(R.id.topPicture);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.title.setText(list.get(position).getTitle());
		holder.content.setText(list.get(position).getContent());
		// 时间计算
		if (!list.get(position).getTime().trim().equals("")) {
			Long times = 0L;
			try {
				times = Long.parseLong(list.get(position).getTime());
			} catch (NumberFormatException e) {
			}
			holder.time.setText(ImageDownload.GetStringFromLong(times));
		} else {
			holder.time.setText("");
		}
		holder.comment.setText(list.get(position).getComment());
		holder.pv.setText(list.get(position).getPV());
		// The picture path is appended to the server picture prefix; the display options are the
		// same ones CommentAdapter uses.
		imageLoader.displayImage(Port.getInstance().PICTURE_HOME
				+ list.get(position).getPictrue(), holder.picture, options);
		return convertView;
	}

	class Holder {
		TextView title;
		TextView content;
		TextView time;
		TextView comment;
		TextView pv;
		ImageView picture;
	}

}
