package com.obletec.bplusc.login;

/**
 * An action that needs a logged-in user. LoginManager runs it at once when logged in; otherwise it
 * is kept while the login page is shown and WLanLogin runs it after a successful login.
 */
public abstract class LoginCallback2 {

    /** The action itself. */
    public abstract void execute();

    /** Called before execute() when the login succeeded. */
    public void onLoginSuccess() {
    }

    /** Called when the login failed, with the result code. */
    public void onLoginFail(String errorCode) {
    }

    /** Called when the user left the login page without logging in. */
    public void onCancel() {
    }

    /** Called when the user is not logged in, just before the login page opens. */
    public void onNeedLogin() {
    }
}
