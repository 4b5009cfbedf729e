/*
 * Updates the shared ErrorMessages.weakSignal flag from the signal-strength callbacks that
 * PhoneStateHelper registers. On WiFi the flag is left unchanged; otherwise an asu of 7 or less
 * sets it, so 7 gives true and 8 gives false.
 */
package com.obletec.bplusc.httpservice.network;

import android.telephony.PhoneStateListener;

import com.obletec.bplusc.util.ErrorMessages;

final class SignalStrengthListener extends PhoneStateListener {
        
    final PhoneStateHelper helper;

    SignalStrengthListener(PhoneStateHelper helper) {
        super();
        this.helper = helper;
    }
    
    @Override
    public final void onSignalStrengthChanged(int asu) {
        super.onSignalStrengthChanged(asu);
        // 非wifi网络时,才监测信号强弱
        if (NetworkMonitor.getNetworkType() != NetworkType.WIFI) {
            // 信号强弱阈值7
            if (asu <= 7) {
                ErrorMessages.weakSignal = true;
            } else {
                ErrorMessages.weakSignal = false;
            }
        }
    }
}
