/*
 * Pairs one page's cover ImageView with its load state: 0 pending, 1 loaded.
 */
package com.obletec.bplusc.httpservice.block;

import android.widget.ImageView;

final class ImageHolder {
    public ImageView imageView;
    public int loadState;
    final WelcomeBlockView owner;
    
    ImageHolder(final WelcomeBlockView owner) {
        this.owner = owner;
    }
}
