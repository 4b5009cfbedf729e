/*
 * Base for the main screen's pages: a FrameLayout that holds the hosting SuperAbstractActivity and
 * turns page requests into calls on it, each guarded against a null parent. Those requests show or
 * hide loading hints, the error, cancel and login panels. It tracks whether the page is resumed
 * through onPause, onResume and setResumed. It also gives no-op defaults for the PageLifecycle and
 * context-menu callbacks, so subclasses override only what they need; handleResult is the one
 * method each subclass must supply.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.solritra.client.R;

import java.util.HashMap;

public abstract class BaseMainScreenView extends FrameLayout 
	implements PageLifecycle

{
	/**
	 * Host activity; when it is null every show/hide helper below does nothing and the hint-view
	 * getters return null.
	 */
	public SuperAbstractActivity mParent ;
	
	protected static final int HANDLER_ONRESUME = 0;
	
	protected static final int HANDLER_ONSTOP = -99;
	
	// 数据未获得
	protected static final int NOT_GET = -1;
	
	
	// 数据正在获取
	protected static final int GETTING = 2;
	
	
	// 数据已经获取成功
	protected static final int SUCCESS = 0;
	
	
	// 数据获取错误
	protected static final int ERROR = 1;
	
	private Button mLoginButton;
	
	public BaseMainScreenView(Context context, SuperAbstractActivity parent)
	{
		super(context);
		mParent = parent;
		// A page starts out counted as resumed; onPause, onResume and setResumed change the flag
		// afterwards.
		mHasResumed = true;
		
		requestDisallowInterceptTouchEvent(true);
	}

	private boolean mHasResumed;
	
	// 刷新按钮
	private Button mButton;

	public Button getmButton() {
		return mButton;
	}

	protected View getLoadingHintView()
	{
		if(mParent != null)
			return mParent.getLoadingView();
		
		return null;
	}

	protected View getLogionLoadingHintView()
	{
		if(mParent != null)
			return mParent.getLogionLoadingView();
		
		return null;
	}

	public boolean requestFocusComb()
	{
		return this.requestFocus();
	}

	public boolean hasResumed() 
	{
		return mHasResumed;
	}

	@Override
	public void onPause() 
	{
		mHasResumed = false;
	}
	
	@Override
	public void onResume() 
	{
		mHasResumed = true;

	}

	/**
	 * Default no-op; subclasses override refresh, login, the page-variable hooks and both
	 * setCurrentPage forms as needed.
	 */
	public void refresh()
	{
		
	}
	
	public abstract boolean handleResult(int result);

	protected void showErrorView()
	{
		if(mParent != null)
		{
			mParent.showError();
		}
	}
	
	protected void hideErrorView()
	{
		if(mParent != null)
		{
			mParent.hideError();
		}
	}
	
	/****
	 * 显示“取消”按钮
	 *
	 */
	protected void showCancelView()
	{
		// Requires both the parent and the refresh button; the button gets a new
		// RefreshClickListener on each call before the parent hides its content.
		if(mParent != null && mButton != null)
		{
			mButton.setOnClickListener(new RefreshClickListener(this));
			mParent.hideContent();
		}
	}
	
	/***
	 * 隐藏“取消”按钮
	 */
	protected void hideCancelView()
	{
		if (mParent != null)
		{
			SuperAbstractActivity.doNothing();
			mParent.hideError();
		}
		
	}


	/***
	 * 显示加载图片
	 */
    public void showLoadingHint()
	{
    	showLoadingHint(null);
	}

	/***
	 * 显示登陆过程中加载图片
	 */
	protected void showLogionLoadingHintView()
	{
		showLogionLoadingHintView(null);
	}

	/***
	 * 显示加载图片
	 * @param callback 加载的时候，消息回调
	 */
	protected void showLoadingHint(MainScreenCallback callback)
	{
		if(mParent != null)
		{
			mParent.showLoading(callback);
		}
	}

	/***
	 * 显示登陆过程中加载图片
	 * @param callback 加载的时候，消息回调
	 */
	protected void showLogionLoadingHintView(MainScreenCallback callback)
	{
		if(mParent != null)
		{
			mParent.showLogionLoading(callback);
		}
	}

    public void hideLoadingHint()
	{
		if(mParent != null)
			mParent.hideLoading();
	}

	public void hideLogionLoadingHintView()
	{
		if(mParent != null)
		{
			mParent.hideLogionLoading();
		}
	}

	protected void showLoginView()
	{
		if(mParent != null)
		{
			// The login button belongs to the parent, so each time the login panel is shown it is
			// fetched again, given the themed blue background and a new LoginClickListener.
			mLoginButton = mParent.getLoginButton();
			
			if ( mLoginButton != null )
			{
				mLoginButton.setBackgroundResource(
						ThemeHelper.getModeResourceId(
								R.drawable.btn_blue_style, "drawable", 
								"btn_blue_style"));
				mLoginButton.setOnClickListener(new LoginClickListener(this));
			}
			
			mParent.showLogin();
		}
	}
	
	public void hideLoginView()
	{
		if(mParent != null)
		{
			// Hiding login also hides the error panel, so neither stays over the page.
			mParent.hideLogin();
			mParent.hideError();
		}
	}
	
	public void login()
	{
		
	}

	
	@Override
	public void savePageVariables()
	{
		
	}
	
	@Override
	public void updatePageVariables(HashMap variableMap)
	{
		
	}
	
	public void setCurrentPage(String pageCode)
	{
		
	}
	
	public void setCurrentPage(String pageCode, String channelId)
	{
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		
	}

	@Override
	public void setResumed(boolean resumed)
	{
		mHasResumed = resumed;
		
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo)
	{
		
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// Returning false reports the item as not handled, so other handlers may still process it.
		return false;
	}

	public void requestLayoutComb() 
	{
		requestLayout();
	}
}
