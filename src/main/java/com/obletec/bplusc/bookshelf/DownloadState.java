/*
 * Holds the view state of one download started from the periodical list: the row view and
 * position, its two icons, the running frame animation and the content id, together with the
 * adapter it belongs to.
 */
package com.obletec.bplusc.bookshelf;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

/** 
  * 正在下载的过程 
  */ 
 final class DownloadState { 
     DownloadState(PeriodicalDownloadAdapter periodicalDownloadAdapter) {
         super();
         this.adapter = periodicalDownloadAdapter;
     }
     final PeriodicalDownloadAdapter adapter;
     /** 
      * 动画类 
      */ 
     AnimationDrawable animation = null; 
     /**
      * 显示下载中动画的图片区域
      */
     ImageView changeIcon = null;
     /** 
      * 下载按钮 
      */ 
     ImageView downloadIcon = null; 
     int position; 
     String contentId; 
     View view = null; 
 }
