/*
 * Click listener that calls refresh on the BaseMainScreenView it was built with.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {

	final BaseMainScreenView mainView;

	RefreshClickListener(BaseMainScreenView myCollectionView) {
		this.mainView = myCollectionView;
	}

	public final void onClick(View view) {
		this.mainView.refresh();
	}
}
