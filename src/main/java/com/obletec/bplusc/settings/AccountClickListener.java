package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.bplusc.login.LoginManager;

/**
 * Listener for the account click.
 *
 */
final class AccountClickListener implements View.OnClickListener {


    final SettingsView owner;

    AccountClickListener(SettingsView paramSettingsView) {
        owner = paramSettingsView;
    }

    /**
     * Hands off to LoginManager with the owner's feedbackCallback, which opens the feedback page.
     */
    public final void onClick(View paramView) {
        LoginManager.requireLogin(owner.activity, owner.feedbackCallback);
    }
}
