/*
 * Starts video playback for a URL through one shared instance. play() checks connectivity, asking
 * first when off Wi-Fi. It then calls requestStreamUrl, which looks up the real stream address off
 * the main thread, cuts it from the response and posts startPlayer back to the main looper.
 * playWithConfirm() runs the same checks but hands its parameters straight to startPlayer.
 * startPlayer opens PEPlayerActivity on API 14+ when the video plugin is installed, and otherwise
 * sends an ACTION_VIEW intent. Both entry points store the caller's context, which
 * ConfirmPlayWithParamsListener reads later.
 */
package com.obletec.bplusc.reader.playmedia;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.obletec.bplusc.httpservice.download.AppInfo;
import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.httpservice.network.NetworkType;
import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.reader.ui.AlertDialog2;
import com.obletec.bplusc.util.Logger;
import com.solritra.client.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * 本类是播放器调用接口的实现类 .
 */
public class MediaPlayLauncher {

    /**
     * 类的自身实例引用 .
     */
    public static MediaPlayLauncher instance = null;

    /**
     * 类的tag标签 .
     */
    private String tag = "PlayMedia";

    /**
     * 上下文对象 .
     */
    Context context;

    /**
     * Constructor .
     */
    private MediaPlayLauncher() {
        instance = this;
    }

    /**
     * 本类的单子例模式 .
     * 
     * @return
     */
    public static MediaPlayLauncher getInstance() {
        // The unsynchronized test skips locking once the object exists. The second test inside the
        // lock stops two threads that both saw null from each creating one.
        if (instance == null) {
            // 对象在被初始化之前，使用 synchronized 块来锁定
            synchronized (MediaPlayLauncher.class) {
                // 如果仍然为 null 的话，创建一个新的实例
                if (instance == null) {
                      instance = new MediaPlayLauncher();
                }
            }
        }
        return instance;
    }

    /**
     * 读取网络流 .
     * 
     * @param is
     *            输入流
     * @return
     */
    private static String readStream(InputStream is) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        int SIZETEMPBUFFER = 4 * 1024;
        byte[] tempBuffer = new byte[SIZETEMPBUFFER];
        int count = -1;
        // Reads until read returns -1 and copies only count bytes per pass, so a short read of
        // 1000 bytes adds 1000, not 4096.
        while ((count = is.read(tempBuffer, 0, SIZETEMPBUFFER)) != -1) {
            bo.write(tempBuffer, 0, count);
        }

        // ISO-8859-1 maps each byte to one char, so any body decodes without error and ASCII
        // markers such as rstp_url stay intact.
        return new String(bo.toByteArray(), "ISO-8859-1");
    }

    /**
     * 请求流的url .
     * 
     * @param context
     *            当前类的上下文
     * @param ftlUrl
     *            需要请求的url
     */
    void requestStreamUrl(final Context context, final String ftlUrl) {
        // Android refuses network access on the main thread, so there the lookup runs on its own.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread() {
                public void run() {
                    requestStreamUrl(context, ftlUrl);
                }
            }.start();
            return;
        }
        BasicHttpParams httpParameters = new BasicHttpParams();
        // This client ignores the JVM proxy settings: it takes the app's proxy ("host[:port]").
        if (AppInfo.getProxyIp() != null) {
            httpParameters.setParameter(ConnRoutePNames.DEFAULT_PROXY, HttpHost.create(AppInfo.getProxyIp()));
        }
        HttpConnectionParams.setConnectionTimeout(httpParameters, 12000);
        int timeoutSocket = 12000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

        HttpClient client = new DefaultHttpClient(httpParameters);
        HttpGet request = new HttpGet(ftlUrl);
        HttpResponse response;

        String strResp = null;
        try {
            response = client.execute(request);
            String strContent = readStream(response.getEntity().getContent());

            Logger.debug(tag, "res = " + strContent);
            if (strContent != null) {
                int indexRtsp = strContent.indexOf("rstp_url");
                strContent = strContent.substring(indexRtsp);
                String[] aSz = strContent.split("\"");
                if (aSz.length >= 3) strResp = aSz[2];
            }
            // With fewer than three pieces, strResp stays null and no player is started.
            if (strResp == null) {
                return;
            }
            final HashMap<String, String> mapParams = new HashMap<String, String>();
            // startPlayer reads only URL from this map; isMagzinePlayerView rides along with it.
            mapParams.put("URL", strResp);
            mapParams.put("isMagzinePlayerView", "MagzinePlayerView");
            // Posted to the main looper so startPlayer runs on the UI thread rather than on this
            // worker thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    startPlayer(context, mapParams);
                }
            });
        } catch (ClientProtocolException e) {
            // Every failure, a missing marker included, is only printed: no dialog appears and no
            // player starts.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early return for a null address, so the client's
            // connections are always shut down.
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * 开始播放器 .
     * 
     * @param context
     *            当前的上下文对象
     * @param params
     *            播放器播放需要的参数
     */
    void startPlayer(Context context, HashMap params) {
        String url = null;
        Uri uri = null;

        // An absent or empty URL leaves url and uri null; the intent is still built and started
        // without an address.
        if (params.get("URL") != null && ((String) params.get("URL")).length() > 0) {
            url = (String) params.get("URL");
            uri = Uri.parse(url);
        }

        Logger.debug(tag, "stream url = " + url);
        Intent intent;
        
        // The in-app player needs API level 14 or later and the installed video plugin. It
        // receives the address as the "url" extra.
        if (android.os.Build.VERSION.SDK_INT >= 14 && PluginUtils.isVideoPluginInstalled()) {
            Bundle bundle = new Bundle();
            intent = new Intent(context, PEPlayerActivity.class);
            bundle.putString("url", url);
            intent.putExtras(bundle);
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            if (url != null && url.toLowerCase(Locale.getDefault()).startsWith("http"))
                intent.setDataAndType(uri, "video/*");
            else
                intent.setData(uri);
        }

        // A missing handler (ActivityNotFoundException) or any other failure to start is only
        // printed.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放 .
     * 
     * @param params
     *            请求的url
     * @param context
     *            当前上下文
     */
    public final void play(HashMap params, Context context) {
        this.context = context;
        String originalURL = null;
        // The original URL is URL-encoded and appended as the ftl_video value of this lookup page,
        // whose response carries the stream address.
        String videoFTLur = "http://wap.videoportal.example/bbc/p/video_play.jsp?vt=3&ftl_video=";
        originalURL = (String) params.get("URL");
        Logger.debug(tag, "url = " + originalURL);

        Logger.error(tag, "originalURL = " + originalURL);
        videoFTLur = videoFTLur + URLEncoder.encode(originalURL);

        NetworkMonitor.getInstance(context);
        if (!NetworkMonitor.isNetworkConnected()) {
            // With no connection only an uncancellable notice appears, and its OK button just
            // dismisses it.
            AlertDialog2 alertDialog = new AlertDialog2(this.context, 1);
            alertDialog.setMessage(R.string.network_error_hint)
                    .setOkButton(R.string.setting_alert_ok, new NetworkErrorDismissListener(this, alertDialog));
            alertDialog.setCancelable(false);
            alertDialog.show();
        } else {
            NetworkMonitor.getInstance(this.context);
            // On Wi-Fi the lookup starts at once. On any other network the user must confirm
            // first, and "confirm" is wired as the dialog's cancel button, "back" as its OK
            // button.
            if (NetworkMonitor.getNetworkType() == NetworkType.WIFI) {
                requestStreamUrl(context, videoFTLur);
            } else {
                AlertDialog2 alertDialog = new AlertDialog2(context, 2);
                alertDialog.setMessage(R.string.mn_videoplayer_confirm_msg)
                        .setOkButton(R.string.btn_back_text, new WifiConfirmBackListener(this, alertDialog))
                        .setCancelButton(R.string.mn_videoplayer_confirm,
                                new WifiConfirmPlayListener(this, alertDialog, context, videoFTLur));
                alertDialog.setCancelable(false);
                alertDialog.show();
            }
        }
    }

    /**
     * 确认播放 .
     * 
     * @param params
     *            请求的url
     * @param context
     *            当前的上下文对象
     */
    public final void playWithConfirm(HashMap params, Context context) {
        // Unlike play, the parameters reach startPlayer unchanged, with no lookup of the stream
        // address.
        String url = (String) params.get("URL");
        this.context = context;
        Logger.debug(tag, "url = " + url);

        NetworkMonitor.getInstance(this.context);
        if (!NetworkMonitor.isNetworkConnected()) {
            AlertDialog2 alertDialog = new AlertDialog2(this.context, 1);
            alertDialog.setMessage(R.string.network_error_hint).setOkButton(R.string.setting_alert_ok, new ErrorDialogDismissListener(this, alertDialog));
            alertDialog.setCancelable(false);
            alertDialog.show();
        } else {
            NetworkMonitor.getInstance(this.context);
            // Off Wi-Fi the user confirms first: back only dismisses, confirm plays the same
            // params, and SearchKeyListener receives the dialog's key events.
            if (NetworkMonitor.getNetworkType() != NetworkType.WIFI) {
                AlertDialog2 alertDialog = new AlertDialog2(this.context, 2);
                alertDialog.setMessage(R.string.mn_videoplayer_confirm_msg)
                        .setOkButton(R.string.btn_back_text, new ConfirmBackListener(this, alertDialog))
                        .setCancelButton(R.string.mn_videoplayer_confirm, new ConfirmPlayWithParamsListener(this, alertDialog, params))
                        .setOnKeyListener(new SearchKeyListener(this));
                alertDialog.show();
            } else {
                startPlayer(this.context, params);
            }
        }
    }
}
