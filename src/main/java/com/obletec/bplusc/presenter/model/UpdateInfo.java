/*
 * A mutable holder that a caller fills through setters. Every String field is null until it is
 * set, and mustUpdate is false until set. The getters return exactly the values that were last
 * set.
 */
package com.obletec.bplusc.presenter.model;

/**
 * The checkUpdate reply: Response.CheckUpdateRsp.ClientInfo/{updateVersion,updateURL,mustUpdate,updateMessage}.
 */
public class UpdateInfo {
	private String updateVersion;
	private String updateUrl;
	private boolean mustUpdate;
	private String updateMessage;

	public void setUpdateVersion(String updateVersion) {
		this.updateVersion = updateVersion;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public boolean isMustUpdate() {
		return mustUpdate;
	}

	public void setMustUpdate(boolean mustUpdate) {
		this.mustUpdate = mustUpdate;
	}

	public String getUpdateMessage() {
		return updateMessage;
	}

	public void setUpdateMessage(String updateMessage) {
		this.updateMessage = updateMessage;
	}
}
