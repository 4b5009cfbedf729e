/*
 * Request payload of a string and a Bundle, sent to RemoteService.submitRequest.
 * RemoteRequestCreator rebuilds it by reading the two fields in the order writeToParcel writes
 * them.
 */
package com.solritra.client.httpservice.aidl;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class RemoteRequest implements Parcelable {
	/**
	 * Creator.
	 */
	public static final Parcelable.Creator CREATOR = new RemoteRequestCreator();

	/**
	 * Both fields are protected, so RemoteRequestCreator in the same package can fill them after
	 * the no-argument constructor.
	 */
	protected String text = null;
	protected Bundle extras = null;

	/**
	 * 
	 * @param text
	 * @param extras
	 */
	public RemoteRequest(String text, Bundle extras) {
		super();
		this.text = text;
		this.extras = extras;
	}

	public RemoteRequest() {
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

	public final Bundle getExtras() {
		return extras;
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
		// Text, then extras: this order is the wire format shared with RemoteRequestCreator.
		dest.writeString(this.text);
		dest.writeBundle(extras);
	}

}
