/*
 * Runnable that calls onAnimationFinished on the toolbar's own class. Any toolbar that is not a
 * PaperToolsBar is cast to MnPaperReaderToolbar.
 */
package com.obletec.bplusc.reader.paper;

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
      if (owner.toolbar instanceof PaperToolsBar)
      {
          PaperToolsBar.onAnimationFinished((PaperToolsBar) owner.toolbar);
      }
      else
      {
          MnPaperReaderToolbar.onAnimationFinished((MnPaperReaderToolbar) owner.toolbar);
      }
  }
}
