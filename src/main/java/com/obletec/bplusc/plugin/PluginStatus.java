package com.obletec.bplusc.plugin;

/**
 * Each value maps to one row layout in TTSManagement.updateItemStatus.
 */
public enum PluginStatus
{
	// 可下载
	CAN_DOWNLOAD,
	// 下载中
	DOWNLOADING,
	// 安装中
	INSTALLING,
	// 可使用
	CAN_USE,
	// 可升级
	CAN_UPDATE,
	// 暂停
	PAUSE,
	// 等待
	WAITING,
	// 使用中
	USING,
    // 已经可以安装了
	CAN_INSTALL,
}
