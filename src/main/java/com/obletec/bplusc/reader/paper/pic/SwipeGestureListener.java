/*
 * Used by MnPaperPictureWebView and reacts only to flings, calling the view's listener to swipe
 * left or right. Every other callback does nothing, and each boolean method returns false.
 */
package com.obletec.bplusc.reader.paper.pic;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.obletec.bplusc.util.Logger;

/**
 * 判断手势类型
 */
final class SwipeGestureListener implements GestureDetector.OnGestureListener {

    /** 当前图片所属的WebView对象 */
    final MnPaperPictureWebView webView;

    SwipeGestureListener(MnPaperPictureWebView webView) {
        this.webView = webView;
    }

    @Override
    public final boolean onDown(MotionEvent ev) {
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // 获取y轴数据
        float yDistance = e1.getY();
        // 获取x轴数据
        float xDistance = e1.getX();
        // 离开时y轴数据
        float yDistance1 = e2.getY();
        // 离开时x轴数据
        float xDistance1 = e2.getX();
        // y坐标变化数据
        float yresult = Math.abs(yDistance - yDistance1);
        // x坐标变化数据
        float xresult = Math.abs(xDistance - xDistance1);
        // The listener is non-null here because MnPaperPictureWebView passes touches to the
        // detector only after a listener is set.
        Logger.debug("MnPaperPictureWebView", "mListener.isZoom() = "
                + webView.listener.isZoom2());
        // 如果处于非放大状态，横向滑动超过阈值时切屏
        if (xresult > yresult) {
            if (!webView.listener.isZoom2()) {
                if ((xDistance - xDistance1) > webView.flipWidthDistance) {
                    webView.listener.onSwipeLeft();
                } else if ((xDistance1 - xDistance) > webView.flipWidthDistance) {
                    webView.listener.onSwipeRight();
                }
            }
        }
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent ev) {
    }

    @Override
    public final boolean onScroll(MotionEvent ev, MotionEvent eve, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent ev) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent ev) {
        return false;
    }
}
