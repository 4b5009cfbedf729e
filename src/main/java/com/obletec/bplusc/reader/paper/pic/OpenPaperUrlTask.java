/*
 * Login callback that opens MnPaperReader with a URL built by PaperUtils.buildPlayUrl from the
 * picture's imageDescription. The Intent uses the static MnPaperPicture instance as its context
 * and is started from the picture page held here.
 */
package com.obletec.bplusc.reader.paper.pic;

import android.content.Intent;

import com.obletec.bplusc.login.LoginCallback2;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.reader.paper.PaperUtils;

/**
 * 打开报纸阅读页的回调方法
 */
final class OpenPaperUrlTask extends LoginCallback2 {

    /** 当前图片所属页面 */
    final MnPaperPicture picture;

    OpenPaperUrlTask(MnPaperPicture picture) {
        this.picture = picture;
    }

    @Override
    public final void execute() {
        Intent intent = new Intent(MnPaperPicture.instance, MnPaperReader.class);
        intent.putExtra("URL", PaperUtils.buildPlayUrl(picture.imageDescription));
        picture.startActivity(intent);
    }
}
