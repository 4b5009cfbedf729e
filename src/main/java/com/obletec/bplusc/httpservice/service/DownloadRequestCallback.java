/*
 * Intercepts download request messages before they reach the download queue, and keeps the local
 * database and the UI in step with each request. handleMessage reads the downloadContent request
 * from the message bundle and may end early when a start is asked for content already finished on
 * disk. Otherwise it picks a branch through getRequestCodeMap, which turns each DownloadType into
 * a small case number. Branches insert or update rows through the service's DownloadDao and report
 * state through DownloadContentService.notifyDownloadState, then the request is enqueued on
 * HttpDownloadQueue with the service's controllerHandler. It always returns false, so the
 * Handler's own handleMessage still runs after it.
 */
package com.obletec.bplusc.httpservice.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.database.DownloadDao;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.database.form.DownloadItemExtra;
import com.obletec.bplusc.httpservice.download.HttpDownloadQueue;
import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.presenter.nativerequest.downloadContent;
import com.obletec.bplusc.util.Logger;

import java.io.File;
import java.util.List;

/**
 * Handles download request messages (Start, Pause, ...) before they are
 * passed on to the download queue.
 * 
 * */
final class DownloadRequestCallback implements Handler.Callback {
    /**
     * Service whose database, controllerHandler and static helpers every branch uses; the callback
     * keeps no other state.
     */
    final DownloadContentService service;
    
    DownloadRequestCallback(DownloadContentService service) {
        this.service = service;
    }

    @Override
    public final boolean handleMessage(Message msg) {

        Bundle data = msg.getData();
        // The request travels under the key download_req. A message without that key yields null
        // and returns at once, with nothing written or enqueued.
        downloadContent downloadReq = (downloadContent) data
                .getSerializable("download_req");
        if (downloadReq == null || !(downloadReq instanceof downloadContent)) {
            return false;
        }

        DownloadItem downloadData = downloadReq.getmDownloadData();
        DownloadType type = downloadReq.getRequestMsgType();

        DownloadItem localDownload = null; // Download data from local database

        // If request type is DOWNLOAD_UPDATE, DOWNLOAD_START_FASCICLE or
        // DOWNLOAD_ALL_PAUSE,
        //no need to check local download data.
        if (!(type == DownloadType.DOWNLOAD_UPDATE
                || type == DownloadType.DOWNLOAD_ALL_PAUSE || type == DownloadType.DOWNLOAD_START_FASCICLE)) {
            DownloadDao database = service.database;
            // Lookup keyed by the incoming item's iconUrl and md5. downloadData is dereferenced
            // here, so it must be non-null for every type not excluded above. The result is also
            // used by case 2 below.
            localDownload = database.findDownloadByContentAndChapter(
                    downloadData.iconUrl, downloadData.md5);

            // If the download is already finished and its local file still
            // exists, report the local data instead of downloading again.
            if(localDownload != null){
                // All conditions must hold. A finished row whose file is gone, or whose
                // summary is null, falls through and is downloaded again; a delete always falls through.
                if (type != DownloadType.DOWNLOAD_DELETE
                    && localDownload.summary != null
                    && new File(localDownload.summary).exists()
                    && localDownload.downloadState == DownloadState.DOWNLOAD_FINISH
                            .ordinal()) {
                Bundle bundle = new Bundle();
                localDownload.isDownloadable = true;
                bundle.putSerializable(
                        "downloadData", localDownload);
                // Reports the stored finished item as a start result and returns before the
                // switch, so this request gets no database write, no state notice and no queue
                // entry.
                DownloadContentService.dispatchRequest(service, bundle,
                        DownloadType.DOWNLOAD_START);
                return false;
               }
            }           
        }

        // First send UI callback, then send request to HTTP controller.
        switch (getRequestCodeMap()[downloadReq.getRequestMsgType().ordinal()]) {
        case 10:
            // This lookup uses iconUrl alone, not md5, so it matches the stored item regardless of
            // chapter.
            DownloadItem existingDownload = service.database
                    .findDownloadWithFascicles(downloadData.iconUrl);

            // If category not existed, adds it to database
            if (existingDownload == null) {
                // A new item gets a content id built from its own data, and takes the value
                // returned by the insert as its position.
                downloadData.contentId = DownloadContentService.buildContentId(downloadData);
                downloadData.isDownloadable = true;
                downloadData.position = (int) service.database
                        .insertDownloadWithFascicles(downloadData);
                downloadReq.setmDownloadData(downloadData);
            } else {
                // If category exists, check if fascicles exist
                List<DownloadItemExtra> newFascicles = downloadData.chapters;
                List<DownloadItemExtra> existingFascicles = existingDownload.chapters;
                // Merges by chapterTitle: each incoming fascicle whose title is absent from the
                // stored list is inserted and appended to that list. Example: stored [A] and
                // incoming [A, B, B] insert B once, because the second B finds the first B in the
                // grown list. Stored titles must be non-null, since equals is called on them.
                for (DownloadItemExtra newFascicle : newFascicles) {
                    String newTitle = newFascicle.chapterTitle;
                    boolean newFlag = false;
                    for (DownloadItemExtra existingFascicle : existingFascicles) {
                        if (existingFascicle.chapterTitle.equals(newTitle)) {
                            newFlag = true;
                        }
                    }

                    if (newFlag == false) {
                        service.database
                                .insertFascicle(newFascicle);
                        existingFascicles.add(newFascicle);
                    }
                }

                // If download isn't downloadable, set contentID to default
                // value "http://"
                if (!existingDownload.isDownloadable) {
                    existingDownload.contentId = "http://"; 
                }

                // Update downloadReq data
                downloadReq.setmDownloadData(existingDownload);
            }

            // Change state UI to "in downloading"
            downloadData.downloadState = DownloadState.DOWNLOAD_STARTING
                    .ordinal();
            // Notifies with the incoming downloadData even when the queued request now carries
            // existingDownload, so the STARTING state is shown on the incoming item.
            DownloadContentService.notifyDownloadState(service, downloadData);
            break;
        case 2: // DOWNLOAD_START
            // The state is set before either branch, so the inserted row and the notice both carry
            // DOWNLOAD_STARTING.
            downloadData.downloadState = DownloadState.DOWNLOAD_STARTING
                    .ordinal();
            // localDownload is non-null here only when the lookup found a row that did not qualify
            // for the early return, such as an unfinished row or a finished one whose file is
            // gone.
            if (localDownload == null) {
                downloadData.isDownloadable = true;
                service.database.insertDownload(downloadData);
                Bundle bundle = new Bundle();
                // A first start is inserted and also dispatched as DOWNLOAD_START with db_type 1.
                // An existing row is only marked downloadable again, with no dispatch.
                bundle.putInt("db_type",
                        1);
                bundle.putSerializable("downloadData",
                        downloadData);
                Logger.error("devlog_8",
                        "insert DB and start downloadContent ! download status is "
                                + downloadData.downloadState
                                + " chapterName is "
                                + downloadData.checksum);
                DownloadContentService.dispatchRequest(service, bundle,
                        DownloadType.DOWNLOAD_START);
            } else if (localDownload.isDownloadable == false) {
                localDownload.isDownloadable = true;
                service.database.updateDownload(localDownload);
            }
            DownloadContentService.notifyDownloadState(service, downloadData);
            break;
        case 3: // DOWNLOAD_PAUSE
            DownloadContentService.notifyDownloadState(service, downloadData);
            break;
        }

        // Send request to HTTP controller.
        HttpDownloadQueue.getInstance().enqueue(downloadReq,service.controllerHandler);
        return false;
    }
    
    /**
     * Cache for getRequestCodeMap; it is null until the first call builds it.
     */
    private static int[] requestCodeMap;

    // Maps each request type to the case number used in handleMessage.
    private static int[] getRequestCodeMap() {
        // The array is sized to all DownloadType constants. Each listed constant gets its case
        // number, and any unlisted constant keeps 0. A NoSuchFieldError for one constant leaves
        // only that slot at 0 instead of failing the whole build.
        int[] localMap = requestCodeMap;
        if (localMap == null) {
            localMap = new int[DownloadType.values().length];
            try {
                localMap[DownloadType.DOWNLOAD_ALL_PAUSE.ordinal()] = 4;
            } catch (NoSuchFieldError localNoSuchFieldError1) {
            }
            try {
                localMap[DownloadType.DOWNLOAD_DELETE.ordinal()] = 5;
            } catch (NoSuchFieldError localNoSuchFieldError2) {
            }
            try {
                localMap[DownloadType.DOWNLOAD_IMAGE_HTTP.ordinal()] = 6;
            } catch (NoSuchFieldError localNoSuchFieldError3) {
            }         
            try {
                localMap[DownloadType.DOWNLOAD_PART_CONTENT.ordinal()] = 8;
            } catch (NoSuchFieldError localNoSuchFieldError4) {
            }
            try {
                localMap[DownloadType.DOWNLOAD_PART_LISTENBOOK.ordinal()] = 9;
            } catch (NoSuchFieldError localNoSuchFieldError5) {
            }
            try {
                localMap[DownloadType.DOWNLOAD_PAUSE.ordinal()] = 3;
            } catch (NoSuchFieldError localNoSuchFieldError6) {
            }
            
            try {
                localMap[DownloadType.DOWNLOAD_PLUGIN.ordinal()] = 12;
            } catch (NoSuchFieldError localNoSuchFieldError) {
            }
            try {
                localMap[DownloadType.DOWNLOAD_PLUGIN_ALL_PAUSE.ordinal()] = 14;
            } catch (NoSuchFieldError localNoSuchFieldError) {
            }
            
            try {
                localMap[DownloadType.DOWNLOAD_PLUGIN_DELETE.ordinal()] = 15;
            } catch (NoSuchFieldError localNoSuchFieldError) {
            }
            try {
                localMap[DownloadType.DOWNLOAD_PLUGIN_PAUSE.ordinal()] = 13;
            } catch (NoSuchFieldError localNoSuchFieldError) {
            }
            
            try {
                localMap[DownloadType.DOWNLOAD_START.ordinal()] = 2;
            } catch (NoSuchFieldError localNoSuchFieldError7) {
            }
            try {
                localMap[DownloadType.DOWNLOAD_START_FASCICLE.ordinal()] = 10;
            } catch (NoSuchFieldError localNoSuchFieldError8) {
            }
            
            try {
                localMap[DownloadType.DOWNLOAD_START_NEWSPAPER.ordinal()] = 11;
            } catch (NoSuchFieldError localNoSuchFieldError9) {
            }
            try {
                localMap[DownloadType.DOWNLOAD_UPDATE.ordinal()] = 7;
            } catch (NoSuchFieldError localNoSuchFieldError10) {
            }
            try {
                localMap[DownloadType.GENERALIZATION_HTTP.ordinal()] = 1;
            } catch (NoSuchFieldError localNoSuchFieldError11) {
            }
            // Stored only after every slot is filled, so later calls reuse the finished array.
            requestCodeMap = localMap;
        }
        return localMap;
    }
}
