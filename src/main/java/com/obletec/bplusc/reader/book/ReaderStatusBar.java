/*
 * The time-tick receiver is registered when the view is attached and unregistered when it is
 * detached, so it lives only while the view is in a window. refresh sets the text from the current
 * clock.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Reader status line showing the time, refreshed by StatusBarReceiver on each time tick while the
 * view is attached.
 */
public class ReaderStatusBar extends TextView
{
    private final StatusBarReceiver receiver = new StatusBarReceiver(this);

    public ReaderStatusBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // ACTION_TIME_TICK arrives once a minute and only reaches receivers registered at runtime.
        // The refresh call fills the text at once instead of after the first tick.
        getContext().registerReceiver(receiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        refresh();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Each attach registers the receiver once, so each detach must unregister it once.
        getContext().unregisterReceiver(receiver);
        super.onDetachedFromWindow();
    }

    final void refresh()
    {
        // 24-hour style hour and minute, two digits each, for example "09:05".
        setText(DateFormat.format("kk:mm", System.currentTimeMillis()));
    }
}
