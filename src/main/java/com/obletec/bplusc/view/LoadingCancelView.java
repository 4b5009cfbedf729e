/*
 * Loading screen with a cancel button, built from XML. After inflation it moves the title down by
 * a fraction of the screen height and looks up its subtitle, hint and cancel button once.
 */
package com.obletec.bplusc.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solritra.client.R;

public class LoadingCancelView extends RelativeLayout {
	
	private Activity activity;
	
	private TextView titleView;

	private TextView subtitleView;

	private TextView hintView;

	private Button cancelButton;
	
	public LoadingCancelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context must be an Activity, or this cast fails; the activity is needed to read the
		// display height.
		activity = (Activity)context;
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();	
		int screenHeight = this.activity.getWindowManager().getDefaultDisplay().getHeight();
		titleView = (TextView)this.findViewById(R.id.loading_data_cancel_view1);
		LayoutParams titleViewParams = (LayoutParams) titleView.getLayoutParams();
		// The top margin is 16.875% of the screen height; a 1280-pixel display gives 216. The
		// title must be a direct child for the RelativeLayout params cast to hold.
		titleViewParams.topMargin = (int) (screenHeight * 0.16875F);
		subtitleView = (TextView)this.findViewById(R.id.loading_data_cancel_view2);
		hintView = (TextView)this.findViewById(R.id.loading_data_cancel_view3);
		cancelButton = (Button)this.findViewById(R.id.loading_data_cancel_button);
	}
}
