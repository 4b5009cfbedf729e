/*
 * A RelativeLayout bar with a comment text view and a share image view, which callers wire up
 * through the two click-listener setters. The child views are found by id. The one- and
 * two-argument constructors look them up at once, before inflation has added any children, and
 * onFinishInflate looks them up again once it has. The setters therefore depend on inflation
 * having finished, because findViewById returns null for a view that is not present yet.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solritra.client.R;

/**
 * Comment bar for comment button.
 */
public class MnPaperCommentBar extends RelativeLayout
{
    // ================================================================================
    // Variable
    // ================================================================================
    
    /**
     * Context
     */
    private Context context;
    
    /**
     * Bottom bar.
     */
    private RelativeLayout bottomBar;
    
    /**
     * Comment View.
     */
    private TextView commentView;
    
    /**
     * Share view.
     */
    private ImageView shareView;
    
    // ================================================================================
    // Init
    // ================================================================================
    
    public MnPaperCommentBar(Context context)
    {
        super(context);
        this.context = context;
        initViews();
    }
    
    public MnPaperCommentBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initViews();
    }
    
    /**
     * This constructor neither stores the context nor looks up the views, so the fields are filled
     * only in onFinishInflate.
     */
    public MnPaperCommentBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    private void initViews()
    {
        bottomBar = (RelativeLayout) this.findViewById(R.id.bottom_bar);
        commentView = (TextView) this.findViewById(R.id.comment);
        shareView = (ImageView) this.findViewById(R.id.share);
    }
    
    // ================================================================================
    // Getter&Setter
    // ================================================================================
    
    /**
     * Set click listener for Comment View.
     * @param listener onClickListener
     */
    public final void setCommentClickListener(OnClickListener listener)
    {
        commentView.setOnClickListener(listener);
    }
    
    /**
     * Set click listener for Share View.
     * @param listener onClickListener
     */
    public final void setShareClickListener(OnClickListener listener)
    {
        shareView.setOnClickListener(listener);
    }
    
    // ================================================================================
    // Override
    // ================================================================================
    @Override
    protected void onFinishInflate()
    {
        // Runs after the children are inflated, so this is the lookup that finds them; the setters
        // need it to have run.
        super.onFinishInflate();
        initViews();
    }
}
