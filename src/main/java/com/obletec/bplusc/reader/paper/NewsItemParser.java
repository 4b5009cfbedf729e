/*
 * Turns a JSON news string into a CollectData record and checks that its cover image is in local
 * storage. If the image is not there, an HTTP download starts. The single shared instance comes
 * from getInstance, which must run before parseNews so that the download has an application
 * context.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.obletec.bplusc.database.CollectData;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.util.StorageUtil;
import com.solritra.client.wxapi.WXEntryActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public final class NewsItemParser
{
    private static NewsItemParser instance;
    /**
     * Holds the latest parse result; each parseNews call replaces it at the start.
     */
    private CollectData collectData;
    private static Context appContext;
    
    private NewsItemParser()
    {
    }
    
    /**
     * Each call replaces the shared context, so downloads use the most recent caller's
     * application context.
     */
    public static NewsItemParser getInstance(final Context context)
    {
        if (instance == null) {
            instance = new NewsItemParser();
        }
        
        appContext = context.getApplicationContext();
        
        return instance;
    }
    
    public CollectData parseNews(final String source)
    {
        try {
            // A fresh record is made before parsing, so when the source is not valid JSON the
            // caller gets a blank CollectData instead of null or the previous result.
            collectData = new CollectData();
            
            JSONObject dataObject = new JSONObject(source);           
                // optString does not throw for missing keys, so only the JSONObject constructor
                // can raise JSONException here.
                collectData.title = dataObject.optString("title").trim();
                collectData.digest = dataObject.optString("digest");
                collectData.publishTime = dataObject.optString("ptime");
                collectData.source = dataObject.optString("source");
                collectData.commentCount = dataObject.optString("comment_count").trim();
                collectData.readUrl = dataObject.optString("readUrl");
                collectData.contentId = dataObject.optString("newsid");
                // type is always set to the literal "1", whatever the input says.
                collectData.type = "1";
                collectData.imageUrl = dataObject.optString("img");
                collectData.shareUrl = dataObject.optString("share_url");
                collectData.commentUrl = dataObject.optString("comment_url"); 
                collectData.commentListUrl = dataObject.optString("comment_list_url");
                collectData.sourceUrl = dataObject.optString("source_url");

                String imageUrl = dataObject.optString("img");

                // The cache path is the storage root, then the Images folder, then a hash of the
                // image URL, so each URL maps to one file. If that file exists, no download starts
                // and WXEntryActivity.stopWaiting is set.
                if (new File(StorageUtil.sdcardPath + "com.solritra.client/Images/"
                        + StorageUtil.getHashedFileName(imageUrl)).exists()) { // 判断下载过图片
                    WXEntryActivity.stopWaiting = true;
                    Log.d("tester", "image is downloaded!");
                } else {
                    if (imageUrl != null && imageUrl.startsWith("http://")) {
                        ImageFileHandler imageFileHandler = new ImageFileHandler(this, imageUrl);
                        DownloadContentPresenter mDownloadPresenter = new DownloadContentPresenter(
                                appContext, imageFileHandler,
                                DownloadType.DOWNLOAD_IMAGE_HTTP);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", imageUrl);
                        mDownloadPresenter.sendRequestWithBundle(bundle);
                    }
                }
        } catch (JSONException e) {
            e.printStackTrace();
        }
                
        // Returns the filled record, or a blank one if the JSON could not be parsed.
        return collectData;
    }
    
}
