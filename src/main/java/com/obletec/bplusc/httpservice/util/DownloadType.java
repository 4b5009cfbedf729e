package com.obletec.bplusc.httpservice.util;

/**
 * <p>
 * Title: DownloadType
 * </p>
 * <p>
 * Description: 下载类型
 * </p>
 * 
 */

public enum DownloadType
{
    GENERALIZATION_HTTP, // 统一下载
    DOWNLOAD_START, // 下载
    DOWNLOAD_PAUSE, // 暂停
    DOWNLOAD_ALL_PAUSE, // 全部暂停
    DOWNLOAD_DELETE, // 删除
    DOWNLOAD_IMAGE_HTTP, // 下载图片
    DOWNLOAD_UPDATE, // 更新下载
    DOWNLOAD_PART_CONTENT, // 下载整本书对应的部分章节
    DOWNLOAD_PART_LISTENBOOK, // 听书的部分章节下载
    DOWNLOAD_START_FASCICLE, // 部分期刊下载
    DOWNLOAD_START_NEWSPAPER, // 部分报纸下载
    DOWNLOAD_PLUGIN, // 下载插件
    DOWNLOAD_PLUGIN_PAUSE, // 暂停插件下载
    DOWNLOAD_PLUGIN_ALL_PAUSE, // 暂停全部插件下载
    DOWNLOAD_PLUGIN_DELETE // 删除插件
}
