/*
 * Public-field record for one content item: names, metadata, cover bytes, size and checksum, plus
 * child and entry lists. It orders itself by sortOrder.
 */
package com.obletec.bplusc.download.meb;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public final class ContentEntry implements Comparable {
    public String bookName;
    public byte[] cover;
    public String version;
    public String path;
    public String category;
    public String author;
    public String mimeType;
    public String fileName;
    public int size;
    public String md5;
    public String source;
    public String language;
    public String format;
    public String url;
    public int sortOrder;
    public Vector children = new Vector();
    public List entries = new ArrayList();

    @Override
    public final int compareTo(Object o) {
        ContentEntry e1 = (ContentEntry) o;
        // Sorts ascending by sortOrder, but treats equal values, or -1 on either side, as equal.
        // For example, 3 vs 5 gives -1 and 3 vs -1 gives 0.
        if (sortOrder != e1.sortOrder && sortOrder != -1 && e1.sortOrder != -1) {
            return sortOrder > e1.sortOrder ? 1 : -1;
        }
        return 0;
    }
}
