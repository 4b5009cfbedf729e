/*
 * Tracks whether a MoreListView is scrolled to its last row. When the list's context is the
 * MainScreen, it also pauses the shared image loader while the list is scrolling.
 */
package com.neusoft.offlinenwes.ui;

import android.widget.AbsListView;

import com.obletec.bplusc.reader.ui.mainscreen.MainScreen;

final class ListScrollListener implements AbsListView.OnScrollListener {
	final MoreListView listView;
	
	ListScrollListener(MoreListView listView){
		this.listView = listView;
	}
	
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The last row is visible when the first visible index plus the visible count reaches the
        // total; for example 40 + 10 == 50 sets atBottom to true.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
        	listView.atBottom = true;
		}else{
			listView.atBottom = false;
		}
    }
    

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if(listView.context instanceof MainScreen){
			// State 0 is AbsListView.SCROLL_STATE_IDLE, so image work resumes only when the list
			// has fully stopped.
			if(scrollState==0){
				MainScreen.getImageLoader().setPauseWork(false);//停止滚动时加载图片
			}else{
				MainScreen.getImageLoader().setPauseWork(true);//滚动时不加载图片
			}
		}
		
	}
	

}
