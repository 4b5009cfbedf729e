package com.obletec.bplusc.login;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Link in the general login failure alert: opens the network settings, where the connection and
 * its DNS can be checked.
 */
final class DnsSpanClickable extends ClickableSpan {
    private final Context context;

    DnsSpanClickable(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }
}
