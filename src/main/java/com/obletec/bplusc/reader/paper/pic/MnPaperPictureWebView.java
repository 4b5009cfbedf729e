/*
 * Extends JSWebView to show paper pictures on a black background, pass JavaScript callbacks to a
 * PictureWebViewListener and turn horizontal flings into page swipes. Setup installs a
 * PictureWebViewClient and derives swipe thresholds from the screen size. Touches go to a
 * GestureDetector backed by SwipeGestureListener, which reads the listener and flipWidthDistance
 * from this view. Touches reach the WebView only when a listener has been set and an
 * MnPaperPicture instance exists.
 */
package com.obletec.bplusc.reader.paper.pic;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;

import com.obletec.bplusc.reader.paper.PaperUtils;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.web.BPlusCWebView.Actions;
import com.obletec.bplusc.web.JSWebView;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * WebView组件
 */
public class MnPaperPictureWebView extends JSWebView {

    /** 切屏时横向偏移长度占屏幕宽度的比例 */
    private static float flipWidthRatio = 0.020833F;

    /** 切屏时纵向偏移长度占屏幕高度的比例: 240 / 1920 */
    private static float flipHeightRatio = 240F / 1920F;

    /** Android上下文 */
    protected Context context;

    /** 识别触屏动作的手势识别对象 */
    private GestureDetector gestureDetector;

    /** WebView上的控制事件监听器 */
    PictureWebViewListener listener;

    /** WebViewClient对象 */
    private PictureWebViewClient webViewClient;

    /** 切屏时纵向偏移长度 */
    private int flipHeightDistance;

    /** 切屏时横向偏移长度 */
    int flipWidthDistance;

    public MnPaperPictureWebView(Context c) {
        super(c);
        initView2(c);
    }

    public MnPaperPictureWebView(Context c, AttributeSet attrs) {
        super(c, attrs);
        initView2(c);
    }

    /**
     * 初始化WebView
     * 
     * @param c Context参数
     */
    private void initView2(Context c) {
        setBackgroundColor(Color.BLACK);
        this.context = c;

        // 设置WebViewClient对象，用于接管之前系统的WebViewClient
        webViewClient = new PictureWebViewClient(this.context);
        this.setWebViewClient(webViewClient);

        // 根据屏幕大小，计算切屏时横向和纵向偏移的长度
        int screenHeight = PaperUtils.getDisplayMetrics(c).heightPixels;
        int screenWidth = PaperUtils.getDisplayMetrics(c).widthPixels;
        // For example, a 1920-pixel-high screen gives 1920 * 240 / 1920 = 240 pixels, and a
        // 1080-pixel-wide screen gives (int) (1080 * 0.020833) = 22 pixels, the horizontal
        // distance a fling must exceed to count as a swipe.
        flipHeightDistance = (int) (screenHeight * flipHeightRatio);
        flipWidthDistance = (int) (screenWidth * flipWidthRatio);
        Logger.info("MnPaperPictureWebView", "43..flipHeightDistince=" + flipHeightDistance
                + ", flipWidthDistince=" + flipWidthDistance);

        gestureDetector = new GestureDetector(context, new SwipeGestureListener(this));
    }

    /**
     * 通过反射替换WebView的缩放控制器，隐藏缩放按钮
     * 
     * @param webView WebView对象
     */
    @SuppressWarnings("rawtypes")
    public static void disableZoomControls(View webView) {
        // Replaces WebView's private mZoomButtonsController field with a controller whose zoom
        // controls are hidden. If the field does not exist or access is refused, the exception is
        // printed and the WebView is left unchanged.
        try {
            Class webViewClass = WebView.class;
            Field field = webViewClass.getDeclaredField("mZoomButtonsController");
            field.setAccessible(true);

            ZoomButtonsController zbc = new ZoomButtonsController(webView);
            zbc.getZoomControls().setVisibility(View.GONE);

            try {
                field.set(webView, zbc);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置WebView的控制事件监听器
     * 
     * @param listener 回调
     */
    public final void setListener(PictureWebViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCallBack(Actions action, HashMap params) {
        // The superclass handles the action first. Any exception from the listener calls,
        // including one from a listener that was never set, is caught and printed, so it never
        // leaves this callback.
        super.onCallBack(action, params);
        try {
            switch (action) {
                case noZoom:
                    listener.onNoZoom();
                    break;
                case startPic:
                    listener.onActionWithParams(params);
                    break;
                case zoom:
                    listener.onZoom();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        setVisibility(GONE);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 拦截touch事件后，判断手势类型
        if ((listener != null) && (MnPaperPicture.getInstance() != null)) {
            // The gesture detector sees each event before the WebView, so swipe detection runs
            // alongside normal scrolling; the detector's result is ignored and the WebView's own
            // result is returned.
            gestureDetector.onTouchEvent(ev);
            return super.onTouchEvent(ev);
        }
        // Without a listener or a live picture page, the event is consumed here and never reaches
        // the WebView, so the view neither scrolls nor zooms.
        return true;
    }
}
