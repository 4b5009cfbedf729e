/*
 * Carries what one load needs: the URL, the news id that also names the cache file, the NewsType
 * that picks the parser, the LoadStrategy, and the Handler that receives results. NewsLoader and
 * NewsLoadTask also read and write per-request state on it through the tag and refresh fields.
 */
package com.neusoft.offlinenwes;

import android.os.Handler;

import java.io.Serializable;
import java.util.HashMap;

public final class NewsRequest implements Serializable {
    private String newsId;

    private Handler handler;

    private String url;

    private NewsType newsType;

    /**
     * Used unless setStrategy is called.
     */
    private LoadStrategy strategy = LoadStrategy.LOAD_CACHE_ELSE_NETWORK;

    /**
     * Set by NewsLoader.execute to a WeakReference to the running task, which lets a resubmission
     * cancel it.
     */
    private Object tag;
    
    /**
     * Copied onto every response; sent as header value "1" only when it equals 1.
     */
    private int needRoundNews;
    
    /**
     * Stays 0 until set, which makes LOAD_NETWORK_ONLY_DELAY always fetch.
     */
    private long lastRefreshTime;
    /**
     * Optional extra HTTP headers; null means none are added.
     */
    private HashMap<String, String> headers;

    public NewsRequest(String url, String newsId, NewsType newsType, Handler handler) {
        this.handler = handler;
        this.url = url;
        this.newsId = newsId;
        this.newsType = newsType;
    }

    public final HashMap<String, String> getHeaders() {
        return headers;
    }

    public final void setNeedRoundNews(int needRoundNews) {
        this.needRoundNews = needRoundNews;
        
    }

    public final void setLastRefreshTime(long lastRefreshTime) {
        this.lastRefreshTime = lastRefreshTime;
    }

    public final void setStrategy(LoadStrategy strategy) {
        this.strategy = strategy;
    }

    public final void setTag(Object tag) {
        this.tag = tag;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    public final String getUrl() {
        return url;
    }

    public final Handler getHandler() {
        return handler;
    }

    public final LoadStrategy getStrategy() {
        return strategy;
    }

    public final String getNewsId() {
        return newsId;
    }

    public final NewsType getNewsType() {
        return newsType;
    }

    public final Object getTag() {
        return tag;
    }
    
    public final int getNeedRoundNews(){
        return needRoundNews;
    }
    
    public final long getLastRefreshTime(){
        return lastRefreshTime;
    }
}
