package com.obletec.bplusc.reader.paper;

/**
 * Callbacks for paper loading: results, messages, status pairs and start, stop and finish events.
 */
public interface PaperCallback
{
    void onLoaded(String url, String content, PaperEntry entry);
    
    void onFailed(String url, String content, PaperEntry entry);
    
    void onMessage(String content);
    
    void onStatus(String key, String value);
        
    void onStart();
    
    void onStop();
    
    void onFinish();
}
