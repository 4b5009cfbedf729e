/*
 * Serializable result handed to the UI: the news id, the payload (null when nothing was loaded), a
 * status code, and delivery fields stamped by NewsLoadTask.
 */
package com.neusoft.offlinenwes;

import java.io.Serializable;

public final class NewsResponse implements Serializable {
    private String newsId;

    private NewsPayload data;

    /**
     * loadBeanFromCache marks its responses completed; the fallback responses built by
     * NewsLoadTask and loadBeanFromNet leave it false.
     */
    private boolean completed;

    /**
     * 0 comes with a loaded payload; the loaders also produce 8001, 8002 and 9001, each with null
     * data.
     */
    private int status;/*0 为正常数据*/
    
    /**
     * Time the message was built in NewsLoadTask, not the payload's own save timestamp.
     */
    private long fetchTime;// 获取时间
    
    private int needRoundNews;

    public NewsResponse(String newsId, NewsPayload data, int status) {
        this.newsId = newsId;
        this.data = data;
        this.status = status;
    }

    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setFetchTime(long fetchTime) {
        this.fetchTime = fetchTime;
    }

    public final String getNewsId() {
        return newsId;
    }

    public final void setNeedRoundNews(int needRoundNews) {
        this.needRoundNews = needRoundNews;
    }
    
    public final boolean isCompleted() {
        return completed;
    }

    public final void markCompleted() {
        completed = true;
    }

    public final NewsPayload getData() {
        return data;
    }
    
    public final int getNeedRoundNews(){
        return needRoundNews;
    }
    
    public final long getFetchTime(){
        return fetchTime;
    }
}
