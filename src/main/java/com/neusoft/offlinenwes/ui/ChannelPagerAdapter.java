/*
 * Supplies the pager with one ChannelNewsFragment per catalog, built from the owner's catalog
 * entry at that position.
 */
package com.neusoft.offlinenwes.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.obletec.bplusc.database.form.PaperCatalogData;

import java.util.HashMap;

final class ChannelPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

	final ChannelNewsTabs owner;
	/**
	 * Latest fragment created for each position, keyed by Integer; a recreated page overwrites its
	 * entry, and the owner reads the map in updateUIResource and onDestroy.
	 */
	HashMap fragments = new HashMap();

	public ChannelPagerAdapter(ChannelNewsTabs owner,FragmentManager fm) {
		super(fm);
		this.owner = owner;
	}

	@Override
	public final Fragment getItem(int postion) {
		ChannelNewsFragment f = ChannelNewsFragment.newInstance(((PaperCatalogData) owner.catalogs.get(postion)).channelId, 
				((PaperCatalogData) owner.catalogs.get(postion)).url,postion);
		fragments.put(postion, f);
		return f;
	}

	@Override
	public final int getCount() {
		return owner.catalogs.size();
	}
}
