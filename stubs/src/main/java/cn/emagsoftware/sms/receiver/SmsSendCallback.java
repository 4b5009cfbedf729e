package cn.emagsoftware.sms.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the e-mag SMS SDK's send callback (its obfuscated names as the app calls them):
 * told whether a text sent through cn.emagsoftware.sms.a went out, a(to, text) when it did,
 * b(to, text) when it did not.
 */
public abstract class SmsSendCallback extends BroadcastReceiver {
    final Context context;

    public SmsSendCallback(Context context) {
        this.context = context;
    }

    public abstract void a(String to, String text);

    public abstract void b(String to, String text);

    @Override
    public void onReceive(Context c, Intent intent) {
        context.unregisterReceiver(this);
        if (getResultCode() == Activity.RESULT_OK) {
            a(intent.getStringExtra("to"), intent.getStringExtra("text"));
        } else {
            b(intent.getStringExtra("to"), intent.getStringExtra("text"));
        }
    }
}
