package com.obletec.bplusc.login;

/**
 * Runs when the locked-account alert is destroyed, as the wrong-password one does.
 */
final class AccountLockedDestroyAction extends PasswordWrongDestroyAction {
}
