/*
 * Takes a JSON string from page script through a JavaScript interface and stores its comment_url
 * value on the owning SimpleWebPage, where the write-comment action later loads it.
 */
package com.obletec.bplusc.web;

import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 纸报 JS回调类
 */
class NewsPaperCallback {
    
    final SimpleWebPage page;
    
    NewsPaperCallback(SimpleWebPage page) {
        this.page = page;
    }

    /**
     * 获取评论的Url
     * @param params json格式, 包含 comment_url
     */
    @JavascriptInterface
    public void getCommentUrl(String params) {
        try {
            JSONObject json = new JSONObject(params);
            // optString returns an empty string when the key is missing, so the page then loads an
            // empty comment URL instead of a null one.
            page.mCommentUrl = json.optString("comment_url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
