/*
 * Background service that fixes a daily reminder minute and watches the clock for it. The time is
 * stored in preferences as a digit string of the hour followed by two minute digits, such as "930"
 * or "1405". It is parsed into the static hour and minute fields, which TimeTickReceiver and
 * ResidentServiceConnection compare against the current local time. On first run, when the stored
 * value is "0", a random minute is drawn, and formatTime both formats and persists it. onCreate
 * registers the minute-tick receiver that drives everything else.
 */
package com.obletec.bplusc.memoryresident;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;

import java.util.Random;

public class ReaderResidentMemoryService extends Service {
	/**
	 * Shared with TimeTickReceiver and ResidentServiceConnection; hour and minute both 0 makes
	 * ResidentServiceConnection skip its work.
	 */
	public static int hour;
	public static int minute;
	private static String tag = "ReaderResidentMemoryService";

	// the reminder time falls back to 8:30 if the stored value has an unexpected length
	@Override
	public void onCreate() {
	    ReaderPreferences.initPreferences(this);
	    // Started at boot without a home screen, which would otherwise load the client's settings.
	    ErrorMessages.init(getApplicationContext());
		String formatTime = ReaderPreferences.getResidentMemoryTime();
		//初始化数据时间
		if (formatTime.equals("0")) {
			//首次启动时随机生成提醒时间并保存
			int randomTime =  new Random().nextInt(399);
			if (randomTime < 120) {
				formatTime = formatTime(randomTime,9).toString();
			} else if (randomTime < 300) {
				formatTime = formatTime(randomTime,14).toString();
			} else {
				formatTime = formatTime(randomTime,19).toString();
			}
		}
		// Three digits means a one-digit hour, as in "930", giving 9 and 30; four digits as in
		// "1405" give 14 and 5.
		if (formatTime.length() == 3) {
			hour = Integer.parseInt(String.valueOf(formatTime).subSequence(0, 1).toString());
			minute = Integer.parseInt(String.valueOf(formatTime).subSequence(1, 3).toString());
		} else if (formatTime.length() == 4) {
			hour = Integer.parseInt(String.valueOf(formatTime).subSequence(0, 2).toString());
			minute = Integer.parseInt(String.valueOf(formatTime).subSequence(2, 4).toString());
		} else {
			hour = 8;
			minute = 30;
		}
		Logger.info(tag, "init time : " + hour + "时" + minute + "分");
		
		// ACTION_TIME_TICK is delivered only to receivers registered at run time, so the receiver
		// has to be registered here rather than declared statically.
		IntentFilter tickFilter = new IntentFilter();
		tickFilter.addAction(Intent.ACTION_TIME_TICK);
		TimeTickReceiver tickReceiver = new TimeTickReceiver(this);
		registerReceiver(tickReceiver, tickFilter);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 0 is Service.START_STICKY_COMPATIBILITY.
		return 0;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	/**
	 * Rebases the random value into its window and builds the digit string, for example 185 with
	 * startHour 14 becomes 65, which gives hour 15 and minute "05", so "1505". It also writes and
	 * commits the result to preferences.
	 */
	private static  StringBuilder formatTime(int time,int startHour) {
		StringBuilder timeBuilder = new StringBuilder();
		if(time >= 120) {
			if(time > 119 && time < 300) {
				time -= 120;
			} else {
				time -= 300;
			}
		}
		if (time / 60 > 0) {
			timeBuilder.append(time / 60 + startHour);
			if (time % 60 > 9) {
				timeBuilder.append(time % 60);
			} else {
				timeBuilder.append(0);
				timeBuilder.append(time % 60);
			}
		} else {
			timeBuilder.append(startHour);
			if (time > 9) {
				timeBuilder.append(time);
			} else {
				timeBuilder.append(0);
				timeBuilder.append(time);
			}
		}
		ReaderPreferences.setResidentMemoryTime(timeBuilder.toString());
		ReaderPreferences.commitPrefs();
		return timeBuilder;
	}
}
