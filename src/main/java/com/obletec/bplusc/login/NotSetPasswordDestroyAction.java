package com.obletec.bplusc.login;

/**
 * Runs when the no-password alert is destroyed, as the wrong-password one does.
 */
final class NotSetPasswordDestroyAction extends PasswordWrongDestroyAction {
}
