/*
 * Polls the overlay's hideRequested flag. While the flag is false, each message re-sends message 0
 * after hideDelayMillis. Once the flag is set, the handler stops the flip animation, hides the
 * layout and frees its bitmap.
 */
package com.obletec.bplusc.reader.widget;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class FlipHideHandler extends Handler {
    final BookFlipAnimationLayout layout;

    FlipHideHandler(BookFlipAnimationLayout comicFlipAnimationLayout) {
        this.layout = comicFlipAnimationLayout;
    }

    public final void handleMessage(Message paramMessage) {
        super.handleMessage(paramMessage);
        if (layout.hideRequested) {
            // Drops any queued poll so the checks stop once the overlay is hidden.
            layout.hideHandler.removeMessages(0);
            if (layout.flipDrawable != null) {
                layout.flipDrawable.setVisible(false, false);
            }
            layout.setVisibility(View.GONE);
            layout.recycleBitmap();
        } else if (!layout.hideRequested) {
            layout.hideHandler.sendEmptyMessageDelayed(0,
                    BookFlipAnimationLayout.hideDelayMillis);
        }
    }
}
