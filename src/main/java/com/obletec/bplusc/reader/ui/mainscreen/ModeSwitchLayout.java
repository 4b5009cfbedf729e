/*
 * Wraps a content view built by the subclass and blocks touches to it while in channel-switch
 * mode. The constructor registers MainScreenViewModeReceiver, which is handed this layout, for the
 * two view-mode broadcasts; nothing in this class changes viewMode itself. In channel-switch mode
 * every touch is intercepted and consumed, and lifting the finger broadcasts a request to switch
 * to content display. unregisterModeReceiver must be called once, to pair the registration made in
 * the constructor.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.obletec.bplusc.util.Logger;

/**
 * 根据视图模式拦截触摸事件的布局
 */
public abstract class ModeSwitchLayout extends RelativeLayout {
    // 当前视图处于频道切换状态
    static final int VIEW_MODE_CHANNEL_SWITCH = 1;
    // 当前视图处于内容显示状态
    static final int VIEW_MODE_CONTENT_DISPLAY = 2;
    // 当前视图类型
    int viewMode = VIEW_MODE_CONTENT_DISPLAY;
    // 视图切换广播接收器
    private BroadcastReceiver modeReceiver = new MainScreenViewModeReceiver(this);
    // 视图切换广播过滤器
    private IntentFilter intentFilter;
    // view上下文,用于显示view
    private Context context;
    // 中间的内容view
    private View contentView;

    /**
     * createContentView runs inside this constructor, before the subclass's field initialisers and
     * constructor body, so implementations cannot rely on subclass fields.
     */
    public ModeSwitchLayout(Context context) {
        super(context);
        this.context = context;
        // 添加接收器的事件监听
        intentFilter = new IntentFilter();
        intentFilter.addAction("MAIN_SCREEN_VIEW_MODE_IS_CHANNEL_SWITCH_NEWSPAPER_ETcom.solritra.client");
        intentFilter.addAction("MAIN_SCREEN_VIEW_MODE_IS_CONTENT_DISPLAY_NEWSPAPER_ETcom.solritra.client");
        // 注册广播接收器
        this.context.registerReceiver(modeReceiver, intentFilter);
        // 创建时构建的中间部分内容view
        contentView = createContentView();
        // 设置中间部分内容Layout位置
        contentView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Setting a click listener makes the content view clickable, so it consumes taps that
        // reach it.
        contentView.setOnClickListener(new NoOpClickListener(this));
        addView(contentView);
    }
    
    /**
     * 构造内容子view，由子类实现
     *
     * @return
     */
    public abstract View createContentView();
    
    /**
     * 反注册广播接收器
     */
    public final void unregisterModeReceiver() {
        // 反注册
        context.unregisterReceiver(modeReceiver);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        if (viewMode == VIEW_MODE_CHANNEL_SWITCH) {
            // 当前处于频道切换状态(非内容显示状态)，阻截触摸事件，不向下广播
            result = true;
        } else {
            // 否则正常处理事件拦截
            result = super.onInterceptTouchEvent(ev);
        }
        return result;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	Logger.info("zc", "maincontent..99.mcurrentViewMode=" + viewMode + ", ev.getAction=" + ev.getAction());
    	boolean result = false;
        if (viewMode == VIEW_MODE_CHANNEL_SWITCH) {
            // Only ACTION_UP sends the switch request, so one tap gives one broadcast; down and
            // move events are still consumed.
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                context.sendBroadcast(new Intent("MAIN_SCREEN_VIEW_MODE_CHANGE_TO_CONTENT_DISPLAY_ACTION_NEWSPAPER_ETcom.solritra.client"));
            }
            result = true;
        } else {
        	result = super.onTouchEvent(ev);
        }
        return result;
    }
}
