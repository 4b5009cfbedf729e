/*
 * Listener that BaseSeparatorView attaches to the more text of its separator row; it keeps a
 * reference to that owning view.
 */
package com.obletec.bplusc.view;

import android.view.View;

final class BaseSeparatorClickListener implements View.OnClickListener {
    final BaseSeparatorView owner;

    BaseSeparatorClickListener(BaseSeparatorView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        BaseSeparatorView separatorView = this.owner;
    }
}
