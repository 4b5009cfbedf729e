/*
 * The constructor builds one TextView per entry of two parallel arrays, adds a night-mode item,
 * and registers two receivers. Those receivers stay registered until release is called.
 * selectChannel records the chosen id, which getText returns, and highlights its item.
 * updateUIResource and updateMmsBadge redraw colours and the MMS count. toggleNightMode stores the
 * new mode and broadcasts a skin switch.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.reader.ui.mms.MmsManager;
import com.solritra.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The left channel menu: one item per navigation id (the item's tag), then the night mode switch.
 * A click hands the item's id to the navigation listener; the MMS item shows the unread count.
 */
public final class ChannelNavigationView extends LinearLayout implements TextSource, UiRefreshable {
	// 导航ID及其标题，按菜单顺序
	private static final String[] navigationIds = { "7", "16", "17", "8", "24", "25", "19", "9", "22", "23",
			"11", "10", "20", "13", "14" };
	/**
	 * Matched to navigationIds by index, and both arrays have 15 entries. A shorter array would
	 * make the constructor throw; for example "11" pairs with mms_title at index 10.
	 */
	private static final int[] titleIds = { R.string.mnpaper_channel_jujiao, R.string.mnpaper_channel_pic,
			R.string.mnpaper_channel_video, R.string.mnpaper_channel_local, R.string.mnpaper_channel_bianmin,
			R.string.mnpaper_channel_huodong, R.string.mnpaper_channel_mengyu,
			R.string.mnpaper_channel_periodical, R.string.chapterlist_menu_fav, R.string.news_information,
			R.string.mms_title, R.string.download_manage_title, R.string.mnpaper_channel_apply,
			R.string.mnpaper_channel_myspace, R.string.menu_setting };

	ValueCallback navigationListener;
	/**
	 * Index i holds the item for navigationIds[i]. The night item is not in this list.
	 */
	List itemViews = new ArrayList();
	/**
	 * Holds the index of the last item selectChannel matched. It keeps its old value when no item
	 * matches.
	 */
	int selectedIndex;
	View nightLayout;
	private String navigationId;
	private BroadcastReceiver authReceiver = new AuthSuccessReceiver(this);
	private BroadcastReceiver mmsReceiver = new ChannelRefreshReceiver(this);

	public ChannelNavigationView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		OnClickListener itemClickListener = new ChannelClickListener(this);
		for (int i = 0; i < navigationIds.length; i++) {
			TextView item = new TextView(context);
			// The id string is the tag, and selectChannel matches it with equals.
			item.setTag(navigationIds[i]);
			item.setText(titleIds[i]);
			// Padding is in raw pixels, not dp.
			item.setPadding(24, 16, 24, 16);
			item.setOnClickListener(itemClickListener);
			addView(item);
			itemViews.add(item);
		}
		TextView night = new TextView(context);
		night.setPadding(24, 16, 24, 16);
		// The night item has its own click listener and is left out of itemViews, so selectChannel
		// never highlights it.
		night.setOnClickListener(new ChannelSelectClickListener(this));
		addView(night);
		nightLayout = night;
		// Both receivers are registered on the constructor's context. release must unregister them
		// once, because unregistering an unknown receiver throws IllegalArgumentException.
		context.registerReceiver(authReceiver, new IntentFilter("AUTHENTICATE_SUCCESS_NEWSPAPER_ETcom.solritra.client"));
		context.registerReceiver(mmsReceiver, new IntentFilter("com.obletec.read.readmms"));
		updateNightIcon();
		updateMmsBadge();
		updateUIResource();
	}

	public final void setNavigationListener(ValueCallback listener) {
		navigationListener = listener;
	}

	/**
	 * Highlights the item of the given navigation id, which getText then returns.
	 */
	public final void selectChannel(String id) {
		navigationId = id;
		for (int i = 0; i < itemViews.size(); i++) {
			View item = (View) itemViews.get(i);
			// Every tag is set in the constructor, so none is null. A null id matches no item and
			// clears all highlights.
			if (item.getTag().equals(id)) {
				selectedIndex = i;
				item.setBackgroundResource(ThemeHelper.getModeResourceId(R.drawable.channel_navigation_item_click,
						"drawable", "channel_navigation_item_click"));
			} else {
				item.setBackgroundResource(0);
			}
		}
		// Clears any background left on the night item.
		nightLayout.setBackgroundResource(0);
	}

	@Override
	public final String getText() {
		return navigationId;
	}

	/**
	 * Switches between day and night mode and tells every skinned view.
	 */
	final void toggleNightMode() {
		// The new mode is the opposite of the current one; in night mode it becomes "false".
		String mode = ThemeHelper.isNightMode() ? "false" : "true";
		ReaderPreferences.setNightMode(mode);
		ReaderPreferences.commitPrefs();
		// The same string is stored and applied, so the preference and ThemeHelper agree.
		ThemeHelper.setNightMode(mode);
		getContext().sendBroadcast(new Intent("SKIN_SWITCH_BROADCAST_NEWSPAPER_ETcom.solritra.client"));
	}

	/**
	 * The label names the mode a tap switches to: in night mode it reads "day".
	 */
	public final void updateNightIcon() {
		((TextView) nightLayout).setText(ThemeHelper.isNightMode() ? R.string.channel_navigation_day
				: R.string.channel_navigation_night);
	}

	public final void updateMmsBadge() {
		for (int i = 0; i < navigationIds.length; i++) {
			// Only the MMS entry, id "11", carries a count.
			if ("11".equals(navigationIds[i])) {
				int unread = MmsManager.countUnreadMms(getContext());
				// The title is read again from resources each time, so repeated calls never stack
				// counts. For example, 3 unread shows "title (3)" and 0 shows just the title.
				String title = getResources().getString(titleIds[i]);
				((TextView) itemViews.get(i)).setText(unread > 0 ? title + " (" + unread + ")" : title);
			}
		}
	}

	public final void release() {
		getContext().unregisterReceiver(authReceiver);
		getContext().unregisterReceiver(mmsReceiver);
	}

	@Override
	public final void updateUIResource() {
		// getModeResourceId picks the day or night variant of each colour, so this must run again
		// after a mode change.
		setBackgroundColor(getResources().getColor(
				ThemeHelper.getModeResourceId(R.color.background_color_oct, "color", "background_color_oct")));
		int color = getResources().getColor(ThemeHelper.getModeResourceId(R.color.channel_navigator_name_textcolor,
				"color", "channel_navigator_name_textcolor"));
		for (int i = 0; i < itemViews.size(); i++) {
			((TextView) itemViews.get(i)).setTextColor(color);
		}
		((TextView) nightLayout).setTextColor(color);
		// The night item's label is refreshed here too, so a theme redraw also updates its text.
		updateNightIcon();
	}
}
