package com.obletec.bplusc.presenter.nativerequest;

/**
 * Pause of one download, or of all of them (DOWNLOAD_ALL_PAUSE, no bundle).
 */
public class PauseDownloadContent extends downloadContent {

	private static final long serialVersionUID = 1L;
}
