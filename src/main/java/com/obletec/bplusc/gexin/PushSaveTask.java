package com.obletec.bplusc.gexin;

/**
 * Takes the oldest queued payload and handles it while holding the queue's lock.
 */
final class PushSaveTask implements Runnable {
	final PushQueue owner;

	PushSaveTask(final PushQueue queue) {
		owner = queue;
	}

	@Override
	public final void run() {
		synchronized (owner.stringQueue) {
			owner.launcher.handlePush((String) owner.stringQueue.poll());
		}
	}
}
