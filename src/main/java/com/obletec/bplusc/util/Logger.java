/*
 * Forwards tagged messages to the Android log and, when file logging is on, also appends them to a
 * log file on external storage. Two private static switches gate everything, and both start false:
 * enabled decides whether any method does work, and fileEnabled decides whether writeToFile
 * touches the disk. Each level method returns the Android log call's result, or 0 when disabled.
 */
package com.obletec.bplusc.util;

import android.os.Debug;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;

final public class Logger {
	private static boolean enabled = false;
	private static boolean fileEnabled = false;

	public static int verbose(String tag, String msg) {
		if(enabled) {
			if(fileEnabled) writeToFile(tag, msg);
			return Log.v(tag, msg);
		} else {
			return 0;
		}
	}

	public static int errorWithThrowable(String tag, String msg, Throwable tr) {
		if(enabled) {
			// This writes without checking fileEnabled, but writeToFile checks it itself; tr must
			// be non-null while logging is enabled, because its message is appended.
			writeToFile(tag, msg + " " + tr.getMessage());
			return Log.e(tag, msg, tr);
		} else {
			return 0;
		}

	}

/**
 * Logs native and Java heap usage, then requests garbage collection.
 */
public static void logHeap(Class cls, String msg) {
	if(enabled) {
		// Native sizes are converted from bytes to MB before formatting, e.g. 3,145,728 bytes
		// becomes 3.00.
		Double allocated = Double.valueOf(Debug.getNativeHeapAllocatedSize())/Double.valueOf((1024*1024));
		Double available = Double.valueOf(Debug.getNativeHeapSize()) / 1048576.0;
		Double free = Double.valueOf(Debug.getNativeHeapFreeSize())/1048576.0;

		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(2);
		df.setMinimumFractionDigits(2);

        Logger.debug("NativeHeap", "NLog.logHeap() ==========" + cls.getName() + "===" + msg);

		Logger.debug("NativeHeap", "NLog.logHeap() native: allocated " + df.format(allocated) + "MB of "
				+ df.format(available) + "MB (" + df.format(free) + "MB free) in [" + cls.getName().replaceAll("com.renvilia.obletec.ui.", "") + "]");
		// The Java heap figures are divided as longs first, so they are cut to whole MB: 5,767,168
		// bytes (5.5 MB) prints as 5.00.
		Logger.debug("NativeHeap", "NLog.logHeap() allocated: " + df.format(Double.valueOf(Runtime.getRuntime().totalMemory()/1048576L)) + "MB of "
				+ df.format(Double.valueOf(Runtime.getRuntime().maxMemory()/1048576L)) + "MB (" + df.format(Double.valueOf(Runtime.getRuntime().freeMemory()/1048576L)) +"MB free)");

        System.gc();
        System.gc();
	}

}

	public static int debug(String tag, String msg) {
		if(enabled) {
			if(fileEnabled) writeToFile(tag, msg);
			return Log.d(tag, msg);
		} else {
			return 0;
		}
	}

	public static int info(String tag, String msg) {
		if(enabled) {
			if(fileEnabled) writeToFile(tag, msg);
			return Log.i(tag, msg);
		} else {
			return 0;
		}
	}

	public static int warn(String tag, String msg) {
		if(enabled) {
			if(fileEnabled) writeToFile(tag, msg);
			return Log.w(tag, msg);
		} else {
			return 0;
		}
	}

	public static int error(String tag, String msg) {
		if(enabled) {
			if(fileEnabled) writeToFile(tag, msg);
			return Log.e(tag, msg);
		} else {
			return 0;
		}
	}

	private static void writeToFile(String tag, String msg) {
		if(fileEnabled) {
			// Nothing is written unless external storage is mounted, which also keeps
			// getSdcardPath from returning null below.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Date now = new Date();
				DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
				String time = df.format(now);
				String text = time + " " + tag + ": " + msg+"\n";

				String sdCardPath = StorageUtil.getSdcardPath();

				File dir = new File(sdCardPath+"/"+"obletec_Log.log");
				if(!dir.exists()){
					try {
						dir.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				try  {
					 // The file is opened in append mode, so each call adds one line made of time,
					 // tag, a colon and the message; the finally block closes the writer even if
					 // the write fails.
					 BufferedWriter buf = new BufferedWriter(new FileWriter(dir,true),512);
					 try {
						 buf.write(text);
					 } finally {
						 buf.close();
					 }
				}
				catch (IOException ex){
					ex.printStackTrace();
				}
			}
		}
	}

}
