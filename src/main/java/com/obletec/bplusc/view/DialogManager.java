/*
 * Pairs one LoadingDialog with a timeout that closes it. show() posts message 0 to this instance's
 * handler, which raises waitCount on each tick and dismisses at 100; dismiss() removes that
 * message, zeroes the count and closes the dialog, and cancelling the dialog also ends in
 * dismiss(). Every show() on a usable window appends this manager to a static queue shared by all
 * instances, and each dismiss() drops the oldest entry once three or more are queued. The static
 * showDialog builds a separate dialog with no timeout.
 */
package com.obletec.bplusc.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

import com.obletec.bplusc.app.LoadingDialog;
import com.obletec.bplusc.util.Logger;
import com.solritra.client.R;

import java.util.LinkedList;
import java.util.Queue;

public final class DialogManager {
    private Cancelable cancelable;

    protected Context context;

    /**
     * Only dismiss() resets this, so calling show() twice without a dismiss keeps counting. The
     * first tick runs at once and later ones 900 ms apart: the hundredth increment lands at 99 ×
     * 900 = 89,100 ms, and the timeout dismisses at 90,000 ms.
     */
    int waitCount = 0;

    private LoadingDialog dialog;

    public static Queue pendingDialogs = new LinkedList();

    private Handler timeoutHandler;

    /**
     * Handler() binds to the constructing thread's Looper, so build the manager on a thread that
     * has one, such as the main thread.
     */
    public DialogManager(Context context) {
        this.context = context;
        dialog = new LoadingDialog(this.context, (byte) 0);
        dialog.setCancelable(true);
        dialog.setCancelListener(new DefaultDismissListener(this));
        timeoutHandler = new DefaultTimeoutHandler(this);
    }

    /**
     * The flag only changes the dialog style; the modeless listener and handler have the same code
     * as the default pair.
     */
    public DialogManager(Context context, boolean isModeless) {
        this.context = context;
        if (isModeless == false) {
            dialog = new LoadingDialog(this.context);
        }
        else {
            dialog = new LoadingDialog(this.context, R.style.CMModelessDialogFullScreen);
        }
        dialog.setCancelable(true);
        dialog.setCancelListener(new ModelessDismissListener(this));
        timeoutHandler = new ModelessTimeoutHandler(this);
    }

    public static void reset() {
    }

    public final Dialog getDialog() {
        return this.dialog;
    }

    /**
     * 创建带有进度显示效果的提示框
     * 
     * @param context
     *            上下文
     * @param message
     *            提示框的消息
     * @param cancelable
     *            is popup cancelable or not
     * @return 实例化后的提示框对象
     */
    public static Dialog showDialog(final Context context, final CharSequence message, final boolean cancelable) {
        LoadingDialog loadingDialog = null;
        if (context == null) {
            loadingDialog =  null;
        }
        else {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setMessage(message);
            loadingDialog.setCancelable(cancelable);

            // window窗口可能泄漏
            if (loadingDialog.getWindow() != null) {
                loadingDialog.show();
            }
        }
        return loadingDialog;
    }

    /**
     * Dismisses first, which stops any running timeout and zeroes waitCount, before c becomes the
     * dialog's loading task.
     */
    public final void setCancelCallback(Cancelable c) {
        this.dismiss();
        cancelable = c;
        dialog.setLoadingTask(this.cancelable);
    }

    public final void setMessage(CharSequence text) {
        this.dialog.setMessage(text);
    }

    public final boolean isShowing() {
        return this.dialog.isShowing();
    }

    public final void setNotCancelable() {
        this.dialog.setCancelable(false);
    }

    /**
     * Leaves the timeout chain running, so a hidden dialog can still time out.
     */
    public final void hide() {
        this.dialog.hide();
    }

    public final synchronized void show() {
        // A dialog without a window or context is not shown, and the shared queue is emptied
        // instead.
        if (dialog != null && (dialog.getWindow() != null && dialog.getContext() != null)) {
            pendingDialogs.offer(this);
            // Starts the timeout tick chain, replacing any running one. Dismiss, or a failed show,
            // removes message 0 and stops it.
            timeoutHandler.removeMessages(0);
            timeoutHandler.sendEmptyMessage(0);
            try {
                if (!this.dialog.isShowing()) {
                    this.dialog.show();
                }
            }
            catch (Exception e) {
                timeoutHandler.removeMessages(0);
                e.printStackTrace();
            }
        }
        else {
            pendingDialogs.clear();
        }
    }

    public final synchronized void dismiss() {
        if (dialog != null && (dialog.getWindow() != null && dialog.getContext() != null)) {
            try {
                if (timeoutHandler != null) {
                    timeoutHandler.removeMessages(0);
                }
                waitCount = 0;
                if (this.dialog != null && this.dialog.isShowing()) {
                    this.dialog.dismiss();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                if (DialogManager.pendingDialogs.size() >= 3) {
                    Object o = null;
                    o = DialogManager.pendingDialogs.poll();
                    Logger.error("s", "#: remove " + o);
                }
            }
        }
        else {
            Logger.error("s", "leak window error ,dismiss ");
            pendingDialogs.clear();
        }
    }

}
