/*
 * Login callback used after a session error while setting the security question. After a
 * successful relogin it repeats SubmitClickListener's request: it shows the loading dialog and
 * sends SetMySecurityQuestionPresenter the encoded question and answer stored on the activity,
 * using the activity's handler. When offline it shows the message mapped to "-2" instead, and a
 * failed relogin does nothing.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.os.Bundle;
import android.widget.Toast;

import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.presenter.SetMySecurityQuestionPresenter;

final class RetryCallback implements LoginCallback
{
    final ActivityResultHandler owner;
    
    
    RetryCallback(ActivityResultHandler activityResultHandler)
    {
        this.owner = activityResultHandler;
    }
    
    @Override
    public final void resendRequest(boolean isReLoginSuccessful)
    {
        // 重新请求
        if (isReLoginSuccessful)
        {
            // 没有网则提示
            if ( !NetworkMonitor.isNetworkConnected() )
            {
                Toast.makeText(owner.owner, ErrorMessages.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
            }
            else
            {
                owner.owner.showLoading();
                
                SetMySecurityQuestionPresenter presenter = new SetMySecurityQuestionPresenter(owner.owner, owner.owner.handler);
                Bundle data = new Bundle();
                data.putString("question", StringUtils.encode(owner.owner.question));
                data.putString("answer", StringUtils.encode(owner.owner.answer));
                presenter.sendRequestWithBundle(data);
            }
        }
    }
}
