/*
 * Animation listener that posts a ToolbarHideTask to the toolbar's message queue when the
 * toolbar's animation ends. The finish handling therefore runs after the animation callback
 * returns.
 */
package com.obletec.bplusc.reader.paper;

import android.view.View;
import android.view.animation.Animation;

final class ToolbarAnimationListener implements Animation.AnimationListener
{
  /** A MnPaperReaderToolbar or a PaperToolsBar. */
  final View toolbar;
  /**
   * Created once in the constructor and reused for every animation end.
   */
  private Runnable hideTask;
  
  ToolbarAnimationListener(View toolbar)
  {
    this.toolbar = toolbar;
    hideTask = new ToolbarHideTask(this);
  }

  @Override
  public void onAnimationStart(Animation animation)
  {
    
  }

  @Override
  public void onAnimationEnd(Animation animation)
  {
      toolbar.post(hideTask);
  }

  @Override
  public void onAnimationRepeat(Animation animation)
  {
    
  }
}
