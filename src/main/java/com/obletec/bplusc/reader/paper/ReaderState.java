/*
 * Reader lifecycle states: initialising, waiting for data, idle and stopped.
 */
package com.obletec.bplusc.reader.paper;

public enum ReaderState
{
    EInit,
    EWaitingData,
    EIdle,
    EStop
}
