/*
 * Runs the download request family and turns each reply into a what 20 handler message. The
 * DownloadType given at construction picks the request name and is handed to a downloadContent
 * request in prepareRequest. It also decides whether onResult does plugin handling. For plugin
 * types, onResult reports progress through AppInfo; once the download is finished it shows a
 * notification and broadcasts an install or unzip intent, chosen by file extension.
 * onBeforeRequest has to run first for the unzip target to be known.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.httpservice.download.AppInfo;
import com.obletec.bplusc.presenter.parser.FascicleListLoader;
import com.obletec.bplusc.presenter.nativerequest.downloadContent;
import com.obletec.bplusc.reader.recentlyread.NotificationType;
import com.obletec.bplusc.reader.recentlyread.RecentlyReadManager;
import com.obletec.bplusc.util.Logger;

import java.util.HashMap;
import java.util.Map;

public final class DownloadContentPresenter extends AbsPresenter {
    protected final String logTag = "DownloadContentPresenter";
    /**
     * Fixed at construction and read by both switch statements, so it must not be null: switching
     * on a null enum throws NullPointerException.
     */
    private DownloadType downloadType;
    /**
     * Set only in onBeforeRequest from the "UNZIP_PATH" parameter; if it was never given, the
     * unzip broadcast carries null.
     */
    private String unzipPath;

    public DownloadContentPresenter(final Context context, final Handler msgHandler, final DownloadType dlType) {
        super(context, msgHandler);
        downloadType = dlType;
    }

    @Override
    protected final void prepareRequest() {
        // Only a downloadContent request takes the type; any other request object, or none at all,
        // is left as it is, since instanceof is false for null.
        if(request instanceof downloadContent) {
            ((downloadContent)request).setmDownloadType(downloadType);
        }
    }

    @Override
    public final synchronized void onResult(final String resultCode, final Bundle resultBundle) {
        byte[] bytes = null;
        String ret = null;
        String downloadSize = null;
        String filePath = null;
        String downloadFlag = null;
        filePath = resultBundle.getString("/data/data/com.solritra.client/cache/images/");
        downloadSize = resultBundle.getString("downloadSize");
        bytes = resultBundle.getByteArray("bytes");
        downloadFlag = resultBundle.getString("Flag");
        
        final Message msg = Message.obtain();
        // With code 2016, obj holds the FascicleListLoader list; otherwise loadCachedDocument()
        // goes into the bundle under "doc", which reaches the handler as the message data.
        if ("2016".equals(resultCode)) {
            msg.obj = FascicleListLoader.load(getCachePath());
        } else {
            resultBundle.putSerializable("doc", loadCachedDocument());
        }
        msg.what = 20;
        Logger.error("jdoe", "Flag is " + downloadFlag);
        // Only the three plugin download types do extra work. DOWNLOAD_PLUGIN_DELETE returns with
        // no message sent, and every other type falls through to the common send below.
        switch (downloadType) {
            case DOWNLOAD_PLUGIN:
            case DOWNLOAD_PLUGIN_PAUSE:
            case DOWNLOAD_PLUGIN_ALL_PAUSE: {
                Logger.error("jdoe_8", "plugin download req type is " + downloadType.toString());
                // The request object comes back in the bundle under "download"; a clone of its
                // DownloadItem is what gets reported and handed on.
                downloadContent downloadReq = (downloadContent) resultBundle.getSerializable("download");
                try {
                    DownloadItem item = (DownloadItem) downloadReq.getmDownloadData().clone();
                    // 收集数据
                    Map<String, String> param = new HashMap<String, String>();
                    // Report keys take item fields of other names: plugin_name from iconUrl,
                    // localPath from summary and url from contentId. A null categoryName reports
                    // totalSize as "0.0".
                    param.put("plugin_name", item.iconUrl);
                    param.put("totalSize", item.categoryName == null ? "0.0" : item.categoryName);
                    param.put("localPath", item.summary);
                    param.put("status", String.valueOf(item.downloadState));
                    param.put("url", item.contentId);
                    param.put("downloadSize", String.valueOf(item.downloadProgress));
                    // 回调客户端下载信息处理接口
                    AppInfo.notifyDownloadInfo(item.iconUrl, param);
                    // downloadState is stored as an int, so it is compared against the enum's
                    // ordinal.
                    if (item.downloadState == DownloadState.DOWNLOAD_FINISH.ordinal()) {
                        RecentlyReadManager.showNotification(AppInfo.getContext(), item,
                                DownloadState.DOWNLOAD_FINISH.ordinal(), NotificationType.NOTIFICATION_DOWNLOAD_PLUGIN);
                        //下载完成后发送广播通知开始安装APK或解压ZIP
                        String path = item.summary;
                        if (path != null) {
                            // Example: "/sd/p.apk" gives index 5, below 9 minus 1, so end is
                            // "apk". No dot, a dot at index 0 or a trailing dot skips both
                            // broadcasts; matching is case-sensitive.
                            int index = path.lastIndexOf(".");
                            if (index > 0 && index < path.length() - 1) {
                                String end = path.substring(index + 1);
                                if ("apk".equals(end)) {
                                    // Addressed to this package, so current Android hands it to the manifest receiver.
                                    Intent intent = new Intent("PLUGIN_INSTALL_ACTION_NEWSPAPER_ETcom.solritra.client").setPackage(context.getPackageName());
                                    intent.putExtra("APK_PATH", path);
                                    context.sendBroadcast(intent);
                                } else if ("zip".equals(end)) {
                                    Intent intent = new Intent("PLUGIN_UNZIP_ACTION_NEWSPAPER_ETcom.solritra.client").setPackage(context.getPackageName());
                                    intent.putExtra("ZIP_PATH", path);
                                    intent.putExtra("UNZIP_PATH", unzipPath);
                                    intent.putExtra("PLUGIN_ID_TAG", item.iconUrl);
                                    context.sendBroadcast(intent);
                                }
                            }
                        }
                    }

                    // The handler finds the cloned item in the message data under
                    // "plugin_down_data". If cloning fails, the trace is printed and the message
                    // still goes out without it.
                    resultBundle.putSerializable("plugin_down_data", item);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                break;
            }
            case DOWNLOAD_PLUGIN_DELETE:
                return;
            default:
                break;
        }
        if (bytes != null) {
            ret = new String(bytes);
        }
        if ("2016".equals(resultCode)) {
            msg.obj = FascicleListLoader.load(getCachePath());
        } else {
            resultBundle.putSerializable("doc", loadCachedDocument());
        }
        // arg2 carries the numeric code, or -1 for a null code; a non-numeric code throws here and
        // nothing is sent.
        msg.arg2 = resultCode == null ? -1 : Integer.valueOf(resultCode);
        msg.setData(resultBundle);
        // With no handler, the reply is still processed, including any broadcasts, but no message
        // is delivered.
        if (handler != null) {
            handler.sendMessage(msg);
        }

    }

    @Override
    public final void onBeforeRequest(final Bundle parameters) {
        // A null bundle leaves any earlier unzipPath in place.
        if (parameters != null) {
            unzipPath = parameters.getString("UNZIP_PATH");
        }
        super.onBeforeRequest(parameters);
    }
    
    @Override
    protected final String getRequestName() {
        // Any type not listed returns the empty string. DOWNLOAD_PAUSE and DOWNLOAD_ALL_PAUSE both
        // map to "PauseDownloadContent", and all four plugin types share "PlugInDownloadContent".
        String requestName = "";
        switch(downloadType) {
            
            case DOWNLOAD_ALL_PAUSE:
                requestName = "PauseDownloadContent";
                break;
            case DOWNLOAD_DELETE:
                requestName = "DeleteDownloadContent";
                break;
            case DOWNLOAD_IMAGE_HTTP:
                requestName = "ImageDownloadContent";
                break;
            case DOWNLOAD_PART_CONTENT:
            case DOWNLOAD_PART_LISTENBOOK:
                requestName = "PartDownloadContent";
                break;
            case GENERALIZATION_HTTP:
            case DOWNLOAD_START:
            case DOWNLOAD_START_FASCICLE:
            case DOWNLOAD_START_NEWSPAPER:
                requestName = "downloadContent";
                break;
            case DOWNLOAD_PAUSE:
                requestName = "PauseDownloadContent";
                break;
            case DOWNLOAD_UPDATE:
                requestName = "UpdateDownloadContent";
                break;
			case DOWNLOAD_PLUGIN:
			case DOWNLOAD_PLUGIN_DELETE:
			case DOWNLOAD_PLUGIN_ALL_PAUSE:
			case DOWNLOAD_PLUGIN_PAUSE:
				requestName = "PlugInDownloadContent";
				break;
            default:
                break;
        }
        return requestName;
    }

}
