/*
 * Base activity that hosts switchable pages inside the container returned by getContentView. Each
 * page is a PageLifecycle view cached in pageMap under a HashMap key, and it shares the container
 * with overlay views inflated in onCreate: a loading hint, a login-loading hint, an error view and
 * a login view. switchPage asks the subclass's createPage for missing pages, swaps the page views
 * in the container, and drives their stop, save, pause, update and resume callbacks. Activity
 * pause, resume, key and context-menu events are forwarded to currentPage. A static activityStack
 * lists every live instance so finishAll and finishAllExceptMain can close them, and texts
 * registered with putPageState are saved into the instance state bundle.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.view.LoadingHintView;
import com.obletec.bplusc.view.LogionLoadingHintView;
import com.solritra.client.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public abstract class SuperAbstractActivity extends CMActivity implements
		UiRefreshable {
	/**
	 * Shared by every subclass instance: created by the first onCreate, with each instance added
	 * in onCreate and removed in onDestroy.
	 */
	protected static List activityStack;
	private LogionLoadingHintView logionLoadingHint;
	/**
	 * currentPage is the page switchPage last showed and receives the forwarded events;
	 * previousPage is the one it replaced.
	 */
	protected PageLifecycle currentPage;
	protected PageLifecycle previousPage;
	private LoadingHintView loadingHint;
	private LinearLayout errorView;
	private ImageView loginIcon;
	private Button loginButton;
	private View loginView;
	protected final HashMap pageRegistry = new HashMap();
	/**
	 * Pages by key; createPage is expected to store its page here. Lookups go through
	 * HashMap.equals and hashCode, so two separate key maps with the same entries find the same
	 * page.
	 */
	protected HashMap pageMap = new HashMap();
	/**
	 * Maps a tab key to its TextSource and is read only when state is saved, so each entry reports
	 * its text at that moment.
	 */
	private HashMap pageStates = new HashMap();
	/**
	 * Keys of the last two switchPage calls; switchPage compares them by reference.
	 */
	protected HashMap previousPageKey = new HashMap();
	protected HashMap currentPageKey = new HashMap();
	/**
	 * When true, switchPage rebuilds the page through createPage even if one is cached.
	 */
	protected boolean forceReload = false;
	private ViewGroup.LayoutParams layoutParams;
	private MainScreenCallback pendingCallback;
	/**
	 * True from onCreate until the first switchPage, which adds the overlay views to the content
	 * view once and then clears it.
	 */
	private boolean attached;

	/**
	 * Finishes every recorded activity, skipping null entries; the count is read once before the
	 * loop.
	 */
	public static void finishAll() {
		if (activityStack != null) {
			int count = activityStack.size();
			Activity a = null;
			for (int i = 0; i < count; i++) {
				a = (Activity) activityStack.get(i);
				if (a != null) {
					a.finish();
				}
			}
		}

	}

	public static void doNothing() {
		// do nothing
	}

	/**
	 * Like finishAll, but any MainScreen instance keeps running.
	 */
	public static void finishAllExceptMain() {
		if (activityStack != null) {
			int count = activityStack.size();
			Activity a = null;
			for (int i = 0; i < count; i++) {
				a = (Activity) activityStack.get(i);
				if (a != null) {
					if (!(a instanceof MainScreen)) {
						a.finish();
					}
				}
			}
		}
	}

	/**
	 * Registers a view to be refreshed by updateUIResource; the view is ignored while
	 * mSkinViewList is null.
	 */
	public void addSkinView(UiRefreshable skinView) {
		if (mSkinViewList != null) {
			mSkinViewList.add(skinView);
		}
	}

	/**
	 * 显示中间加载提示
	 */
	public final void showLoading(MainScreenCallback c) {

		// Shows the loading hint above the other overlays and keeps c as pendingCallback until
		// hideLoading or hideLogionLoading clears it. The overlays are not null-checked here, so
		// this only works between onCreate and onDestroy.
		errorView.setVisibility(LinearLayout.GONE);
		loginView.setVisibility(LinearLayout.GONE);
		logionLoadingHint.setVisibility(LinearLayout.GONE);
		loadingHint.setVisibility(LinearLayout.VISIBLE);
		loadingHint.bringToFront();
		loadingHint.showLoading();
		pendingCallback = c;
	}

	/**
	 * 保存单个tab状态
	 * 
	 * @param k
	 *            关键字
	 * @param v
	 *            保存的标题
	 */
	public final void putPageState(String k, TextSource v) {
		pageStates.put(k, v);
	}

	/**
	 * Must build the page for key and put it into pageMap under that key; if nothing is stored,
	 * switchPage falls back to errorView.
	 */
	protected abstract void createPage(HashMap key);

	/**
	 * 显示登陆的loading
	 */
	public final void showLogionLoading(MainScreenCallback c) {
		errorView.setVisibility(LinearLayout.GONE);
		loginView.setVisibility(LinearLayout.GONE);
		loadingHint.setVisibility(LinearLayout.GONE);
		logionLoadingHint.setVisibility(LinearLayout.VISIBLE);
		logionLoadingHint.bringToFront();
		logionLoadingHint.startHint();
		pendingCallback = c;
	}

	/**
	 * Shows the page for key. The steps run in order: attach the overlays once, hide all of them,
	 * record the keys, build the page if needed, detach the old page view, attach the new one, and
	 * run the lifecycle callbacks.
	 */
	protected final void switchPage(HashMap key) {
		try {
			// The overlays were inflated without a parent, so they are added to the container only
			// on the first switch, while attached is still true, and they start hidden.
			if (getContentView() != null && attached) {
				if (loadingHint != null) {
					getContentView().addView(loadingHint, layoutParams);
				}
				if (logionLoadingHint != null) {
					getContentView().addView(logionLoadingHint, layoutParams);
				}
				if (errorView != null) {
					getContentView().addView(errorView, layoutParams);
				}
				if (loginView != null) {
					getContentView().addView(loginView, layoutParams);
				}

				if (loadingHint != null) {
					loadingHint.setVisibility(View.GONE);
				}
				if (logionLoadingHint != null) {
					logionLoadingHint.setVisibility(View.GONE);
				}
				if (errorView != null) {
					errorView.setVisibility(View.GONE);
				}
			}
			if (loginView != null) {
				loginView.setVisibility(View.GONE);
			}
			// hideLoading also drops pendingCallback.
			hideLoading();

			attached = false;

			previousPageKey = currentPageKey;
			currentPageKey = key;

			PageLifecycle currentPageLifecycleTemp = (PageLifecycle) this.pageMap.get(key);
			// A cached page is reused unless forceReload is set.
			if(currentPageLifecycleTemp == null || forceReload) {
				createPage(key);
			}

			previousPage = currentPage;
			currentPage = (PageLifecycle) this.pageMap.get(key);
			// Without a page for key, errorView stands in as the current page.
			if (currentPage == null) {
				currentPage = (PageLifecycle) errorView;
			}
			// A previous page that is not a LoadingErrorView is removed from the container; a
			// LoadingErrorView stays attached and is only hidden.
			if (!(previousPage instanceof LoadingErrorView)) {
				getContentView().removeView((View) previousPage);
			} else {
				hideError();
			}

			View pageView = null;
			if (currentPage instanceof PageLifecycle) {
				pageView = (View) currentPage;
			}
			if (pageView != null) {
				// The new page goes in at index 0, beneath the overlays added earlier; a
				// LoadingErrorView is not added again but shown through showError.
				if (!(pageView instanceof LoadingErrorView)) {
					getContentView().addView(pageView, 0);
				} else {
					showError();
				}
			}
			// Keys are compared by reference, so a new map with equal entries still counts as a
			// page change. On a change the old page gets onStop, savePageVariables and onPause in
			// that order, and the new page receives the key through updatePageVariables; onResume
			// runs on every call.
			if (currentPageKey != previousPageKey) {
				if (previousPage != null) {
					previousPage.onStop();
				}
				if (previousPage != null) {
					previousPage.savePageVariables();
					previousPage.onPause();
				}
				currentPage.updatePageVariables(key);
			}
			currentPage.onResume();
			getContentView().requestLayout();
		} catch (Exception e) {
			// Any exception is printed and ends the switch at the step where it occurred.
			e.printStackTrace();
		}
	}

	protected abstract ViewGroup getContentView();

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// A Back press while either loading hint is visible hides both hints and is consumed.
		// Otherwise the activity finishes, and the event still goes to the current page.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (loadingHint.getVisibility() == View.VISIBLE
					|| logionLoadingHint.getVisibility() == View.VISIBLE) {
				hideLoading();
				hideLogionLoading();
				return true;
			}
			finish();
		}
		return currentPage != null ? currentPage.dispatchKeyEvent(event)
				: super.dispatchKeyEvent(event);
	}

	/**
	 * 获取登陆按钮
	 * 
	 * @return 登陆按钮
	 */
	public final Button getLoginButton() {
		return this.loginButton;
	}

	/**
	 * 隐藏登陆
	 */
	public final void hideLogin() {
		if (loginView != null) {
			loginView.setVisibility(LinearLayout.GONE);
			loginButton.setVisibility(Button.GONE);
		}
	}

	/**
	 * 隐藏错误布局
	 */
	public final void hideError() {
		if (errorView != null) {
			errorView.setVisibility(LinearLayout.GONE);
		}
	}

	/**
	 * 隐藏掉中间加载静态
	 */
	public final void hideLoading() {
		// Also clears pendingCallback; hideLogionLoading does the same for the login-loading hint.
		if (loadingHint != null) {
			loadingHint.hideLoading();
			loadingHint.setVisibility(View.GONE);
			pendingCallback = null;
		}
	}

	/**
	 * 隐藏掉登陆过程LOADING。
	 */
	public final void hideLogionLoading() {
		if (logionLoadingHint != null) {
			logionLoadingHint.stopHint();
			logionLoadingHint.setVisibility(View.GONE);
			pendingCallback = null;
		}
	}

	/**
	 * 隐藏内容区
	 */
	public final void hideContent() {
		errorView.setVisibility(LinearLayout.GONE);
		loginView.setVisibility(LinearLayout.GONE);
	}

	/**
	 * 显示错误布局
	 */
	public final void showError() {
		// Hides the loading hint first so that the error view is the overlay brought to the front.
		hideLoading();
		if (errorView != null) {
			errorView.setVisibility(LinearLayout.VISIBLE);
		}
		if (loginView != null) {
			loginView.setVisibility(LinearLayout.GONE);
		}
		if (errorView != null) {
			errorView.bringToFront();
		}
	}

	/**
	 * 显示登陆布局
	 */
	public final void showLogin() {
		// Unlike hideLogin, these views are not null-checked, so this only works after onCreate.
		errorView.setVisibility(LinearLayout.GONE);
		loginView.setVisibility(LinearLayout.VISIBLE);
		loginButton.setVisibility(Button.VISIBLE);
		loginView.bringToFront();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (currentPage != null) {
			currentPage.onContextItemSelected(item);
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registers this instance in activityStack and inflates the overlays with no parent; the
		// first switchPage attaches them using the full-size layoutParams. Both loading hints are
		// registered as skin views.
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSPARENT);

		ReaderPreferences.initPreferences(this);

		if (activityStack == null) {
			activityStack = new Stack();
		}
		activityStack.add(this);
        LayoutInflater inflater=(LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutParams = new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);
        loadingHint = (LoadingHintView)  inflater.inflate(R.layout.loading_data_hint,null);
        addSkinView(loadingHint);
        logionLoadingHint = (LogionLoadingHintView) inflater.inflate(R.layout.logion_loading_data_hint,null);
        addSkinView(logionLoadingHint);
        loginView = inflater.inflate(R.layout.mnpaper_login,null);
        loginIcon = (ImageView) loginView.findViewById(R.id.paper_login_icon);
        loginButton = (Button)loginView.findViewById(R.id.paper_login_btn);
        errorView = (LinearLayout)  inflater.inflate(R.layout.loading_data_error_view,null);
        attached = true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		if (currentPage != null) {
			currentPage.onCreateContextMenu(menu, v, menuInfo);
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/**
	 * Drops the overlay references and calls onDestroy on every cached page, then removes this
	 * activity from activityStack before the superclass runs.
	 */
	@Override
	protected void onDestroy() {
		// recycle the loading view resources.
		loadingHint.destroyDrawingCache();
		loadingHint = null;
		LogionLoadingHintView.init();
		logionLoadingHint = null;
		loginView = null;
		errorView  = null;
		layoutParams = null;
		Iterator keys = pageMap.keySet().iterator();
		while (keys.hasNext()) {
			HashMap key = (HashMap) keys.next();
			PageLifecycle s = (PageLifecycle) pageMap.get(key);
			if (s != null) {
				s.onDestroy();
			}
		}
		if (this != null) {
			activityStack.remove(this);
			super.onDestroy();
		}
	}

	/**
	 * The current page is paused along with the activity and is then marked through
	 * setResumed(true).
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (currentPage != null) {
			currentPage.onPause();
			currentPage.setResumed(true);
		}
	}

	/**
	 * 在Activity被杀掉后可以在onRestoreInstanceState()方法中取出通过onSaveInstanceState方法保存在bundle中的变量。<br>
	 * <br>
	 * 目前该方法中没有任何实现！
	 * 
	 * @param savedInstanceState
	 *            Bundle
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {

		super.onResume();
		if (currentPage != null) {
			currentPage.onResume();
		}
	};

	/**
	 * 在Activity被杀时将栏目状态保存到bundle中
	 * 
	 * @param outState
	 *            Bundle
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The page texts go into the bundle as a HashMap under "currentTab"; getPageStates always
		// returns a map, possibly an empty one.
		super.onSaveInstanceState(outState); 
		// 将栏目数据存放到bundle中
		HashMap states = getPageStates();
		if (states != null)
			outState.putSerializable("currentTab", states);
	}

	@Override
	protected void onStart() {
		super.onStart();
	};

	/**
	 * 获取栏目
	 * 
	 * @return 栏目
	 */
	public final HashMap getPageStates() {
		// Builds a fresh map from each key to its TextSource's current text, skipping null
		// sources; for example, a source whose getText returns "news" is saved as that string.
		HashMap result = new HashMap();
		for (Iterator keys = pageStates.keySet().iterator(); keys.hasNext();) {
			String k = (String) keys.next();
			TextSource v = (TextSource) pageStates.get(k);
			if (v != null) {
				result.put(k, v.getText());
			}
		}
		return result;
	}

	public final View getLoadingView() {
		return this.loadingHint;
	}

	public final View getLogionLoadingView(){
		return this.logionLoadingHint;
	}
	/**
	 * Restyles the login view from the theme when it exists, then walks the registered skin views.
	 */
	@Override
	public void updateUIResource() {
		
		if (loginView != null) {
			loginView.setBackgroundColor(getResources().getColor(
							ThemeHelper.getModeResourceId(R.color.background_color_oct, "color", "background_color_oct")));
			
			loginButton.setBackgroundResource(ThemeHelper.getModeResourceId(R.drawable.btn_blue_style, "drawable", "btn_blue_style"));
			loginButton.setTextColor(getResources().getColor(ThemeHelper.getModeResourceId(R.color.wlan_loginbtn_text_color, "color", "wlan_loginbtn_text_color")));
			
			loginIcon.setBackgroundResource(ThemeHelper.getModeResourceId(R.drawable.cry_face, "drawable", "cry_face"));
			
			TextView cryFaceText = (TextView) loginView.findViewById(R.id.paper_login_txt);
			cryFaceText.setTextColor(getResources().getColor(ThemeHelper.getModeResourceId(R.color.wlan_input_text_color, "color", "wlan_input_text_color")));
		}
		// Registered skin views are refreshed only when the current page is a UiRefreshable, and the
		// current page itself is skipped. If the current page is not a UiRefreshable, nothing in the
		// list is updated.
		for (UiRefreshable iSkinView : (List<UiRefreshable>) mSkinViewList) {
			if(iSkinView != null && currentPage instanceof UiRefreshable && iSkinView != (UiRefreshable)currentPage) {
				iSkinView.updateUIResource();
				Log.v("UIRE", "iSkinView superabstract: " + iSkinView.getClass().getSimpleName());
			}
			
		}
	}

	 
}
