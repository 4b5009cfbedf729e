/*
 * Marker interface with no methods; TtsContentManager only checks whether one is set.
 */
package com.obletec.bplusc.reader.paper;

public interface TtsListener
{
}
