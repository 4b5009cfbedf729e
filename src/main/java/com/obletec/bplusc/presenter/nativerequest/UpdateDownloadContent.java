package com.obletec.bplusc.presenter.nativerequest;

/**
 * Download of the client update file.
 */
public class UpdateDownloadContent extends downloadContent {

	private static final long serialVersionUID = 1L;
}
