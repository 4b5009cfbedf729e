/*
 * Login callback that the share dialog's SMS item hands to LoginManager.requireLogin. Its action
 * depends on the dialog's smsMode.
 */
package com.obletec.bplusc.reader.book;

import android.content.Intent;
import android.net.Uri;

import com.obletec.bplusc.login.LoginCallback2;
import com.obletec.bplusc.reader.RecommendBook;
import com.solritra.client.R;

final class RecommendOrSmsTask extends LoginCallback2 {
    final ShareListDialog dialog;
    
    RecommendOrSmsTask(ShareListDialog dialog) {
        this.dialog = dialog;
    }

    public final void execute() {
        // Outside SMS mode it opens RecommendBook with the dialog's book name, content id and
        // chapter id.
        if(dialog.smsMode == false){
            Intent recomBookIntent = new Intent(dialog.context, RecommendBook.class);
	        recomBookIntent.putExtra("BOOKNAME_TAG", dialog.bookName);
	        recomBookIntent.putExtra("CONTENT_ID_TAG", dialog.contentId);
	        recomBookIntent.putExtra("CHAPTER_ID_TAG", dialog.chapterId);
	        dialog.context.startActivity(recomBookIntent);
        }else{
        	// The message is the share_prefix string, the dialog's shareText and the share_suffix
        	// string joined directly, with no separators.
        	String mCurrentStr = dialog.context.getString(R.string.share_prefix) + dialog.shareText + dialog.context.getString(R.string.share_suffix);
			
			// The smsto: URI carries no recipient; only the message body is filled in, through the
			// sms_body extra.
			Uri smsToUri = Uri.parse( "smsto:" );
			Intent mIntent = new Intent( android.content.Intent.ACTION_SENDTO, smsToUri );
			mIntent.putExtra( "sms_body", mCurrentStr );
	
			dialog.context.startActivity(mIntent); 
        }
    }

}
