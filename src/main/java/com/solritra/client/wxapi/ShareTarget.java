/*
 * Share destination: WXEntryActivity sends SHARE_TO_FRIEND as 0 and anything else as 1.
 */
package com.solritra.client.wxapi;

public enum ShareTarget {
    SHARE_TO_FRIEND, SHARE_TO_CROWD 
}
