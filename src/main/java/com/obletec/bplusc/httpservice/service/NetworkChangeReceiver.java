/*
 * Reacts to connectivity broadcasts by pausing or resuming the service's downloads. onReceive
 * first checks that the database holds downloads whose type is not 3; if there are none, it does
 * nothing. Off Wi-Fi, or with the offline-download setting off, it sends DOWNLOAD_ALL_PAUSE
 * through a DownloadContentPresenter. On Wi-Fi with the setting on, the remind preference decides
 * between resuming paused items and opening OfflineDownloadAlert.
 */
package com.obletec.bplusc.httpservice.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.login.OfflineDownloadAlert;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.util.Logger;

import java.util.List;

final class NetworkChangeReceiver extends BroadcastReceiver{
    final DownloadContentService service;
    
    NetworkChangeReceiver(DownloadContentService service) {
        this.service = service;
    }
    
    
    @Override
    public final void onReceive(Context context, Intent param) {
        // Used only to check that some download exists; the resume loop runs its own query, which
        // includes fascicles.
        List<DownloadItem> localDownload = 
                service.database.queryDownloads("type <> '3'", null, null, false, null, null);

        //When there is a connection change, if a local download data, then call the corresponding download according to this logic.
        if (localDownload == null || localDownload.size() <= 0) {
            return;
        }

        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and that case is handled
        // like a non-Wi-Fi link.
        NetworkInfo netInfoCurrent = connMgr.getActiveNetworkInfo();

        if (netInfoCurrent == null || netInfoCurrent.getType() != ConnectivityManager.TYPE_WIFI) {
            new DownloadContentPresenter(service,
                    service.controllerHandler, DownloadType.DOWNLOAD_ALL_PAUSE).sendRequestWithBundle((Bundle) null);          
            return;
        }
        
        // Preferences are initialised with the broadcast context before the two reads below.
        ReaderPreferences.initPreferences(context);
        boolean isOfflineDownload = ReaderPreferences.isOfflineDownloadSetting();
        if (!isOfflineDownload) {   
            new DownloadContentPresenter(service,
                    service.controllerHandler,DownloadType.DOWNLOAD_ALL_PAUSE)
                    .sendRequestWithBundle((Bundle) null);
        } else {
            boolean isRemind = ReaderPreferences.isOfflineDownloadRemind();
            // Resume paused downloads; otherwise ask the user first
            if (isRemind) {
                Logger.error("devlog_3","into offline receive");
                // One presenter is reused for every item. Only items that are downloadable and in
                // DOWNLOAD_PAUSE state get a start request, each with its own bundle.
                DownloadContentPresenter result = new DownloadContentPresenter(
                        service, service.controllerHandler,
                        DownloadType.DOWNLOAD_START);
                List<DownloadItem> downloadList = service.database.queryDownloadsWithFascicles("type<> 3", null);
                for(DownloadItem download : downloadList) {
                    if (download.isDownloadable) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("downloadData",
                                download);
                        if (download.downloadState == DownloadState.DOWNLOAD_PAUSE
                                .ordinal()) {
                        		result.sendRequestWithBundle(bundle);
                        }
                   }
                }
            } else {
                Intent intentAlert = new Intent(context, OfflineDownloadAlert.class);
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service
                // context rather than an activity.
                intentAlert.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                service.startActivity(intentAlert);      
            }
        } 
    }
}
