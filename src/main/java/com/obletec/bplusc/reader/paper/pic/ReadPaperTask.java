/*
 * Login callback that opens MnPaperReader for the page currently loaded in the picture WebView,
 * passing that URL with its token id removed by PaperUtils.stripTokenId. The picture's imageUrl
 * and imageName are added as share extras only when they are non-null and non-empty.
 */
package com.obletec.bplusc.reader.paper.pic;

import android.content.Intent;

import com.obletec.bplusc.login.LoginCallback2;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.reader.paper.PaperUtils;
import com.obletec.bplusc.util.Logger;

/**
 * 开始阅读图片
 */
final class ReadPaperTask extends LoginCallback2 {

    /** 当前图片所属页面 */
    final MnPaperPicture picture;

    ReadPaperTask(MnPaperPicture picture) {
        this.picture = picture;
    }

    @Override
    public final void execute() {
        Intent intent = new Intent(MnPaperPicture.instance, MnPaperReader.class);
        Logger.debug(picture.TAG, "mWebView.getUrl()= " + picture.webView.getUrl());
        intent.putExtra("URL", PaperUtils.stripTokenId(picture.webView.getUrl()));

        if ((picture.imageUrl != null) && (picture.imageUrl.length() > 0)) {
            intent.putExtra("SHARE_CONTENT_SHARE_URL", picture.imageUrl);
        }

        if ((picture.imageName != null) && (picture.imageName.length() > 0)) {
            intent.putExtra("SHARE_CONTENT_PIC_URL", picture.imageName);
        }

        picture.startActivity(intent);
    }
}
