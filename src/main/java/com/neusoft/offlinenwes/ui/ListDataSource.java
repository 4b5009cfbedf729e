package com.neusoft.offlinenwes.ui;

import android.view.View;

import java.util.List;

/**
 * The list's footer and paging follow getLoadedCount against getTotalCount; loading stops once the
 * loaded count reaches the total.
 */
public interface ListDataSource {
	public int getTotalCount();
	public int getLoadedCount();
	public List getItems();
	
	/**
	 * 创建view后调用一次，返回的holder会作为view的tag
	 * @param view
	 */
	public Object createHolder(View view);
	public View createView(int position);
	
	/**
	 * 在createView和createHolder后调用一次
	 * 可在此方法中快速实现View的基本赋值
	 * 耗时较长的操作，请不要执行，交给其他流程
	 * @param holder 传入相同view时，holder是相同的
	 * @param data
	 * @param view 此方法所对应的view，这个view与传入的view是相同的
	 * @param pos 位置
	 */
	public void bindView(Object holder, Object data, View view, int pos);
	
	/**
	 * holder不为空且位置在已加载范围内时，每次getView都会调用此方法
	 * @param holder
	 * @param data
	 * @param view
	 * @param pos
	 */
	public void fillView(Object holder, Object data, View view, int pos);
	public void onItemClicked(View view, int pos);
	/**
	 * Called once per load request. The list stays marked as loading until onPageLoaded or
	 * onLoadEnded is called on it.
	 */
	public void onLoadMore();
	
}
