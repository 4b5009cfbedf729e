/*
 * Spinner view. Each constructor builds an ImageView backed by a bitmap from LoadWebController,
 * makes it the only child and prepares a LoadingRotateAnimation. startLoading runs that animation
 * on the image in an endless loop, and stopLoading cancels it.
 */
package com.obletec.bplusc.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obletec.bplusc.web.LoadWebController;
import com.solritra.client.R;

public class LoadingHintCenterView extends FrameLayout {
	
	private Context context;
	
	private LoadingRotateAnimation animation;
	
	/**
	 * Passed to the LoadingRotateAnimation constructor in initView.
	 */
	private int duration = 1200;
	
	private ImageView imageView;
	
	public LoadingHintCenterView(Context context) {
		super(context);
		this.context = context;
		initView();
		
		removeAllViews();
		addView(imageView);
	}

	public LoadingHintCenterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
		
		removeAllViews();
		addView(imageView);
	}

	private void initView() {
		imageView = new ImageView(context);
		imageView.setBackgroundDrawable(new BitmapDrawable(LoadWebController.instance(context).getHintBitMap(R.drawable.logion_flip)));
		animation = new LoadingRotateAnimation(duration);
	}
	
	public final void startLoading() {
		animation.setRepeatMode(Animation.RESTART);
		// INFINITE is -1, the same value Animation uses for endless repetition, so the rotation
		// restarts until stopLoading cancels it.
		animation.setRepeatCount(ObjectAnimator.INFINITE);
		imageView.startAnimation(animation);
	}
	
	public final void stopLoading() {
		// Cancelling stops only the rotation; the image stays in place.
		if (animation != null)
			animation.cancel();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
}
