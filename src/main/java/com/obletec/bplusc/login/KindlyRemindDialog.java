/*
 * A reminder activity that asks a logged-in user to bind a payment account. launchIfNeeded decides
 * whether to start it, and every path that does not start it sends 0 to the caller's handler right
 * away. When the activity is started, the handler is kept in a static field and receives 0 later,
 * either when a started activity returns a result or when Back is pressed. Back also sets the
 * kindly-remind preference, and that preference blocks future launches. Button handling is
 * delegated to KindlyBindListener and KindlyCancelListener.
 */
package com.obletec.bplusc.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.BindPaymentNumber;
import com.solritra.client.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class KindlyRemindDialog extends CMActivity {

    private LinearLayout contentView;
    private Button bindButton;
    private Button cancelButton;
    private LayoutInflater inflater;
    private LinearLayout.LayoutParams layoutParams;
    /**
     * Static so that launchIfNeeded can hand the caller's handler to the activity instance. Each
     * launch that gets past the early checks overwrites it.
     */
    static Handler resultHandler;
    static int dialogCount = 0;

    /**
     * Start this Dialog if needed. 
     *
     * */
    public static void launchIfNeeded(Context context, Handler handler) {
        // A login type of 1 never shows the reminder.
        if (LoginModel.getInstance().getLoginType() == 1) {
            if (handler != null) {
                handler.sendEmptyMessage(0);
            }
            return;
        }
        
        // With no login, or no context to start an activity from, the caller is released at once
        // with 0.
        if (!LoginModel.getInstance().isLoggedIn() || context == null) {
            if (handler != null) {
                handler.sendEmptyMessage(0);
            }
            return;
        }      

        KindlyRemindDialog.resultHandler = handler;

        // Preferences must be loaded before the EPT account and the remind flag are read.
        ReaderPreferences.initPreferences(context);

        String authCode = LoginModel.getInstance().getAuthCode();
        String authSignature = LoginModel.getInstance().getAuthSignature();
        String eptAccount = ReaderPreferences.getEptAccountNumber();
        String tempEncodeID = "";
        try {
            if (LoginModel.getInstance().getEncodedAccount() != null) {
                // The stored account is URL-encoded. It is decoded as UTF-8 so it can be compared
                // with the saved EPT account.
                tempEncodeID = URLDecoder.decode(LoginModel.getInstance().getEncodedAccount(), "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // If the saved account is absent or matches the current one, and a BindPaymentNumber
        // instance exists, the reminder is skipped. A match without that instance falls through to
        // the checks below.
        if(eptAccount == null || eptAccount.equals(tempEncodeID)){
            if(BindPaymentNumber.getInstance() != null)
            {
                // bound already
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
                return;
            }
        }else{
            // A different saved account clears the suppress flag, so the reminder can appear again
            // even if Back was pressed earlier.
            ReaderPreferences.setKindlyRemind(false);
            ReaderPreferences.commitPrefs();
        }
        
        // The dialog is shown only when the auth code is anything other than "0", the signature is
        // null or empty, and the user has not suppressed the reminder.
        if ((authCode == null || "".equals(authCode) || !"0".equals(authCode)) &&
                (authSignature == null || "".equals(authSignature)) &&
                !ReaderPreferences.isKindlyRemind()) {
            // Start this dialog
            
            Intent intent = new Intent(context, KindlyRemindDialog.class);
            // The context may not be an Activity, and starting an activity from a non-Activity
            // context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else{
            if (handler != null) {
            handler.sendEmptyMessage(0);
            }
        }
    }    
    
    /**
     * Any result from an activity started here, whatever its codes, releases the caller with 0 and
     * closes the reminder.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(KindlyRemindDialog.resultHandler !=null){
            KindlyRemindDialog.resultHandler.sendEmptyMessage(0);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // load layout
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        inflater = LayoutInflater.from(this);

        int padding = this.getResources().getDimensionPixelSize(R.dimen.alert_dialog_view_margin);

        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        // The dialog width is the screen width minus the margin on both sides. For example, 1080
        // px with a 40 px margin gives 1000 px.
        int width = dm.widthPixels - padding*2;

        layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);

        contentView = (LinearLayout) inflater.inflate(R.layout.kindly_remind_view, null);
        bindButton = (Button) contentView.findViewById(R.id.kindly_remind_bind);
        cancelButton = (Button) contentView.findViewById(R.id.kindly_remind_cancel);

        // The click behaviour lives in the two listener classes, which receive this activity.
        bindButton.setOnClickListener(new KindlyBindListener(this));
        cancelButton.setOnClickListener(new KindlyCancelListener(this));

        setContentView(contentView, layoutParams);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back is handled here. The handler gets 0 before super.onKeyDown runs the default
        // Back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // no more reminder.
            ReaderPreferences.initPreferences(this);
            ReaderPreferences.setKindlyRemind(true);
            ReaderPreferences.commitPrefs();
            if(KindlyRemindDialog.resultHandler != null){
                KindlyRemindDialog.resultHandler.sendEmptyMessage(0);
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
