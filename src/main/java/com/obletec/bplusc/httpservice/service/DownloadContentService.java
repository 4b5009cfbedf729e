/*
 * Runs download requests in the background. onStartCommand forwards each "download" extra to a
 * handler on a background-priority thread, and a second handler thread receives status messages.
 * Static helpers let the callbacks built here work on the service's shared fields.
 * handleListeningBook copies currentDownload into downloadData and asks the chapter presenter for
 * details; handleChapterResponse then parses the reply, stores a summary in that copy's tag and
 * saves it to the download table. dispatchRequest broadcasts to the client under an action chosen
 * by download type, and onDestroy stops both threads and the receiver.
 */
package com.obletec.bplusc.httpservice.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.obletec.bplusc.database.DownloadDao;
import com.obletec.bplusc.database.form.DownloadItemExtra;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.download.callback.ResultListener;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.presenter.ChapterInfoPresenter;
import com.obletec.bplusc.presenter.model.ChapterResponse;
import com.obletec.bplusc.presenter.parser.ResponseData;
import com.obletec.bplusc.presenter.parser.ChapterResponseParser;
import com.obletec.bplusc.reader.recentlyread.NotificationType;
import com.obletec.bplusc.reader.recentlyread.RecentlyReadManager;
import com.obletec.bplusc.util.Logger;

import java.io.Serializable;
import java.util.List;

public class DownloadContentService extends Service {
    private final String tag = "DownloadContentService";

    protected ChapterResponse chapterResponse = null;

    ChapterInfoPresenter contentPresenter;

    DownloadDao database;

    Handler controllerHandler;

    Handler workHandler;

    /**
     * Clone of currentDownload made by handleListeningBook; handleChapterResponse writes the
     * joined chapter details into its tag and saves it through the database.
     */
    DownloadItem downloadData;

    Serializable pendingDownload;

    Handler.Callback workCallback = new DownloadRequestCallback(this);

    DownloadItem currentDownload = null;

    Handler.Callback controllerCallback = new DownloadStatusCallback(this);

    private Handler presenterHandler = new ChapterInfoHandler(this);

    private Looper looper;

    private HandlerThread handlerThread;

    private BroadcastReceiver offlineReceiver = new NetworkChangeReceiver(this);
    
    ResultListener stateListener = new SilentResponseCallback(this);
    
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        handlerThread = new HandlerThread("DownloadService");

        handlerThread.start();
        looper = handlerThread.getLooper();

        controllerHandler = new Handler(looper, controllerCallback);
        database = new DownloadDao(this);

        // The receiver is registered as not exported, so other apps cannot deliver this action to
        // it. A registration exception is swallowed, and the service then runs without the
        // receiver.
        IntentFilter intentFilter = new IntentFilter("OFFLINE_DOWNLOAD_BROADCAST_NEWSPAPER_ET");
        try {
            this.registerReceiver(offlineReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
        }

        // This local variable hides the field of the same name. The work thread is later reached
        // only through workHandler.getLooper(), which onDestroy quits.
        HandlerThread handlerThread = new HandlerThread("DOWNLOAD_SERVICE_THREAD", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper(), workCallback);

        contentPresenter = new ChapterInfoPresenter(this, presenterHandler);
        super.onCreate();
    }

    public void onDestroy() {
        // Closes the shared database and drops the receiver, ignoring the exception thrown when it
        // was never registered. It then quits both loopers, so any messages still queued on either
        // thread are discarded.
        DownloadDao.closeDatabase();
        try {
            unregisterReceiver(offlineReceiver);
        } catch (Exception e) {
        }
        looper.quit();
        workHandler.getLooper().quit();
        super.onDestroy();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle bundle;
        Message msg;
        // A null intent, as on a system restart, or a missing "download" extra queues nothing.
        // Every path returns whatever Service.onStartCommand returns.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        pendingDownload = intent.getSerializableExtra("download");
        if (pendingDownload == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        // The extra is wrapped again under "download_req" in a fresh Message, so workCallback
        // handles it on the background thread and not on the main thread.
        bundle = new Bundle();
        bundle.putSerializable("download_req", pendingDownload);
        msg = Message.obtain();
        msg.setData(bundle);

        workHandler.sendMessage(msg);

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Always returns true, even when parsing throws, so the message counts as handled. A non-null
     * result joins contentId, title, description, author and publisher, e.g.
     * "c1||Title,Desc,Auth,Pub", with a null field showing as "null". That string becomes
     * downloadData.tag and is saved with updateDownload. A null result is only logged.
     */
    final boolean handleChapterResponse(Object data) {
        String message;
        String messageInfo;
        try {
            ChapterResponseParser.initialize();
            chapterResponse = ChapterResponseParser.parse((ResponseData) data);
        }
        catch (Exception localException) {
            localException.printStackTrace();
            return true;
        }

        if (chapterResponse == null) {
            message = "chapter response is null";
            Logger.debug(tag, message);

        } else {

            String title = chapterResponse.getTitle();
            String description = chapterResponse.getDescription();
            String subtitle = chapterResponse.getAuthor();
            String medium = chapterResponse.getPublisher();
            String quality = chapterResponse.getContentId();

            messageInfo = new StringBuilder(String.valueOf(quality)).append("||").append(title).append(",").append(description)
                    .append(",").append(subtitle).append(",").append(medium).toString();

            Logger.debug(tag, "fullDes: " + messageInfo);
            // downloadData must already have been set by handleListeningBook. This line is outside
            // the try, so a null value is not caught.
            downloadData.tag = messageInfo;
            database.updateDownload(downloadData);
        }
        return true;
    }

    /**
     * Gives the volumeId of the first chapter, e.g. chapters [v7, v9] give v7's id. It is null
     * when the chapter list is null or empty.
     */
    static String buildContentId(DownloadItem item) {
        List<DownloadItemExtra> chapters = item.chapters;
        return chapters != null && chapters.size() > 0 ? chapters.get(0).volumeId : null;
    }

    /**
     * Chooses the client broadcast action from the download type. All four plugin types share one
     * action, and DOWNLOAD_START_FASCICLE shares the general download action with every unlisted
     * type. The bundle becomes the intent's extras, and with a null bundle nothing is broadcast.
     */
    static void dispatchRequest(DownloadContentService service, Bundle bundle, DownloadType type) {
        Intent intent;
        switch (type) {
        case DOWNLOAD_UPDATE:
            intent = new Intent("CLIENT_UPDATE_BROADCAST_NEWSPAPER_ETcom.solritra.client");
            break;
        case DOWNLOAD_START_FASCICLE:
            intent = new Intent("CLIENT_DOWNLOAD_BROADCAST_NEWSPAPER_ETcom.solritra.client");
            break;
        case DOWNLOAD_START_NEWSPAPER:
            intent = new Intent("CLIENT_DOWNLOAD_NEWSPAPER_BROADCAST_NEWSPAPER_ETcom.solritra.client");
            break;
        case DOWNLOAD_PLUGIN:
        case DOWNLOAD_PLUGIN_PAUSE:
        case DOWNLOAD_PLUGIN_ALL_PAUSE:
        case DOWNLOAD_PLUGIN_DELETE:
            intent = new Intent("CLIENT_DOWNLOAD_PLUGIN_NEWSPAPER_ETcom.solritra.client");
            break;
        default:
            intent = new Intent("CLIENT_DOWNLOAD_BROADCAST_NEWSPAPER_ETcom.solritra.client");
            break;
        }
        if (bundle != null) {
            intent.putExtras(bundle);
            service.sendBroadcast(intent);
        }
    }

    static void notifyDownloadState(DownloadContentService service, DownloadItem item) {
        RecentlyReadManager.showNotification(service.getApplicationContext(), item, item.downloadState,
                NotificationType.NOTIFICATION_DOWNLOAD);
    }

    // Sums the progress and sizes of all chapters into the current download.
    static void prepareFascicleDownload(DownloadContentService service) {
        // Example: chapters with downloadSize 100 and 250 and extraData "400" and "" give
        // totalProgress 350 and categoryName "400". A non-numeric extraData throws
        // NumberFormatException, and a progress sum above Integer.MAX_VALUE wraps on the int cast.
        long progress = 0L;
        long size = 0L;
        // currentDownload and its chapters must be non-null.
        for (DownloadItemExtra chapter : service.currentDownload.chapters) {
            progress += chapter.downloadSize;
            if (chapter.extraData != null && !"".equals(chapter.extraData)) {
                size += Long.parseLong(chapter.extraData);
            }
        }
        service.currentDownload.totalProgress = (int) progress;
        service.currentDownload.categoryName = String.valueOf(size);
        service.currentDownload.sizeCalculated = true;
    }

    /**
     * Does nothing when no download is current. Otherwise it takes a clone() of currentDownload as
     * downloadData, then sends the chapter-info request with the copy's iconUrl as "contentId" and
     * its md5 as "chapterId".
     */
    static void handleListeningBook(DownloadContentService service) {
        if (service.currentDownload != null) {
            try {
                service.downloadData = (DownloadItem) service.currentDownload.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            Bundle bundle = new Bundle();
            bundle.putString("contentId", service.downloadData.iconUrl);
            bundle.putString("chapterId", service.downloadData.md5);
            service.contentPresenter.sendRequestWithBundle(bundle);
        }
    }

    public boolean onUnbind(Intent paramIntent) {
        return super.onUnbind(paramIntent);
    }

}
