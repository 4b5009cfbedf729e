package com.obletec.bplusc.login;

import android.os.AsyncTask;

/**
 * Runs renameLoginPageImage off the UI thread. The result is always null.
 */
final class LoginTask extends AsyncTask
{
  final LoginModel owner;

  LoginTask(LoginModel loginModel) {
    super();
    this.owner = loginModel;
  }

  @Override
  protected final Object doInBackground(Object[] params)
  {
    LoginModel.renameLoginPageImage(this.owner);
    return null;
  }
}
