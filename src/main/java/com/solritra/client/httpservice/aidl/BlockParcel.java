/*
 * Carries a string and an optional Bundle across a Binder call. BlockParcelCreator rebuilds the
 * object by reading the fields in the same order writeToParcel writes them.
 */
package com.solritra.client.httpservice.aidl;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.obletec.bplusc.util.Logger;

public class BlockParcel implements Parcelable {
	/**
	 * Creator.
	 */
	public static final Parcelable.Creator CREATOR = new BlockParcelCreator();

	/**
	 * Set by the one-argument constructor; stays null with the no-argument one.
	 */
	protected String text = null;
	public Bundle extras;

	/**
	 * 
	 * @param text
	 */
	public BlockParcel(String text) {
		super();
		this.text = text;
	}

	public BlockParcel() {
		super();
	}

	/**
	 * Get text.
	 * 
	 * @return text
	 */
	public final String getText() {
		return this.text;
	}

	/**
	 * describeContents.
	 * 
	 * @return int
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * writeToParcel() implementation.
	 * 
	 * @param dest
	 * @param flags
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is the wire format: text first, then extras, matching
		// BlockParcelCreator.createFromParcel. A null extras is written as a null Bundle and reads
		// back as null.
		dest.writeString(this.text);
		dest.writeBundle(extras);
		// Logs on each flattening of the object.
		Logger.info("", "writeToParcel");
	}

}
