/*
 * Buffers token-save requests and push payloads in two lists and starts a new thread for each
 * item. Each thread's task takes one entry from its list while holding that list's lock. Token
 * saves go to PushTokenStore and payloads go to PushNewsLauncher.
 */
package com.obletec.bplusc.gexin;

import android.content.Context;
import android.util.Log;

import java.util.LinkedList;

/**
 * 保存token和个推消息的任务队列
 * 
 * 
 */

public final class PushQueue {

	/**
	 * 保存token
	 */
	private Runnable tokenSaveTask = new TokenSaveTask(this);

	/**
	 * 处理个推消息
	 */
	private Runnable pushSaveTask = new PushSaveTask(this);

	private Context context;
	PushTokenStore pushStore;
	PushNewsLauncher launcher;

	/**
	 * These raw lists hold PushCallback and String items; the tasks cast each item back when
	 * polling.
	 */
	LinkedList tokenQueue;
	LinkedList stringQueue;
	
	public PushQueue(Context context) {
		this.context = context;
		pushStore = PushTokenStore.getInstance(this.context);
		launcher = PushNewsLauncher.getInstance(this.context);
		tokenQueue = new LinkedList();
		stringQueue = new LinkedList();
	}
	
	/**
	 * 保存用户的全局唯一key
	 * 
	 * @param callback
	 */
	public final synchronized void saveAoiToken(PushCallback callback) {
		Log.v("GeXin", "saveAoiToken 2");
		synchronized (tokenQueue) {
			tokenQueue.offer(callback);
		}
		new Thread(tokenSaveTask).start();
	}
	
	public final void savePush(String message) {
		synchronized (stringQueue) {
			stringQueue.offer(message);
		}
		new Thread(pushSaveTask).start();
	}
}
