/*
 * Reader toolbar container. It inflates the title bar, bottom bar and flip animation layout into
 * itself and gives the flip layout a touch listener. Touches on this view first close any popup
 * window that is showing and clear the bottom bar selection.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.obletec.bplusc.reader.widget.BookFlipAnimationLayout;
import com.solritra.client.R;

public class ToolsBar extends RelativeLayout {
    public TitleBar titleBar;
    public BottomBar bottomBar;
    public BookFlipAnimationLayout flipLayout = null;
    public PopupWindow popupWindow;
    private Context context;

    /**
     * @param Context
     *            context
     * @param AttributeSet
     *            attrs
     */
    public ToolsBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * @param Context
     *            context
     * @param AttributeSet
     *            attrs
     * @param int defStyle
     */
    public ToolsBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    /**
     * Initializes views
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root is what lets findViewById below locate the three child
        // bars.
        inflater.inflate(R.layout.toolsbar, this);

        titleBar = (TitleBar) findViewById(R.id.booktitle_bar);
        bottomBar = (BottomBar) findViewById(R.id.bottombar);
        flipLayout = (BookFlipAnimationLayout) findViewById(R.id.readonline_anim_layout);
        // flipLayout is assigned and given its touch listener here, so it is non-null after
        // construction if the layout contains that id.
        flipLayout.setOnTouchListener(new ToolsBarTouchListener(this));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // popupWindow is set from outside and may be null, so both null and visibility are checked
        // before dismissing.
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
            bottomBar.clearSelection();
        }

        // The touch is still passed to the superclass after dismissal, so closing the popup does
        // not by itself consume the event.
        return super.onTouchEvent(event);
    }
}
