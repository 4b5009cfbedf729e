/*
 * Cancel button handler of the plugin download dialog that, instead of downloading, plays the
 * pending video directly when the dialog sits on a paper reader.
 */
package com.obletec.bplusc.reader;

import android.app.Activity;
import android.view.View;

import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.reader.ui.AlertDialog2;
import com.obletec.bplusc.web.JSWebView;

final class VideoPlayConfirmListener implements View.OnClickListener
{
    final PluginDownloadDialog owner;
    private final AlertDialog2 dialog;

    VideoPlayConfirmListener(PluginDownloadDialog pluginDownloadDialog, AlertDialog2 dialog)
    {
        this.owner = pluginDownloadDialog;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v)
    {
        dialog.dismiss();
        Activity mnPaperReader = owner.getActivity();
        // Any other host activity, or no pending video parameters in JSWebView, leaves only the
        // dismissal; a null getActivity also fails this instanceof test.
        if(mnPaperReader instanceof MnPaperReader)
        {
            if(JSWebView.playViedoparams != null)
            {
                ((MnPaperReader) owner.getActivity()).openMedia(JSWebView.playViedoparams);
            }
        }
    }
}
