/*
 * Dispatches the callbacks of the login requests by message.what. Token, authentication and
 * SMS-switch responses go to LoginModel's static handlers, with arg1 turned into a string. A what
 * of 20 stores the session key and renames the login-page image on a background LoginTask. Unknown
 * what values are ignored.
 */
package com.obletec.bplusc.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.parser.ResponseData;
import com.obletec.bplusc.util.Logger;

final class LoginMessageHandler extends Handler
{
  final LoginModel owner;

  LoginMessageHandler(LoginModel loginModel) {
    super();
    this.owner = loginModel;
  }

  @Override
  public final void handleMessage(Message message) {
    Logger.info("LoginModel", "send request call back already");
    switch (message.what)
    {
    // Broadcasts only when arg1 is 0.
    case 44:
      if (message.arg1 == 0) {
    	  Intent intent = new Intent("GET_RECOMMENDMSG_SUCCESS_NEWSPAPER_ETcom.solritra.client");
    	  owner.context.sendBroadcast(intent);
      }
      break;
    case 18:
      // obj must be a ResponseData here; any other type throws ClassCastException. The same rule
      // applies to String for case 16.
      LoginModel.handleTokenResponse(this.owner, String.valueOf(message.arg1), (ResponseData)message.obj);
      break;
    case 17:
      // Only a successful response (arg1 is 0) is handled.
      if (message.arg1 == 0) {
        new OptionClickListener();
        OptionClickListener.handleResponse((ResponseData)message.obj);
      }
      break;
    case 16:
      LoginModel.handleAuthenticateResponse(this.owner, String.valueOf(message.arg1), (String)message.obj);
      break;
    case 29:
      LoginModel.handleSmsSwitchResponse(this.owner, String.valueOf(message.arg1), (ResponseData)message.obj);
      break;
    case 20:
      // The session key is saved as the login image id and committed before the rename task
      // starts.
      ReaderPreferences.setLoginImageId(this.owner.sessionKey);
      ReaderPreferences.commitPrefs();
      new LoginTask(this.owner).execute(new Integer[0]);
      break;
    default:
    	break;
    }

  }
}
