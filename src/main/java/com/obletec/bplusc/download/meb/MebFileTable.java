/*
 * Holds a file table's flags, version, header size and file count with its entries.
 */
package com.obletec.bplusc.download.meb;

public final class MebFileTable {
    public int flags;
    public int version;
    public int headerSize;
    public int fileCount;
    public MebInnerFile[] entries;
}
