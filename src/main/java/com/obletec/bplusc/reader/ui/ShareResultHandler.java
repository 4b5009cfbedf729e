/*
 * Handler for the share screen's request results, where msg.what is the request id and msg.arg1
 * the result code. Session errors go to ErrorDialogHelper with a ShareRebindCallback that resends
 * the share after login, and code -2 closes the screen. Request 17 rewrites the stored platform
 * bindings from the user info, and request 64 reports the share outcome or asks to confirm
 * binding.
 */
package com.obletec.bplusc.reader.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.parser.ResponseData;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.solritra.client.R;

import java.util.Hashtable;

final class ShareResultHandler extends Handler {
	
    final ShareWeiboActivity owner;

    ShareResultHandler(ShareWeiboActivity activity) {
		super();
		owner = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		int requestId = msg.what;
		// arg1 is turned into text so that the codes below compare as strings, for example -1
		// becomes "-1".
		String rawRetCode = String.valueOf(msg.arg1);
        
        // Request id 0 is ignored before any result code is checked.
        if (requestId == 0) {
            return;
        } else if (rawRetCode == null) {
            ShareWeiboActivity.dismissProgressDialog(owner);
        } else if (rawRetCode.equals("-1") ||rawRetCode.equalsIgnoreCase("7071")) {
            ShareWeiboActivity.dismissProgressDialog(owner);
            if(!ErrorDialogHelper.dismissDialogs(owner.instance)){
            	final ErrorDialogHelper errDialogHelper = new ErrorDialogHelper(owner.instance);
            	errDialogHelper.handleSessionError(rawRetCode, new ShareRebindCallback(this));
            }
        } else if (rawRetCode.equals("-2")) {
            // -2 shows its error message as a toast and finishes the activity, whatever the
            // request id.
            ShareWeiboActivity.dismissProgressDialog(owner);
            Toast.makeText(owner.instance, ErrorMessages.getErrorMessage(rawRetCode), Toast.LENGTH_SHORT).show();
            owner.finish();
        } else {
            // Every other code, 0 included, is dispatched on the request id. Ids other than 17 and
            // 64 are ignored.
            switch (requestId) {
                case 17: {
                    ShareWeiboActivity.dismissProgressDialog(owner);
                    try {
					    ResponseData data = (ResponseData) msg.obj;
					    // A null response leaves the stored bindings untouched. Any exception in
					    // this block is caught and printed, so no error reaches the user.
					    if (data != null) {
					        Hashtable userHt = owner.parseUserInfo(data);
					        String weiboString = "";
					        if (userHt.get("bindWeiboList") != null) {
					            weiboString = (String) userHt.get("bindWeiboList");
					            Logger.verbose("sn", "ShareWeiboActivity getUserInfo|bindWeiboList: " + weiboString);
					            // The list holds semicolon-separated codes. The sina, tencent,
					            // kaixin and renren flags are cleared first, so platforms missing
					            // from the list end unbound; "2;5", for example, sets sina and
					            // renren and leaves tencent cleared.
					            String[] weibolist = weiboString.split(";");
					            ReaderPreferences.setBindSinaWibo(false);
					            ReaderPreferences.setBindTencentWibo(false);
					            ReaderPreferences.clearBindKaixinWibo();
					            ReaderPreferences.setBindRenrenWibo(false);
					            int length = weibolist.length;
					            for (int i = 0; i < length; i++) {
					                // Codes 2, 3, 1 and 5 map to sina, tencent, shuoke and renren,
					                // and any other code is skipped. Shuoke is only marked here
					                // and is not cleared beforehand.
					                if ("2".equals(weibolist[i])) {
					                    ReaderPreferences.setBindSinaWibo(true);
					                } else if ("3".equals(weibolist[i])) {
					                    ReaderPreferences.setBindTencentWibo(true);
					                } else if ("1".equals(weibolist[i])) {
					                    ReaderPreferences.markBindShuoke();
					                } else if ("5".equals(weibolist[i])) {
					                    ReaderPreferences.setBindRenrenWibo(true);
					                }
					            }
					        } else {
					            // With no bindWeiboList entry the same four flags are cleared, and
					            // weiboString stays empty, so an empty list is stored below.
					            ReaderPreferences.setBindSinaWibo(false);
					            ReaderPreferences.setBindTencentWibo(false);
					            ReaderPreferences.clearBindKaixinWibo();
					            ReaderPreferences.setBindRenrenWibo(false);
					        }
					        ReaderPreferences.setBindWeiboList(weiboString);
					        // commitPrefs runs once, after all flags and the raw list have been
					        // set.
					        ReaderPreferences.commitPrefs();
					    }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                }
                case 64: {
                    ShareWeiboActivity.dismissProgressDialog(owner);
                    // Code 0 shows the success toast and closes the share screen.
                    if (rawRetCode.equalsIgnoreCase("0")) {
                        Toast.makeText(owner.instance, R.string.sharewibo_success, Toast.LENGTH_SHORT).show();
                        owner.finish();
                    } else if (rawRetCode.equalsIgnoreCase("9006")) {
                        // 9006 asks for confirmation, naming the platforms in weiboList.
                        // Confirming continues through ContinueShareListener into BSView, and
                        // cancelling only closes the dialog.
                        final AlertDialog2 alertDialog = new AlertDialog2(owner.instance, 2);
                        alertDialog.setMessage(owner.getString(R.string.platform_bind_affirm1) +
                                ShareWeiboActivity.getPlatformName(owner.instance, owner.weiboList) +
                                owner.getString(R.string.platform_bind_affirm2))
                        .setOkButton(R.string.button_confirm, new ContinueShareListener(ShareResultHandler.this, alertDialog))
                        .setCancelButton(R.string.button_cancel, new ShareDialogDismissListener(ShareResultHandler.this, alertDialog));
                        alertDialog.show();
                    } else {
                        String errStr = ErrorMessages.getErrorMessage(rawRetCode);
                        // Other codes are shown only when their message is non-null, not blank and
                        // not the literal text "null". Otherwise nothing is shown and the screen
                        // stays open.
                        if((errStr!=null)&&(!(errStr.trim().equals("")))&&(!("null".equalsIgnoreCase(errStr))))
                            Toast.makeText(owner.instance, errStr, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

}
