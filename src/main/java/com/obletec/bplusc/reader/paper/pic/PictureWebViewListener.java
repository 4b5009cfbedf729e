package com.obletec.bplusc.reader.paper.pic;

import java.util.HashMap;

/**
 * 自定义的WebView的事件监听器
 */
public interface PictureWebViewListener {

    /**
     * 在JS中代表启动图片事件
     * 
     * @param params 参数列表
     */
    void onActionWithParams(HashMap params);

    /**
     * 左切屏
     */
    void onSwipeLeft();

    /**
     * 右切屏
     */
    void onSwipeRight();

    /**
     * 在JS中代表WebView放大
     */
    void onZoom();

    /**
     * 在JS中代表WebView不放大
     */
    void onNoZoom();

    /**
     * 获取当前的放大设置
     * 
     * @return 是否放大
     */
    boolean isZoom2();

}
