/*
 * Cancel listener installed by the two-argument DialogManager constructor: cancelling the dialog
 * calls the manager's dismiss(), which stops its timeout.
 */
package com.obletec.bplusc.view;

import com.obletec.bplusc.app.CancelListener;

final class ModelessDismissListener implements CancelListener {

    final DialogManager manager;

    ModelessDismissListener(final DialogManager dialogManager) {
        manager = dialogManager;
    }

    @Override
    public final void onCancel() {
        manager.dismiss();
    }
}
