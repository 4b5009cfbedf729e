/*
 * Sends an empty message to the activity's delayedHandler and reposts itself 1000 ms later, a
 * one-second tick that lasts until removed from the handler.
 */
package com.obletec.bplusc.reader.playmedia;

import android.os.Message;

/**
 * 描述ProgressUpdater .
 */
final class ProgressUpdater implements Runnable {
	final PEPlayerActivity activity;
	
	/**
	 * constructor of ProgressUpdater.
	 * @param playerActivity
	 */
	ProgressUpdater(PEPlayerActivity playerActivity) {
		activity = playerActivity;
	}
	
	/**
	 * run.
	 */
	public final void run() {
		Message message = new Message();
		activity.delayedHandler.sendMessage(message);
		activity.delayedHandler.postDelayed(this, 1000);
	}
}
