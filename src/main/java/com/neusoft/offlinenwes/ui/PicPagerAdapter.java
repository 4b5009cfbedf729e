/*
 * Pager adapter that makes one PicNewsFragment per picture from the source for that position in
 * the reader's newsData. It records each fragment it creates or re-attaches in a map keyed by
 * position, which other classes use to reach pages. Entries are replaced here but not removed, and
 * the page count is fixed at construction.
 */
package com.neusoft.offlinenwes.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import java.util.HashMap;

import com.obletec.bplusc.util.Logger;

/**
 * 图片浏览页面的Adapter
 */
final class PicPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
	private final int count;
	final PicNewsReader reader;

	// 页卡内容的集合
	HashMap fragments;

	public PicPagerAdapter(final PicNewsReader reader, final FragmentManager fm, final int imgCount) {
		super(fm);
		this.reader = reader;
		this.count = imgCount;
		fragments = new HashMap();
	}

	@Override
	public Fragment getItem(final int position) {
		Logger.verbose(
				"Fragment",
				"getItem "
						+ position);

		 Fragment f = PicNewsFragment.newInstance(reader.newsData.getSrc(position), position);
		 fragments.put(position, f);
		 return f;
	}

	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		// The superclass can return a fragment that already exists in the FragmentManager without
		// calling getItem, so the map is refreshed here too.
		final Object f = super.instantiateItem(container, position);
		fragments.put(position, f);
		return f;
	}

	@Override
	public int getCount() {
		return count;
	}
}
