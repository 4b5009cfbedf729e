/*
 * Parcelable channel record: writeToParcel writes order as an int and then eight strings, and
 * CREATOR.createFromParcel reads them back in the same order into a new object. The two sequences
 * must stay in step, because adding, removing or reordering a field in only one of them shifts
 * every later value into the wrong field.
 */
package com.obletec.bplusc.database.form;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One news channel, a row of the "papercatalog" table.
 */
public class PaperCatalogData implements Parcelable {

    public int order;

    public String channelname;

    public String url;

    public String timestamp;

    public String displaytype;

    public String ismychannel;

    public String channelId;

    public String navigationId;

    /** "1" marks a new channel, "2" a highlighted one, "0" none. */
    public String tip;

    public static final Parcelable.Creator<PaperCatalogData> CREATOR = new Parcelable.Creator<PaperCatalogData>() {
        @Override
        public PaperCatalogData createFromParcel(Parcel in) {
            PaperCatalogData data = new PaperCatalogData();
            data.order = in.readInt();
            data.channelname = in.readString();
            data.url = in.readString();
            data.timestamp = in.readString();
            data.displaytype = in.readString();
            data.ismychannel = in.readString();
            data.channelId = in.readString();
            data.navigationId = in.readString();
            data.tip = in.readString();
            return data;
        }

        @Override
        public PaperCatalogData[] newArray(int size) {
            // The slots of the new array start out null.
            return new PaperCatalogData[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(order);
        out.writeString(channelname);
        out.writeString(url);
        out.writeString(timestamp);
        out.writeString(displaytype);
        out.writeString(ismychannel);
        out.writeString(channelId);
        out.writeString(navigationId);
        out.writeString(tip);
    }
}
