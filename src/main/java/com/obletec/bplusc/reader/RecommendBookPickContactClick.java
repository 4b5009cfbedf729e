/*
 * Handles a click by opening a contact picker for a result, choosing the picker class by the
 * running SDK level.
 */
package com.obletec.bplusc.reader;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.obletec.bplusc.contacts.PickContactsNew;
import com.obletec.bplusc.contacts.PickContactsNew20;

final class RecommendBookPickContactClick implements android.view.View.OnClickListener {

	final RecommendBook book;

	RecommendBookPickContactClick(final RecommendBook book) {
		this.book = book;
    }
	@Override
	public final void onClick(final View v) {
		 // Only SDK_INT equal to exactly 4 gets PickContactsNew with request code 1; every other
		 // level, higher or lower, gets PickContactsNew20 with code 2, so the two pickers' results
		 // come back under different codes.
		 if(Build.VERSION.SDK_INT == 4) {
			 final Intent pickIntent_v15 = new Intent(book, PickContactsNew.class);
	            book.startActivityForResult(pickIntent_v15, 1);
	        } else {      	
	        	final Intent pickIntent_v20 = new Intent(book, PickContactsNew20.class);
	            book.startActivityForResult(pickIntent_v20, 2);
	        }

	}

}
