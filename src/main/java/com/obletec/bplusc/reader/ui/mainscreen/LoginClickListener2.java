/*
 * Click handler that starts login on the owning subscribe view for every click, whichever view was
 * clicked.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.view.View;

final class LoginClickListener2
  implements View.OnClickListener
{
  final SubscribeMainView mainView;
  
  LoginClickListener2(SubscribeMainView paramSubscribeMainView)
  {
    this.mainView = paramSubscribeMainView;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    this.mainView.login();
  }
}
