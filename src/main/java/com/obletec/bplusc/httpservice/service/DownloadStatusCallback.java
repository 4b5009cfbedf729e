/*
 * Handles status messages for downloads coming back from the queue. It stores the reported item in
 * the service's shared currentDownload field, then syncs the database, local files and UI.
 * handleMessage reads a downloadContent under the key download and maps its type through
 * getRequestCodeMap to a case number. It fills a bundle with the item, and for deletes it removes
 * data and returns early. Otherwise it writes the item back through the DownloadDao, notifies when
 * the state is finished, and dispatches the bundle with the type through
 * DownloadContentService.dispatchRequest. It returns true on every path except a missing request.
 */
package com.obletec.bplusc.httpservice.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.download.AppInfo;
import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.presenter.nativerequest.downloadContent;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;

final class DownloadStatusCallback implements Handler.Callback {
    final DownloadContentService service;
    
    DownloadStatusCallback(DownloadContentService service) {
        this.service = service;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        // Starts empty. Types with no case below leave it empty, yet it is still dispatched at the
        // end.
        Bundle bundle = new Bundle();
        Bundle data = msg.getData();
        downloadContent downloadReq = (downloadContent) data
                .getSerializable("download");
        if (downloadReq == null) {
            return false;
        }
        // Overwrites the service-wide currentDownload; every later step reads and writes the item
        // through that field. getmDownloadData must be non-null, or the next line throws.
        service.currentDownload = downloadReq.getmDownloadData();
        service.currentDownload.isDownloadable = true;
        DownloadType type = downloadReq.getRequestMsgType();
        // downloadState holds an enum ordinal; a value outside DownloadState's range throws
        // ArrayIndexOutOfBoundsException here.
        DownloadState status = DownloadState.values()[ service.currentDownload.downloadState];

        // Example: DOWNLOAD_PLUGIN maps to 12 and shares the start branch. DOWNLOAD_ALL_PAUSE maps
        // to 4, which has no case, so it passes on with an empty bundle.
        switch (getRequestCodeMap()[type.ordinal()]) {
        case 2:
        case 12:
            service.currentDownload.isDownloadable = true;
            bundle.putSerializable("downloadData",
                    service.currentDownload);
            break;
        case 7: // DOWNLOAD_UPDATE
            bundle.putSerializable("downloadData",
                    service.currentDownload);
            break;
        case 3:// DOWNLOAD_PAUSE
        case 13://DOWNLOAD_PLUGIN_PAUSE
        	bundle.putSerializable("downloadData",
                    service.currentDownload);
            break;
        case 5: // DOWNLOAD_DELETE
            // Removes the rows by iconUrl and position plus the file at summary, then returns true
            // without calling dispatchRequest or writing the item back.
            service.database.deleteDownloadAndFascicles(
                    service.currentDownload.iconUrl,
                    service.currentDownload.position);
            AppInfo.deleteFile(service.currentDownload.summary);
            Logger.error("devlog_6",
                    "downloadService delete local db and file, localPath is "
                            + service.currentDownload.summary);
            Logger.error("devlog_6",
                    "downloadService delete local db and file, data id is "
                            + service.currentDownload.position);
            return true;
        case 15:// DOWNLOAD_PLUGIN_DELETE
        	// A plugin delete removes only the file at summary and touches no database row.
        	AppInfo.deleteFile(service.currentDownload.summary);
        	return true;
        case 10:// DOWNLOAD_START_FASCICLE
        	DownloadContentService.prepareFascicleDownload(service);
            bundle.putSerializable("downloadData",
                    service.currentDownload);
            break;
        }
        
        // A finished update deletes a fixed config file under the external storage root. An update
        // skips every database write and the finish notice below.
        if(type == DownloadType.DOWNLOAD_UPDATE){
        	 if (status == DownloadState.DOWNLOAD_FINISH) {
                 String updatePath = StorageUtil.getExternalRootPath() + "/com.solritra.client/Books/_update.cfg";
                 AppInfo.deleteFile(updatePath);
        	 }
        }else {
	    	if (type == DownloadType.DOWNLOAD_PLUGIN || type == DownloadType.DOWNLOAD_PLUGIN_PAUSE) {
        		// Plugin downloads are not written to the download database.
	    	} else if (type == DownloadType.DOWNLOAD_START_FASCICLE) {
                // Copies the stored position onto the reported item, so the write that follows
                // carries the position of the row matched by iconUrl and md5. With no match, the
                // item keeps its own position.
                DownloadItem localDownload = service.database
                        .findDownloadByContentAndChapter(
                                service.currentDownload.iconUrl,
                                service.currentDownload.md5);               
		        if (localDownload != null) {
	                service.currentDownload.position = localDownload.position;
	                Logger.error("devlog_3","update download fascicle ID");
	            }
		        service.currentDownload.isDownloadable = true;
	            // Fascicle items are written together with their chapters; the plain branch below
	            // uses updateDownload.
	            service.database
	                    .updateDownloadWithFascicles(service.currentDownload);
            } else {
                 DownloadItem localDownload = service.database
                         .findDownloadByContentAndChapter(
                                 service.currentDownload.iconUrl,
                                 service.currentDownload.md5);
                if (localDownload != null) {
                    service.currentDownload.position = localDownload.position;
                }             
                service.currentDownload.isDownloadable = true;
                service.database
                        .updateDownload(service.currentDownload);
            }
	    	// The finish notice comes after any database write above.
	    	if (status == DownloadState.DOWNLOAD_FINISH) {
	    		Logger.error("devlog_3","download finish notify UI");
	            DownloadContentService.notifyDownloadState(service, service.currentDownload);
	            // handleListeningBook runs only when localPath equals "5", compared ignoring case.
	            if( "5".equalsIgnoreCase(service.currentDownload.localPath)){
	            	Logger.debug("DownloadContentService","is listeningbook");
	            	DownloadContentService.handleListeningBook(service);
	            }
	        }
        }
        
        // Newspaper downloads are reported as DOWNLOAD_START_NEWSPAPER
        if ("7".equals(service.currentDownload.localPath) ){
        	// Only the type handed to dispatchRequest changes; the bundle and item stay as built.
        	// This applies to any type that reaches here, an update included.
        	type = DownloadType.DOWNLOAD_START_NEWSPAPER;
        }
        Logger.error("devlog_8","download status is "+service.currentDownload.downloadState
        		+ " download chapterName is "+service.currentDownload.checksum);
        // Dispatches even when the bundle is empty. Returning true marks the message as handled.
        DownloadContentService.dispatchRequest(service, bundle, type);
        return true;
    }
    
    /**
     * Same lazily built table as in DownloadRequestCallback; each class keeps its own copy.
     */
    private static int[] requestCodeMap;

    // Maps each request type to the case number used in handleMessage.
    private static int[] getRequestCodeMap() {
        // Unlisted constants, and any whose lookup throws NoSuchFieldError, keep 0 and match no
        // case in the switch.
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
            // Stored only once fully built, so later calls skip the rebuild.
            requestCodeMap = localMap;
        }
        return localMap;
    }
}
