/*
 * Runs each LoadStrategy of the NewsLoader singleton against one channel and counts the replies
 * its request handler gets, checking which come from the cache and which from the network. The
 * cache starts empty because TestEnv.start() empties the app's data folder, and each later step
 * builds on the cache that the earlier steps leave behind. load() is the one entry point: it sends
 * a request, then waits for its task to finish.
 */
package com.neusoft.offlinenwes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obletec.bplusc.TestEnv;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Which of cache and network each load strategy of NewsLoader answers from. */
@RunWith(RobolectricTestRunner.class)
public class NewsLoaderTest {
	private static final String URL = "http://wap.newsreader.example/bbc/p/scxw_test_news.jsp?vt=9&ChannelID=CN7&pagesize=20";

	/**
	 * Runs on the main looper, so its messages are only delivered while TestEnv.waitFor idles that
	 * looper. It reads the replies field when each message arrives, so it fills whichever list the
	 * latest load() put there.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			replies.add((NewsResponse) msg.getData().getSerializable("response"));
		}
	};
	private List<NewsResponse> replies;

	/** The replies of one load, once its task has ended. */
	private List<NewsResponse> load(LoadStrategy strategy, long lastRefresh) {
		replies = new ArrayList<>();
		NewsRequest request = new NewsRequest(URL, "CN7", NewsType.CHANNEL_NEWS, handler);
		request.setStrategy(strategy);
		request.setLastRefreshTime(lastRefresh);
		NewsLoader.getInstance().execute(request);
		// The request's tag holds a weak reference to the AsyncTask that execute started; its
		// status is the only end-of-load signal the test has.
		AsyncTask task = (AsyncTask) ((WeakReference) request.getTag()).get();
		TestEnv.waitFor("the load", () -> task.getStatus() == AsyncTask.Status.FINISHED);
		return replies;
	}

	@Test
	public void theStrategiesAnswerFromCacheAndNetworkAsTheCacheAges() throws Exception {
		TestEnv.start();
		// With the cache empty, cache-only gives one reply carrying status 9001 and no network
		// reply.
		List<NewsResponse> got = load(LoadStrategy.LOAD_CACHE_ONLY, 0);
		assertEquals(1, got.size());
		assertEquals(9001, got.get(0).getStatus());

		// Cache-else-network with no cache gives the same 9001 reply first, then one network reply
		// of 20 blocks that is not marked completed.
		got = load(LoadStrategy.LOAD_CACHE_ELSE_NETWORK, 0);
		assertEquals(2, got.size());
		assertEquals(9001, got.get(0).getStatus());
		assertFalse(got.get(1).isCompleted());
		assertEquals(20, got.get(1).getData().getSize());
		// Saving that network page makes it the CN7 cache for every step below.
		NewsLoader.saveBean("CN7", got.get(1).getData());

		// A cache younger than ten minutes answers alone.
		got = load(LoadStrategy.LOAD_CACHE_THEN_NETWORK_DELAY, 0);
		assertEquals(1, got.size());
		assertTrue(got.get(0).isCompleted());
		assertEquals(20, got.get(0).getData().getSize());
		got = load(LoadStrategy.LOAD_CACHE_ELSE_NETWORK, 0);
		assertEquals(1, got.size());
		assertTrue(got.get(0).isCompleted());

		// Network-only-delay asks only ten minutes after the last refresh.
		long elevenMinutesAgo = System.currentTimeMillis() - 11 * 60 * 1000;
		assertEquals(0, load(LoadStrategy.LOAD_NETWORK_ONLY_DELAY, System.currentTimeMillis()).size());
		assertEquals(1, load(LoadStrategy.LOAD_NETWORK_ONLY_DELAY, elevenMinutesAgo).size());

		// An older cache is followed by the network.
		NewsPayload old = got.get(0).getData();
		old.setTimestamp(elevenMinutesAgo);
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(NewsLoader.CACHE_DIR + "CN7"))) {
			out.writeObject(old);
		}
		got = load(LoadStrategy.LOAD_CACHE_THEN_NETWORK_DELAY, 0);
		assertEquals(2, got.size());
		assertTrue(got.get(0).isCompleted());
		assertFalse(got.get(1).isCompleted());
		assertEquals(0, got.get(1).getStatus());
	}
}
