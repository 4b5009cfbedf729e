/*
 * Callbacks the list adapter uses to ask its host to start or pause one item.
 */
package com.obletec.bplusc.downloadmanager;

import com.obletec.bplusc.database.form.DownloadItem;

/**
 * 下载操作的监听器<br/>
 *
 */
public interface DownloadActionListener {
	void startDownload(DownloadItem downloadData);
	void pauseDownload(DownloadItem downloadData);
}
