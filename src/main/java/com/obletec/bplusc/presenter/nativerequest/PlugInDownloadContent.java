package com.obletec.bplusc.presenter.nativerequest;

/**
 * Download, pause or delete of a plugin file (DownloadManager).
 */
public class PlugInDownloadContent extends downloadContent {

	private static final long serialVersionUID = 1L;
}
