/*
 * Checks the favourites page of the main screen. The test launches MainScreen from the launcher
 * intent and writes two favourites straight into CollectDatabase. It then opens the page from the
 * navigation view and deletes rows through each row's context menu. After each deletion it
 * compares the database count, the first listed title and which of the list and the empty view is
 * visible.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import static com.obletec.bplusc.ActivityTestBase.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.obletec.bplusc.TestEnv;
import com.obletec.bplusc.database.CollectData;
import com.obletec.bplusc.database.CollectDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The favourites page of the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollectViewTest {

	/**
	 * Every favourite gets type "1", the same type the test clears and counts, so only rows made
	 * here are counted.
	 */
	private static CollectData favourite(String id, String title) {
		CollectData data = new CollectData();
		data.contentId = id;
		data.title = title;
		data.digest = "About " + title;
		data.readUrl = "http://wap.newsreader.example/bbc/news/doc.jsp?newsid=" + id;
		data.type = "1";
		data.newsType = 1;
		return data;
	}

	/** What a long press on a row and a pick in its menu make the host do. */
	private static void pickFromRowMenu(MainScreen screen, CollectView page, int row, int item) {
		// The activity's own context-menu callbacks are driven as the platform would drive them
		// after a long press; the menu info gives row as both position and id, and item picks the
		// menu entry by index.
		ContextMenuBuilder menu = new ContextMenuBuilder(screen);
		screen.onCreateContextMenu(menu, page.listView, new AdapterView.AdapterContextMenuInfo(null, row, row));
		screen.onContextItemSelected(menu.getItem(item));
	}

	@Test
	public void aFavouriteIsListedAndCanBeDeleted() throws Exception {
		TestEnv.start().catalog.channels.clear();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.solritra.client");
		MainScreen screen = Robolectric.buildActivity(MainScreen.class, launch).setup().get();
		TestEnv.waitFor("main view", () -> find(screen.getWindow().getDecorView(), ChannelNavigationView.class) != null);
		// Clears favourites of type "1" left from earlier runs so the counts below start from
		// zero.
		CollectDatabase.getInstance(screen).removeByType("1");
		// As the reader does when its collect button is pressed.
		CollectDatabase.getInstance(screen).insertCollect(favourite("N1", "First saved story"));
		CollectDatabase.getInstance(screen).insertCollect(favourite("N2", "Second saved story"));

		// After the click, the wait below must find a shown CollectView, so the entry tagged "22"
		// is what opens the favourites page.
		find(screen.getWindow().getDecorView(), ChannelNavigationView.class).findViewWithTag("22").performClick();
		CollectView[] page = new CollectView[1];
		// The page and its list may appear later, so this is polled; the one-element array lets
		// the lambda hand the found view out.
		TestEnv.waitFor("favourites", () -> {
			page[0] = find(screen.getWindow().getDecorView(), CollectView.class);
			return page[0] != null && page[0].listView != null;
		});
		// The adapter holds one row more than the favourites: 3 rows for 2 favourites.
		assertEquals(2, page[0].listView.getAdapter().getCount() - 1);
		// The story inserted last is listed first.
		assertEquals("Second saved story", page[0].collectData.getBlocks().get(0).getFirstTitle());

		// Menu entry 0 on the top row removes "Second saved story", leaving 1 favourite with the
		// first story now on top.
		pickFromRowMenu(screen, page[0], 0, 0);
		assertEquals(1, CollectDatabase.getInstance(screen).countByType("1"));
		assertEquals("First saved story", page[0].collectData.getBlocks().get(0).getFirstTitle());
		assertEquals(View.VISIBLE, page[0].listView.getVisibility());

		// Menu entry 1 on the remaining row leaves 0 favourites; the empty view replaces the list.
		pickFromRowMenu(screen, page[0], 0, 1);
		assertEquals(0, CollectDatabase.getInstance(screen).countByType("1"));
		assertEquals(View.VISIBLE, page[0].emptyView.getVisibility());
		assertEquals(View.GONE, page[0].listView.getVisibility());
	}
}
