/*
 * Small spinner. Both constructors build a centered ImageView with a theme-dependent loading icon
 * as the only child and prepare a LoadingRotateAnimation. startLoading loops the rotation and
 * records that loading began, which isLoading reports.
 */
package com.obletec.bplusc.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.solritra.client.R;

public class LoadingHintViewSmall extends FrameLayout {
	private Context context;
	
	private LoadingRotateAnimation animation;
	
	private int duration = 1200;
	
	private ImageView imageView;

	/**
	 * False until startLoading runs; no method in this class sets it back.
	 */
	private boolean loading;
	
	public LoadingHintViewSmall(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public LoadingHintViewSmall(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {
		imageView = new ImageView(context);
		Drawable progressDrawable = this.getResources().getDrawable(ThemeHelper.getModeResourceId(R.drawable.loading_icon_small, "drawable", "loading_icon_small"));
		imageView.setBackgroundDrawable(progressDrawable);
        // This LayoutParams constructor takes pixels, so the icon is 20 pixels square regardless
        // of screen density.
        FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(20, 20);
        imgParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(imgParams);
		removeAllViews();
		addView(imageView);
		
		animation = new LoadingRotateAnimation(duration);
	}
	
	public final void startLoading() {
		animation.setRepeatMode(Animation.RESTART);
		// -1 means endless repetition, and this view has no method that cancels the rotation.
		animation.setRepeatCount(ObjectAnimator.INFINITE);
		imageView.startAnimation(animation);
		loading = true;
	}

	public final boolean isLoading() {
		return loading; 
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
}
