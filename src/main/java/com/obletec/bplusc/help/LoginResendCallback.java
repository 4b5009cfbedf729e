/*
 * After ErrorDialogHelper has handled a session error, a successful login shows a fresh
 * non-cancelable loading dialog on the HelpAbout owning the given UpdateHandler and resends the
 * update check; on failure it does nothing.
 */
package com.obletec.bplusc.help;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.view.DialogManager;

/**
 * response login callback for session error
 * 
 *
 */
final class LoginResendCallback implements LoginCallback{

    private final UpdateHandler updateHandler;
    
    LoginResendCallback(UpdateHandler updateHandler){
        this.updateHandler = updateHandler;
    }
    
    /** 
     * @see com.obletec.bplusc.login.LoginCallback#resendRequest(boolean)
     */
    public final void resendRequest(boolean isSuccess){
        if(isSuccess){
            //设置对话框
            HelpAbout activity = updateHandler.activity;
            activity.loadingDialog = new DialogManager(activity, false);
            activity.loadingDialog.setNotCancelable();
            activity.loadingDialog.show();
            
            // Reuses the presenter UpdateClickListener created with presenterHandler, so the new
            // response again reaches UpdateHandler.
            activity.updatePresenter.sendRequestWithBundle(null);
        }
    }
}
