/*
 * Forwards phone call state to an activity. startListening keeps one listener, registers it for
 * call-state changes and replaces the stored activity on every call, so callbacks go to the most
 * recent caller. The context passed must be a CMActivity or the cast throws. An idle state calls
 * onPhoneIdle, while ringing and off-hook both call onPhoneRing.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.util.Logger;

/**
 * CallStateListener 监听电话状态
 */
public final class CallStateListener extends PhoneStateListener
{
    
    private static CallStateListener instance = null;
    
    /**
     * Static and shared by every callback; startListening sets it before registering, so the
     * callbacks that follow have a target.
     */
    private static CMActivity activity = null;
    
    public static void startListening(Context context)
    {
        if (instance == null)
        {
            instance = new CallStateListener();
        }
        activity = (CMActivity) context;
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(instance, PhoneStateListener.LISTEN_CALL_STATE);
    }
    
    @Override
    public final void onCallStateChanged(int state, String incomingNum)
    {
        super.onCallStateChanged(state, incomingNum);
        switch (state)
        {
            case TelephonyManager.CALL_STATE_IDLE:
                Logger.info("static", "is idle");
                activity.onPhoneIdle();
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                activity.onPhoneRing();
                Logger.info("static", "is ringing");
                break;
            // An off-hook call (answered or outgoing) triggers the same activity callback as
            // ringing.
            case TelephonyManager.CALL_STATE_OFFHOOK:
                activity.onPhoneRing();
                break;
            default:
                break;
        }
    }
    
}
