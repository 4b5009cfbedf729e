package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import com.obletec.bplusc.reader.ui.AlertDialog2;

/**
 * Retry button listener of the network alert. Checks
 * {@link ConnectivityManager#getActiveNetworkInfo()} for a CONNECTED state; only
 * then refreshes the TTS button state, calls {@code pauseTts} and dismisses the
 * dialog. Otherwise the dialog stays open.
 */
final class PaperRetryNetworkListener implements View.OnClickListener {
    final PaperTtsControlListener owner;

    private final AlertDialog2 dialog;

    /**
     * @param owner  the TTS control listener that built the dialog; its reader is
     *               the one this listener acts on.
     * @param dialog the {@link AlertDialog2} that owns this listener; the listener
     *               dismisses it once the network is connected.
     */
    PaperRetryNetworkListener(PaperTtsControlListener owner, AlertDialog2 dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    /** {@link AlertDialog2} call-back hook: invoked when the bound button is tapped. */
    @Override
    public final void onClick(View agr) {
        /* 获取网络状态 */
        ConnectivityManager cm = (ConnectivityManager) MnPaperReader.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // With no active network, this is null; nothing happens and the dialog stays open for
        // another retry.
        if (networkInfo != null) {
            // States other than CONNECTED, such as CONNECTING, also leave the dialog open.
            if (NetworkInfo.State.CONNECTED == networkInfo.getState()) {
                owner.reader.refreshTtsState();
                owner.reader.pauseTts();
                dialog.dismiss();
            }
        }
    }
}
