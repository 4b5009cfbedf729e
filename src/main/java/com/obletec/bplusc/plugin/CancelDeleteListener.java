/*
 * Click handler for the delete dialog's cancel button: it closes the dialog without reporting any
 * action to the activity.
 */
package com.obletec.bplusc.plugin;

import android.view.View;

final class CancelDeleteListener implements View.OnClickListener
{
    final DeletePluginDialog dialog;
    
    CancelDeleteListener(DeletePluginDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v)
    {
        dialog.dismiss();
        
        dialog.getActivity();
    }
}
