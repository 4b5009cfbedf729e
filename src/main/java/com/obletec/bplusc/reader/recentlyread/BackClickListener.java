/*
 * Click listener that closes MySpaceSetSecurityQuestionActivity; the activity attaches it to the
 * form's title-bar back button as backListener.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.view.View;

final class BackClickListener implements View.OnClickListener
{
    final MySpaceSetSecurityQuestionActivity activity;
    
    
    BackClickListener(MySpaceSetSecurityQuestionActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View view)
    {
        activity.finish();
    }
}
