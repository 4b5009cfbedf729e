/*
 * Base WebView for pages that call back into the app through two JavaScript bridges, with
 * JavaScript enabled and zoom turned off. Page script calls obletec.callBackClient with an action
 * name, a JSON object and a token. The JSON's top-level values are copied as strings into a map,
 * and the named action is delivered to the subclass's onCallBack on the main thread. The mnpaper
 * bridge passes collected content and news content to two more abstract callbacks, also on the
 * main thread.
 */
package com.obletec.bplusc.web;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obletec.bplusc.util.Logger;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BPlusCWebView extends WebView {
    /**
     * Reused for every call: it is cleared, refilled and then copied before posting, so a later
     * call cannot change the map that a pending callback receives.
     */
    HashMap mParams = new HashMap();

    /**
     * Overwritten by every bridge call with its tokenId, even when that is null or "undefined";
     * getTokenId returns the latest value.
     */
    String mTokenId;

    protected AbsClientCallback mCallBack;

    protected NewsPaperCallback mNewsPaperCallback;

    public BPlusCWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BPlusCWebView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        final WebSettings webSettings = this.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false); // 不支持缩放
      
        mCallBack = new AbsClientCallback();
        // Page script reaches this object as window.obletec; only methods marked
        // @JavascriptInterface can be called from the page.
        this.addJavascriptInterface(mCallBack, "obletec");
        mNewsPaperCallback = new NewsPaperCallback();
        this.addJavascriptInterface(mNewsPaperCallback, "mnpaper");
    }

    public final String getTokenId() {
        return mTokenId;
    }

    class AbsClientCallback {
        @JavascriptInterface
        public void callBackClient(String action, String json, String tokenId) {
            mTokenId = tokenId;
            mParams.clear();
            if (null != mTokenId && !mTokenId.equalsIgnoreCase("") && !mTokenId.equalsIgnoreCase("undefined")) {
                // tokenId 有效时不做额外处理
            }
            try {
                JSONObject jsonObject = new JSONObject(json);

                Iterator<String> iterator = jsonObject.keys();
                Logger.info("Chw", "action=" + action + ", json=" + json);
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // getString turns each value into its string form, so {"id":5} stores "5" and
                    // a nested object is stored as its JSON text.
                    mParams.put(key, jsonObject.getString(key));
                }
            } catch (JSONException e) {
                // Invalid JSON leaves the map empty or partly filled, and the action is still
                // posted.
                e.printStackTrace();
            }

            // Page script calls in on the WebView's bridge thread; the action runs on the UI thread.
            final HashMap params = new HashMap(mParams);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    try {
                        // Actions.valueOf throws for an unknown name such as "foo"; this catch
                        // drops that case, along with any exception thrown by onCallBack.
                        onCallBack(Actions.valueOf(action), params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Names must match the action strings sent by page script exactly, including letter case,
     * because valueOf is used; the numbered comments give each constant's ordinal.
     */
    public enum Actions {
        authenticate, // 0

        /**
         * 结果提示
         */
        notifyResultToast,

        /**
         * 跳转页面
         */
        notifyPopup, // 2

        /**
         * 提示对话框，用户操作后，与server交互
         */
        notifyAlert, // 3

        /**
         * 提示对话框，用户操作后，不与server交互
         */
        notifyConfirm, // 4

        notifyFromPage, // 5

        jumpCatalog, // 6

        download, // 7

        setToken, // 8

        goBack, // 9

        cityRefresh, // 10

        closePage, // 11

        startSimplePage,// 12

        startContact, // 13

        startNewsReader, // 14

        startVideoPlayer, // 15

        startNewsVideoPlayer, // 16

        startPicReader, // 17
        startBookReader, // 18
        startComicReader, // 19
        startMagazineReader, // 20

        startListeningBookReader, // 21
        setPaperUpdateCount, // 22
        addContact, // 23
        next, // 24
        prev, // 25
        startPaperCoverAndCatalogue, // 26
        noZoom, // 27
        startPic, // 28
        zoom, // 29
        startBindPaymentNumber, // 30
        startUnbindPaymentNumber, // 31
        startExPage, // 32
        startCommonReader,// 33
        startChapterList,// 34
        // 用户中心页面跳转绑定手机
        startSetSecurityQuestion, // 35
        // 跳转修改密码页面
        startChangePassword, // 36
        batchDownloadFascicle, // 37
        logout, // 38
        /**
         * 服务器主动点击重新请求按钮时通知客户端
         */
        viewRefresh,// 39
        setMemberOnlyCover,// 40
        /**
         * 下载图片
         */
        downloadPic, // 41

        /**
         * 通知客户端启动第三方应用完成下载
         */
        startIEForDownload, // 42

        /**
         * 获取杂志期刊列表
         */
        getPeriodicalList, // 43

        /**
         * 杂志期刊列表刷新
         */
        periodicalRefresh, // 44

        /**
         * 个人信息刷新
         */
        personalDataRefresh, // 45

        /**
         * 跳转到定位页
         */
        startLocation, // 46

        /**
         * 启动图片版报纸
         */
        startPicNewsReader, // 47

        /**
         * 天气列表刷新
         */
        weatherRefresh, // 48

	}

    /**
     * 调用页面接口，传递参数
     * 
     * @param action
     * @param params
     */
    public abstract void onCallBack(Actions action, HashMap params);

    /**
     * 获得收藏的新闻
     */
    public abstract void getCollectContentCallback(String collectId, String collectContent);;

    /**
     * 获得新闻
     */
    public abstract void getNewsContentCallback(String newsContent);;

    /**
     * Each method posts to the main thread so that the abstract callbacks run on the UI thread.
     */
    class NewsPaperCallback {
        @JavascriptInterface
        public void getCollectContent(final String collectId, final String collectContent) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    getCollectContentCallback(collectId, collectContent);
                }
            });
        }

        @JavascriptInterface
        public void getNewsContent(final String newsContent) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    getNewsContentCallback(newsContent);
                }
            });
        }
    }
}
