/*
 * Runs off the main thread: it asks the helper's locator for a result, records start, end and
 * elapsed milliseconds on the helper, and posts what 4660 to resultHandler when the result carries
 * a code.
 */
package com.neusoft.location;

import android.os.Message;

import java.util.Calendar;
import java.util.TimeZone;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * 
 * 定位线程
 */
final class LocationTask implements Runnable {
	private final LocationHelper owner;

	LocationTask(LocationHelper locationHelper) {
		this.owner = locationHelper;
	}

	@Override
	public void run() {
		// When no code is found or one of the caught exceptions occurs, this message is never sent
		// and the caller's Handler hears nothing.
		Message m = Message.obtain();
		m.what = 4660;
		try {
			// 获取定位时间起始时间
			this.owner.startTime = Calendar.getInstance(TimeZone
					.getTimeZone("GMT+8"));
			// 获取定位信息
			this.owner.locationResult = this.owner.locator.f();
			// 获取定位时间结束时间
			this.owner.endTime = Calendar.getInstance(TimeZone
					.getTimeZone("GMT+8"));
			// 计算定位消耗时间
			this.owner.timeOffset = this.owner.endTime.getTimeInMillis()
					- this.owner.startTime.getTimeInMillis();
			// The result and timings stay stored on the helper even when no message is posted.
			if (this.owner.locationResult.d() != null) { // 不为空，表示定位成功
				// 异步处理完成，发送消息,通知UI显示定位结果
				this.owner.resultHandler.sendMessage(m);
			}
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}
}
