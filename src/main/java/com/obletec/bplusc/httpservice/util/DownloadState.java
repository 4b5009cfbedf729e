package com.obletec.bplusc.httpservice.util;

/**
 * 下载状态. The ordinal is what DownloadItem.downloadState and the download table hold.
 */
public enum DownloadState
{
    DOWNLOAD_STARTING, // 0 下载中
    DOWNLOAD_PAUSE, // 1 暂停
    DOWNLOAD_WAIT, // 2 等待
    DOWNLOAD_FINISH, // 3 完成
    DOWNLOAD_FAIL // 4 失败
}
