/*
 * Listener for the complete button inside completedView. It shows the set-question success toast
 * and closes MySpaceSetSecurityQuestionActivity; the activity attaches it in onCreate.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.view.View;
import android.widget.Toast;

import com.solritra.client.R;

final class CompleteClickListener implements View.OnClickListener
{
    final MySpaceSetSecurityQuestionActivity activity;
    
    
    CompleteClickListener(MySpaceSetSecurityQuestionActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View view)
    {
        Toast.makeText(activity, activity.getResources().getString(R.string.set_security_question_success), Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
