package com.obletec.bplusc.layout;

import com.obletec.bplusc.view.Cancelable;

/**
 * 重新登录对话框点击“取消”的响应
 */
final class WLanLoginCancelListener implements Cancelable
{

    final WLanLogin login;

    WLanLoginCancelListener(WLanLogin login)
    {
        this.login = login;
    }

    @Override
    public final void cancel()
    {
        // Cancelling the relogin dialog goes through WLanLogin's static ignoreNextResult.
        WLanLogin.ignoreNextResult(login);
    }
}
