package com.renvilia.reader.wifi.connecter;

/**
 * Messages of the hotspot connection; the ordinal is the message's what.
 */
public enum CmccConnectAction {
	// 热点门户登录检查结果
	CMCC_CONNECT_TO_NET
}
