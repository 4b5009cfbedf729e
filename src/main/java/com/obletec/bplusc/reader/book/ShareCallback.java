/*
 * Empty type held by ShareToolBar as its callback; it declares no methods.
 */
package com.obletec.bplusc.reader.book;

public interface ShareCallback {
}
