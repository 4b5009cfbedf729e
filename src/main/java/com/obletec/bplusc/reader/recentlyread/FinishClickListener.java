/*
 * Closes MySpaceSetSecurityQuestionActivity; it is attached to the back button of completedView,
 * while the form's back button uses BackClickListener.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.view.View;

final class FinishClickListener implements View.OnClickListener
{
    final MySpaceSetSecurityQuestionActivity activity;
    
    
    FinishClickListener(MySpaceSetSecurityQuestionActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View view)
    {
        activity.finish();
    }
}
