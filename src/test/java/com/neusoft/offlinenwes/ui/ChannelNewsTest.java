/*
 * Drives the main screen's channel news against the server that TestEnv.start() provides, with the
 * home tabs set to two channels in setUp. Each test starts MainScreen, then waits through
 * channel() until a channel's list is shown and filled. It then acts on that list: a footer click,
 * a tab tap, row views, a pull gesture or a row click. find, tabs and shows walk the decor view's
 * tree depth first and return the first match. The error test sets server failures before the
 * screen starts, so the first load already fails.
 */
package com.neusoft.offlinenwes.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.neusoft.offlinenwes.NewsBlock;
import com.neusoft.offlinenwes.image.ImageLoader;
import com.neusoft.offlinenwes.ui.blocks.MixedPicLeftBlockView;
import com.neusoft.offlinenwes.ui.blocks.MixedPicRightBlockView;
import com.neusoft.offlinenwes.ui.blocks.NormalTextBlock;
import com.neusoft.offlinenwes.ui.blocks.PicDownloadBlock;
import com.neusoft.offlinenwes.ui.blocks.PicTextBlock;
import com.neusoft.offlinenwes.ui.blocks.RollingPicBlock;
import com.neusoft.offlinenwes.ui.blocks.SinglePicBlock;
import com.neusoft.offlinenwes.ui.blocks.ThreePicBlock;
import com.obletec.bplusc.TestEnv;
import com.obletec.bplusc.database.PaperCatalogManager;
import com.obletec.bplusc.database.form.PaperCatalogData;
import com.obletec.bplusc.reader.ui.mainscreen.MainScreen;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/** The channel news of the main screen, through the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChannelNewsTest {
	private StubServer server;
	private MainScreen screen;

	/**
	 * Starts the native graphics runtime on the main thread, decoding included, before the app's
	 * threads decode pictures (else the JVM aborts).
	 */
	@Before
	public void setUp() throws Exception {
		// TestEnv.start() replaces any earlier server and empties the app's data, so every test
		// begins with no cached news or channels.
		server = TestEnv.start();
		// No catalog change, and the home tabs hold two channels, as arranged before.
		server.catalog.channels.clear();
		// Both channels share navigation id 7 and tip 0, and each one's URL is built from its
		// second string.
		ArrayList<PaperCatalogData> mine = new ArrayList<>();
		for (String[] channel : new String[][] {{"CN1021008", "scxw_jrjd_news"}, {"CN1021009", "scxw_szxw_news"}}) {
			PaperCatalogData data = new PaperCatalogData();
			data.channelId = channel[0];
			data.channelname = channel[0];
			data.url = "http://wap.newsreader.example/bbc/p/" + channel[1] + ".jsp";
			data.navigationId = "7";
			data.tip = "0";
			mine.add(data);
		}
		PaperCatalogManager.getInstance(RuntimeEnvironment.getApplication()).insertChannels(mine, "7", "0", true);
	}

	private void startMainScreen() {
		// Uses the package's own launch intent, so the activity starts as it would from the
		// launcher.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.solritra.client");
		screen = Robolectric.buildActivity(MainScreen.class, launch).setup().get();
	}

	/** The shown list of a channel, once it holds at least that many blocks. */
	private ChannelNewsView channel(String id, int blocks) {
		// A one-slot array lets the lambda hand back the view it found, because a captured local
		// must be effectively final.
		ChannelNewsView[] found = new ChannelNewsView[1];
		TestEnv.waitFor(id + " list", () -> {
			found[0] = find(screen.getWindow().getDecorView(), id);
			// Polled until the view exists, its blockList is set and it holds at least the given
			// number of blocks; a later check alone would race the loader's threads.
			return found[0] != null && found[0].blockList != null && found[0].newsList.getSize() >= blocks;
		});
		return found[0];
	}

	private static ChannelNewsView find(View view, String id) {
		// Pre-order search, so a matching view is returned before any of its descendants are
		// looked at.
		if (view instanceof ChannelNewsView && id.equals(((ChannelNewsView) view).channelId)) {
			return (ChannelNewsView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ChannelNewsView found = find(((ViewGroup) view).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static ChannelNewsTabs tabs(View view) {
		if (view instanceof ChannelNewsTabs) {
			return (ChannelNewsTabs) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ChannelNewsTabs found = tabs(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same, and x is fixed at 100, so only the action and y
		// vary between calls.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
	}

	@Test
	public void eachChannelListsItsNewsPageByPage() {
		startMainScreen();
		ChannelNewsView first = channel("CN1021008", 20);
		assertEquals(20, first.newsList.getSize());
		// The newest story comes first: the first page runs from Story 44 down to Story 25.
		assertEquals("Story 44 of channel CN1021008", first.newsList.getBlocks().get(0).getFirstTitle());

		// The footer row asks for the next page.
		MoreListView list = first.blockList;
		// The list is given bounds before the click so that it can handle it; the footer is
		// adapter position 20, just after the 20 blocks.
		list.layout(0, 0, 480, 800);
		View footer = list.getAdapter().getView(20, null, list);
		list.performItemClick(footer, 20, 20);
		TestEnv.waitFor("second page", () -> first.newsList.getSize() == 40);
		// The second page is appended, so index 20 is the next story down: 44 minus 20 gives Story
		// 24.
		assertEquals("Story 24 of channel CN1021008", first.newsList.getBlocks().get(20).getFirstTitle());

		// A tap on the second tab shows that channel's own news.
		ChannelNewsTabs tabs = tabs(screen.getWindow().getDecorView());
		// Tabs are tagged with their channel id, so the tag finds the second channel's tab.
		View secondTab = tabs.findViewWithTag("CN1021009");
		secondTab.performClick();
		ChannelNewsView second = channel("CN1021009", 20);
		assertEquals("Story 44 of channel CN1021009", second.newsList.getBlocks().get(0).getFirstTitle());
		assertEquals(1, tabs.getSelectedIndex());
	}

	private static boolean shows(View view, String text) {
		if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void eachBlockTypeGetsItsRowKindShowingItsTitle() {
		// Maps each block type id to the row view class the adapter must build for it; ids 4, 8,
		// 9, 11 and 12 are not among those expected.
		Map<Integer, Class<?>> kinds = new HashMap<>();
		kinds.put(1, NormalTextBlock.class);
		kinds.put(2, PicTextBlock.class);
		kinds.put(3, SinglePicBlock.class);
		kinds.put(5, ThreePicBlock.class);
		kinds.put(6, MixedPicLeftBlockView.class);
		kinds.put(7, MixedPicRightBlockView.class);
		kinds.put(10, RollingPicBlock.class);
		kinds.put(13, PicDownloadBlock.class);
		startMainScreen();
		ChannelNewsView first = channel("CN1021008", 20);
		// A row scrolled out is reused for the next block of its type.
		Map<Integer, View> shown = new HashMap<>();
		for (int row = 0; row < 20; row++) {
			NewsBlock block = first.newsList.getBlocks().get(row);
			// The convert view passed in is the last view built for the same type, or null on that
			// type's first row, which checks that views are reused.
			View view = first.blockList.getAdapter().getView(row, shown.get(block.getType()), first.blockList);
			assertEquals("type " + block.getType(), kinds.get(block.getType()), view.getClass());
			assertTrue("type " + block.getType() + " row " + row, shows(view, block.getFirstTitle()));
			shown.put(block.getType(), view);
		}
		// Shows that all eight mapped types occur somewhere among the first 20 rows.
		assertEquals(kinds.keySet(), shown.keySet());
	}

	@Test
	public void aPullDownBringsTheNewestNews() {
		startMainScreen();
		ChannelNewsView first = channel("CN1021008", 20);
		PullRefreshLayout pull = first.pullRefreshView;
		// Measuring and laying out the pull view at 480 by 800 gives the touch coordinates below a
		// real frame to fall inside.
		pull.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		pull.layout(0, 0, 480, 800);
		// A drag from y 100 to 700 in two moves, 600 pixels in all, then released where it
		// stopped.
		touch(pull, MotionEvent.ACTION_DOWN, 100);
		touch(pull, MotionEvent.ACTION_MOVE, 300);
		touch(pull, MotionEvent.ACTION_MOVE, 700);
		touch(pull, MotionEvent.ACTION_UP, 700);
		// Story 45 is one newer than the earlier top story; the trailing space keeps a title such
		// as Story 450 from matching.
		TestEnv.waitFor("new story", () -> first.newsList.getBlocks().get(0).getFirstTitle().startsWith("Story 45 "));
		// The size stays at 20, so the refresh replaces the page rather than adding to it.
		assertEquals(20, first.newsList.getSize());
	}

	@Test
	public void aPictureRowOpensThePictureNews() throws Exception {
		startMainScreen();
		ChannelNewsView first = channel("CN1021008", 20);
		int row = 0;
		// Walks to the first block of type 2; the test relies on one being on the first page.
		while (first.newsList.getBlocks().get(row).getType() != 2) {
			row++;
		}
		// The view argument is null because only the position and id matter to the click here.
		first.blockList.performItemClick(null, row, row);
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals(PicNewsReader.class.getName(), opened.getComponent().getClassName());

		// The reader is built from the intent the main screen sent, so it gets the same extras.
		ActivityController<PicNewsReader> controller = Robolectric.buildActivity(PicNewsReader.class, opened).setup();
		PicNewsReader reader = controller.get();
		TestEnv.waitFor("pictures", () -> reader.pagerAdapter != null);
		String title = first.newsList.getBlocks().get(row).getFirstTitle();
		assertEquals("Picture 1 of " + title, ((android.widget.TextView) reader.titleSwitcher.getCurrentView()).getText().toString());
		// The page index reads current/total, counting from 1.
		assertEquals("1/" + reader.newsData.getCount(), reader.pageIndexView.getText().toString());
		assertTrue(reader.newsData.getCount() >= 3);

		// A swipe settles on the next picture.
		reader.viewPager.setCurrentItem(1);
		// setCurrentItem takes effect at once, so the index already reads 2 without idling the
		// looper.
		assertEquals("2/" + reader.newsData.getCount(), reader.pageIndexView.getText().toString());
		// Searches the whole switcher for the text, not only its current view.
		assertTrue(shows(reader.titleSwitcher, "Picture 2 of " + title));

		// A double tap on a shown picture zooms it to twice its fitted size.
		TestEnv.waitFor("the picture", () -> reader.currentImageView() != null && reader.currentImageView().getBitmap() != null);
		PicNewsImageView picture = reader.currentImageView();
		float fitted = picture.getScale();
		long now = SystemClock.uptimeMillis();
		// Two down and up pairs with the same time and point make a double tap on the pager.
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			reader.viewPager.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, 100, 0));
		}
		TestEnv.waitFor("the zoom", () -> Math.abs(picture.getScale() - 2 * fitted) < 0.01);

		// Leaving the reader ends its picture threads.
		Field pool = ImageLoader.class.getDeclaredField("executor");
		pool.setAccessible(true);
		ExecutorService threads = (ExecutorService) pool.get(reader.getImageLoader());
		controller.pause().stop().destroy();
		assertTrue(threads.isShutdown());
	}

	@Test
	public void aServerErrorOrBadJsonShowsTheErrorView() {
		// The server fails CN1021008 with a 500 and sends bad JSON for CN1021009.
		server.news.failing.put("CN1021008", "500");
		server.news.failing.put("CN1021009", "json");
		startMainScreen();
		ChannelNewsView[] first = new ChannelNewsView[1];
		TestEnv.waitFor("error view", () -> {
			first[0] = find(screen.getWindow().getDecorView(), "CN1021008");
			// The error view counts as shown once it is a direct child of that channel's view;
			// blockList stays null because no list was ever built.
			return first[0] != null && first[0].errorView.getParent() == first[0];
		});
		assertNull(first[0].blockList);
		ChannelNewsView[] second = new ChannelNewsView[1];
		TestEnv.waitFor("error view", () -> {
			second[0] = find(screen.getWindow().getDecorView(), "CN1021009");
			return second[0] != null && second[0].errorView.getParent() == second[0];
		});
		assertNull(second[0].blockList);
	}
}
