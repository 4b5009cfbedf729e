/*
 * Loads pictures by URL into ImageViews on a pool of three worker threads, and sets them on the
 * main thread. Each request looks first in the memory cache, keyed by URL and requested size. Next
 * it looks in a file named by the URL's hash, and downloads that file when it is absent. The
 * shared pending map keeps the URL each view last asked for, so a late result for a view that has
 * since asked for another URL is dropped.
 */
package com.neusoft.offlinenwes.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.obletec.bplusc.util.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Loads pictures by URL into ImageViews off the UI thread: from memory (once initialize has made
 * the memory cache), else from the cache folder, else downloaded into it. Each picture is decoded
 * no larger than the size asked for (by default the size given at construction).
 */
public final class ImageLoader {
	// The URL each ImageView waits for; a picture that arrives for another URL is dropped.
	static final Map pending = Collections.synchronizedMap(new WeakHashMap());
	private final Context context;
	private final int size;
	/**
	 * Workers touch ImageViews only by posting to this main-thread handler.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LruCache memory;
	private CacheDir cacheDir;
	private ThreadPoolExecutor executor;
	private boolean paused;

	public ImageLoader(Context context, int size) {
		this.context = context;
		this.size = size;
	}

	public final void initialize() {
		// Bounded to an eighth of the heap limit, counted in bitmap bytes. Until this runs there
		// is no memory cache.
		memory = new LruCache((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(Object key, Object value) {
				return ((Bitmap) value).getByteCount();
			}
		};
	}

	public final void setCacheDir(CacheDir cacheDir) {
		this.cacheDir = cacheDir;
	}

	public final void start() {
		if (executor == null) {
			// Three fixed threads with an unbounded queue, so extra loads wait instead of being
			// refused.
			executor = new ThreadPoolExecutor(3, 3, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
		}
	}

	/**
	 * Drops the loads that have not begun.
	 */
	public final void stop() {
		if (executor != null) {
			// Running loads go on and still deliver their pictures.
			executor.getQueue().clear();
		}
	}

	public final void resume() {
		setPauseWork(false);
	}

	public final synchronized void setPauseWork(boolean pause) {
		paused = pause;
		if (!paused) {
			// Wakes the workers blocked in waitWhilePaused.
			notifyAll();
		}
	}

	/**
	 * Empties the memory cache and the cache folder.
	 */
	public final void clearCache() {
		if (memory != null) {
			memory.evictAll();
		}
		File[] files = cacheDir == null ? null : cacheDir.dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
	}

	public final void release() {
		if (executor != null) {
			// Interrupts running loads. A later loadImage makes a new pool through start.
			executor.shutdownNow();
			executor = null;
		}
		if (memory != null) {
			memory.evictAll();
		}
	}

	public final void loadImage(String url, ImageView imageView) {
		loadImage(url, imageView, size, size);
	}

	public final void loadImage(final String url, final ImageView imageView, final int width, final int height) {
		if (url == null) {
			return;
		}
		// The key joins the URL and the size, e.g. "u#200x150", so each size of one picture is
		// cached apart.
		Bitmap bitmap = memory == null ? null : (Bitmap) memory.get(url + "#" + width + "x" + height);
		if (bitmap != null) {
			// A hit clears the view's pending URL, so an older load still running cannot overwrite
			// it.
			pending.remove(imageView);
			imageView.setImageBitmap(bitmap);
			return;
		}
		// Recorded before queuing, so the last request for a view wins.
		pending.put(imageView, url);
		start();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				waitWhilePaused();
				final Bitmap loaded = fetch(url, width, height);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Sets the picture only if the view still waits for this URL and has not
						// been released.
						if (loaded != null && url.equals(pending.get(imageView))) {
							pending.remove(imageView);
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	public final void loadResizedImage(String url, ImageView imageView, int width, int height) {
		loadImage(url, imageView, width, height);
	}

	public final void displayImage(String url, ImageView imageView) {
		loadImage(url, imageView);
	}

	public final void displayImage(String url, ImageView imageView, int width, int height) {
		loadImage(url, imageView, width, height);
	}

	final synchronized void waitWhilePaused() {
		while (paused) {
			try {
				wait();
			} catch (InterruptedException e) {
				// An interrupt ends the wait, and the task goes on to fetch.
				return;
			}
		}
	}

	final Bitmap fetch(String url, int width, int height) {
		// Without setCacheDir, files go straight into the application's cache folder.
		File dir = cacheDir != null ? cacheDir.dir : context.getCacheDir();
		File file = new File(dir, StorageUtil.getHashedFileName(url));
		try {
			if (!file.exists()) {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setConnectTimeout(15000);
				connection.setReadTimeout(15000);
				// Any status other than 200 gives no picture and no file.
				if (connection.getResponseCode() != 200) {
					connection.disconnect();
					return null;
				}
				dir.mkdirs();
				// The download is written to a .part file and renamed only after a full copy, so a
				// failed download leaves nothing under the cached name.
				File part = new File(dir, file.getName() + ".part");
				try {
					InputStream in = connection.getInputStream();
					try {
						OutputStream out = new FileOutputStream(part);
						try {
							byte[] buffer = new byte[8192];
							for (int n; (n = in.read(buffer)) > 0;) {
								out.write(buffer, 0, n);
							}
						} finally {
							out.close();
						}
					} finally {
						in.close();
					}
				} finally {
					connection.disconnect();
				}
				part.renameTo(file);
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			// This first pass reads only the dimensions.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), options);
			options.inSampleSize = 1;
			// Doubles the sample size while one more halving still covers the request. For
			// 1600x1200 asked at 400x300 it goes to 2, then 4, and stops at 8 because 200<400, so
			// it decodes at 400x300. A size of 0 or less decodes at full size.
			while (width > 0 && height > 0 && options.outWidth / (options.inSampleSize * 2) >= width
					&& options.outHeight / (options.inSampleSize * 2) >= height) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
			if (bitmap != null && memory != null) {
				// Stored under the same key that loadImage looks up.
				memory.put(url + "#" + width + "x" + height, bitmap);
			}
			return bitmap;
		} catch (Exception e) {
			// Any network or decoding failure gives null, and the view keeps what it shows.
			e.printStackTrace();
			return null;
		}
	}
}
