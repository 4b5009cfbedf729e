/*
 * Handles a click by closing its dialog, opening BSView with the weibo list, content id and a
 * recommend-origin tag so sharing can continue, and finishing the recommend-book screen.
 */
package com.obletec.bplusc.reader;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.web.BSView;
import com.solritra.client.R;

final class RecommendBookShareClick implements android.view.View.OnClickListener {

	final RecommendBook book;
	private final com.obletec.bplusc.reader.ui.AlertDialog2 dialog;
	RecommendBookShareClick(final RecommendBook book, final com.obletec.bplusc.reader.ui.AlertDialog2 dialog) {
		this.book = book;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v) {
		this.dialog.dismiss(); 
		final Intent bindIntent = new Intent(book, BSView.class);
		bindIntent.putExtra("CONTINUE_SHARE_TAG", "CONTINUE_SHARE_TAG");
		bindIntent.putExtra("WEIBO_LIST_TAG", book.weiboList);
		// book.content must be non-null here. When it is blank, style 0 sends the book name and
		// any other style sends two hint strings joined plus the style; otherwise the typed
		// content is sent as is.
		if ("".equals(book.content.trim())) {
			if (book.style == 0) {
				bindIntent.putExtra("BOOKNAME_TAG", book.bookName);
			} else {
				bindIntent.putExtra("CONTENT_TAG", book.getString(R.string.share_service_hint) + book.getString(R.string.share_wibo_hint));
				bindIntent.putExtra("style", book.style);
			}
		} else {
			bindIntent.putExtra("CONTENT_TAG", book.content);
		}
		bindIntent.putExtra("CONTENT_ID_TAG", book.contentId);
		bindIntent.putExtra("BIND_FROM_TAG", "FROM_RECOMMEND_TAG");
		book.startActivity(bindIntent);
		book.finish();
	}

}
