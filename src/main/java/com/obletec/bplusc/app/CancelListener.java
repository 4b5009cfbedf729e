/*
 * Single-method callback that LoadingDialog calls when the Back key is released.
 */
package com.obletec.bplusc.app;

/**
 * 可取消或中断的任务委托的事件监听器
 * */
public interface CancelListener {
    void onCancel();
}
