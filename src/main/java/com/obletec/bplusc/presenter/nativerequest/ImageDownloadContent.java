package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

/**
 * Fetch of one file at the caller's "url" into the image cache (ImageDownloadQueue). The picture
 * name and description are handed back with the result.
 */
public class ImageDownloadContent extends downloadContent {

	private static final long serialVersionUID = 1L;
	private String mImageName;
	private String mImageDescription;

	@Override
	public void setRequestParams(Bundle params) {
		super.setRequestParams(params);
		mImageName = params.getString("picName");
		mImageDescription = params.getString("picDescription");
	}

	public String getImageName() {
		return mImageName;
	}

	public String getImageDescription() {
		return mImageDescription;
	}
}
