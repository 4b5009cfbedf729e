/*
 * View references for one rolling row, filled by RollingPicBlock.initViews and shared with its
 * pager adapter.
 */
package com.neusoft.offlinenwes.ui.blocks;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class RollingPicHolder {
	LinearLayout dotsLayout;
	RollingPagerView pager;
	TextView titleView;
	ImageView nightIconView;
	ImageView videoIconView;
}
