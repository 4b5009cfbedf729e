/*
 * Routes raw touches on the picture pager either to image gestures or to page swiping.
 * Single-pointer events go to the reader's TouchView and two-pointer events to its
 * ScaleGestureDetector. When no pinch is running, the event also goes to the ViewPager unless the
 * mapped image overflows the view on both left and right. Every path returns true, so the listener
 * consumes each event it receives.
 */
package com.neusoft.offlinenwes.ui;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

final class ImageTouchListener implements View.OnTouchListener {
    private final PicNewsReader reader;

    ImageTouchListener(final PicNewsReader reader) {
        this.reader = reader;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        PicNewsImageView view = reader.currentImageView();
        if (view == null) {
            return true;
        }
        try{
        // Without a decoded bitmap there is nothing to pan or zoom, so the event goes straight to
        // the pager for swiping.
        if(view.getBitmap() == null){
        	reader.viewPager.onTouchEvent(event);
            return true;
        }
        }catch(IllegalArgumentException arg){
            // An IllegalArgumentException here ends handling with the event still reported as
            // consumed.
            return true;
        }
        try{
	        /* 如果是1个点触屏,那么执行gestureDetector的逻辑 */
	        if (event.getPointerCount() == 1) {
	            reader.gestureDetector.handleTouch(event);
	        }

	        /* 如果是2个点触屏,执行scaleDetector的逻辑 */
	        if (Build.VERSION.SDK_INT >= 7 && event.getPointerCount() == 2) {
	            reader.scaleDetector.onTouchEvent(event);
	        }
        }catch(IllegalArgumentException e){}
        /* 如果不在缩放中 */
        if (!reader.zooming) {
            // Bitmap bounds are mapped through the display matrix into view coordinates; the 0.1
            // pixel margins keep rounding from counting as overflow.
            Matrix m = view.getDisplayMatrix();
            RectF rect = new RectF(0, 0, view.getBitmap().getWidth(), view.getBitmap().getHeight());
            m.mapRect(rect);
            /* 图片右边缘超出视图 */
            boolean vp = rect.right > view.getWidth() + 0.1;
            /* 图片左边缘超出视图 */
            boolean vn = rect.left < -0.1;
            /* 如果图片没有同时超出左右两边,那么滑动ViewPager */
            if (!vp || !vn) {
                // Example: an image mapped to left -50 and right 1100 in a 1080-wide view sets
                // both flags, so a drag pans the image instead of turning the page; if only one
                // edge overflows, the pager still gets the event.
                try{
            	reader.viewPager.onTouchEvent(event);
                }catch(IllegalArgumentException ex){}
            }
        }

        return true;
    }
}
