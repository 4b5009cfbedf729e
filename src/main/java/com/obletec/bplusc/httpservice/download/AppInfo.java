package com.obletec.bplusc.httpservice.download;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * App-wide information: the application context, the channel id, the proxy of the current
 * network, the package of the request classes, file names made from URLs and the download info of
 * plugins.
 */
public final class AppInfo {

    /** OS version ("2.0" or "3.0"), set by BookshelfInitializer. */
    public static String osVersion;

    private static Context context;

    private static String channelId;

    /** Proxy ("host" or "host:port") of the current network, set by NetworkMonitor; null when there is none. */
    private static String proxyIp;

    /** Latest download info of each plugin being downloaded, by plugin id. */
    private static final Map<String, Map<String, String>> downloadInfo = new HashMap<String, Map<String, String>>();

    private AppInfo() {
    }

    /** Keeps the application context of the given context. */
    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /** Package of the request classes, which are loaded by the request interface name. */
    public static String getRequestPackage() {
        return "com.obletec.bplusc.presenter.nativerequest";
    }

    /** Sets the channel id of this build (the TAG value, string channel_id). */
    public static void setChannelId(String id) {
        channelId = id;
    }

    /** The channel code ("cm"), that is the channel id; null before setChannelId. */
    public static String getCmCode() {
        return channelId;
    }

    public static void setProxyIp(String ip) {
        proxyIp = ip;
    }

    public static String getProxyIp() {
        return proxyIp;
    }

    /**
     * The name a file downloaded from a URL is saved under, without extension: the URL's hash code.
     * Null for a null URL.
     */
    public static String hashName(String url) {
        return url == null ? null : String.valueOf(url.hashCode());
    }

    /** hashName(uri) followed by ext (which carries its dot, e.g. ".jpg"); ext may be null. */
    public static String buildFileName(String uri, String ext) {
        return hashName(uri) + (ext == null ? "" : ext);
    }

    /** Deletes the file at path, if there is one. */
    public static void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    /** Keeps the latest download info (name, size, path, status, url, progress) of a plugin. */
    public static synchronized void notifyDownloadInfo(String pluginId, Map<String, String> info) {
        downloadInfo.put(pluginId, info);
    }

    /** Drops the download info of a plugin once its download is deleted, installed or unzipped. */
    public static synchronized void deletePlugin(String pluginId) {
        downloadInfo.remove(pluginId);
    }

    /** Whether a plugin download is under way or finished but not yet installed. */
    public static synchronized boolean getPendingDownload() {
        return !downloadInfo.isEmpty();
    }
}
