/*
 * Dialog that takes over the back key. The back key-down is consumed, and on key-up any request
 * set through setPendingRequest is cancelled; all other keys go to AlertDialog2.
 */
package com.obletec.bplusc.layout;

import android.content.Context;
import android.view.KeyEvent;

import com.obletec.bplusc.reader.ui.AlertDialog2;
import com.obletec.bplusc.view.Cancelable;

public final class KeyCancelDialog extends AlertDialog2{
    
    protected Cancelable pendingRequest;
    protected LayoutMarker keyListener;

    protected KeyCancelDialog(Context context) {
        super(context, 1);
    }

    public final void setPendingRequest(Cancelable cancelable) {
        this.pendingRequest = cancelable;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Consuming the down event keeps AlertDialog2 from acting on back, so onKeyUp
                // alone decides what back does.
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (this.pendingRequest != null) {
                    this.pendingRequest.cancel();
                }
            }

            if (this.keyListener != null) {
                LayoutMarker listener = this.keyListener;
            }

            // Back is reported as handled whether or not a request was pending, so it never
            // reaches AlertDialog2's onKeyUp.
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

}
