/*
 * FrameLayout placed over other views to absorb touches. onTouchEvent always returns true, so the
 * events it receives are consumed and never reach the views beneath it.
 */
package com.obletec.bplusc.reader.widget;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 布局管理器，用来处理屏幕触摸事件 屏蔽掉触摸事件不用，主要用于在需要屏蔽触摸的功能上增加一个布局来屏蔽掉后面的布局的触摸事件
 */
public final class TouchBlockingLayout extends FrameLayout {
    public static int defaultMode = 1;
    
    private Activity activity;
    private boolean touchEnabled = true;
    
    public TouchBlockingLayout(Context context) {
        super(context);
        // The context must be an Activity, because the cast throws otherwise.
        activity = (Activity) context;
    }

    public final boolean onTouchEvent(MotionEvent paramMotionEvent) {
        return true;
    }

}
