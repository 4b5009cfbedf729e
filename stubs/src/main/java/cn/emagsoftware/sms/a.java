package cn.emagsoftware.sms;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.telephony.SmsManager;

import cn.emagsoftware.sms.receiver.SmsSendCallback;

/**
 * Stand-in for the e-mag SMS SDK's sender (its obfuscated names as the app calls them): sends a
 * text through android.telephony.SmsManager and reports the radio's outcome to the callback.
 */
public final class a {

    public static void a(Context context, String to, String text, SmsSendCallback callback) {
        String action = "cn.emagsoftware.sms.SENT." + System.identityHashCode(callback);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(callback, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(callback, new IntentFilter(action));
        }
        Intent sent = new Intent(action).setPackage(context.getPackageName())
                .putExtra("to", to).putExtra("text", text);
        PendingIntent sentIntent = PendingIntent.getBroadcast(context, 0, sent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        SmsManager.getDefault().sendTextMessage(to, null, text, sentIntent, null);
    }
}
