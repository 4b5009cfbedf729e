package com.obletec.bplusc.httpservice.network;

/** The type of the current network connection. */
public enum NetworkType {
    /** Connected through WiFi. */
    WIFI,
    /** Connected through a mobile proxy. */
    MOBILE_WAP,
    /** Connected through a mobile net. */
    MOBILE_NET,
    /**
     * Set for a mobile connection whose operator type is 0.
     */
    OTHER_NETWORKS,
    /**
     * Set for non-mobile, non-WiFi links and when disconnected.
     */
    UNKNOWN;
}
