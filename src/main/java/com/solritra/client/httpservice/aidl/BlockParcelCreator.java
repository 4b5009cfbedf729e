/*
 * Rebuilds a BlockParcel from a Parcel by reading the text and then the Bundle, the order
 * BlockParcel.writeToParcel uses.
 */
package com.solritra.client.httpservice.aidl;

import android.os.Parcel;
import android.os.Parcelable;

final class BlockParcelCreator implements Parcelable.Creator {
    /**
     * 
     * @param source
     * @return Object
     */
    @Override
    public final Object createFromParcel(Parcel source) {
        String text = source.readString();
        BlockParcel blockParcel = new BlockParcel(text);
        // extras is public, so it is assigned directly after construction.
        blockParcel.extras = source.readBundle();

        return blockParcel;
    }

    /**
     * 
     * @param size
     * @return Object[]
     */
    @Override
    public final Object[] newArray(int size) {
        return new BlockParcel[size];
    }
}
