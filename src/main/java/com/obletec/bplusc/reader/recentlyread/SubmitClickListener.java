/*
 * Submit handler for the security-question form. It stores the trimmed question and answer on the
 * activity, then checks that neither is empty and that a network is available. It then shows the
 * loading dialog and sends both values, passed through StringUtils.encode, via
 * SetMySecurityQuestionPresenter with the activity's handler. Each failed check ends in a toast
 * and sends nothing.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.presenter.SetMySecurityQuestionPresenter;
import com.solritra.client.R;

final class SubmitClickListener implements View.OnClickListener
{
    final MySpaceSetSecurityQuestionActivity activity;
    
    
    SubmitClickListener(MySpaceSetSecurityQuestionActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View view)
    {
        // The fields are written before validation, so even a rejected submit replaces what
        // RetryCallback would resend.
        activity.question = activity.questionInput.getText().toString().trim();
        activity.answer = activity.answerInput.getText().toString().trim();
        
        // The question is checked first, so when both are empty only the question alert appears.
        if ("".equals(activity.question))
        {
            Toast.makeText(activity, activity.getResources().getString(R.string.set_security_question_alert_question),
                    Toast.LENGTH_SHORT).show();
        }
        else if ("".equals(activity.answer))
        {
            Toast.makeText(activity, activity.getResources().getString(R.string.set_security_question_alert_answer),
                    Toast.LENGTH_SHORT).show();
        }
        else
        {
            if (!NetworkMonitor.isNetworkConnected())
            {
                Toast.makeText(activity, ErrorMessages.getErrorMessage("-2"),
                        Toast.LENGTH_SHORT).show();
            }
            else
            {
                activity.showLoading();
                
                SetMySecurityQuestionPresenter presenter = new SetMySecurityQuestionPresenter(activity, activity.handler);
                Bundle data = new Bundle();
                // The keys "question" and "answer" match those RetryCallback uses for the same
                // request.
                data.putString("question", StringUtils.encode(activity.question));
                data.putString("answer", StringUtils.encode(activity.answer));
                presenter.sendRequestWithBundle(data);
            }
        }
    }
}
