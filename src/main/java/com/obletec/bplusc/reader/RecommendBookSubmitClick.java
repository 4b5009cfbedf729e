/*
 * Handles a click by closing its dialog and submitting the share through a
 * ShareContentWiboPresenter built with the screen's handler, packing content id, content and weibo
 * list into a bundle.
 */
package com.obletec.bplusc.reader;

import android.os.Bundle;
import android.view.View;

import com.obletec.bplusc.presenter.ShareContentWiboPresenter;

final class RecommendBookSubmitClick implements android.view.View.OnClickListener {


	final RecommendBook book;
	private final com.obletec.bplusc.reader.ui.AlertDialog2 dialog;
	RecommendBookSubmitClick(final RecommendBook book, final com.obletec.bplusc.reader.ui.AlertDialog2 dialog) {
		this.book = book;
		this.dialog = dialog;
	}


	@Override
	public final void onClick(final View v) {
		this.dialog.dismiss();
		// Content is cut to its first 100 characters and stays cut on the screen: 150 characters
		// become 100, and exactly 100 stay unchanged.
		if (book.content.length() >= 100) {
			book.content = book.content.substring(0, 100);
		}
		book.showProgressDialog();
		final Bundle bundle = new Bundle();
		final ShareContentWiboPresenter mShareContentWiboPresenter = new ShareContentWiboPresenter(RecommendBook.context, book.handler);
		bundle.putString("contentID", book.contentId);
		bundle.putString("content", book.content);
		bundle.putString("weiboList", book.weiboList);
		mShareContentWiboPresenter.sendRequestWithBundle(bundle);
	}

}
