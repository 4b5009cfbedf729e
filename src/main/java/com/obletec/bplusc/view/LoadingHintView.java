/*
 * Loading overlay that wraps a LoadingHintCenterView found after inflation, swallows touches and
 * colors its text from the current theme. showLoading hands start-up to LoadingHintRunnable, while
 * hideLoading stops the spinner directly.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.reader.ui.mainscreen.UiRefreshable;
import com.solritra.client.R;

public class LoadingHintView extends LinearLayout implements UiRefreshable {
	
	LoadingHintCenterView centerView;
	
	public LoadingHintView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public final void showLoading() {
		// post queues the runnable, so it runs later on the UI thread rather than inside this
		// call.
		this.post(new LoadingHintRunnable(this));
	}
	
	public final void hideLoading() {
		// centerView is set only in onFinishInflate, so this needs a layout that contains
		// loading_data_view_anim.
		centerView.stopLoading();
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		centerView = (LoadingHintCenterView) this.findViewById(R.id.loading_data_view_anim);
		updateUIResource();
	}
	
	// Consumes all touches so views underneath do not receive them
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public void updateUIResource() {
		TextView unitTextView = (TextView) findViewById(R.id.loading_data_view_text);
        // A layout without the text view keeps its default color instead of failing.
        if (null != unitTextView){
            unitTextView.setTextColor(ThemeHelper.getThemeColor(
            		ThemeHelper.getModeResourceId(R.color.logion_loading_data_textcolor, "color", "logion_loading_data_textcolor")));
        }
	}
}
