package com.obletec.bplusc.reader.paper;

/**
 * Callbacks for paper loading: results, messages, status pairs and next page, previous page and finish events.
 */
public interface PaperCallback
{
    void onLoaded(String url, String content, BundleBean entry);
    
    void onFailed(String url, String content, BundleBean entry);
    
    void onMessage(String content);
    
    void onStatus(String key, String value);
        
    void loadNextPage();
    
    void loadPreviousPage();
    
    void onFinish();
}
