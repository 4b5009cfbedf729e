/*
 * Holds one parsed picture-news item: a map of item attributes, a list of per-image maps read by
 * index, and a timestamp. setExtra must be called before getSize, getCount, getSrc or
 * getDescription, because those methods use mExtra without a null check. hashCode and toString
 * cover the attributes and the image list but not the timestamp.
 */
package com.neusoft.offlinenwes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public final class PicNewsData implements NewsPayload, Serializable {
	private HashMap mAttribute;
	/**
	 * Each element is a HashMap whose "src" and "description" keys hold String values, as getSrc
	 * and getDescription cast them.
	 */
	private ArrayList mExtra;
	private long mTimestamp;

	@SuppressWarnings("unchecked")
	public void setExtra(ArrayList extra) {
		mExtra = extra;
	}

	public void setAttribute(HashMap attribute) {
		mAttribute = attribute;
	}

	public int getSize() {
		return mExtra.size();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((mAttribute == null) ? 0 : mAttribute.hashCode());
		result = prime * result + ((mExtra == null) ? 0 : mExtra.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "PicNewsData [mAttribute=" + mAttribute + ", mExtra=" + mExtra
				+ "]";
	}

	public int getCount() {
		return mExtra.size();
	}

	@SuppressWarnings("unchecked")
	public String getSrc(int index) {
		// An index outside 0..size-1 returns null instead of throwing, so getSrc(-1) or
		// getSrc(size) both give null.
		if (index < 0 || index >= mExtra.size()) {
			return null;
		}
		return (String) ((HashMap) mExtra.get(index)).get("src");
	}

	@SuppressWarnings("unchecked")
	public String getDescription(int index) {
		if (index < 0 || index >= mExtra.size()) {
			return null;
		}
		return (String) ((HashMap) mExtra.get(index)).get("description");
	}

	@Override
	public long getTimestamp() {
		return mTimestamp;
	}

	@Override
	public void setTimestamp(long timestamp) {
		mTimestamp = timestamp;
	}


}
