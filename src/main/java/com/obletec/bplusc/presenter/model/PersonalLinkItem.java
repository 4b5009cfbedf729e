/*
 * An immutable link entry whose three values are fixed by the constructor and returned unchanged
 * by the getters.
 */
package com.obletec.bplusc.presenter.model;

/**
 * One link of the getPersonalLinkList reply.
 */
public class PersonalLinkItem {
	private final String type;
	private final String description;
	private final String url;

	public PersonalLinkItem(String type, String description, String url) {
		this.type = type;
		this.description = description;
		this.url = url;
	}

	public String getType() {
		return type;
	}

	public String getDescription() {
		return description;
	}

	public String getUrl() {
		return url;
	}
}
