/*
 * Declares no methods; AbstractItemView keeps one in a field that the back key clears.
 */
package com.obletec.bplusc.reader.ui.block;

public interface ItemViewListener {

}
