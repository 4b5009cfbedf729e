package com.obletec.bplusc.presenter.nativerequest;

/**
 * Fetch of part of a content (ImageDownloadQueue, PartContentQueue), whose bytes come back in the
 * result with the caller's flag.
 */
public class PartDownloadContent extends ImageDownloadContent {

	private static final long serialVersionUID = 1L;

	/** The "download_id" the caller gave. */
	public String get_flag() {
		return mDownloadId;
	}
}
