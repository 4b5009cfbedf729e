package com.obletec.bplusc.reader.paper;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch interceptor of PaperToolsBar's popup: a touch outside the popup closes it.
 */
final class PopupTouchListener implements View.OnTouchListener
{
    final PaperToolsBar bar;

    PopupTouchListener(PaperToolsBar bar)
    {
        this.bar = bar;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
        {
            bar.dismissPopup();
            return true;
        }
        return false;
    }
}
