/*
 * Handed to LoginManager.requireLogin by SubscribeMainView.login; it takes the login prompt and
 * the loading hint off the owner's content area.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import com.obletec.bplusc.login.LoginCallback2;

final class LoginSuccessCallback extends LoginCallback2 {
    final SubscribeMainView owner;

    LoginSuccessCallback(SubscribeMainView mainView) {
        this.owner = mainView;
    }

    @Override
    public final void execute() {
    	owner.hideLoginView();
        owner.hideLogionLoadingHintView();
    }
}
