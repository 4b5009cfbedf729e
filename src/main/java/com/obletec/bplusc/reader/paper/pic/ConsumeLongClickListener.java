/*
 * Consumes every long press. onLongClick always returns true, so Android treats the event as
 * handled and skips the view's default long-press handling.
 */
package com.obletec.bplusc.reader.paper.pic;

import android.view.View;

/**
 * View的长按事件处理，直接消费长按事件
 */
final class ConsumeLongClickListener implements View.OnLongClickListener {

    /** 当前图片所属页面 */
    final MnPaperPicture picture;

    ConsumeLongClickListener(MnPaperPicture picture) {
        this.picture = picture;
    }

    @Override
    public final boolean onLongClick(View v) {
        return true;
    }
}
