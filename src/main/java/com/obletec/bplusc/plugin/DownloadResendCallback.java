/*
 * Login callback used after a session error while loading the plugin list: when a resend is
 * requested, it repeats the request of the owning PluginInfo's presenter.
 */
package com.obletec.bplusc.plugin;

import com.obletec.bplusc.login.LoginCallback;

final class DownloadResendCallback implements LoginCallback
{
    final PluginMessageHandler handler;
    
    DownloadResendCallback(PluginMessageHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public final void resendRequest(boolean isResend)
    {
        if (isResend)
        {
            handler.owner.presenter.resendRequest();
        }
    }
}
