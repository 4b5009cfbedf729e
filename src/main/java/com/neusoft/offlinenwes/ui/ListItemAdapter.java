/*
 * Adapts the fields of a MoreListView (items, loadedCount, totalCount, hasMore, loading and
 * dataSource) to a BaseAdapter, so the list reads its state directly from the view that owns it.
 * When a load has started and more items remain, getCount adds one extra row after the loaded
 * items. getView turns that row into a freshly inflated "more" footer. Every other row has its
 * view, holder and content supplied by the ListDataSource. Row views are recycled through their
 * tags, which hold the holder object returned by createHolder.
 */
package com.neusoft.offlinenwes.ui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.util.Logger;
import com.neusoft.offlinenwes.NewsBlock;
import com.solritra.client.R;

final class ListItemAdapter extends BaseAdapter  {
	
	final MoreListView list;
	protected LayoutInflater inflater;
	
	public ListItemAdapter(MoreListView list){
		this.list = list;
		inflater = (LayoutInflater) list.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public final int getCount() {
		// One footer row is added only when some but not all items are loaded; for example
		// loadedCount 20 and totalCount 50 gives 21 rows, while loadedCount 0 gives 0 rows
		// whatever totalCount is.
		int count = list.loadedCount;
		if(list.loadedCount < list.totalCount && list.loadedCount != 0){
			count++;
		}
		return count;
	}
	
	@Override
	public final Object getItem(int position) {
			return list.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	@Override
	public final int getItemViewType(int position){
		int type = 0;
		// Any position past the last index of items returns type 0 without reading items, so the
		// footer position never indexes the list.
		if(position >= list.items.size()){
			return type;
		}
		Object obj = list.items.get(position);
		if(obj instanceof NewsBlock){
			// The NewsBlock type is used directly as the view type, so BaseAdapter's rule that
			// types lie in 0 to getViewTypeCount()-1 requires it to stay within 0-13.
			type = ((NewsBlock)obj).getType();
		}
		return type;
	}

	@Override
	public final int getViewTypeCount() {
		//总共有14种 0-13
		return 14;
	}

	@Override
	public final View getView(final int position, View convertView,
			final ViewGroup parent) {
		if(position == 0){
			Logger.info("NewsTime", "UI Refresh End\t \t" + System.currentTimeMillis());
		}
		Object data = null;
		View view;
		Log.e("Chw", "getView start " + System.currentTimeMillis());
		// This is the same test getCount uses to add its extra row, so the footer is always the
		// last row shown.
		if(position == list.loadedCount && list.loadedCount < list.totalCount && list.loadedCount != 0){
			// The footer is inflated anew on each call rather than taken from convertView, and is
			// kept in list.moreView so the swipe check in MoreListView.dispatchTouchEvent can
			// reach it.
			list.moreView = inflater.inflate(R.layout.bookmark_item_more, parent, false);
			TextView more = (TextView)( list.moreView.findViewById(R.id.boookmark_more));
			more.setTextColor(list.getResources().getColor(ThemeHelper.getModeResourceId(R.color.mms_titile_textcolor, "color", "mms_titile_textcolor")));
			TextView loading = (TextView) list.moreView.findViewById(R.id.logion_loading_data_textview);
			loading.setTextColor(list.getResources().getColor(ThemeHelper.getModeResourceId(R.color.mms_titile_textcolor, "color", "mms_titile_textcolor")));
			if(list.loading){
				list.moreView.findViewById(R.id.logion_loading_more).setVisibility(View.VISIBLE);
				more.setVisibility(View.INVISIBLE);
			}
			// The String tag is read by ListItemClickListener and MoreListView to decide whether a
			// tap or swipe may start loading; "no_more" shows noMoreText and blocks both.
			if(list.hasMore){
				((TextView)list.moreView.findViewById(R.id.boookmark_more)).setText(R.string.more);
	            list.moreView.setTag("more");
			}else{
				((TextView)( list.moreView.findViewById(R.id.boookmark_more)) ).setText(list.noMoreText);
				list.moreView.setTag("no_more");
			}
			list.moreView.setBackgroundColor(list.getResources().getColor(ThemeHelper.getModeResourceId(R.color.block_background_color, "color", "block_background_color")));
			return  list.moreView;
		}else {
			int viewType = getItemViewType(position);
			if(list.items.get(position) instanceof NewsBlock){
				Log.v("Chw", "" + ((NewsBlock)list.items.get(position)).getFirstTitle() + " " + ((NewsBlock)list.items.get(position)).getType() + " " + viewType);
			}
			// A String tag marks a recycled footer, which carries no holder, so a real row view is
			// built instead of reusing it.
			if(convertView == null || convertView.getTag() instanceof String){
				Log.i("Chw", "newView start " + System.currentTimeMillis());
				view = list.dataSource.createView(position);
				data = list.dataSource.createHolder(view);
				Log.i("Chw", "newView end " + System.currentTimeMillis());
				list.dataSource.bindView(data, list.items.get(position), view, position);
				Log.i("Chw", "bindView end " + System.currentTimeMillis());
				// Storing the holder as the tag is what lets the recycled branch below recover it
				// with getTag.
				view.setTag(data);
			}else{
				view = convertView;
				data = convertView.getTag();
			}
			// fillView runs on every call for loaded positions, whether the view is new or
			// recycled, while bindView above runs only once per newly created view.
			if(data != null && list.loadedCount > 0 && position < list.loadedCount){
				Log.i("Chw", "fillView start " + System.currentTimeMillis());
				list.dataSource.fillView(data, list.items.get(position), view, position);
				Log.i("Chw", "fillView end " + System.currentTimeMillis());
			}
			Log.e("Chw", "getView end " + System.currentTimeMillis());
			// The background colour is looked up from the current theme mode on each call, so
			// recycled rows follow a mode change.
			view.setBackgroundColor(list.getResources().getColor(ThemeHelper.getModeResourceId(R.color.block_background_color, "color", "block_background_color")));
			return	view;
		}
	}	

}
