package com.obletec.bplusc.presenter.model;

/**
 * The page a bindWeibo reply names.
 */
public class LinkInfo {
	private final String url;

	public LinkInfo(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
