/*
 * An activity that hosts a single AlertDialog2 for login failures. Callers fill its static fields
 * (custom view, result handler, destroy action) and then call show, which starts the activity only
 * if none is alive. The Retry and Cancel listeners send 1 or -1 to the static result handler.
 * onDestroy clears the single-instance marker and runs the destroy action. Back finishes the
 * activity without sending any result.
 */
package com.obletec.bplusc.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.reader.ui.AlertDialog2;
import com.obletec.bplusc.util.Logger;
import com.solritra.client.R;

public class NoContextAlertDialog extends CMActivity {

    /**
     * This static state is written by callers before show and read in onCreate or when a button is
     * clicked.
     */
    private static View customView;
    private static Runnable onDestroyAction;

    AlertDialog2 dialog;

    /**
     * Non-null while an instance exists. It guards against stacking a second dialog.
     */
    public static NoContextAlertDialog instance = null;

    private static String message;

    static Handler resultHandler;

    public static void finishIfShowing(){
        if(NoContextAlertDialog.instance!=null){
            NoContextAlertDialog.instance.finish();
        }
    }

    public static void show(Context context) {
        // When an instance already exists, nothing is started, so a view set after that point is
        // not displayed.
        if (instance == null) {
            context.startActivity(new Intent(context, NoContextAlertDialog.class));
        }
        Logger.debug("cc","NoContextAlertDialog==null"+(instance == null) );
    }

    public static void setResultHandler(Handler resultHandler) {
        NoContextAlertDialog.resultHandler = resultHandler;
    }

    public static void setCustomView(View view) {
        NoContextAlertDialog.customView = view;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger.debug("cc","dispatchKeyEvent event: "+event.getAction()+"#KEYCODE_BACK: "+KeyEvent.KEYCODE_BACK+"#KeyCode: "+event.getKeyCode());
        // The check runs for both the down and the up event of Back, and no result message is
        // sent.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.dispatchKeyEvent(event);
    }

    public static void setOnDestroyAction(Runnable runnable) {
        onDestroyAction = runnable;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("cc","onCreate" );
        // A second instance created while one exists builds no dialog.
        if (NoContextAlertDialog.instance == null) {
            instance = this;
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog = new AlertDialog2(this, 2);
            dialog.showTitle(R.string.login_failed);
            if (customView != null) {
                dialog.setContent(customView);
            }

            if (message != null) {
                dialog.setMessage(message);
            }

            dialog.setOkButton(R.string.button_retry, new RetryButtonListener(this));
            dialog.setCancelButton(R.string.button_cancel, new CancelButtonListener(this));
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The marker is cleared before the destroy action runs, so that action can call show again
        // and start a fresh instance.
        instance = null;
        if(onDestroyAction != null){
            onDestroyAction.run();
        }
        Logger.debug("cc","onDestroy");
    }
}
