/*
 * Declares no members, so implementing it adds no methods.
 */
package com.obletec.bplusc.layout;

public interface LayoutMarker {
}
