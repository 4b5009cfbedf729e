/*
 * Supplies a ListView with one row per element of items, each row a recycled myreading_block_item
 * layout whose label shows that element as text; the row id is simply the position.
 */
package com.obletec.bplusc.help;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solritra.client.R;

import java.util.ArrayList;

/**
 * ListView的加载数据的适配器
 */
final class HelpItemAdapter extends BaseAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected ArrayList items;

	public HelpItemAdapter(Context ctx, ArrayList objects) {
		context = ctx;
		// "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE, so this yields the
		// system LayoutInflater.
		inflater = (LayoutInflater) context
				.getSystemService("layout_inflater");
		items = objects;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return (long) position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder;

		if (convertView != null) {
			holder = (ItemViewHolder) convertView.getTag();
		} else {
			holder = new ItemViewHolder();
			/**
			 * R.layout.myreading_block_item默认layout文件
			 */
			convertView = inflater.inflate(R.layout.myreading_block_item,
					parent, false);
		}

		/**
		 * R.id.myreading_block_item_label默认用于显示的控件
		 */
		holder.label = (TextView) convertView
				.findViewById(R.id.myreading_block_item_label);

		// Storing the holder as the tag is what lets a recycled convertView hand it back on the
		// next call; each element of items must be a CharSequence, or the cast below throws
		// ClassCastException.
		convertView.setTag(holder);

		((ItemViewHolder) convertView.getTag()).label
				.setText((CharSequence) items.get(position));

		return convertView;
	}
}
