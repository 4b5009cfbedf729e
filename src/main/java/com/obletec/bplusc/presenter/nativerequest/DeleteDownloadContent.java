package com.obletec.bplusc.presenter.nativerequest;

/**
 * Delete of one download and its file.
 */
public class DeleteDownloadContent extends downloadContent {

	private static final long serialVersionUID = 1L;
}
