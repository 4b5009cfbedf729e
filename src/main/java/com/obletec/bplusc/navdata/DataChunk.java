/*
 * Plain holder for a chunk of bytes with its names, length, offset, label and flags.
 */
package com.obletec.bplusc.navdata;

public final class DataChunk {
    public String[] names;
    public byte[] data;
    public int length;
    public int offset;
    public String label;
    public int    chunkFlags;
    
    public DataChunk() {
        chunkFlags = (short) 0;
    }
}
