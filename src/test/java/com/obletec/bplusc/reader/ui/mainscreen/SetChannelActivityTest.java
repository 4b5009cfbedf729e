/*
 * Checks that arranging channels reaches the home tabs and the database. The settings button on
 * the news tabs starts SetChannelActivity. The test opens it from the recorded intent and expects
 * its own channels to match the tab strip. It then moves the last of the other channels in and
 * goes back. The rebuilt tabs and the channels stored under "7" must then be in the new order.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import static com.obletec.bplusc.ActivityTestBase.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.neusoft.offlinenwes.ui.ChannelNewsTabs;
import com.obletec.bplusc.TestEnv;
import com.obletec.bplusc.database.PaperCatalogManager;
import com.obletec.bplusc.database.form.PaperCatalogData;
import com.solritra.client.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Arranging the channels of the main screen's news tabs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetChannelActivityTest {

	private static ChannelNewsTabs tabs(MainScreen screen) {
		return find(screen.getWindow().getDecorView(), ChannelNewsTabs.class);
	}

	/** The channel ids of the tab strip, left to right. */
	private static List<String> tabIds(ChannelNewsTabs tabs) {
		// Each child of the tab strip carries its channel id as a String tag, in display order.
		PagedScrollLayout strip = find(tabs, PagedScrollLayout.class);
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < strip.getChildCount(); i++) {
			ids.add((String) strip.getChildAt(i).getTag());
		}
		return ids;
	}

	/**
	 * The list is raw; every element is cast to PaperCatalogData, so another element type throws
	 * ClassCastException.
	 */
	private static List<String> ids(List channels) {
		List<String> ids = new ArrayList<>();
		for (Object channel : channels) {
			ids.add(((PaperCatalogData) channel).channelId);
		}
		return ids;
	}

	@Test
	public void aChannelMovedInLeavesTheTabsInTheNewOrder() throws Exception {
		TestEnv.start().catalog.channels.clear();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.solritra.client");
		MainScreen screen = Robolectric.buildActivity(MainScreen.class, launch).setup().get();
		TestEnv.waitFor("news tabs", () -> tabs(screen) != null);
		ChannelNewsTabs before = tabs(screen);

		// The icon itself may have no listener, so the loop climbs its parents to the first view
		// that has one.
		View button = before.findViewById(R.id.setting_channel_btn_icon1);
		while (!button.hasOnClickListeners()) {
			button = (View) button.getParent();
		}
		button.performClick();
		// The click only records the start; the test opens SetChannelActivity from that intent, as
		// the host would.
		Intent opened = shadowOf(screen).getNextStartedActivity();
		SetChannelActivity arrange = Robolectric.buildActivity(SetChannelActivity.class, opened).setup().get();
		List<String> mine = ids(arrange.myChannels);
		assertEquals(tabIds(before), mine);

		// A tap on a channel of the more channels moves it to the end of mine.
		int last = arrange.moreGrid.getChildCount() - 1;
		String moved = ids(arrange.moreChannels).get(last);
		arrange.moreGrid.performItemClick(arrange.moreGrid.getChildAt(last), last, last);
		// Expected order: the old channels with the moved one appended.
		mine.add(moved);
		assertEquals(mine, ids(arrange.myChannels));
		assertFalse(ids(arrange.moreChannels).contains(moved));

		arrange.findViewById(R.id.secondary_title_back_button).performClick();
		// Going back replaces the tabs view, so the wait looks for a different instance rather
		// than changed contents.
		TestEnv.waitFor("new tabs", () -> tabs(screen) != before);
		assertEquals(mine, tabIds(tabs(screen)));
		// The rebuilt home page shows its first channel's news.
		Start.firstPageList(screen);
		// The stored order under "7" matches the tabs.
		assertEquals(mine, ids(PaperCatalogManager.getInstance(screen).getMyChannels("7")));
	}
}
