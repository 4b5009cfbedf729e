/*
 * Login callback that opens SimpleWebPage on the dialog's webUrl, passed as the URL extra.
 */
package com.obletec.bplusc.reader.book;

import android.content.Intent;

import com.obletec.bplusc.login.LoginCallback2;
import com.obletec.bplusc.web.SimpleWebPage;

final class WebPageTask extends LoginCallback2 {
    final ShareListDialog dialog;
    
    WebPageTask(ShareListDialog dialog) {
        this.dialog = dialog;
    }

    public final void execute() {
    	Intent intent = new Intent(dialog.context, SimpleWebPage.class);
		intent.putExtra("URL", dialog.webUrl);
		// The book name is added only outside SMS mode; smsMode is a Boolean and is unboxed here.
		if(!dialog.smsMode){
			intent.putExtra("BOOKNAME_TAG", dialog.bookName);
		}
		dialog.context.startActivity(intent);
    }

}
