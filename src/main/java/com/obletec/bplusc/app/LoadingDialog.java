/*
 * Full-screen progress dialog showing an animated loading view and an optional message. The
 * message, task and cancel listener must be set before the dialog starts: onStart applies the
 * message and posts the animation start, and onStop stops the animation. The Back key never closes
 * the dialog itself. Its press is swallowed, and its release cancels the attached task and then
 * notifies the cancel listener.
 */
package com.obletec.bplusc.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.obletec.bplusc.view.Cancelable;
import com.obletec.bplusc.view.LoadingHintCenterView;
import com.obletec.bplusc.view.LoadingHintView;
import com.solritra.client.R;

/**
 * 显示处理中请稍候......提示
 * */
public final class LoadingDialog extends Dialog {
	
	/**
	 * Cleared only by the byte constructor.
	 */
	private boolean cancelable = true;
	private Context context;
    LoadingHintCenterView animView;
    protected Cancelable loadingTask;
    protected CancelListener cancelListener;
    
	private TextView messageView;
	private CharSequence message;
	
	public LoadingDialog(Context context) {
		this(context, 0);
	}
	
	/**
	 * The byte value is ignored. Choosing this overload alone marks the dialog not cancelable,
	 * with the default theme.
	 */
	public LoadingDialog(Context context, byte cancelable) {
		this(context, 0);
		this.cancelable = false;
	}
	
	public LoadingDialog(Context context, int themeResId) {
        // A theme id of 0 selects the CMModelessDialog style.
        super(context, themeResId == 0 ? R.style.CMModelessDialog : themeResId);
        this.context = context;
	}
	
	public final void setCancelListener(CancelListener cl) {
		cancelListener = cl;
	}
	
	public final void setLoadingTask(Cancelable task) {
		loadingTask = task;
	}
	
	public final void setMessage(CharSequence message) {
		this.message = message;
	}
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        LoadingHintView loadingView = (LoadingHintView) ((LayoutInflater) context.
        		getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
        		inflate(R.layout.loading_data_hint, null);
        
        setContentView(loadingView);
        
        if (cancelable) {
            getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        }
        
        getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        animView = (LoadingHintCenterView) loadingView.findViewById(R.id.loading_data_view_anim);
        messageView = ((TextView) loadingView.findViewById(R.id.loading_data_view_text));
	}
	
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the Back press so the default dialog handling never sees it. Every other key
		// goes to the default handling.
		return event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN ? true : super.onKeyDown(keyCode, event);
	}
	
	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
        // On Back release the task is cancelled if one is set, and then the listener is notified
        // even when no task exists. Returning true keeps the dialog showing.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && loadingTask != null) {
            	loadingTask.cancel();
            }
            
        	if (cancelListener != null) {
            	cancelListener.onCancel();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
	
    @Override
    protected final void onStart() {
    	if (animView != null) {
    		// Posting makes the animation start later from the view's message queue instead of
    		// during onStart.
    		animView.post(new ShowHintTask(this));
    	}
    	// A message set after the dialog has started appears only when it starts again.
    	if (message != null) {
    		messageView.setText(message);
    	}
        super.onStart();
    }
    
    @Override
    protected final void onStop() {
    	// animView is assigned in onCreate, which runs before the first start.
    	animView.stopLoading();
    	super.onStop();
    }
}
