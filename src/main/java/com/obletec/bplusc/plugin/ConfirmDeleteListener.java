/*
 * Click handler for the delete dialog's confirm button: it closes the dialog, then passes the
 * dialog's type to the hosting activity.
 */
package com.obletec.bplusc.plugin;

import android.view.View;

final class  ConfirmDeleteListener implements View.OnClickListener
{
    final DeletePluginDialog dialog;
    
    ConfirmDeleteListener(DeletePluginDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v)
    {
        dialog.dismiss();
        
        // The hosting activity must implement PluginActionListener, or this cast fails.
        PluginActionListener listener = (PluginActionListener)dialog.getActivity();
        listener.onPluginAction(dialog.dialogType);
    }
}
