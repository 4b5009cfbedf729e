/*
 * Editor action listener for a CommonSecondaryPageLayout text field. When the IME reports Done, it
 * opens SimpleWebPage with the URL fixed at construction and passes owner.editable as the
 * USE_WEB_TITLE extra.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.obletec.bplusc.web.SimpleWebPage;

final class SearchActionListener
		implements TextView.OnEditorActionListener {

	final CommonSecondaryPageLayout owner;

	private final String url;

	SearchActionListener(final CommonSecondaryPageLayout layout, final String url) {
		owner = layout;
		this.url = url;
	}

	@Override
	public final boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
		if (EditorInfo.IME_ACTION_DONE == actionId) {
			final Intent intent = new Intent(owner.context, SimpleWebPage.class);
			intent.putExtra("URL", url);
			intent.putExtra("USE_WEB_TITLE", owner.editable);
			owner.context.startActivity(intent);
		}
		// Returning false leaves the action unconsumed, so the editor's default handling still
		// runs.
		return false;
	}
}
