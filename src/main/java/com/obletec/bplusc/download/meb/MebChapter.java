/*
 * Holds one chapter's name together with its size and offset.
 */
package com.obletec.bplusc.download.meb;

public final class MebChapter {
    public int size;
    public String name;
    public int offset;
}
