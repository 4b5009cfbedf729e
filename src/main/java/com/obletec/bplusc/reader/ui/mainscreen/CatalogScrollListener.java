/*
 * Keeps the owner's atBottom flag current; dispatchTouchEvent reads it before treating a swipe as
 * a request for more.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.widget.AbsListView;

final class CatalogScrollListener implements AbsListView.OnScrollListener {
    final SubscribeMainView owner;

    CatalogScrollListener(SubscribeMainView mainView) {
        this.owner = mainView;
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int i) {
    }

    @Override
    public final void onScroll(AbsListView absListView, int i, int i2, int i3) {
        // With first visible row 5, 5 rows visible and 10 in total, 5 + 5 = 10, so the last row is
        // on screen.
        if (i + i2 == i3) {
        	owner.atBottom = true;
        } else {
        	owner.atBottom = false;
        }
    }
}
