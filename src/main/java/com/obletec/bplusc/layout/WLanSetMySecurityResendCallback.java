/*
 * LoginCallback for WLanSetMySecurity. resendRequest(true), as ErrorDialogHandler sends for what 1
 * or 3, repeats the page's request through the static retryRequest; false is ignored.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.login.LoginCallback;

final class WLanSetMySecurityResendCallback implements LoginCallback {

	/**
       * Activity对象
       */
      final WLanSetMySecurity activity;
      
      /**
       * 构造方法
       * @param activity Activity对象
       */
      WLanSetMySecurityResendCallback(WLanSetMySecurity activity) {
          this.activity = activity;
      }
      
	@Override
	public final void resendRequest(boolean resendMyRequest) {
		if(resendMyRequest) {
			WLanSetMySecurity.retryRequest(activity);
		}
	}

}
