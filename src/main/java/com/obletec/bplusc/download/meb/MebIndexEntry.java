/*
 * Plain holder for a count, a magic value and a size.
 */
package com.obletec.bplusc.download.meb;

public final class MebIndexEntry {
    public int count;
    public int magic;
    public int size;
}
