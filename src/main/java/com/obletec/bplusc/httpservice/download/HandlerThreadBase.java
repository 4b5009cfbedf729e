package com.obletec.bplusc.httpservice.download;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public abstract class HandlerThreadBase implements Handler.Callback {

	/**
	 * <p>Title:  起一个新线程 </p>
	 *
	 */
	protected HandlerThreadBase(String name) {
		// getLooper waits until the new thread has prepared its looper, so the thread must be
		// started before this call.
		thread = new HandlerThread(name);
		thread.start();
		looper = thread.getLooper();
		handler = new Handler(looper, this);
	}

	/**
	 * <p>Title:  不起新线程的构造方法 </p>
	 */
	protected HandlerThreadBase() {}

	/**
	 * <p>Title:  创建一个新线程 </p>
	 * @param name
	 * @param callback
	 */
	protected final void startThread(String name, Handler.Callback callback) {
		// After the no-argument constructor, thread, looper and handler stay null until this is
		// called.
		thread = new HandlerThread(name);
		thread.start();
		looper = thread.getLooper();
		handler = new Handler(looper, callback);
	}

	/**
	 * <p>Title:  处理消息 </p>
	 * @param msg 处理的消息
	 * @return    返回true处理完毕，false没有处理完毕
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// Returning false lets Handler fall back to its own handleMessage; subclasses override
		// this to process messages.
		return false;
	}

	protected HandlerThread thread;// 线程

	protected Looper looper;// 消息循环

	protected Handler handler;// 处理器
}
