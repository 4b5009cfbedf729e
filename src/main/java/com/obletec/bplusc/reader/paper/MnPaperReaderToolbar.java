/*
 * A toolbar that takes every touch and builds slide-and-fade show and hide animations after
 * inflation. Each animation is an AnimationSet that fades between 0.3 and 1.0 alpha and slides
 * vertically by the toolbar height over 300 ms, then keeps its end state. Both animations share
 * one listener. When either one ends, onAnimationFinished clears animating and flips visible, and
 * a finished hide also makes the view invisible.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.solritra.client.R;

/**
 * The toolbar for mn paper.
 */
public class MnPaperReaderToolbar extends RelativeLayout
{
    /**
     * Whether the toolbar counts as shown; read when an animation ends to pick the state to switch
     * to.
     */
    boolean visible = true;
    
    boolean animating;
    
    private Animation showAnimation;
    
    private Animation hideAnimation;
    
    /**
     * Counter of finished toolbar animations, reset after each finished animation.
     */
    int pendingAnimationCount;
    
    private float toolbarHeight;
    
    private MnPaperCommentBar commentBar;
    
    private Context context;
    
    public MnPaperReaderToolbar(Context context)
    {
        super(context);
        this.context = context;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // 消费所有触摸事件，不再向下传递
        return true;
    }
    
    public MnPaperReaderToolbar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }
    
    /**
     * Set as a field initialiser, so it exists before onFinishInflate builds the animations that
     * attach it.
     */
    private Animation.AnimationListener animationListener = new ToolbarAnimationListener(this);
    
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        commentBar = (MnPaperCommentBar) this.findViewById(R.id.bottomtoolbar);
        toolbarHeight = this.getContext().getResources().getDimension(R.dimen.reader_toolbar_height);
        // Show moves from toolbarHeight below its place up to it; hide does the reverse, so the
        // bar slides off downward.
        showAnimation = createAnimation(toolbarHeight, 0, true);
        hideAnimation = createAnimation(0, toolbarHeight, false);
    }
    
    private Animation createAnimation(float fromYValue, float toYValue, boolean isShow)
    {
        Animation animation;
        
        TranslateAnimation translateAnimation;
        
        AnimationSet set = new AnimationSet(true);
        
        AlphaAnimation alphaAnimation;
        if (isShow)
        {
            alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
        }
        else
        {
            alphaAnimation = new AlphaAnimation(1.0f, 0.3f);
        }
        
        set.addAnimation(alphaAnimation);
        
        translateAnimation = new TranslateAnimation(0.0F, 0.0F, fromYValue, toYValue);
        set.addAnimation(translateAnimation);
        
        set.setDuration(300);
        // fillAfter keeps the end offset and alpha, so a hidden bar stays moved and faded until
        // the next animation.
        set.setFillAfter(true);
        
        animation = set;
        animation.setAnimationListener(animationListener);
        
        return animation;
    }
    
    /**
     * 动画结束时，切换工具栏的显示状态。
     * @param toolbar 工具栏
     */
    static void onAnimationFinished(MnPaperReaderToolbar toolbar)
    {
        // The counter goes from 0 to 1 on each finish and is reset to 0 inside, so every finished
        // animation switches the state.
        if (1 == ++toolbar.pendingAnimationCount)
        {
            toolbar.animating = false;
            toolbar.pendingAnimationCount = 0;
            if (toolbar.visible)
            {
                toolbar.visible = false;
                toolbar.setVisibility(View.INVISIBLE);
            }
            else
            {
                toolbar.visible = true;
            }
        }
    }
}
