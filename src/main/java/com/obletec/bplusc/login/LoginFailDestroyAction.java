package com.obletec.bplusc.login;

/**
 * Runs when the general login failure alert is destroyed, as the wrong-password one does.
 */
final class LoginFailDestroyAction extends PasswordWrongDestroyAction {
}
