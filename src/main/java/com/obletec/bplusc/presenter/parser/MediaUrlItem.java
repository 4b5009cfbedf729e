package com.obletec.bplusc.presenter.parser;

/**
 * One stream of the adapterTerminalMediaCapacity reply.
 */
public class MediaUrlItem {
	private final String quality;
	private final String url;

	MediaUrlItem(String quality, String url) {
		this.quality = quality;
		this.url = url;
	}

	/** "1" low, "2" middle, "3" high. */
	public String getQuality() {
		return quality;
	}

	/** The stream URL, URL-encoded. */
	public String getUrl() {
		return url;
	}
}
