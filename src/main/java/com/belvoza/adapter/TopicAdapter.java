/*
 * Shows a list of InvitationEntity items as rows of a list view, each row built from the
 * topic_item layout and reused through a Holder kept in the row's tag. The constructor makes sure
 * the shared ImageLoader singleton is set up before taking it, and takes its display options from
 * ImageDownload.chushihua4(). getView fills the text views from the entity at the requested
 * position and asks the loader to fetch the head and picture images from PICTURE_HOME followed by
 * each entity's path. The adapter keeps the caller's list reference rather than a copy, so
 * getCount reports whatever that list holds at the moment it is called.
 */
package com.belvoza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvoza.entity.InvitationEntity;
import com.belvoza.http.Port;
import com.belvoza.tool.ImageDownload;
import com.belvoza.tool.Util;
import com.belvoza.yybx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class TopicAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<InvitationEntity> list = null;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	
	public TopicAdapter(Context context, ArrayList<InvitationEntity> list) {
		this.context = context;
		this.list = list;
		// Setup of the loader is skipped when the singleton already has a configuration, so this
		// adapter only configures it if nothing else has.
		if (!ImageLoader.getInstance().isInited())
			Util.initImageLoader(context);
		imageLoader = ImageLoader.getInstance();
		options = ImageDownload.chushihua4();
		
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed, not the entity; a caller that needs the entity must
		// index the list with the position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A null convertView means no recycled row is available, so a new row is inflated and its
		// child views are looked up once.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.topic_item, null);
			holder = new Holder();
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.pv_number = (TextView) convertView
					.findViewById(R.id.pv_number);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.head = (ImageView) convertView.findViewById(R.id.head);
			holder.picture = (ImageView) convertView
					.findViewById(R.id.picture);
			holder.comment_number = (TextView) convertView
					.findViewById(R.id.comment_number);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			
			// Storing the holder as the tag lets a recycled row skip the findViewById lookups in
			// the else branch.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.content.setText(list.get(position).getContent());
		holder.pv_number.setText(list.get(position).getPv());
		holder.comment_number.setText(list.get(position).getComment());
		holder.name.setText(list.get(position).getName());
		// A blank time empties the time view, so a recycled row shows no earlier row's time.
		if(!list.get(position).getTime().trim().equals("")){
			// An unparsable time string such as "abc" falls back to 0L, which is still passed to
			// GetStringFromLong for display.
			Long time=0L;
			try {
				time=Long.parseLong(list.get(position).getTime());
			} catch (NumberFormatException e) {
				time=0L;
			}
			holder.time.setText(ImageDownload.GetStringFromLong(time));
		}else{
			holder.time.setText("");
		}
		imageLoader.displayImage(
				Port.getInstance().PICTURE_HOME+list.get(position).getHead(),
				holder.head, options);
		imageLoader.displayImage(
				Port.getInstance().PICTURE_HOME+list.get(position).getPicture(),
				holder.picture, options);
		return convertView;
	}

	/**
	 * Caches the seven child views of one row, so binding a recycled row only sets values.
	 */
	class Holder {
		TextView content;
		TextView pv_number;
		TextView time;
		ImageView head;
		ImageView picture;
		TextView comment_number;
		TextView name;
		
	}

}
