/*
 * The two kinds of share toolbar click, used by ShareClickListener and NoteClickListener.
 */
package com.obletec.bplusc.reader.book;

public enum ShareAction {
    SHARE, NOTE;
}
