/*
 * Shows a list of TopicEntity items as rows built from the topic_list_item layout, using the same
 * recycle pattern as TopicAdapter: a Holder in the row tag caches the child views, and getView
 * rebinds them for each position. Each row shows title, content, view, attention and comment
 * counts as text, plus one picture that the shared ImageLoader fetches with the options from
 * ImageDownload.chushihua4(). The constructor sets up the ImageLoader singleton only when it is
 * not yet configured. The caller's list is held by reference, so its current size is the row
 * count.
 */
package com.belvoza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvoza.entity.TopicEntity;
import com.belvoza.http.Port;
import com.belvoza.tool.ImageDownload;
import com.belvoza.tool.Util;
import com.belvoza.yybx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class TopicListAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<TopicEntity> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public TopicListAdapter(Context context, ArrayList<TopicEntity> list) {
		this.list = list;
		this.context = context;
		
		// Setup runs only for an unconfigured loader; an already configured singleton is reused as
		// is.
		if(!ImageLoader.getInstance().isInited())
			Util.initImageLoader(context);
		imageLoader=ImageLoader.getInstance();
		options=ImageDownload.chushihua4();
	
	
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// The position is returned instead of the TopicEntity, so callers must look the entity up
		// in the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;
		// Rows are inflated only when there is nothing to recycle; otherwise the holder from the
		// row's tag is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.topic_list_item, null);
			holder = new Holder();

			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			// This layout's id is PV_number, in capitals, unlike the pv_number id that
			// TopicAdapter reads.
			holder.pv_number = (TextView) convertView.findViewById(R.id.PV_number);
			holder.picture = (ImageView) convertView.findViewById(R.id.picture);
			holder.attention_number = (TextView) convertView
					.findViewById(R.id.attention_number);
			holder.comment_number=(TextView)convertView.findViewById(R.id.comment_number);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.title.setText(list.get(position).getTitle());
		holder.content.setText(list.get(position).getContent());
		holder.pv_number.setText(list.get(position).getPV());
		holder.attention_number.setText(list.get(position)
				.getAttention_number());
		holder.comment_number.setText(list.get(position).getComment());
		
		// The picture URL is PICTURE_HOME followed by the entity's picture path.
		imageLoader.displayImage(
				Port.getInstance().PICTURE_HOME+list.get(position).getPictue(),
				holder.picture, options);
		return convertView;
	}

	/**
	 * Cached child views of one row, filled once on inflation and reused whenever the row is
	 * recycled.
	 */
	class Holder {
		TextView title;// 标题
		TextView content;// 内容
		TextView pv_number;// 浏览数
		TextView attention_number;// 关注数
		ImageView picture;//小图片
		TextView comment_number;//评论数
		
	}

	

}
