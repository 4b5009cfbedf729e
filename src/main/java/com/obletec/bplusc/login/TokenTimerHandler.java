/*
 * A countdown handler for the token request, running on the Looper it is given. Each message
 * lowers the owner's loginStep by one. The message that brings it to exactly zero sends a
 * TokenPresenter request and clears pending messages on the owner's stepHandler. Every other
 * message posts message 0 to stepHandler one second later.
 */
package com.obletec.bplusc.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obletec.bplusc.presenter.TokenPresenter;
import com.obletec.bplusc.util.Logger;

final class TokenTimerHandler extends Handler
{
  final LoginModel owner;

  TokenTimerHandler(LoginModel loginModel, Looper looper) {
    super(looper);
    this.owner = loginModel;
  }

  @Override
  public final void handleMessage(Message message) {
    super.handleMessage(message);
    Logger.error("LoginModel", new StringBuilder().append("getTokenTimer = ").append(this.owner.loginStep).toString());
    LoginModel loginModel = this.owner;
    // Example: loginStep 2 becomes 1 and schedules again; the next message makes it 0 and the
    // request is sent.
    loginModel.loginStep = (-1 + loginModel.loginStep);
    if (this.owner.loginStep == 0)
    {
      Bundle bundle = new Bundle();
      // The bundle keys "random" and "simsi" carry the values taken from the owner's SIM manager
      // at the moment the count reaches zero.
      bundle.putString("random", this.owner.simManager.getSendToken());
      bundle.putString("simsi", this.owner.simManager.getImsiDigest());
      new TokenPresenter(this.owner.context, this.owner.responseHandler).sendRequestWithBundle(bundle);
      // Messages already queued on stepHandler are removed, so no tick is delivered to it after
      // the request.
      this.owner.stepHandler.removeMessages(0);
    }
    else {
      // The 1000 ms delay sets the pace of the countdown.
      this.owner.stepHandler.sendEmptyMessageDelayed(0, 1000L);
    }
  }
}
