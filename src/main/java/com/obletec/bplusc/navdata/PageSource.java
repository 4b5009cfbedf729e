/*
 * Holds a book name, its own copy of the page names and a BookReader, with flags set to 1 and
 * position to 0 by the constructor.
 */
package com.obletec.bplusc.navdata;

import com.obletec.bplusc.download.callback.BookReader;

public final class PageSource {
    public int    flags;
    public String name;
    public int index;
    public int count;
    public int    position;
    public String[] items;
    public String[] tags;
    public BookReader reader;
    
    public PageSource(String book, String[] pages, BookReader pointer) {
        name = null;
        flags = 0;
        reader = null;
        position = 0;
        items = null;
        tags = null;
        count = 0;
        name = book;
        reader = pointer;
        position = 0;
        flags = 1;
        copyItems(pages);
    }
    
    /**
     * Copies element by element, so later changes to the caller's array leave items unchanged. A
     * null source throws here.
     */
    private void copyItems(String[] source) {
        int len = source.length;
        items = new String[len];
        for (int i = 0; i < len; i++) items[i] = source[i];
    }
}
