/*
 * Marker interface with no methods, the type of the more view's moreState field.
 */
package com.obletec.bplusc.reader;

public interface MoreViewListener {
}
