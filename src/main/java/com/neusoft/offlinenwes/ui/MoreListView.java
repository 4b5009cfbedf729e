/*
 * A list view that pages its content through a ListDataSource. setDataSource wires up the adapter
 * and the listeners. onPageLoaded and onLoadEnded copy the new counts from the data source and
 * refresh the adapter. Loading more starts from a tap on the footer or an upward swipe while the
 * list sits at the bottom. Both go through showLoadingMore, which sets loading and calls
 * dataSource.onLoadMore. hideLoadingMore resets the footer's visibility.
 */
package com.neusoft.offlinenwes.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.obletec.bplusc.controls.BlockListView;
import com.obletec.bplusc.util.Logger;
import com.solritra.client.R;

import java.util.List;

public final class MoreListView extends BlockListView  {
	/**
	 * 为false时,listView不拦截触摸事件
	 */
	private static  boolean interceptEnabled = true;
	
	public boolean loading;
	
	ListDataSource dataSource;
	List items;
	int totalCount;
	int loadedCount;
	Context context;
	View moreView;
	protected boolean atBottom;
	private View loadingView;
	private View moreTextView;
	private ListItemAdapter adapter;
	private float touchDownY;
	boolean hasMore;
	String noMoreText;
	private final String moreTag = "more";
	private final String noMoreTag = "no_more";
	private  AbsListView.OnScrollListener scrollListener = new ListScrollListener(this);
	private  AdapterView.OnItemClickListener itemClickListener = new ListItemClickListener(this);
	protected View pendingView;
	
	public MoreListView(Context context) {
		super(context);
		this.context = context;
	}
	
	public static void setInterceptEnabled(boolean flag){
		interceptEnabled = flag;
	}
	

	
	final void showLoadingMore(){
		// adapter.getCount() differs from loadedCount only while the footer row exists, and the
		// loading flag keeps a second request from starting before the first ends. The adapter is
		// null until setDataSource has been called.
		if(!this.loading && pendingView != null && adapter.getCount() != loadedCount){
    		loadingView = pendingView.findViewById(R.id.logion_loading_more);
    		moreTextView = pendingView.findViewById(R.id.boookmark_more);
            loading = true;
            moreTextView.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            dataSource.onLoadMore();
		}
	}
	
	public final void setDataSource(ListDataSource data){
		if(data != null){
			dataSource = data;
			items = dataSource.getItems();
			totalCount = dataSource.getTotalCount();
			noMoreText = context.getString(R.string.no_more);
			adapter = new ListItemAdapter(this);
			setAdapter(adapter);
			setOnItemClickListener(itemClickListener);
			setOnScrollListener(scrollListener);
		}
	}
	
	public final void setNoMoreText(String noMoreTxt){
		noMoreText = noMoreTxt;
	}

	public final void hideLoadingMore() {
		if(this.loading && pendingView != null && adapter.getCount() != loadedCount){
    		loadingView = pendingView.findViewById(R.id.logion_loading_more);
    		moreTextView = pendingView.findViewById(R.id.boookmark_more);
            loading = false;
            moreTextView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.INVISIBLE);
		}		
	}
	
	public final void onPageLoaded() {
		if(adapter != null){
			requestFocus();
			Logger.error("NewsTime", "getNewsBean end \t\t" + dataSource.getTotalCount() +"  " + System.currentTimeMillis());
			totalCount = dataSource.getTotalCount();
			loadedCount = dataSource.getLoadedCount();
			// When everything is loaded, totalCount is set one above the item count so getCount
			// still adds a footer, now showing noMoreText; for example 30 items gives loadedCount
			// 30, totalCount 31 and 31 rows.
			hasMore = true;
			if(loadedCount >= totalCount){
				loadedCount = dataSource.getItems().size();
				totalCount = loadedCount + 1;
				hasMore = false;
			} 
	         loading = false;
	         adapter.notifyDataSetChanged();
		}
	}
	
    public final void onLoadEnded() {
    	if(adapter != null){
			hasMore = false;
			loadedCount = dataSource.getItems().size();
			totalCount = loadedCount + 1;
	         loading = false;
	         adapter.notifyDataSetChanged();
		}
    }
    
    public final boolean dispatchTouchEvent(MotionEvent ev){
    	if(atBottom){
    		//记住按下的位置;
    		if(ev.getAction() == MotionEvent.ACTION_DOWN){
    			touchDownY = ev.getY();
    		}
    		//抬起时，判断相对于按下的位置是否超过阈值
    		else if(ev.getAction() == MotionEvent.ACTION_UP){
    			// The swipe counts only if the finger moved up by more than a twentieth of the
    			// screen height; for example a 1920-pixel-tall screen needs more than 96 pixels.
    			if(touchDownY - ev.getY() > (getResources().getDisplayMetrics().heightPixels/20.0) && totalCount > 0){
    				pendingView = moreView;
    				if(moreView != null){
    					Object obj = moreView.getTag();
    					if(obj instanceof String && ((String)obj).equals(moreTag)){
    						showLoadingMore();
    					}
    				}
    			}
    		}
    	}
    	// The stored down position is cleared on every release, so a later up event cannot pair
    	// with an old down.
    	if(ev.getAction() == MotionEvent.ACTION_UP){
			touchDownY = 0;
		}
		return super.dispatchTouchEvent(ev);
		
    }
    
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
    	
    	 // When interception is off, touches always pass through to child views, even while the
    	 // list is scrolling.
    	 return interceptEnabled ? super.onInterceptTouchEvent(ev) : false;
	}
	
}
