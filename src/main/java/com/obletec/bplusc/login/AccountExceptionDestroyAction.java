package com.obletec.bplusc.login;

/**
 * Runs when the account-exception alert is destroyed, as the wrong-password one does.
 */
final class AccountExceptionDestroyAction extends PasswordWrongDestroyAction {
}
