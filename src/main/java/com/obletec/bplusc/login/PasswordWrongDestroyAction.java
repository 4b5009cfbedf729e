package com.obletec.bplusc.login;

/**
 * Runs when the wrong-password alert is destroyed: drops the alert's content view and result
 * handler, which hold the calling screen.
 */
class PasswordWrongDestroyAction implements Runnable {

    @Override
    public final void run() {
        NoContextAlertDialog.setCustomView(null);
        NoContextAlertDialog.setResultHandler(null);
    }
}
