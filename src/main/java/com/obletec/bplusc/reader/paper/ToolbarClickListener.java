package com.obletec.bplusc.reader.paper;

import android.view.View;

import com.obletec.bplusc.reader.ReaderButtonType;

/**
 * Click responder of PaperToolsBar: passes the tapped view's ReaderButtonType tag to the reader's
 * tool listener.
 */
final class ToolbarClickListener implements View.OnClickListener
{
    final PaperToolsBar bar;

    ToolbarClickListener(PaperToolsBar bar)
    {
        this.bar = bar;
    }

    @Override
    public final void onClick(View v)
    {
        if (bar.readerListener != null)
        {
            bar.readerListener.onToolAction((ReaderButtonType) v.getTag());
        }
    }
}
