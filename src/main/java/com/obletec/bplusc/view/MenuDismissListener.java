/*
 * Declares no methods; PopupMenuLayout keeps one of these in a field.
 */
package com.obletec.bplusc.view;

public interface MenuDismissListener {
}
