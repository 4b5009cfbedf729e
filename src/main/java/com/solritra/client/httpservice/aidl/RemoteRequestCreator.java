/*
 * Rebuilds a RemoteRequest from a Parcel, reading text and then extras to mirror
 * RemoteRequest.writeToParcel.
 */
package com.solritra.client.httpservice.aidl;

import android.os.Parcel;
import android.os.Parcelable;

final class RemoteRequestCreator implements Parcelable.Creator {
    /**
     * 
     * @param source
     * @return Object
     */
    @Override
    public final Object createFromParcel(Parcel source) {
        // Uses the empty constructor and sets the protected fields directly, which the shared
        // package allows.
        RemoteRequest remoteRequest = new RemoteRequest();
        remoteRequest.text = source.readString();
        remoteRequest.extras = source.readBundle();

        return remoteRequest;
    }

    /**
     * 
     * @param size
     * @return Object[]
     */
    @Override
    public final Object[] newArray(int size) {
        return new RemoteRequest[size];
    }
}
