/*
 * Reader overlay with a title bar at the top and a bottom bar, which slide and fade in or out
 * together when a finger is lifted inside hideRect. Four 200 ms animations are built once in the
 * constructor and share one listener. After both bars finish, ToolsBarHideTask either flips
 * pendingHide or makes the whole layout invisible. The animating flag blocks a new toggle until
 * then, and hidden decides whether touches reach the toggle logic at all.
 */
package com.obletec.bplusc.reader.book;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.BottomBar;
import com.obletec.bplusc.reader.ReaderButtonType;
import com.obletec.bplusc.reader.TitleBar;
import com.obletec.bplusc.reader.ToolActionListener;
import com.obletec.bplusc.util.Logger;
import com.solritra.client.R;

public class ReaderToolsBar extends RelativeLayout
{
    public PopupWindow popupWindow;
    public TitleBar titleBar;
    private BottomBar bottomBar;
    private Rect hideRect = null;
    private boolean hidden = true;
    private Context context = null;
    private ToolActionListener listener;
    private ReaderButtonType activePopup;
    private Animation showTitleAnimation;
    private Animation hideTitleAnimation;
    private Animation showBottomAnimation;
    private Animation hideBottomAnimation;
    private float toolbarHeight;
    private float bottomToolbarHeight;
    
    /* package */boolean animating;
    /* package */boolean pendingHide;
    /* package */int animationCount;
    /**
     * Shared by all four animations, so ToolsBarHideTask can count two end events per toggle, one
     * per bar.
     */
    private Animation.AnimationListener animationListener = new ToolsBarAnimationListener(this);
    
    public ReaderToolsBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        this.context = context;
        
        LayoutInflater inflater = (LayoutInflater)this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's children here, so the findViewById
        // calls below can find them.
        inflater.inflate(R.layout.reader_toolbar, this);
        
        titleBar = (TitleBar)findViewById(R.id.reader_topbar);
        bottomBar = (BottomBar)findViewById(R.id.reader_bottombar);
        bottomBar.setDayMode(true);
        
        Resources res = this.getContext().getResources();
        toolbarHeight = res.getDimension(R.dimen.reader_toolbar_height);
        bottomToolbarHeight = res.getDimension(R.dimen.reader_toolbar_height);
        
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)titleBar
                .getLayoutParams();
        // Only the top margin changes, set to the status bar height; the other three margins are
        // copied from the existing params.
        layoutParams.setMargins(layoutParams.leftMargin, ReaderPreferences.getStatusBarHeight(),
                layoutParams.rightMargin, layoutParams.bottomMargin);
        titleBar.setLayoutParams(layoutParams);
        
        // The title slides from one bar height above its place down to 0, and the bottom bar
        // mirrors this from below; e.g. a 48 px height gives -48 to 0 and 48 to 0.
        showTitleAnimation = createAnimation(-toolbarHeight, 0, true);
        hideTitleAnimation = createAnimation(0, -toolbarHeight, false);
        showBottomAnimation = createAnimation(bottomToolbarHeight, 0, true);
        hideBottomAnimation = createAnimation(0, bottomToolbarHeight, false);
    }
    
    private Animation createAnimation(float from, float to, boolean visible)
    {
        AnimationSet animationSet = new AnimationSet(true);
        if (visible)
        {
            // Showing fades from 0.3 to full opacity and hiding does the reverse, while the
            // translate moves the bar.
            animationSet.addAnimation(new AlphaAnimation(0.3f, 1.0f));
        }
        else
        {
            animationSet.addAnimation(new AlphaAnimation(1.0f, 0.3f));
        }
        animationSet.addAnimation(new TranslateAnimation(0, 0, from, to));
        animationSet.setDuration(200);
        // Keeps the end state after the run, so hidden bars stay off their place until
        // clearAnimation runs at the next toggle.
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(animationListener);
        
        return animationSet;
    }
    
    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev)
    {
        boolean ret = super.dispatchTouchEvent(ev);
        
        return ret;
    }
    
    @Override
    public boolean onTouchEvent(final MotionEvent event)
    {
        // Any touch this view handles closes an open popup and clears the bottom bar's selection,
        // even while the bars are hidden.
        if (popupWindow != null && popupWindow.isShowing())
        {
            popupWindow.dismiss();
            bottomBar.clearSelection();
        }
        
        // Returning false while hidden lets the touch go on to views behind the overlay.
        if (hidden)
        {
            return false;
        }
        
        // Only a finger lifted inside hideRect toggles the bars; every other touch that gets past
        // the hidden check is consumed.
        if (event.getAction() == MotionEvent.ACTION_UP
                && hideRect.contains((int)event.getX(), (int)event.getY()))
        {
            Logger.info("ReaderToolsBar", "mHideToolbarRect.contains(event)");
            
            Logger.info("ToolBar", "switchShowing()");
            // A toggle during the previous pair of animations is swallowed; ToolsBarHideTask
            // clears animating after both have ended.
            if (animating)
            {
                return true;
            }
            
            Logger.info("ToolBar", "switchShowing() start");
            titleBar.clearAnimation();
            bottomBar.clearAnimation();
            
            // While the overlay is visible the window goes fullscreen; otherwise the flag is
            // cleared. context must be an Activity or this cast throws.
            if (getVisibility() == View.VISIBLE)
            {
                ((Activity)context).getWindow()
                        .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            else
            {
                ((Activity)context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            
            // pendingHide, not hidden, picks the direction. It starts false, becomes true once a
            // show finishes, and becomes false again once a hide finishes and the layout is made
            // invisible.
            if (pendingHide)
            {
                if (popupWindow != null && popupWindow.isShowing())
                {
                    popupWindow.dismiss();
                    bottomBar.clearSelection();
                }
                
                titleBar.startAnimation(hideTitleAnimation);
                bottomBar.startAnimation(hideBottomAnimation);
                hidden = true;
            }
            else
            {
                // Visibility is set before the show animations start, so the bars can be seen
                // sliding in.
                setVisibility(View.VISIBLE);
                titleBar.startAnimation(showTitleAnimation);
                bottomBar.startAnimation(showBottomAnimation);
                hidden = false;
            }
            
            animating = true;
            activePopup = null;
            
            return true;
        }
        return true;
    }
}
