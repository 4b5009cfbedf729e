package com.obletec.bplusc.httpservice.network;

/** Connectivity state kept by {@link NetworkMonitor}. */
public enum ConnectionState {
    CONNECTED,
    NOT_CONNECTED
}
