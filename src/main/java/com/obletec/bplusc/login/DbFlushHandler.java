/*
 * A Handler that empties the cart through CartItem.clearCart whenever it receives any message,
 * whatever its what value or payload.
 */
package com.obletec.bplusc.login;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.database.CartItem;

final class DbFlushHandler extends Handler
{
  final LoginModel owner;

  DbFlushHandler(LoginModel loginModel) {
    super();
    this.owner = loginModel;
  }

  @Override
  public final void handleMessage(Message message) {
    // Nothing in the message is inspected.
    super.handleMessage(message);
    CartItem.clearCart();
  }
}
