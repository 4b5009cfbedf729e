/*
 * Toolbar with a share button and a note button. Their clicks go to ShareClickListener and
 * NoteClickListener, which read the package-private noteEnabled flag and callback.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.solritra.client.R;

public class ShareToolBar extends RelativeLayout
{
    public ShareToolBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    private Button shareButton;
    private Button noteButton;
    
    /* package */boolean noteEnabled = true;
    /* package */ShareCallback callback;
    
    /**
     * Children exist only after inflation, so the buttons are looked up here rather than in the
     * constructor; the layout must contain both ids.
     */
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        
        shareButton = (Button)findViewById(R.id.share_button);
        noteButton = (Button)findViewById(R.id.note_button);
        shareButton.setOnClickListener(new ShareClickListener(this));
        noteButton.setOnClickListener(new NoteClickListener(this));
    }
}
