/*
 * Receives each service reply for one presenter. It saves the token from authenticate4 replies and
 * shows the session error for status 2005. It then always forwards the reply to the presenter's
 * onResult.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;

import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.util.ErrorMessages;
import com.solritra.client.httpservice.aidl.ICallBack;

/**
 * @description 抽象callback 推送结果返回处理
 * 
 */
final class AbsPresenterCallBack implements ICallBack {
	final AbsPresenter presenter;

	AbsPresenterCallBack(AbsPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public final void onComplete(final String statuscode, final Bundle bundle) {
		// bundle must be non-null, since getString is called on it before any check.
		String interfaceName = bundle.getString("reqInterfaceName");
		if (interfaceName != null) {
			if ("authenticate4".equals(interfaceName)) {
				String tokenId = bundle.getString("tokenId");
				if (tokenId != null
						&& !"".equals(tokenId)){
					ErrorMessages.saveTokenId(tokenId);
				}
			}
		}
		if( "2005".equals(statuscode) ){
			ErrorDialogHelper errorDialogHelper = new ErrorDialogHelper(presenter.context);
			errorDialogHelper.handleSessionError(statuscode, null);
		}
		
		presenter.onResult(statuscode, bundle);
	}
}
