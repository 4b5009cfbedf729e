/*
 * Inflates the reader's bottom-bar "more" panel into this RelativeLayout and wires its five action
 * buttons: share, recommend, present, ticket and score. Each button is tagged with its own
 * ReaderButtonType, and all five share one click listener instance created with this view. Both
 * constructors run initViews, so the public button fields are set once construction returns.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.solritra.client.R;

/**
 * 阅读器中底部导航栏-更多类
 */
public class MoreView extends RelativeLayout {
    public Button shareButton;
    public Button recommendButton;
    public Button presentButton;
    public Button ticketButton;
    public Button scoreButton;
    MoreViewListener moreState;
    
    public boolean isShareEnabled = false;
    public boolean isScoreEnabled = false;
    
    public MoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * This runs as a field initializer before either constructor body, so initViews never
     * registers a null listener.
     */
    private View.OnClickListener clickListener = new MoreViewClickListener(this);

    private void initViews(Context context) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.bottombar_more_layout, this);

        shareButton = (Button) findViewById(R.id.share_button);
        recommendButton = (Button) findViewById(R.id.recommond_button);
        presentButton = (Button) findViewById(R.id.presentbook_button);
        ticketButton = (Button) findViewById(R.id.submitmonthlyticket_button);
        scoreButton = (Button) findViewById(R.id.score_button);

        // The tag is the only per-button data attached here, and all five buttons get the same
        // listener below.
        shareButton.setTag(ReaderButtonType.SHAREBUTTON);
        recommendButton.setTag(ReaderButtonType.RECOMMENDBUTTON);
        presentButton.setTag(ReaderButtonType.PRESENTBUTTON);
        ticketButton.setTag(ReaderButtonType.TICKETBUTTON);
        scoreButton.setTag(ReaderButtonType.SCOREBUTTON);
        
        shareButton.setOnClickListener(clickListener);
        recommendButton.setOnClickListener(clickListener);
        presentButton.setOnClickListener(clickListener);
        ticketButton.setOnClickListener(clickListener);
        scoreButton.setOnClickListener(clickListener);
    }
}
