/*
 * Updates the reader when the pager settles on a page. The caption switcher gets that page's
 * description and the index label shows the page as 1-based over the total. The caption scroll
 * returns to the top, and the neighbouring fragments reload their images.
 */
package com.neusoft.offlinenwes.ui;

import android.support.v4.view.ViewPager;

final class PagerChangeListener implements ViewPager.OnPageChangeListener {
	final PicNewsReader reader;

	PagerChangeListener(final PicNewsReader reader) {
		this.reader = reader;
	}

	@Override
	public void onPageSelected(final int position) {
              reader.titleSwitcher.setText(reader.newsData.getDescription(position));
              // Example: position 0 of 12 pictures shows 1/12.
              reader.pageIndexView.setText((position + 1) + "/" + reader.newsData.getCount());
              reader.descriptionScroll.scrollTo(0, 0);

              /* 上一页 */
	        PicNewsFragment f = (PicNewsFragment) reader.pagerAdapter.fragments
	                .get(position - 1);
	        // The map is keyed by position and gives null for positions never instantiated, such
	        // as -1 on the first page or count on the last, so these null checks cover both ends.
	        if (f != null) {
	        		f.refreshImage();
	        }

	        /* 下一页 */
	        f = (PicNewsFragment) reader.pagerAdapter.fragments.get(position + 1);
	        if (f != null) {
	        		f.refreshImage();
	        }
	}

	@Override
	public void onPageScrolled(final int position, final float offset, final int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(final int state) {
	}
}
