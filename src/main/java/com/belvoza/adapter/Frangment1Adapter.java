/*
 * Binds hot news entries to rows that have two alternative layouts, chosen by each entry's state.
 * State "1" shows relativelayout1; state "2" shows relativelayout2 and fills up to five head
 * images through postHead. Rows are recycled with a Holder kept in the view tag. Every image goes
 * through the shared ImageLoader, using the small-head display options set in the constructor. The
 * text fields of both layouts are written on each bind, so whichever layout is visible already
 * holds current counts.
 */
package com.belvoza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvoza.entity.HotEntity;
import com.belvoza.http.Port;
import com.belvoza.tool.ImageDownload;
import com.belvoza.tool.Util;
import com.belvoza.yybx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class Frangment1Adapter extends BaseAdapter {
	private ArrayList<HotEntity> hotlist = null;
	private Context context;
	// 定义ImageLoader、DisplayImageOptions用于下载显示图片
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public Frangment1Adapter(Context context, ArrayList<HotEntity> hotlist) {
		this.context = context;
		// Held by reference, not copied; every getCount and getView call reads the current
		// contents.
		this.hotlist = hotlist;
		// 初始化Imageloader
		if (!ImageLoader.getInstance().isInited()) {
			Util.initImageLoader(context);
		}
		imageLoader = ImageLoader.getInstance();
		options = ImageDownload.defaultSmallHead();

	}

	@Override
	public int getCount() {
		return hotlist.size();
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
	public View getView(int position, View convertView, final ViewGroup parent) {
		Holder holder;
		// Inflation and the findViewById lookups happen only for a new row; recycled rows take
		// their cached Holder from the tag.
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.fragment1_item1, null);
			holder = new Holder();
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.head1 = (ImageView) convertView.findViewById(R.id.head1);
			holder.head2 = (ImageView) convertView.findViewById(R.id.head2);
			holder.head3 = (ImageView) convertView.findViewById(R.id.head3);
			holder.head4 = (ImageView) convertView.findViewById(R.id.head4);
			holder.head5 = (ImageView) convertView.findViewById(R.id.head5);
			holder.preface_content = (TextView) convertView
					.findViewById(R.id.preface_content);
			holder.picture = (ImageView) convertView
					.findViewById(R.id.picture_big);
			holder.PV_number2 = (TextView) convertView
					.findViewById(R.id.PV_number2);
			holder.comment_number2 = (TextView) convertView
					.findViewById(R.id.comment_number2);
			holder.PV_number = (TextView) convertView
					.findViewById(R.id.PV_number);
			holder.comment_number = (TextView) convertView
					.findViewById(R.id.comment_number);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The entry's type is shown after a fixed prefix label.
		holder.preface_content.setText("前言资讯-" + hotlist.get(position).getType());
		holder.content.setText(hotlist.get(position).getContent());
		holder.title.setText(hotlist.get(position).getTitle());
		// View and comment counts go to the labels of both layouts, so changing which layout is
		// visible needs no further binding.
		holder.PV_number.setText(hotlist.get(position).getPv());
		holder.PV_number2.setText(hotlist.get(position).getPv());
		holder.comment_number.setText(hotlist.get(position).getComment());
		holder.comment_number2.setText(hotlist.get(position).getComment());
		imageLoader.displayImage(Port.getInstance().PICTURE_HOME
				+ hotlist.get(position).getPicture(), holder.picture, options);

		// The two layouts are looked up on each call rather than cached in the Holder. State "2"
		// hides the first and shows the second with head images, state "1" does the reverse, and
		// any other value leaves visibility as the row already had it.
		if (hotlist.get(position).getState().equals("2")) {
			RelativeLayout r1 = (RelativeLayout) convertView
					.findViewById(R.id.relativelayout1);
			RelativeLayout r2 = (RelativeLayout) convertView
					.findViewById(R.id.relativelayout2);
			r1.setVisibility(View.GONE);
			r2.setVisibility(View.VISIBLE);
			postHead(hotlist.get(position).getHeadlist(), holder);
		} else if (hotlist.get(position).getState().equals("1")) {
			RelativeLayout r1 = (RelativeLayout) convertView
					.findViewById(R.id.relativelayout1);
			RelativeLayout r2 = (RelativeLayout) convertView
					.findViewById(R.id.relativelayout2);
			r1.setVisibility(View.VISIBLE);
			r2.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Shows up to five head images from hdlist in head1 to head5 in list order. It also clears the
	 * slots past the end of the list, which matters because Holders are reused across rows with
	 * different head counts.
	 */
	void postHead(ArrayList<String> hdlist, Holder holder) {
		// 没有头像的位置清空，不留复用行上一行的头像
		ImageView[] heads = { holder.head1, holder.head2, holder.head3, holder.head4, holder.head5 };
		// Example: with 2 heads, slots at indices 2 to 4 have any pending load cancelled and their
		// image removed, so a late download for the previous row cannot land there. With 5 or more
		// heads, the loop does not run.
		for (int i = hdlist.size(); i < heads.length; i++) {
			imageLoader.cancelDisplayTask(heads[i]);
			heads[i].setImageDrawable(null);
		}
		// An empty list loads nothing; all five slots were already cleared by the loop above.
		if (hdlist.size() > 0) {
			// The switch always enters case 1 and falls through, loading one slot per case and
			// breaking once the slot number equals the list size. For example, 3 heads load head1
			// to head3 and stop at case 3. A list longer than five loads the first five and leaves
			// the switch after case 5.
			switch (1) {
			case 1:
				imageLoader.displayImage(Port.getInstance().PICTURE_HOME
						+ hdlist.get(0), holder.head1, options);
				if (hdlist.size() == 1) {
					break;
				}
			case 2:
				imageLoader.displayImage(Port.getInstance().PICTURE_HOME
						+ hdlist.get(1), holder.head2, options);
				if (hdlist.size() == 2) {
					break;
				}
			case 3:
				imageLoader.displayImage(Port.getInstance().PICTURE_HOME
						+ hdlist.get(2), holder.head3, options);
				if (hdlist.size() == 3) {
					break;
				}
			case 4:
				imageLoader.displayImage(Port.getInstance().PICTURE_HOME
						+ hdlist.get(3), holder.head4, options);
				if (hdlist.size() == 4) {
					break;
				}
			case 5:
				imageLoader.displayImage(Port.getInstance().PICTURE_HOME
						+ hdlist.get(4), holder.head5, options);
				if (hdlist.size() == 5) {
					break;
				}
			}
		}
	}

	/**
	 * Caches the child views of one inflated row, so a recycled row is rebound without repeating
	 * findViewById.
	 */
	class Holder {
		TextView content;
		ImageView head1, head2, head3, head4, head5;
		TextView title;
		TextView preface_content;
		ImageView picture;
		TextView comment_number2;
		TextView PV_number2;
		TextView comment_number;
		TextView PV_number;

	}
}
