/*
 * Resolves where the app keeps books, images and other files, switching between internal app
 * storage and external storage according to a stored preference and the card's mount state. The
 * root, books, images and paperpic getters ask isSdcardStorage, which reads and may write
 * ReaderPreferences and needs appContext; the three folder getters also create their directory. It
 * also owns the single registration of MediaStateReceiver, whose handlers read appContext and call
 * pauseAllDownloads.
 */
package com.obletec.bplusc.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.StatFs;

import com.obletec.bplusc.httpservice.config.Flags;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.solritra.client.R;

import java.io.File;

/**
 * 存储工具类
 */
final public class StorageUtil {
    private static final Boolean debugEnabled = Flags.ENABLED;
    private static BroadcastReceiver mediaReceiver = null;
    private static boolean receiverRegistered = false;
	private static boolean unmountHandled = false;

	public static long getFreeSpace() {
        if (debugEnabled)
            Logger.error("PhysicalStorage", "into CM_Utility getFreeSpace mehtod");
		File file = new File(getStoragePath());
		long freeSpace = 0;

		if (file.exists() && file.isDirectory()) {
			StatFs stat = new StatFs(getStoragePath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			// Free bytes are available blocks times block size, e.g. 1,000 blocks of 4,096 bytes
			// give 4,096,000.
			freeSpace = availableBlocks * blockSize;
		}
		return freeSpace;
	}

    public static String getHashedFileName(String url) {
        String filename = null;
        if (url != null) {
            int index = url.lastIndexOf(".");
            if (index != -1) {
                String extra = url.substring(index);
                if (".png".equalsIgnoreCase(extra) || ".jpg".equalsIgnoreCase(extra)
                        || ".jpeg".equalsIgnoreCase(extra) || ".gif".equalsIgnoreCase(extra) 
                        || ".bmp".equalsIgnoreCase(extra) ) {
                    // Image urls keep their extension after the hash, e.g. a url ending in .png
                    // becomes its hashCode followed by .png.
                    filename = String.valueOf(url.hashCode()) + extra;
                } else {
                    filename = String.valueOf(url.hashCode());
                }
            }
        }

        return filename;
    }

	
	private static void ensureDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
	}
	
    /**
     * Shared with MediaStateReceiver and used by isSdcardStorage; set by setContext or
     * registerMediaReceiver.
     */
    static Context appContext = null;
    
    public static void setContext(Context context) {
        appContext = context;
    }
    /**
     * 获取存储根路径
     */
    public static String getStoragePath() {
		String storagePath = "/data/data/com.solritra.client/";
		try {
			// If isSdcardStorage throws, for example when appContext is unset and a resource must
			// be read, the internal default from the line above is kept.
			storagePath = isSdcardStorage() ? sdcardPath
					: "/data/data/com.solritra.client/";
		} catch (Exception e) {
		}
		
        return storagePath;
    }
    
    public static boolean isPhoneStorage() {
    	boolean storagePh = true;
		try {
			// Defaults to true, so a failure in isSdcardStorage counts as phone storage.
			storagePh = !isSdcardStorage();
		} catch (Exception e) {
            e.printStackTrace();
        }
		
		return storagePh;
    }
    
    /**
     * 获取sdcard根路径
     */
    public static final String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";

    /**
     * 升级安装包所在目录（外部存储）
     */
    public static final String apkDirectory = sdcardPath + "com.solritra.client/Books/";

    /**
     * 获取sdcard根路径
     */
    public final static String getSdcardPath(){
	    // Returns null when the card is not mounted, unlike getExternalRootPath, which returns the
	    // path regardless.
	    return isSdcardMounted() ? Environment.getExternalStorageDirectory().getPath() : null;
    }

    public static boolean isSdcardMounted(){
	    return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
    
    public static String getExternalRootPath(){
    	return Environment.getExternalStorageDirectory().getPath() ;
    }
    
    public static String getBooksDir() {
		String bookDir = "/data/data/com.solritra.client/com.solritra.client/Books/";
		try {
			bookDir = isSdcardStorage() ? sdcardPath
					+ "com.solritra.client/Books/"
					: "/data/data/com.solritra.client/com.solritra.client/Books/";
		} catch (Exception e) {
		}
		
		// The chosen directory and its parents are created if missing, on either storage.
		ensureDir(bookDir);
		return bookDir;
    }

    public static String getImagesDir() {
		String imgDir = "/data/data/com.solritra.client/com.solritra.client/Images/";
		try {
			imgDir = isSdcardStorage() ? sdcardPath
					+ "com.solritra.client/Images/"
					: "/data/data/com.solritra.client/com.solritra.client/Images/";
		} catch (Exception e) {
		}
		
		ensureDir(imgDir);
		return imgDir;
    }
    
    public static String getPaperPicDir() {
		String picDir = "/data/data/com.solritra.client/paperpic/";
		try {
			picDir = isSdcardStorage() ? sdcardPath
					+ "paperpic/"
					: "/data/data/com.solritra.client/paperpic/";
		} catch (Exception e) {
		}
		
		ensureDir(picDir);
		return picDir;
    }
    
    public static String getCacheDir() {
    	// The cache always stays in internal storage, whatever the store preference says.
    	String cacheDir = "/data/data/com.solritra.client/cache/";
		ensureDir(cacheDir);
		return cacheDir;
	}
     
	/**
	 * When no position is stored, it is saved and committed from the current mount state:
	 * sdcard when mounted, phone otherwise. A stored choice is kept, but phone is used while
	 * the card is not mounted. appContext must be set first.
	 */
	private static boolean isSdcardStorage() {
		String storagePosition="";
		if(ReaderPreferences.getSettingStorePosition().equals("")){
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				storagePosition = appContext.getString(R.string.settingpref_store_sdcard);
			else
				storagePosition = appContext.getString(R.string.settingpref_store_phone);//设置手机为默认存储
			
			ReaderPreferences.setSettingStorePosition(storagePosition);
			ReaderPreferences.commitPrefs();
		}else{			
			storagePosition = ReaderPreferences.getSettingStorePosition();
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				storagePosition = appContext.getString(R.string.settingpref_store_phone);
		}
		
		// Only a resolved position equal to "sdcard", ignoring case, counts as external; the phone
		// value returns false.
		return storagePosition.equalsIgnoreCase("sdcard");
    }
    
    public static void pauseAllDownloads() {
		// Sends one request to pause every download, using appContext.
		new DownloadContentPresenter(appContext, null, DownloadType.DOWNLOAD_ALL_PAUSE).sendRequest();
    }
    
    public static void registerMediaReceiver(Context context) {
		// Later calls are ignored until unregisterMediaReceiver clears the flag, so the receiver
		// is registered at most once.
		if (receiverRegistered == false) {
            appContext = context;
			if (mediaReceiver == null) {
				mediaReceiver = new MediaStateReceiver();
				IntentFilter intent = new IntentFilter();
				intent.addAction(Intent.ACTION_MEDIA_EJECT);
				intent.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
				intent.addAction(Intent.ACTION_MEDIA_MOUNTED);
				intent.addAction(Intent.ACTION_MEDIA_SHARED);
				// Media broadcasts carry a file: data URI, so the filter needs this scheme to
				// match them.
				intent.addDataScheme("file");		
				context.registerReceiver(mediaReceiver, intent);
				receiverRegistered = true;
			}
		}
		
	}
    
    public static void unregisterMediaReceiver(Context context) {
		if(null != mediaReceiver && receiverRegistered == true) {
			try {
				context.unregisterReceiver(mediaReceiver);
				// Clearing both fields lets a later registerMediaReceiver create and register a
				// new receiver; if unregistering throws, they stay set.
				receiverRegistered = false;
				mediaReceiver = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
}
