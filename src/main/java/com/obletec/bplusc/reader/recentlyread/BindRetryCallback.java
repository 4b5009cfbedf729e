/*
 * Login callback used after a session error on unbind. When relogin succeeds it sends a fresh
 * UnbindPayMsisdnPresenter request built from the binder's context and its same resultHandler; a
 * failed relogin does nothing.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.os.Bundle;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.presenter.UnbindPayMsisdnPresenter;

final class BindRetryCallback implements LoginCallback
{
    
    
    final BindResultHandler owner;
    
    
    BindRetryCallback(BindResultHandler handler)
    {
        this.owner = handler;
    }
    
    @Override
    public final void resendRequest(boolean isReLoginSuccessful)
    {
        // 重新请求
        if ( isReLoginSuccessful )
        {
            new UnbindPayMsisdnPresenter(owner.owner.context, owner.owner.resultHandler).sendRequestWithBundle((Bundle) null);
        }
    }
    
}
