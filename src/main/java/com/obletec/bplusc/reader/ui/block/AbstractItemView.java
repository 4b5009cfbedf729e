/*
 * Base frame layout for item pages that stacks a loading-hint view and a cancellable loading view
 * over the page content. The constructor inflates both views, adds them full-size and hides them.
 * Subclasses show them while data loads. The cancel button sends a new request through
 * ItemViewClickListener. The back key hides the loading hint and drops the current listener.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.mainscreen.PageLifecycle;
import com.obletec.bplusc.view.LoadingCancelView;
import com.obletec.bplusc.view.LoadingHintView;
import com.solritra.client.R;

public abstract class AbstractItemView extends FrameLayout implements PageLifecycle {
    
	protected Context context;
    
    private LoadingHintView loadingHintView;
    
    private TextView cancelHintText;
    
    private Button cancelButton;
    
    private ItemViewListener listener;
    
    private LoadingCancelView loadingCancelView;
    
    private ViewGroup.LayoutParams layoutParams;
    
    public AbstractItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        this.context = context;
		
        // The left padding value is reused on the right, so the content stays horizontally
        // symmetric; the bottom padding is zero.
        int padding = (int)getResources().getDimension(R.dimen.magazine_classify_list_padding_left);
        setPadding(padding, (int)getResources().getDimension(R.dimen.magazine_classify_list_padding_top), padding, 0);
        
		LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// One shared FILL_PARENT parameter object makes both loading views cover the whole frame,
		// so they overlap each other and the content.
		layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
        
		/* 过渡界面 */
		loadingHintView = (LoadingHintView) inflater.inflate(R.layout.loading_data_hint, null);
		
		/* 等待过程取消加载数据的控件 */
        loadingCancelView = (LoadingCancelView) inflater.inflate(R.layout.loading_data_cancel_view, null);
        
        cancelHintText = (TextView) loadingCancelView.findViewById(R.id.loading_data_cancel_view2);
        cancelButton = (Button) loadingCancelView.findViewById(R.id.loading_data_cancel_button);
        // The click calls back into this view's sendRequest, so pressing cancel retries the load
        // rather than only dismissing it.
        cancelButton.setOnClickListener(new ItemViewClickListener(this));
        
        addView(loadingHintView, layoutParams);
        addView(loadingCancelView, layoutParams);
        
        // Both views start hidden and are added before any content, so they stay out of sight
        // until a subclass makes one of them visible.
        loadingCancelView.setVisibility(View.GONE);
        loadingHintView.setVisibility(View.GONE);
        
    }
    
    @Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		boolean isKeyDown = (event.getAction() == KeyEvent.ACTION_DOWN);
		// Only the back key's down event is consumed here; its up event and every other key still
		// reach the normal dispatch.
		if (isKeyDown && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
		    if (loadingHintView != null) {
		    	loadingHintView.hideLoading();
		    	loadingHintView.setVisibility(GONE);
		    	// Clearing the listener stops the abandoned load from reporting back to whoever
		    	// was waiting on it.
		    	listener = null;
		    }
			result = true;
		} else {
			result = super.dispatchKeyEvent(event);
		}
		
		return result;
	}

}
