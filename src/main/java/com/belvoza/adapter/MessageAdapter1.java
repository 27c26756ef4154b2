/*
 * Binds a list of MessageEntity objects to ListView rows, filling name, content, title and a
 * formatted time in a recycled row view. A subclass can change two things: the package-private
 * constructor picks the row layout, and title() picks which message field goes into the title
 * view.
 */
package com.belvoza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvoza.entity.MessageEntity;
import com.belvoza.tool.ImageDownload;
import com.belvoza.yybx.R;

import java.util.ArrayList;

/**
 * 消息：帖子回复（系统消息见MessageAdapter2）
 */
public class MessageAdapter1 extends BaseAdapter {
	private Context context;
	private ArrayList<MessageEntity> list;
	/**
	 * Layout inflated for every new row; it must contain content, title and time views, while the
	 * name view is optional.
	 */
	private int layout;

	public MessageAdapter1(Context context, ArrayList<MessageEntity> list) {
		this(context, list, R.layout.message_item);
	}

	/**
	 * Package-private so that subclasses can supply a different row layout.
	 */
	MessageAdapter1(Context context, ArrayList<MessageEntity> list, int layout) {
		this.context = context;
		this.list = list;
		this.layout = layout;
	}

	// 回复的帖子
	String title(MessageEntity message) {
		// Default title source is the title of the thread being replied to; MessageAdapter2
		// overrides this.
		return message.getThread_title();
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
		// Rows are recycled: the TextViews are looked up once when a view is inflated, cached in a
		// Holder set as the tag, and read back from the tag on reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					layout, null);
			holder = new Holder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// findViewById returns null when the layout has no R.id.name view, so name is the only
		// view checked before use.
		if (holder.name != null) {
			holder.name.setText(list.get(position).getName());
		}
		holder.content.setText(list.get(position).getContent());
		holder.title.setText(title(list.get(position)));
		// 时间计算
		if (!list.get(position).getTime().trim().equals("")) {
			// A time that is blank after trimming shows nothing; otherwise the untrimmed string is
			// parsed, and a parse failure leaves 0, so " 123" or "abc" is shown as the epoch in
			// the device time zone. getTime must not return null.
			Long times = 0L;
			try {
				times = Long.parseLong(list.get(position).getTime());
			} catch (NumberFormatException e) {
			}
			holder.time.setText(ImageDownload.GetStringFromLong(times));
		} else {
			holder.time.setText("");
		}
		return convertView;
	}

	class Holder {
		TextView name;
		TextView content;
		TextView time;
		TextView title;
	}
}
