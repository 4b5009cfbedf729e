/*
 * Lets other components switch the owner's parent gesture handling by broadcast, matching actions
 * case-insensitively. The abandon action clears mParentGestureEnable and the recover action sets
 * it; any other action leaves the flag as it is.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 拦截事件开关广播监听
 *
 */
final class GestureToggleReceiver extends BroadcastReceiver {    
    final GestureActivity owner;

    GestureToggleReceiver(GestureActivity gestureActivity) {
        owner=gestureActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
    	String receiverTag = intent.getAction();
    	if (receiverTag.equalsIgnoreCase(
    			"ABANDON_INTERCEPT_FROM_EXTERNAL_ACTION_NEWSPAPER_ETcom.solritra.client")) {
    		owner.mParentGestureEnable = false;
    	} else if (receiverTag.equalsIgnoreCase(
    			"RECOVER_INTERCEPT_FROM_EXTERNAL_ACTION_NEWSPAPER_ETcom.solritra.client")) {
    		owner.mParentGestureEnable = true;
    	}
    }
}
