/*
 * Handles pager page changes, whether from swipes or setCurrentItem calls, by highlighting the
 * matching tab and broadcasting the new page's channel id.
 */
package com.neusoft.offlinenwes.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.obletec.bplusc.database.form.PaperCatalogData;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
	
	final ChannelNewsTabs owner;

	PageChangeListener(ChannelNewsTabs owner) {
		this.owner = owner;
	}

	@Override
	public final void onPageSelected(int position) {
		String channelItemID ;
		Log.v("Fragment","Fragment onPageSelected");
		owner.selectTab(position);
		// Receivers get NEWS_CHANNEL_ID for the page now shown; position indexes owner.catalogs,
		// whose order matches the pager's pages.
		Intent intent = new Intent("NEWSTAB_LOCAL_ONRESUME_NEWSPAPER_ETcom.solritra.client");
		channelItemID = ((PaperCatalogData) owner.catalogs.get(position)).channelId;
		intent.putExtra("NEWS_CHANNEL_ID", channelItemID);
		owner.context.sendBroadcast(intent);
	}

	@Override
	public final void onPageScrolled(int position, float offset, int offsetPixels) {
		
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
		
	}
}
