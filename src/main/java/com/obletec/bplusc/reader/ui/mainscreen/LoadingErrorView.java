/*
 * A LinearLayout that swallows all touch and key input, and on a menu key press shows a popup
 * options menu as its own window panel through the host activity's WindowManager. Each menu key
 * press removes and drops any popup that is already up, builds a new one from a ToolbarMenuConfig
 * chosen by the current login option, and attaches it at the bottom centre of the screen. The page
 * lifecycle and refresh callbacks do nothing.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.view.PopupMenuLayout;
import com.obletec.bplusc.view.ToolbarMenuConfig;

import java.util.HashMap;

public class LoadingErrorView extends LinearLayout implements PageLifecycle,
		UiRefreshable {
	
	private WindowManager windowManager;
	
	private WindowManager.LayoutParams layoutParams;
	
    SuperAbstractActivity activity;
    
	public void updatePageVariables(HashMap pageVariables) {
	}

	public void updateUIResource() {

	}

	public void sendRequest() {

	}

	public void savePageVariables() {

	}

	public LoadingErrorView(Context context, AttributeSet attr) {
		super(context, attr);
        // The cast throws ClassCastException unless the view is inflated with a
        // SuperAbstractActivity context.
        activity = (SuperAbstractActivity) context;
	}

	public void setResumed(boolean resumed) {
	}

	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

	}

	public boolean onContextItemSelected(MenuItem item) {
		return false;
	}

	public void onPause() {

	}

	public void onResume() {

	}

	public void onStop() {

	}

	public void onDestroy() {

	}
	
	/**
	 * This one listener instance is passed to every popup built in dispatchKeyEvent.
	 */
	protected View.OnClickListener clickListener = new ErrorButtonListener(this);

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Super is not called, so no touch ever reaches child views.
		return true;
	}
	
	/**
	 * Keeps its previous value (0 at first) when the login option matches neither case below.
	 */
	private int menuType;
	
	PopupMenuLayout optionPopup;
	
	private ToolbarMenuConfig menuData;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the menu key's ACTION_DOWN builds a popup, but every key event, including back, is
		// consumed by the final return.
		if((event.getKeyCode() == KeyEvent.KEYCODE_MENU) && (event.getAction() == KeyEvent.ACTION_DOWN)){

			// A second menu press rebuilds the popup rather than toggling it. windowManager is
			// already set here because it was assigned when this popup was built.
			if (optionPopup != null) {
				if (optionPopup.getParent() != null) {
					windowManager.removeView(optionPopup);
				}
				optionPopup = null;
			}
			
			// The block above always leaves optionPopup null, so this branch always runs.
			if (optionPopup == null) {
				switch (LoginManager.getLoginOption()) { 
				case OPTION_LOGIN:                                                                              
					menuType = 40;
					break;                                                          
				case OPTION_LOGOUT:                                                                             
					menuType = 41;
					break;                                                          
				default:                                                                                        
					break;                                                          
				}

				menuData = new ToolbarMenuConfig();
				
				menuData.selectMenu(menuType);
				
 				optionPopup = new PopupMenuLayout(activity, menuData.getIconIds(),
 						menuData.getTitleIds(), menuData.getMenuTypes());
								
				optionPopup.setVisibility(View.VISIBLE);

				switch (LoginManager.getLoginOption()) {
				case OPTION_LOGIN:
					optionPopup.resetFirstItem();
					break;
				case OPTION_LOGOUT:
					optionPopup.resetFirstItem();
					break;
				default:
					break;
				}
			
				// This must run before any later removeView call, which relies on this field.
				windowManager = activity.getWindowManager();
				optionPopup.setWindowManager(windowManager);

				int popupWidth = PopupMenuLayout.getScreenSize(activity);

				// The panel uses the width from getScreenSize and wraps its content in height, on
				// a transparent pixel format.
				layoutParams = new WindowManager.LayoutParams(popupWidth,
		                LayoutParams.WRAP_CONTENT, 0, 0,
		                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
		                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
		                        | WindowManager.LayoutParams.FLAG_DITHER,
		                PixelFormat.TRANSPARENT);
		        layoutParams.gravity = Gravity.BOTTOM
		                | Gravity.CENTER_HORIZONTAL;

				optionPopup.setItemClickListener(clickListener);
			}
			// Adding a view that is already attached makes WindowManager throw
			// IllegalStateException.
			if( optionPopup.getParent()==null) {
				windowManager.addView(optionPopup, layoutParams);	
			}
		}
		
		return true;
	}

	com.obletec.bplusc.login.LoginCallback2 loginListener = new RecommendLoginAction(this);
	
	/**
	 * 登出监听器
	 */
	com.obletec.bplusc.login.LoginCallback2 logoutListener = new CommentLoginAction(this);

	
}
