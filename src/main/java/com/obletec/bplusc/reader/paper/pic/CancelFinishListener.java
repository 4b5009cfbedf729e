/*
 * Implements Cancelable so that cancelling closes the picture page by calling finish() on the page
 * passed to the constructor.
 */
package com.obletec.bplusc.reader.paper.pic;

import com.obletec.bplusc.view.Cancelable;

/**
 * 取消时关闭页面的回调方法
 */
final class CancelFinishListener implements Cancelable {

    /** 当前图片所属页面 */
    final MnPaperPicture picture;

    CancelFinishListener(MnPaperPicture picture) {
        this.picture = picture;
    }

    @Override
    public final void cancel() {
        picture.finish();
    }
}
