/*
 * Layout container that inflates the read_local layout into itself when created from XML, so its
 * children come from that resource.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.solritra.client.R;

public class ReaderView extends RelativeLayout
{
    public ReaderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.read_local, this);

    }
}
