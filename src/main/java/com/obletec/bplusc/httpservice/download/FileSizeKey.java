package com.obletec.bplusc.httpservice.download;

/**
 * Constants are used through toString(), so renaming one changes its saved key.
 */
enum FileSizeKey {
    
    /**
     * 更新包文件总大小
     */
    UPDATE_FILE_TOTAL_SIZE,
    
    /**
     * 更新包文件已下载大小
     */
    UPDATE_FILE_DOWNLOAD_SIZE;
}
