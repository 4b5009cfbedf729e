/*
 * Abstract frame layout that stacks three full-size overlays over a page's content: a plain
 * loading hint, a second loading hint driven by startHint and stopHint, and a cancel panel whose
 * button calls sendRequest through RetryClickListener. Each show method makes one overlay visible,
 * hides the others and brings the chosen one to the front. The hide methods stop the hint
 * animation and clear the stored item listener. Lifecycle callbacks only track a resumed flag, and
 * most other page callbacks are empty defaults for subclasses to override.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.httpservice.network.NetworkType;
import com.obletec.bplusc.reader.ui.block.ItemViewListener;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.LoadingCancelView;
import com.obletec.bplusc.view.LoadingHintView;
import com.obletec.bplusc.view.LogionLoadingHintView;
import com.solritra.client.R;

import java.util.HashMap;

public abstract class BaseLoadingView
  extends FrameLayout
  implements PageLifecycle, UiRefreshable
{
  /**
   * SUCCESS and HANDLER_ONRESUME share 0, and ERROR and HANDLER_ONSTOP share 1, so result codes
   * and handler codes cannot be told apart in one switch.
   */
  protected static final int ERROR = 1;
  protected static final int HANDLER_ONRESUME = 0;
  protected static final int HANDLER_ONSTOP = 1;
  protected static final int NOT_GET = -1;
  protected static final int SUCCESS = 0;
  protected Context mContext;
  private LoadingCancelView mCancelView;
  private TextView mCancelViewText;
  /**
   * Set by onResume, cleared by onPause, overwritten by setResumed and read by hasResumed.
   */
  private boolean mHasResumed;
  /**
   * Listener passed to the last show call. It is null when a hint was shown without one, and it is
   * cleared when either hint is hidden.
   */
  private ItemViewListener mListener;
  private LoadingHintView mLoadingHintView;
  private LogionLoadingHintView mLogionLoadingHintView;
  private ViewGroup.LayoutParams mParams;
  private Button mRefreshButton;
  
  public BaseLoadingView(Context paramContext)
  {
    super(paramContext);
    this.mContext = paramContext;
    // Runs inside the constructor, so the overlays exist before any subclass constructor body
    // runs.
    initView();
  }
  
  private void initView()
  {
    LayoutInflater localLayoutInflater = (LayoutInflater)this.mContext.getSystemService("layout_inflater");
    // -1 is MATCH_PARENT in both directions, so each overlay fills the whole frame. The one params
    // object is shared by all three addView calls.
    this.mParams = new ViewGroup.LayoutParams(-1, -1);
    this.mLoadingHintView = ((LoadingHintView)localLayoutInflater.inflate(R.layout.loading_data_hint, null));
    this.mLogionLoadingHintView = ((LogionLoadingHintView)localLayoutInflater.inflate(R.layout.logion_loading_data_hint, null));
    this.mCancelView = ((LoadingCancelView)localLayoutInflater.inflate(R.layout.loading_data_cancel_view, null));
    this.mCancelViewText = ((TextView)this.mCancelView.findViewById(R.id.loading_data_cancel_view2));
    this.mRefreshButton = ((Button)this.mCancelView.findViewById(R.id.loading_data_cancel_button));
    this.mRefreshButton.setOnClickListener(new RetryClickListener(this));
    // Adding in this order sets the starting z-order: the cancel view sits on top until a show
    // method brings another overlay forward.
    addView(this.mLoadingHintView, this.mParams);
    addView(this.mLogionLoadingHintView, this.mParams);
    addView(this.mCancelView, this.mParams);
    // The cancel view and the plain hint start hidden. The second hint is not hidden here.
    this.mCancelView.setVisibility(View.GONE);
    this.mLoadingHintView.setVisibility(View.GONE);
    // updateUIResource can be overridden, so a subclass override runs here before the subclass's
    // own fields are assigned.
    updateUIResource();
  }
  
  @Override
  public boolean dispatchKeyEvent(KeyEvent paramKeyEvent)
  {
    // A back-key press (key down only) is consumed: it hides the plain hint and returns true even
    // when no hint is showing, so the event never reaches the default dispatch.
    if ((paramKeyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) && (paramKeyEvent.getAction() == KeyEvent.ACTION_DOWN))
    {
      if (this.mListener != null) {
        ItemViewListener localItemViewListener = this.mListener;
      }
      hideLoadingHint();
      return true;
    }
    return super.dispatchKeyEvent(paramKeyEvent);
  }
  
  public abstract boolean handleResult(int paramInt);
  
  public boolean hasResumed()
  {
    return this.mHasResumed;
  }
  
  protected void hideCancelView()
  {
    if (this.mCancelView != null) {
      this.mCancelView.setVisibility(View.GONE);
    }
  }
  
  /**
   * Stops the hint animation before hiding it and drops the stored listener. The second hint and
   * the cancel view are left as they are.
   */
  public void hideLoadingHint()
  {
    if (this.mLoadingHintView != null)
    {
      this.mLoadingHintView.hideLoading();
      this.mLoadingHintView.setVisibility(View.GONE);
      this.mListener = null;
    }
  }
  
  /**
   * Same as hideLoadingHint but for the second hint, which is stopped with stopHint.
   */
  public void hideLogionLoadingHintView()
  {
    if (this.mLogionLoadingHintView != null)
    {
      this.mLogionLoadingHintView.stopHint();
      this.mLogionLoadingHintView.setVisibility(View.GONE);
      this.mListener = null;
    }
  }
  
  @Override
  public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {}
  
  @Override
  public boolean onContextItemSelected(MenuItem paramMenuItem)
  {
    return false;
  }
  
  @Override
  public void onCreateContextMenu(ContextMenu paramContextMenu, View paramView, ContextMenu.ContextMenuInfo paramContextMenuInfo) {}
  
  @Override
  public void onPause()
  {
    this.mHasResumed = false;
  }
  
  @Override
  public void onResume()
  {
    this.mHasResumed = true;
  }
  
  public void refresh() {}
  
  public boolean requestFocusComb()
  {
    return false;
  }
  
  public void requestLayoutComb() {}
  
  @Override
  public void savePageVariables() {}
  
  @Override
  public void setResumed(boolean paramBoolean)
  {
    this.mHasResumed = paramBoolean;
  }
  
  /**
   * Shows the retry panel above the other overlays without hiding them. Its text line is hidden on
   * Wi-Fi or mobile data and shown for any other network type.
   */
  protected void showCancelView()
  {
    this.mCancelView.setVisibility(View.VISIBLE);
    this.mCancelView.bringToFront();
    if ((NetworkMonitor.getNetworkType() == NetworkType.WIFI) || (NetworkMonitor.getNetworkType() == NetworkType.MOBILE_NET))
    {
      this.mCancelViewText.setVisibility(View.GONE);
      return;
    }
    this.mCancelViewText.setVisibility(View.VISIBLE);
  }
  
  public void showLoadingHint()
  {
    // Delegates with a null listener, so back-key handling has no listener to work with.
    showLoadingHint(null);
  }
  
  /**
   * Hides the other two overlays first so that only one is visible, then raises and starts the
   * plain hint and stores the listener.
   */
  protected void showLoadingHint(ItemViewListener paramItemViewListener)
  {
    this.mCancelView.setVisibility(View.GONE);
    this.mLogionLoadingHintView.setVisibility(View.GONE);
    this.mLoadingHintView.setVisibility(View.VISIBLE);
    this.mLoadingHintView.bringToFront();
    this.mLoadingHintView.showLoading();
    this.mListener = paramItemViewListener;
  }
  
  protected void showLogionLoadingHintView()
  {
    showLogionLoadingHintView(null);
  }
  
  /**
   * Mirror of showLoadingHint for the second hint, which is started with startHint.
   */
  protected void showLogionLoadingHintView(ItemViewListener paramItemViewListener)
  {
    this.mCancelView.setVisibility(View.GONE);
    this.mLoadingHintView.setVisibility(View.GONE);
    this.mLogionLoadingHintView.setVisibility(View.VISIBLE);
    this.mLogionLoadingHintView.bringToFront();
    this.mLogionLoadingHintView.startHint();
    this.mListener = paramItemViewListener;
  }
  
  @Override
  public void updatePageVariables(HashMap paramHashMap) {}
  
  @Override
  public void updateUIResource()
  {
    // Refreshes theme resources for both hints only. The cancel panel is not updated here.
    Logger.info("UIRE", "abstractInner..");
    this.mLoadingHintView.updateUIResource();
    this.mLogionLoadingHintView.updateUIResource();
  }
}
