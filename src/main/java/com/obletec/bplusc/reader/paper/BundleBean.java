/*
 * Serializable value holder for five strings about a bundled publication: its link, share URL,
 * picture URL, sr and ids. The constructor sets each of them once.
 */
package com.obletec.bplusc.reader.paper;

import java.io.Serializable;

/**
 * 捆绑信息
 */

public final class BundleBean implements Serializable
{
    /**捆绑链接*/
    protected String bundleUrl;
    
    /**分享URL */
    protected String shareUrl;
    
    /**图片url*/
    protected String picUrl;
    
    /**捆绑刊物SR*/
    protected String sr;
    
    /**捆绑刊物ID*/
    protected String ids;
    
    public BundleBean(String bundleUrl, String shareUrl, String picUrl, String sr,String ids)
    {
        super();
        this.bundleUrl = bundleUrl;
        this.shareUrl = shareUrl;
        this.picUrl = picUrl;
        this.sr = sr;
        this.ids = ids;
    }

    @Override
    public final String toString()
    {
        // The labels use m-prefixed names, so in logs mSR shows the sr field and mIds shows ids.
        return "BundleBean [mBundleUrl=" + bundleUrl + ", mShareUrl=" + shareUrl
                + ", mPicUrl=" + picUrl + ", mSR=" + sr + ", mIds=" + ids + "]";
    }
    
    
}
