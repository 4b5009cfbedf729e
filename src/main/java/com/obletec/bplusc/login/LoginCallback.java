package com.obletec.bplusc.login;

/**
 * Told the outcome after a session error made the client log in again.
 */
public interface LoginCallback {
    /**
     * @param resend true when the login succeeded and the request should be sent again
     */
    void resendRequest(boolean resend);
}
