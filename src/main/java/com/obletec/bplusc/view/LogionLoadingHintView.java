/*
 * Themed full-screen loading hint that blocks touches. onFinishInflate takes the AnimationDrawable
 * background of the second child and creates a LogionLoadingHandler bound to this view. Attaching
 * sends message 0 to that handler; detaching stops the animation and drops any queued message 0.
 * updateUIResource applies the theme's background and text colors.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.reader.ui.mainscreen.UiRefreshable;
import com.solritra.client.R;

public class LogionLoadingHintView extends RelativeLayout implements UiRefreshable {
	
	ImageView iconView;
	
	AnimationDrawable animation;
	
	Handler handler;
	
	Context context;
	
	static long hintDelay = 3000;
	
	public static void init() {
	}
	
	public LogionLoadingHintView(Context context) {
		super(context);
	}
	
	public LogionLoadingHintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public final void startHint() {
		// What message 0 does is decided by LogionLoadingHandler; this call only queues it.
		handler.sendEmptyMessage(0);
	}
	
	public final void stopHint() {
		animation.stop();
		// Removes only pending messages whose what is 0 and that have not been handled yet.
		handler.removeMessages(0);
	}
	
	@Override
	protected void onAttachedToWindow() {
		// handler is created in onFinishInflate, so this view must be inflated from a layout
		// before it is attached.
		startHint();
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		stopHint();
		super.onDetachedFromWindow();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Child index 1 must be an ImageView whose background is an AnimationDrawable, or these
		// casts fail.
		iconView = (ImageView) this.getChildAt(1);
		animation = (AnimationDrawable) iconView.getBackground();
		updateUIResource();
		handler = new LogionLoadingHandler(this);
	}
	
	// Consumes all touches so views underneath do not receive them
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public void updateUIResource() {
		this.setBackgroundColor(this.getResources().getColor(ThemeHelper.getModeResourceId(
                        R.color.block_background_color, "color", "block_background_color")));
		// The text view is used without a null check, so the layout must contain
		// logion_loading_data_textview.
		TextView unitTextView = (TextView) findViewById(R.id.logion_loading_data_textview);
        int color = ThemeHelper.getThemeColor(
        		ThemeHelper.getModeResourceId(R.color.logion_loading_data_textcolor, "color", "logion_loading_data_textcolor"));
        unitTextView.setTextColor(color);
	}
}
