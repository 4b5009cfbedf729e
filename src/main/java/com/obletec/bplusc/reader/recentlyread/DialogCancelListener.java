/*
 * Cancel hook for the activity's loading dialog. It closes the screen unless the question is
 * already known to be set, and it always raises cancelled so ActivityResultHandler drops the next
 * result.
 */
package com.obletec.bplusc.reader.recentlyread;

import com.obletec.bplusc.view.Cancelable;

final class DialogCancelListener implements Cancelable
{
    final MySpaceSetSecurityQuestionActivity activity;
    
    
    DialogCancelListener(MySpaceSetSecurityQuestionActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void cancel()
    {
        if (!activity.alreadySet)
        {
            activity.finish();
        }
        
        activity.cancelled = true;
    }
}
