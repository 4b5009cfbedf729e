package com.obletec.bplusc.reader.paper;

/**
 * Posted at animation end to finish hiding the owning toolbar.
 */
final class ToolbarHideTask implements Runnable
{
  final ToolbarAnimationListener owner;

  ToolbarHideTask(ToolbarAnimationListener owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
      owner.toolbar.finishHide();
  }
}
