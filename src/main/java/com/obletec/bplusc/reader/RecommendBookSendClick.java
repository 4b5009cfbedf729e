/*
 * Handles the send button by checking the phone number and message, showing a short toast and
 * stopping at the first failure, then shows the progress dialog and sends the request.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.solritra.client.R;

final class RecommendBookSendClick implements android.view.View.OnClickListener {

	final RecommendBook book;

	RecommendBookSendClick(final RecommendBook book){
		this.book = book;
	}
	@Override
	public final void onClick(final View v) {
		// Read trimmed, so a number made only of spaces fails the empty check.
		book.phoneNumber = book.phoneEdit.getText().toString().trim();

        // Keyboards are hidden before the checks, so they are gone even when a toast follows.
        if (book.phoneFocused) {
        	final InputMethodManager inputMM = (InputMethodManager) RecommendBook.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMM.hideSoftInputFromWindow(book.phoneEdit.getWindowToken(), 0);   // hide to avoid the screen adjustment when keyboard pops out
        }
        if (book.contentFocused) {
        	final InputMethodManager inputMM = (InputMethodManager) RecommendBook.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMM.hideSoftInputFromWindow(book.contentEdit.getWindowToken(), 0);
        }

        if (book.phoneNumber == null || book.phoneNumber.length() == 0) {
            Toast.makeText(book, R.string.rcm_book_send_need_phonenum, Toast.LENGTH_SHORT).show();
            return;
        }

        // A comma means more than one number, which is rejected; only a single number can be sent.
        if (book.phoneNumber.indexOf(",") != -1) {
            Toast.makeText(book, R.string.rcm_book_send_many_phonenums, Toast.LENGTH_SHORT).show();
            return;
        }

        book.content = book.contentEdit.getText().toString().trim();
        // Content is trimmed first, then 255 characters pass and 256 fail. The phone number and
        // content stay stored on the screen even when a check fails.
        if (book.content.length() > 255) {
            Toast.makeText(book, R.string.rcm_book_send_info_error, Toast.LENGTH_SHORT).show();
            return;
        }

		
		book.showProgressDialog();
		book.sendRequest();

	}

}
