/*
 * Horizontal tab strip built in the constructor from a left arrow, a HorizontalScrollGroup holding
 * the tabs, and a right arrow; both arrows run frame animations and start invisible. Tabs are
 * tracked in the parallel lists tabIds, tabContainers and tabTitles, which share indexes, and
 * highlightTab walks them to restyle each tab. setArrowsVisible switches the arrows, and as a
 * TextSource the view reports currentTab as its text.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solritra.client.R;

import java.util.ArrayList;

public class TopNavigationView extends LinearLayout implements TextSource {
	private OnClickListener tabClickListener = new TabClickListener2(this);
	String currentTab;
	ValueCallback tabListener;
	/**
	 * tabIds, tabContainers and tabTitles must stay the same length and order, because
	 * highlightTab loops over tabIds and reads the other two lists at the same index.
	 */
	ArrayList tabIds = new ArrayList();
	ArrayList tabContainers = new ArrayList();
	ArrayList tabTitles = new ArrayList();
	private ArrayList tabCache = new ArrayList();
	Context context;
	/** 
	 * 选项卡容器。
	 */
	private HorizontalScrollGroup tabBar;
	/**
	 * 向左滚动箭头
	 */
	private ImageView leftArrow;
	/**
	 * 向右滚动箭头
	 */
	private ImageView rightArrow;

	/**
	 * Both arrows share arrowParams, and their backgrounds must be AnimationDrawable resources
	 * because they are cast and started at the end.
	 */
	public TopNavigationView(Context c, AttributeSet attrs) {
		super(c, attrs);
		context = c;
		this.removeAllViews();
		this.setOrientation(HORIZONTAL);
		
		LinearLayout.LayoutParams arrowParams = new LayoutParams((int) getResources().getDimension(R.dimen.Tab_Arrow_Width),
				(int) getResources().getDimension(R.dimen.Tab_Arrow_Height));
		arrowParams.gravity = Gravity.CENTER;
		// 往左箭头给设置背景动画
		leftArrow = new ImageView(context);
		leftArrow.setLayoutParams(arrowParams);
		leftArrow.setBackgroundResource(R.anim.navi_left_arrow);
		leftArrow.setVisibility(INVISIBLE);
		// 往右箭头给设置背景动画
		rightArrow = new ImageView(context);
		rightArrow.setLayoutParams(arrowParams);
		rightArrow.setBackgroundResource(R.anim.navi_right_arrow);
		rightArrow.setVisibility(INVISIBLE);
		/** 
		 * 选项卡容器
		 */
		tabBar = new HorizontalScrollGroup(context, this);
		// Weight 1 lets the tab bar take the width left between the two arrows.
		tabBar.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1));
		/** 
		 * 从左到右：向左箭头、选项卡容器、向右箭头
		 */
		addView(leftArrow);
		addView(tabBar);
		addView(rightArrow);
		// 往左箭头给设置背景动画开始
		((AnimationDrawable) leftArrow.getBackground()).start();
		// 往右箭头给设置背景动画开始
		((AnimationDrawable) rightArrow.getBackground()).start();
	}

	/**
	 * 高亮指定的标签，其余标签恢复普通样式。
	 */
	void highlightTab(String tabId) {
		// Matching ignores case, so every tab whose id equals tabId in any case gets the select
		// bar as its first child's background; a null tabId matches none and leaves all tabs
		// plain.
		for (int i = 0; i < tabIds.size(); i++) {
			View indicator = ((ViewGroup) tabContainers.get(i)).getChildAt(0);
			if (((String) tabIds.get(i)).equalsIgnoreCase(tabId)) {
				indicator.setBackgroundResource(R.drawable.physical_tab_select_bar);
				((TextView) tabTitles.get(i)).setTextColor(context.getResources().getColor(R.color.tab_textview_color));
			} else {
				indicator.setBackgroundDrawable(null);
				((TextView) tabTitles.get(i))
						.setTextColor(context.getResources().getColor(R.color.setting_page_textview_color));
			}
		}
	}

	/**
	 * 设置箭头显示状态。
	 * 
	 * @param leftVisible
	 *            boolean
	 * @param rightVisible
	 *            boolean
	 */
	public final void setArrowsVisible(boolean leftVisible, boolean rightVisible) {
		// When both arrows are requested and isShown reports exactly one of them, the shown arrow
		// is hidden and shown again before the other is made visible; otherwise each arrow is set
		// directly. isShown also requires visible, attached ancestors, so this check depends on
		// the whole view tree.
		if (leftVisible & rightVisible
				&& leftArrow.isShown() ^ rightArrow.isShown()) {
			if (leftArrow.isShown()) {
				leftArrow.setVisibility(INVISIBLE);
				leftArrow.setVisibility(VISIBLE);
				rightArrow.setVisibility(VISIBLE);
			} else {
				rightArrow.setVisibility(INVISIBLE);
				rightArrow.setVisibility(VISIBLE);
				leftArrow.setVisibility(VISIBLE);
			}
		} else {
			leftArrow.setVisibility(leftVisible ? VISIBLE : INVISIBLE);
			rightArrow.setVisibility(rightVisible ? VISIBLE : INVISIBLE);
		}
	}

	/**
	 * 获取当前标签
	 * 
	 * @return 当前标签
	 */
	@Override
	public final String getText() {
		// Returns null until currentTab has been set.
		return this.currentTab;
	}
}
