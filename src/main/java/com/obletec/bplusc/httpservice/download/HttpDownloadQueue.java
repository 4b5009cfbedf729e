/*
 * Runs resumable HTTP downloads on a dedicated background looper thread, fetching each file in
 * byte ranges of about 800 KB and appending them to a local file. Callers pass requests to
 * enqueue, which checks for duplicates, updates the item state, notifies the caller's handler and
 * posts a message keyed by the item's position to the work handler, whose messages
 * QueueMessageHandler receives. requestRange works out the resume offset and sends the ranged GET;
 * downloadFile streams the response, reports progress through the callback handler and reposts the
 * request at the front of the queue until the file is complete. The current item lives in shared
 * fields (downloadData, downloadContent, url, downloadType, totalSize), while static volatile
 * flags let the caller's thread ask the running loop to pause, stop or delete. Book chapters
 * (fascicles) are tracked one by one and chain to the next unfinished chapter; app updates keep
 * their progress in a properties file.
 */
package com.obletec.bplusc.httpservice.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.database.form.DownloadItemExtra;
import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.httpservice.cache.HttpMethod;
import com.obletec.bplusc.httpservice.cache.ResponseCache;
import com.obletec.bplusc.httpservice.download.client.HttpClient2;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.presenter.nativerequest.downloadContent;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Final with a private constructor, so getInstance is the only way to obtain it.
 */
public final class HttpDownloadQueue {

    /**
     * Set by enqueue for a delete when no message for the item is waiting; downloadFile consumes
     * it through checkDeleteFlag after writing its next chunk, so each request affects one running
     * transfer.
     */
    static volatile boolean isDeleting = false;

    /**
     * Set by enqueue for a pause of an item with no waiting message; the download loop reads and
     * clears it after its next chunk, so one pause request stops one transfer.
     */
    static volatile boolean isPausing = false;

    private HandlerThread workThread;

    private Looper workLooper;

    /**
     * Built in a field initializer so it already exists when the constructor passes it to the work
     * Handler.
     */
    Handler.Callback workCallback = new QueueMessageHandler(this);

    private Handler workHandler;

    /**
     * Content ids of items that are queued or running, newest at the end; every shown change
     * happens inside synchronized (downloadList) because enqueue and the download methods may run
     * on different threads.
     */
    private List downloadList;

    /**
     * The request currently being processed; updateState and the download loop push downloadData
     * into it with setmDownloadData before reporting, so the callback handler sees current values.
     */
    downloadContent downloadContent;

    DownloadItem downloadData;

    String url;

    DownloadType downloadType;

    /**
     * Handler passed by the last caller of enqueue; every progress, pause and finish report goes
     * here, so a newer caller takes over reports for all pending downloads.
     */
    Handler callbackHandler;

    /**
     * Full size in bytes of the current file, taken from the part after "/" of Content-Range or,
     * for a chapter, from its extraData; while it is 0 requestRange always caps the range.
     */
    long totalSize = 0;

    /**
     * Bytes of the current chapter already stored, loaded from the chapter record or the local
     * file length, and used as the chapter's starting count.
     */
    long fascicleDownloadedSize;

    private static int errorCount = 0;

    /**
     * Properties file holding the downloaded and total byte counts of an app update so it can
     * resume; loadConfig sets the path and creates or reads the file.
     */
    private File configFile;

    private Properties configProperties;

    /**
     * While true, every download loop stops after its next chunk; unlike isPausing, downloadFile
     * never clears it.
     */
    public static volatile boolean isStopAll = false;

    private static HttpDownloadQueue instance;

    /**
     * One HttpClient2 object serves every download in the queue: requestRange sets its headers and
     * sends the request, and downloadFile reads the headers and the stream from that same object.
     */
    ResponseCache httpConnection;

    /**
     * Private so the single instance comes from getInstance; it starts the work thread and binds
     * workHandler to that thread's looper.
     */
    private HttpDownloadQueue() {
        AppInfo.getContext();
        // 整个queue使用一个连接
        httpConnection = new HttpClient2();

        workThread = new HandlerThread("DOWNLOAD_THREAD");
        // The thread must be started before getLooper, which waits for the thread's looper to
        // exist and returns null for a thread that was never started.
        workThread.start();
        workLooper = workThread.getLooper();
        workHandler = new Handler(workLooper, workCallback);
        downloadList = new ArrayList();
    }

    /**
     * 获取HttpDownloadQueue实例
     * 
     * @return HttpDownloadQueue instance
     */
    public static HttpDownloadQueue getInstance() {

        // Created lazily on the first call; later calls get the same object and so share its one
        // work thread, connection and current-item fields.
        if (instance == null) {
            instance = new HttpDownloadQueue();

        }
        Logger.error("sunyu_2", "HttpDownloadQueue Instance Method");

        return instance;
    }

    /**
     * Returns the volumeId of the first chapter that is not finished and has a non-null volumeId,
     * or null when there is none. As a side effect it loads that chapter's size (when extraData is
     * set) and saved byte count into totalSize and fascicleDownloadedSize, so the next range
     * request resumes where the chapter stopped.
     */
    final String findUnfinishedFascicle() {
        String nextFascicleUrl = null;
        List items = downloadData.chapters;
        Iterator<DownloadItemExtra> iterator = items.iterator();
        while (iterator.hasNext()) {
            DownloadItemExtra chapter = iterator.next();
            if (chapter.chapterDownloadState != DownloadState.DOWNLOAD_FINISH.ordinal()) {
                nextFascicleUrl = chapter.volumeId;
                if (nextFascicleUrl != null) {
                    if (chapter.extraData != null) {
                        // extraData is parsed as a decimal byte count; a non-numeric value throws
                        // NumberFormatException, and a null one leaves totalSize at its previous
                        // value.
                        totalSize = Long.valueOf(chapter.extraData);
                    }
                    fascicleDownloadedSize = chapter.downloadSize;
                    Logger.error("sunyu_3", "fascicle download fileSize is " + totalSize);
                    Logger.error("sunyu_3", "fascicle download downloadSize is " + fascicleDownloadedSize);
                    break;
                }
            }
        }
        return nextFascicleUrl;
    }

    /**
     * 查找已经下载完成的文件
     * 
     * @return File downloaded file
     */
    final File findDownloadedFile() {

        // Finds a partial or complete download by looking in the books directory for a file whose
        // name contains the hash of the current url, so it matches whatever extension downloadFile
        // appended.
        String filehashname = AppInfo.hashName(this.url);
        if (filehashname != null) {
            File booksDir = new File(StorageUtil.getBooksDir());
            if (booksDir.exists()) {
                File[] fileList = booksDir.listFiles();
                // The first match in listFiles order is returned.
                for (File book : fileList) {
                    if (book.getName().contains(filehashname)) {
                        return book;
                    }
                }
            }
            else {
                // A missing directory is created and null is returned, so the caller starts at
                // offset 0.
                booksDir.mkdirs();
            }
        }
        return null;
    }

    /**
     * 下载
     * 
     * @throws IOException
     */
    final boolean downloadFile() throws IOException {

        // Streams the response stored by the last requestRange call into the local file, appending
        // to the bytes already there. It returns false when the transfer is abandoned (no
        // Content-Range, pause, stop-all or delete) and true otherwise; while bytes are still
        // missing it reposts the request at the front of the work queue so the next range is
        // fetched before other waiting items.
        final String contentLengthStr = httpConnection.get("Content-Range");
        // Without Content-Range there is no total size to compare against, so the item is given
        // state 1, removed from downloadList and abandoned.
        if (contentLengthStr == null || "".equals(contentLengthStr)) {
            // 文件大小 异常
            downloadData.downloadState = 1;
            removeFromList(this.url);

            return false;
        }

        // 服务器返回的bytes信息，返回的类似于这种“bytes 333700592-333775595/333775596”
        this.totalSize = Long.parseLong(contentLengthStr.substring(contentLengthStr
                .indexOf("/") + 1));

        // 已下载长度
        long downloadedcount = 0;

        // The starting count depends on the download kind: an app update reads it from the config
        // file, a chapter uses fascicleDownloadedSize, and any other book uses
        // downloadData.downloadProgress, which requestRange sets from the local file length.
        if (this.downloadType == DownloadType.DOWNLOAD_UPDATE) {

            // 获取已经下载大小
            String downloadedcountStr = getConfig(FileSizeKey.UPDATE_FILE_DOWNLOAD_SIZE.toString());

            if (downloadedcountStr != null) {
                downloadedcount = Long.parseLong(downloadedcountStr);
            }
        }
        else {
            if (this.downloadType == DownloadType.DOWNLOAD_START_FASCICLE) {
                downloadedcount = fascicleDownloadedSize;
            }
            else {
                downloadedcount = downloadData.downloadProgress;
            }
            Logger.error("sunyu_5", "downloadedcount is " + downloadedcount);
        }

        // 已下载了文件大小等于总大小
        if (downloadedcount == this.totalSize) {
            // Nothing is left to fetch, so the item is finished and reported without opening the
            // response stream.
            updateState(DownloadState.DOWNLOAD_FINISH);
            // 回发主线程
            postRequest(downloadContent);
            return true;
        }
        // 构建输入流
        InputStream in = httpConnection.openStream();
        BufferedInputStream bin = new BufferedInputStream(in);

        // 文件格式
        String fileformat = httpConnection.get("Content-disposition");

        String fileName;
        File file;     
        
        // Update packages go to a fixed update folder under the external root as hash plus ".apk";
        // other files go to the books directory as hash plus the text from the last "." of
        // Content-disposition, so a header ending in filename=abc.pdf gives hash plus ".pdf", and
        // a header with no dot adds nothing.
        if (this.downloadType == DownloadType.DOWNLOAD_UPDATE) {
            fileName = new StringBuilder().append(AppInfo.hashName(this.url)).append(".apk").toString();

            /** 创建更新文件夹 */
            String rootPath = StorageUtil.getExternalRootPath();
            File updateFile = new File(new StringBuilder().append(rootPath).append("/com.solritra.client/Books/").toString());
            if (!updateFile.exists()) {
                updateFile.mkdirs();
            }
            file = new File(new StringBuilder().append(rootPath)
                    .append("/com.solritra.client/Books/").append(fileName).toString());
        }
        else {
            fileName = new StringBuilder().append(AppInfo.hashName(this.url))
                    .append(fileformat == null || fileformat.lastIndexOf(".") < 0 ? "" : fileformat.substring(fileformat.lastIndexOf(".")))
                    .toString();
            /** 创建下载文件夹 */
            File downloadfile = new File(StorageUtil.getBooksDir());
            if (!downloadfile.exists()) {
                downloadfile.mkdirs();
            }
            /** 创建下载文件 */
            file = new File(new StringBuilder().append(StorageUtil.getBooksDir()).append(fileName)
                    .toString());
        }
       
        Logger.error("sunyu_3", "download filename is " + fileName);

        // 文件

        FileOutputStream fos = null;
        try {
            // Append mode makes resuming work: each range lands after the bytes already in the
            // file, so its length equals the bytes received and requestRange can use it as the
            // next start offset.
            fos = new FileOutputStream(file, true);
        }
        catch (FileNotFoundException e1) {
           e1.printStackTrace();
           // Closing the buffered wrapper also closes the response stream before the exception is
           // rethrown.
           bin.close();
           throw e1;
        }

        byte buf[] = new byte[8192];
        int counts = 0;

        // downligadCount counts bytes since the last progress report and initialTime marks that
        // report, so the speed below is measured per interval, not over the whole file.
        boolean paused = false;
        long initialTime = System.currentTimeMillis();
        long currentTime = 0;
        long downligadCount = 0;
        try {
            while ((counts = bin.read(buf, 0, 8192)) != -1) {
                Logger.error("sunyu", "HttpDownloadQueue counts is " + counts);
                fos.write(buf, 0, counts);
                paused = false;
                // 获取当前下载状态,根据下载状态 中断下载
                if (isPausing) {
                    paused = true;
                    isPausing = false;
                }
                if (isStopAll) {
                    paused = true;
                }

                // A stop reports state 1 and the file path to the caller, closes the streams and
                // returns false without reposting, so the rest is fetched only when the item is
                // enqueued again.
                if (paused) {
                    removeFromList(downloadData.contentId);
                    Logger.error("sunyu_3", "save download file ,current download is paused");
                    downloadData.downloadState = 1;
                    downloadData.summary = new StringBuilder()
                            .append(StorageUtil.getBooksDir()).append(fileName)
                            .toString();
                    downloadContent.setmDownloadData(downloadData);
                    postRequest(downloadContent);
                    fos.close();
                    bin.close();
                    in.close();
                    return false;
                }
                // 检查删除标识
                if (checkDeleteFlag()) {
                    removeFromList(downloadData.contentId);
                    Logger.error("sunyu_7", "save download file ,current download is paused");
                    downloadData.downloadState = 1;
                    downloadData.summary = new StringBuilder()
                            .append(StorageUtil.getBooksDir()).append(fileName)
                            .toString();
                    // 设定删除模式
                    downloadContent.setmDownloadType(DownloadType.DOWNLOAD_DELETE);
                    this.downloadType = DownloadType.DOWNLOAD_DELETE;
                    downloadContent.setmDownloadData(downloadData);

                    Logger.error("sunyu_8", "~~~~~~~~delete url and close stream ,starting...........");
                    fos.close();
                    bin.close();
                    in.close();
                    Logger.error("sunyu_8", "~~~~~~~~close stream,end!");

                    return false;
                }

                downloadedcount += counts;
                downligadCount += counts;
                Logger.error("sunyu", "Read InputStream count is " + counts);
                Logger.error("sunyu", "downloadedCounts is " + downloadedcount);
                Logger.error("sunyu", "filetotal is " + totalSize);
                currentTime = System.currentTimeMillis();
                
                // Bytes divided by milliseconds: 102400 bytes in 400 ms gives 256.0. When no time
                // has passed the division gives positive infinity, which the branch below turns
                // into 0.0.
                double currentSpeed = (double) downligadCount
                        / (currentTime - initialTime);

                if (currentSpeed > 0) {
                    if (currentSpeed != Double.NaN
                            && !Double.isInfinite(currentSpeed)) {
                        // Rounds half up to two decimals, so 333.3333 becomes 333.33.
                        BigDecimal bigNumber = new BigDecimal(currentSpeed);
                        currentSpeed = bigNumber.setScale(2,
                                BigDecimal.ROUND_HALF_UP).doubleValue();
                    }
                    else {
                        currentSpeed = 0.0;
                    }
                }
                String speed = String.valueOf(currentSpeed);
                Logger.error("sunyu", "speed " + speed);
                Logger.error("sunyu", "totalsize " + totalSize);
                Logger.error("sunyu", "downloadsize " + downloadedcount);

                // 更新速度
                downloadData.speed = speed;
                // Chapter downloads leave categoryName alone because totalSize then holds the
                // chapter's size.
                if(this.downloadType != DownloadType.DOWNLOAD_START_FASCICLE){
                    downloadData.categoryName = String.valueOf(totalSize);
                }

                // APK版本更新特殊处理
                if (this.downloadType == DownloadType.DOWNLOAD_UPDATE) {
                    // For an update the count is written to the config file after every chunk, so
                    // a restart resumes from the exact byte.
                    saveProgress(downloadedcount);
                    downloadData.summary = new StringBuilder().append(StorageUtil.getExternalRootPath())
                            .append("/com.solritra.client/Books/").append(fileName).toString();
                }
                else {
                    downloadData.summary = new StringBuilder().append(StorageUtil.getBooksDir())
                            .append(fileName).toString();
                }

                // 当册
                if (this.downloadType == DownloadType.DOWNLOAD_START_FASCICLE) {
                    // The chapter record gets the chapter's cumulative count, while
                    // downloadProgress only grows by this chunk.
                    updateFascicleProgress(this.url, downloadedcount,downloadData.downloadState );
                    //这里只记录以当前起点开始的已下载数量
                    downloadData.downloadProgress += counts;
                }
                else {
                    // Other downloads store the absolute count; the int cast truncates counts
                    // above Integer.MAX_VALUE.
                    downloadData.downloadProgress = (int) downloadedcount;
                }
                // 改变下载状态
                updateState(DownloadState.DOWNLOAD_STARTING);
                Logger.error("HttpDownloadQueue", "callback service ");
                downloadContent.setmDownloadData(downloadData);

                // 大约每100k通知调用方一次
                if (downligadCount > (1024 * 100)) {
                    // 当册
                    if (this.downloadType == DownloadType.DOWNLOAD_START_FASCICLE) {
                        updateFascicleProgress(this.url, downloadedcount,
                                downloadData.downloadState);
                    }

                    // 改变下载状态
                    downloadData.downloadState = DownloadState.DOWNLOAD_STARTING.ordinal();

                    downloadContent.setmDownloadData(downloadData);
                    if (this.downloadType == DownloadType.DOWNLOAD_START_FASCICLE) {
                        // Chapter reports carry clones of the request and its data, so the object
                        // handed to the callback handler is a snapshot that later chunks do not
                        // change.
                        downloadContent downloadContent2 = null;
                        DownloadItem dataContext2 = null;

                        try {
                            downloadContent2 = (downloadContent) downloadContent.clone();
                            dataContext2 = (DownloadItem) downloadData.clone();
                        }
                        catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                        downloadContent2.setmDownloadData(dataContext2);

                        // 回发主线程
                        postRequest(downloadContent2);

                    }
                    else {
                        postRequest(downloadContent);
                    }
                    // Resetting both starts a new interval for the next speed figure and report.
                    downligadCount = 0;
                    initialTime = System.currentTimeMillis();
                }
            }
        }
        finally {
            // Runs on every exit, including the early returns and any read or write exception;
            // errors while closing are only printed.
            try {
                if (fos != null) {
                    fos.close();
                }
                bin.close();
                if (in != null) {
                    in.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The final count for an update is saved again once the stream ends.
        if (this.downloadType == DownloadType.DOWNLOAD_UPDATE) {
            saveProgress(downloadedcount);
        }

        // 未下载完，重新排队下载剩余部分
        if (downloadedcount < this.totalSize) {

            // The rest of the file is fetched by posting the same request at the front of the work
            // queue with what set to the item's position, so it runs before other waiting items
            // and enqueue can still find and remove it on pause or delete.
            Message msg = new Message();
            msg.what = downloadData.position;
            Bundle data = new Bundle();
            data.putSerializable("download", downloadContent);
            msg.setData(data);
            workHandler.sendMessageAtFrontOfQueue(msg);
        }

        // 已下载了文件大小等于总大小
        else if (downloadedcount == this.totalSize) {
                // Only an exact match with totalSize finishes the item; a count above totalSize
                // takes neither branch.
                downloadData.downloadState = DownloadState.DOWNLOAD_FINISH.ordinal();
                finishFascicleDownload();
        }
        return true;

    }

    /**
     * 当册下载完成,继续下载下一集
     */
    final boolean finishFascicleDownload() {

        // Finishes the current item and, for chapter downloads, chains to the next chapter; it
        // returns true only when another unfinished chapter was found and queued. An app update
        // first drops its saved progress by clearing the properties and deleting the config file,
        // so the next update starts from zero.
        if (this.downloadType == DownloadType.DOWNLOAD_UPDATE) {
            // 删除文件
            this.configProperties.clear();
            AppInfo.deleteFile(StorageUtil.getExternalRootPath() + "/com.solritra.client/Books/_update.cfg");
        }

        updateState(DownloadState.DOWNLOAD_FINISH);

        if (this.downloadType == DownloadType.DOWNLOAD_START_FASCICLE) {
            Logger.error("sunyu_3", "download fascicle completed,updateDB");
            // Reset so the next chapter's starting count comes from findUnfinishedFascicle, which
            // also loads that chapter's totalSize.
            fascicleDownloadedSize = 0;
            // 当本书所有章节下载完成，返回false
            String nextFascicleUrl = findUnfinishedFascicle();
            downloadContent CurrentdownloadContent = null;
            DownloadItem CurrentdownloadData = null;

            try {
                // Clones give the follow-up message its own request and data, separate from
                // downloadContent and downloadData, which the work thread keeps changing.
                CurrentdownloadContent = (downloadContent) downloadContent.clone();
                CurrentdownloadData = (DownloadItem) downloadData.clone();

            }
            catch (CloneNotSupportedException e2) {
                e2.printStackTrace();
            }
            CurrentdownloadContent.setmDownloadData(CurrentdownloadData);
            if (nextFascicleUrl != null) {

                CurrentdownloadData.downloadState = DownloadState.DOWNLOAD_STARTING.ordinal();

                // Posted at the front so the book continues before other items; its what stays 0,
                // so enqueue's position-based hasMessages and removeMessages see it only when the
                // item's position is 0.
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putSerializable("download", CurrentdownloadContent);
                msg.setData(data);
                workHandler.sendMessageAtFrontOfQueue(msg);
                downloadData.downloadState = DownloadState.DOWNLOAD_STARTING.ordinal();
 
                return true;
            }
        }
        else {
            // Clearing totalSize makes the next item's first range request capped at 800 KB
            // instead of being compared with this file's size.
            totalSize = 0;
        }
        return false;
    }

    /**
     *     
     * 检查状态
     */
    final boolean checkDeleteFlag() {
    	// Reads and clears the flag in one call, so one delete request yields true once and later
    	// calls return false until enqueue sets it again.
    	boolean isDelete =false;
        if (isDeleting == true) {
            isDeleting = false;
            isDelete = true;
            Logger.error("sunyu_9", "isDelete method FLAG is true  " + downloadData.position);
        }
        else {
            Logger.error("sunyu_9", "isDelete method FLAG is false  " + downloadData.position);  
        }
       return isDelete;
    }

    /**
     * 按已下载位置发起Range请求
     * 
     * @return 请求是否成功
     */
    boolean requestRange() {
        // Works out where to resume and sends a GET with a Range header for the next part. Returns
        // true when the connection succeeded; false when it failed or when the file on disk is
        // already complete, in which case the item has been finished here and, for a chapter, the
        // next chapter queued.
        long startPosition;
        if (this.downloadType != DownloadType.DOWNLOAD_UPDATE) {
            if (this.downloadType != DownloadType.DOWNLOAD_START_FASCICLE) {
                // A normal book resumes from the length of a matching local file; with no file its
                // progress is reset and the request starts at 0.
                File file = findDownloadedFile();
                if (file == null) {
                    downloadData.downloadProgress = 0;
                    Logger.error("sunyu_5", "change storeage position");
                    startPosition = 0;
                }
                else {
                    Logger.error("sunyu_5", "downloaded file length is " + file.length());
                    startPosition = file.length();
                    downloadData.downloadProgress = (int) startPosition;
                    // A local file as long as totalSize is already complete, so no request is sent
                    // and the item is finished with its path in summary.
                    if (startPosition == totalSize) {
                        downloadData.summary = new StringBuilder().append(StorageUtil.getBooksDir())
                                .append(file.getName()).toString();
                        updateState(DownloadState.DOWNLOAD_FINISH);
                        return false;
                    }
                }
            }
            else {
                File file = findDownloadedFile();
                if (file != null) {
                    // For a chapter the file length becomes its starting count; a complete chapter
                    // file is recorded as finished and finishFascicleDownload queues the next
                    // unfinished chapter.
                    startPosition = file.length();
                    fascicleDownloadedSize = startPosition;
                    if (startPosition == totalSize) {
                        if (this.downloadType != DownloadType.DOWNLOAD_START_FASCICLE) {
                            downloadData.categoryName = String.valueOf(totalSize);
                        }
                        downloadData.summary = file.getPath();
                        downloadData.downloadState = DownloadState.DOWNLOAD_FINISH.ordinal();
                        updateFascicleProgress(this.url, startPosition, downloadData.downloadState);
                        finishFascicleDownload();
                        return false;
                    }
                }
                else {
                    startPosition = 0;
                }
            }
        }
        else {
            // An app update resumes from the count saved in the config file, or from 0 when none
            // is stored.
            String downloadedSizeStr = getConfig(FileSizeKey.UPDATE_FILE_DOWNLOAD_SIZE.toString());
            if (downloadedSizeStr != null) {
                startPosition = Long.parseLong(downloadedSizeStr);
            }
            else {
                startPosition = 0;
            }
        }

        // 每次最多请求800K
        Map headers = new HashMap();
        // The range is left open-ended only when the total is known and fewer than 819200 bytes
        // remain; otherwise at most 800 KB is asked for. Start 0 with totalSize 0 sends
        // "bytes=0-819200"; start 1000000 with totalSize 1500000 sends "bytes=1000000-". The end
        // index is inclusive, so a capped request covers 819201 bytes.
        if (totalSize != 0 && totalSize - startPosition < 819200) {
            headers.put("Range", "bytes=" + startPosition + "-");
        }
        else {
            headers.put("Range", "bytes=" + startPosition + "-" + (startPosition + 819200));
        }
        httpConnection.remove(30000);
        httpConnection.setMaxAge(30000);
        httpConnection.putAll(headers);
        boolean connected;
        try {
            // An IOException counts as a failed connection, which marks the item DOWNLOAD_FAIL and
            // removes it from downloadList.
            connected = httpConnection.store(this.url, HttpMethod.HTTP_GET);
        } catch (IOException e) {
            connected = false;
        }
        if (!connected) {
            updateState(DownloadState.DOWNLOAD_FAIL);
        }
        else {
            updateState(DownloadState.DOWNLOAD_STARTING);
        }
        return connected;
    }

    /**
     * 更新下载
     * 
     * @param downloadedSize 已经下载的文件大小
     * @return void
     */
    private void saveProgress(long downloadedSize) {

        // 保存配置文件
        Map config = new HashMap();
        // Stores the downloaded count and the current totalSize together under their FileSizeKey
        // names, then rewrites the config file.
        config.put(FileSizeKey.UPDATE_FILE_DOWNLOAD_SIZE.toString(), String.valueOf(downloadedSize));
        config.put(FileSizeKey.UPDATE_FILE_TOTAL_SIZE.toString(), String.valueOf(totalSize));

        saveConfig(config);

    }

    /**
     * loadConfig 配置
     * 
     * @return void
     */
    private void loadConfig() {
        // Keeps any existing Properties object and adds the file's entries to it; a missing file
        // is created empty, so the first update has no saved progress. I/O errors are only
        // printed, leaving the properties as they were.
        if (configProperties == null) {

            configProperties = new Properties();

        }
        configFile = new File(new StringBuilder().append(StorageUtil.getExternalRootPath())
                .append("/com.solritra.client/Books/_update.cfg").toString());

        // 如果不存在
        if (!configFile.exists()) {
            try {
                configFile.createNewFile();
            }
            catch (IOException e) {
                e.printStackTrace();
            }

        }
        // 存在
        else {

            try {
                FileInputStream fis = new FileInputStream(configFile);
                try {
                    configProperties.load(fis);
                }
                finally {
                    fis.close();
                }
            }
            catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 读取配置项
     * 
     * @param key 配置键
     * @return String configValue
     */
    String getConfig(String key) {

        // An empty Properties triggers a reload, so after enqueue clears it for an update the
        // values come back from the file; an absent key gives null.
        if (configProperties == null || configProperties.isEmpty()) {
            loadConfig();
        }
        String configGet = (String) configProperties.get(key);

        return configGet;
    }

    /**
     * saveConfig 保存到配置文件
     * 
     * @param _map 参数map
     * @return void
     */
    private void saveConfig(Map _map) {

        // The file is loaded first only when no Properties object exists, which also sets
        // configFile; otherwise configFile keeps the path from the earlier load.
        if (configProperties == null) {
            loadConfig();
        }

        Iterator iterator = _map.keySet().iterator();
        while (iterator.hasNext()) {
            String tempKey = (String) iterator.next();
            String tempValue = (String) _map.get(tempKey);

            configProperties.setProperty(tempKey, tempValue);
        }

        FileOutputStream fos;
        try {
            // Each call writes the whole property set over the old file contents.
            fos = new FileOutputStream(configFile);
            try {
                configProperties.store(fos, "Update_Configuration File");
            }
            finally {
                fos.close();
            }

        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the request under the "download" key and sends it to the callback handler; enqueue
     * uses it for answers that skip the queue.
     */
    private void postRequestCopy(NativeRequest request) {

        Message msg = new Message();
        Bundle data = new Bundle();
        data.putSerializable("download", request);
        msg.setData(data);
        callbackHandler.sendMessage(msg);

    }

    /**
     * Hands a request to the caller's handler under the "download" key; callbackHandler must
     * already have been set by enqueue.
     */
    void postRequest(NativeRequest request) {

        Message msg = new Message();
        Bundle data = new Bundle();
        data.putSerializable("download", request);
        msg.setData(data);
        callbackHandler.sendMessage(msg);

    }

    /**
     * Removes the matching entry under the list lock; an id that is not present is ignored.
     */
    void removeFromList(String url) {
        synchronized (downloadList) {
            if (downloadList.contains(url)) {
                downloadList.remove(url);
            }
        }
    }

    /** 更新下载状态 */
    void updateState(DownloadState state) {
        // Maps the state onto downloadData.downloadState and pushes the data into downloadContent;
        // nothing happens when no item is current. Pause, finish and fail also drop the item from
        // downloadList and reset errorCount; finish stores the current time in totalBytes and,
        // except for chapters, sets downloadProgress to totalSize cast to int.
        if(downloadData != null){
        switch (state) {
            case DOWNLOAD_STARTING:
                downloadData.downloadState = DownloadState.DOWNLOAD_STARTING.ordinal();
                break;
            case DOWNLOAD_PAUSE:
                downloadData.downloadState = DownloadState.DOWNLOAD_PAUSE.ordinal();
                removeFromList(downloadData.contentId);
                errorCount = 0;
                break;
            case DOWNLOAD_FINISH:
                downloadData.downloadState = DownloadState.DOWNLOAD_FINISH.ordinal();
                downloadData.totalBytes = System.currentTimeMillis();
                errorCount = 0;
                if (this.downloadType != DownloadType.DOWNLOAD_START_FASCICLE) {
                    downloadData.downloadProgress = (int) totalSize;
                }
                 removeFromList(downloadData.contentId);
                break;
            case DOWNLOAD_FAIL:
                downloadData.downloadState = DownloadState.DOWNLOAD_FAIL.ordinal();
                removeFromList(downloadData.contentId);
                errorCount = 0;
                break;
            default:
                break;
        }
        downloadContent.setmDownloadData(downloadData);
    }
        }

    /**
     * 更新当册下载状态
     * 
     * @param fascicleUrl 当册id
     * @param downloadedSize 已经下载长度
     * @param downloadState 下载状态
     * @return void
     */
    final void updateFascicleProgress(String fascicleUrl, long downloadedSize, int downloadState) {
        // Updates every chapter whose volumeId equals the id with the state, byte count (cast to
        // int), current speed and current summary path; a null or empty id changes nothing.
        if (fascicleUrl == null || "".equals(fascicleUrl)) {
            return;
        }

        List fascilceList = downloadData.chapters;

        Iterator<DownloadItemExtra> itor = fascilceList.iterator();
        while (itor.hasNext()) {

            DownloadItemExtra item = itor.next();

            if (fascicleUrl.equals(item.volumeId)) {

                item.chapterDownloadState = downloadState;

                item.downloadSize = (int) downloadedSize;
                Logger.error("sunyu_3", "update fascicle downloadsize is "
                        + downloadData.downloadProgress);
                //下载速度的记录
                item.downloadSpeed = downloadData.speed;
                 item.chapterUrl = downloadData.summary;
            }
        }
        downloadData.chapters = fascilceList;

    }

    /**
     * Called from the caller's thread; requests that are not downloadContent are ignored.
     * Depending on the type it answers at once from the current item, cancels a waiting message,
     * raises a flag for the running loop, or marks the item and queues it. Queued items move to
     * the end of downloadList, are reported to the caller, then posted to the back of the work
     * queue.
     */
    public final void enqueue(NativeRequest request, Handler callbackHandler) {

        // Kept for every later report from the work thread, so the last caller's handler receives
        // reports for all downloads.
        this.callbackHandler = callbackHandler;

        downloadContent downloadContent = null;
        if (request instanceof downloadContent) {
            downloadContent = (downloadContent) request;
        }

        Message msg = null;

        if (downloadContent != null) {

            DownloadType downloadMsgType = downloadContent.getRequestMsgType();

            String downloadUrl = downloadContent.getRequestURL();

            DownloadItem dataContext = downloadContent.getmDownloadData();

            boolean isExist = false;

            if (dataContext != null) {
                // True when a message for this position is still waiting in the work queue; this
                // drives duplicate detection and the cancelling of queued work.
                isExist = workHandler.hasMessages(dataContext.position);
            }

            switch (downloadMsgType) {
                case DOWNLOAD_START:
                   // 下载是否完成的预处理

                    String md5test = dataContext.md5;
                    String localpathTest = dataContext.localPath;
                    // For the same item as the current one (same iconUrl), a localPath of "1" or a
                    // matching or absent md5 answers the caller with the current item's data
                    // instead of queueing again.
                    if (this.downloadData != null && dataContext.iconUrl.equals(this.downloadData.iconUrl)) {

                        if ("1".equals(localpathTest)) {
                            downloadContent.setmDownloadData(this.downloadData);
                            postRequestCopy(downloadContent);

                            return;
                        }

                        else {
                            // 完成的下载
                            if ((this.downloadData != null ? this.downloadData.md5 : null) == null
                                    || md5test != null && md5test.equals(this.downloadData.md5)) {
                                downloadContent.setmDownloadData(this.downloadData);
                                postRequestCopy(downloadContent);

                                return;
                            }
                        }
                    }
                    else if(isExist){
                        return;
                    }

                    // Any list passes the size test, so each new start reaching here is marked as
                    // waiting before it is queued.
                    if (downloadList.size() >= 0) {
                        // 改变下载状态
                        dataContext.downloadState = DownloadState.DOWNLOAD_WAIT.ordinal();
                    }
                    break;
                case DOWNLOAD_PAUSE:

                    Logger.error("sunyu_2", "httpDownloadQueue downloadHttpContent method ,pause case");
                    Logger.error("sunyu_2", "downloadurl is " + downloadUrl);
                    Logger.error("sunyu_2", "DownloadData URL is " + dataContext.contentId);
                    Logger.error("sunyu_11", "at DownloadQueue data total is "
                            + dataContext.categoryName);

                    // 改变下载状态
                    dataContext.downloadState = DownloadState.DOWNLOAD_PAUSE.ordinal();

                    boolean isExistP = workHandler.hasMessages(dataContext.position);
                    Logger.error("sunyu_9", "_data ID is " + dataContext.position + " isExist"
                            + isExistP);

                    // A paused item whose message is still waiting has it removed and is reported
                    // paused; otherwise isPausing is raised for the download loop and an empty
                    // message with what 777777 goes to the work handler.
                    if (isExistP) {
                        workHandler.removeMessages(dataContext.position);
                        downloadContent.setmDownloadData(dataContext);
                        postRequestCopy(downloadContent);
                        return;
                    }
                    else {
                        isPausing = true;
                        workHandler.sendEmptyMessage(777777);
                        return;
                    }
                case DOWNLOAD_ALL_PAUSE:
                    // Raises the stop-all flag read by the download loop and sends an empty
                    // message with what 999999 to the work handler; nothing is queued.
                    isStopAll = true;

                    workHandler.sendEmptyMessage(999999);
                    return;

                case DOWNLOAD_START_FASCICLE:

                    // 下载是否完成的预处理
                    String md5Test2 = dataContext.md5;
                    String localpathTest2 = dataContext.localPath;
                    // 正在下载队列中
                    if (isExist) {
                        if ("1".equals(localpathTest2)) {
                            downloadContent.setmDownloadData(this.downloadData);
                            postRequestCopy(downloadContent);

                            return;
                        }

                        else {
                            // 完成的下载
                            if ((this.downloadData != null ? this.downloadData.md5 : null) == null
                                    || md5Test2 != null && md5Test2.equals(this.downloadData.md5)) {
                                downloadContent.setmDownloadData(this.downloadData);
                                postRequestCopy(downloadContent);

                                return;
                            }
                        }

                    }

                    // With no current item or a different iconUrl it goes straight on to queueing;
                    // the same item gets the localPath and md5 checks used above.
                    if (this.downloadData == null || !dataContext.iconUrl.equals(this.downloadData.iconUrl)) {
                    }
                    else {

                        if ("1".equals(localpathTest2)) {
                            downloadContent.setmDownloadData(this.downloadData);
                            postRequestCopy(downloadContent);

                            return;
                        }

                        else {
                            // 完成的下载
                            if ((this.downloadData != null ? this.downloadData.md5 : null) == null
                                    || md5Test2 != null && md5Test2.equals(this.downloadData.md5)) {
                                downloadContent.setmDownloadData(this.downloadData);
                                postRequestCopy(downloadContent);

                                return;
                            }
                        }
                    }

                    // A chapter download is marked waiting only when other ids are already in
                    // downloadList; otherwise it keeps the state it arrived with.
                    if (downloadList.size() >  0) {
                       dataContext.downloadState = DownloadState.DOWNLOAD_WAIT.ordinal();

                    }

                    break;
                case DOWNLOAD_UPDATE:
                    // 版本更新，删除老的文件
                    String fileName = new StringBuilder()
                            .append(AppInfo.hashName(dataContext.contentId))
                            .append(".apk").toString();
                    // An update deletes any earlier apk with the same hash from the books
                    // directory and clears the in-memory properties, so getConfig reloads them
                    // from the file.
                    File deleteFile = new File(new StringBuilder().append(StorageUtil.getBooksDir())
                            .append("/").append(fileName).toString());
                    if (deleteFile.exists()) {
                        deleteFile.delete();
                    }
                    // 改变下载状态
                    dataContext.downloadState = DownloadState.DOWNLOAD_STARTING.ordinal();

                    if (configProperties != null) {
                        configProperties.clear();
                    }
                    break;

                case DOWNLOAD_DELETE:
                    Logger.error("sunyu_7", "delete book status is "
                            + DownloadState.values()[dataContext.downloadState].toString());
                    Logger.error("sunyu_7", "url is " + downloadUrl);

                    // A delete of a waiting item just removes its message; for a running one
                    // isDeleting is raised for the download loop and an empty message with what
                    // 888888 goes to the work handler. Neither case queues anything.
                    if (isExist) {
                        workHandler.removeMessages(dataContext.position);
                        Logger.error("sunyu_9", "_data ID is " + dataContext.position + " isExist "
                                + isExist);
                        return;
                    }
                    else {
                        Logger.error("sunyu_9", "_data ID is " + dataContext.position + " isExist "
                                + isExist);
                        isDeleting = true;
                        workHandler.sendEmptyMessage(888888);

                        return;
                    }
                default:
                    break;
            }

            downloadContent.setmDownloadData(dataContext);

            String contentId = dataContext.contentId;

            // Removing before adding moves an existing id to the end, so each content id appears
            // once.
            synchronized (downloadList) {
                if (downloadList.contains(contentId)) {
                    downloadList.remove(contentId);
                }
                downloadList.add(contentId);
            }
            Logger.error("sunyu_6", "update downoadlist size is " + downloadList.size());
            // The caller learns the new state (waiting or starting) before the work message is
            // sent.
            postRequest(downloadContent);
            msg = Message.obtain();
            Bundle data = new Bundle();
            data.putSerializable("download", downloadContent);
            msg.setData(data);
            Logger.error("sunyu_9", "enqueue msg what is " + dataContext.position);
            // what carries the item's position so hasMessages and removeMessages in later enqueue
            // calls can find this message.
            msg.what = dataContext.position;
        }
        if (msg != null) {
            // Goes to the back of the queue, unlike the follow-up range requests, which go to the
            // front.
            workHandler.sendMessage(msg);
        }
    }

}
