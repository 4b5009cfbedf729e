package com.obletec.bplusc.reader.ui.mms;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.obletec.bplusc.util.StorageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MmsImageLoader {
	private final String IMAGE_SUFFIX = ".jpg";
	private static MmsImageLoader instance;
	private ExecutorService executor;
	/**
	 * Maps a part id to a SoftReference of the decoded bitmap; ImageLoadTask writes to it from
	 * pool threads.
	 */
	HashMap cache;
	Handler handler;

	private MmsImageLoader() {
		executor = Executors.newFixedThreadPool(10);
		cache = new HashMap();
		handler = new Handler();
	}

	public static MmsImageLoader getInstance() {
		if (instance == null) {
			instance = new MmsImageLoader();
		}
		return instance;
	}

	/**
	 * copy the image from mms database to the sdcard or the cache directory.
	 * 
	 * @param str
	 *            contains the mms image id and the name of the image
	 * @return String the file url of the saved image
	 */
	public static String saveImageToSdcard(Context context, String[] str) {
		String _id = str[0];
		String name = str[1];
		Log.v("Chw", "copyImgToSdcard  ");

		String dirPath = "";
		// Files go under the sdcard path when it is mounted, otherwise under the app cache
		// directory.
		if (StorageUtil.isSdcardMounted()) {
			dirPath = StorageUtil.sdcardPath + "com.solritra.client/Images/mms/";
		} else {
			dirPath = "/data/data/com.solritra.client/cache/mms/";
		}

		File file=new File(dirPath);
		if(!file.exists()){
			file.mkdirs();
		}
		File picFile = new File(dirPath + name + ".jpg");
		// A file that already exists is returned as is, without copying the part again.
		if (!picFile.exists()) {
			InputStream istream = null;
			FileOutputStream fos = null;
			try {
				picFile.createNewFile();
				istream = openPartStream(context, _id);
				if (istream == null) {
					throw new IOException("part stream unavailable");
				}
				fos = new FileOutputStream(picFile);
				byte[] buffer = new byte[1024];
				for (;;) {
					int count = istream.read(buffer);
					if (count == -1) {
						break;
					}
					fos.write(buffer, 0, count);
				}
				istream.close();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
				// On failure the partial file is removed, but the URL is still returned.
				picFile.delete();
			} finally {
				if (istream != null) {
					try {
						istream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return "File://" + picFile.getAbsolutePath();
	}

	static Bitmap loadBitmap(Context context, String _id) {
		Bitmap bitmap = null;
		InputStream in = openPartStream(context, _id);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte data[] = new byte[256];
		if (in != null) {
			try {
				for (;;) {
					int count = in.read(data);
					if (count == -1) {
						break;
					}
					out.write(data, 0, count);
				}
				byte[] datas = out.toByteArray();
				// The whole part is buffered in memory. decodeByteArray yields null for data it
				// cannot decode, so callers get null for non-images or a missing stream.
				bitmap = BitmapFactory.decodeByteArray(datas, 0, out.toByteArray().length);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return bitmap;
	}

	private static InputStream openPartStream(Context context, String _id) {
		InputStream in = null;
		// A null id or a part that cannot be opened returns null instead of throwing.
		if (_id != null) {
			Uri uri = Uri.parse("content://mms/part/" + _id);
			try {
				in = context.getContentResolver().openInputStream(uri);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return in;
	}

	public final void display(ImageView view, Context context, String id) {
		executor.execute(new ImageLoadTask(this, view, context, id));
	}
}
