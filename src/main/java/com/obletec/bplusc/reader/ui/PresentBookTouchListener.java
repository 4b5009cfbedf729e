/*
 * Scrolls the PresentBook's sendInfoInput view by hand from a touch gesture. The book's touchX,
 * touchY and count fields hold the gesture state between events. ACTION_DOWN stores the starting Y
 * in book.touchX. ACTION_CANCEL stores the ending Y in book.touchY and scrolls the view, clamped
 * between the top and one extra line past the bottom.
 */
package com.obletec.bplusc.reader.ui;

import android.view.MotionEvent;
import android.view.View;

final class PresentBookTouchListener implements View.OnTouchListener {
    final PresentBook book;

    PresentBookTouchListener(PresentBook book) {
        this.book = book;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int lineHeight = book.sendInfoInput.getLineHeight();
        // Estimates the content height as line count times line height; wrapped lines count as
        // separate lines here.
        int textHeight = book.sendInfoInput.getLineCount() * lineHeight;
        int viewH = book.sendInfoInput.getHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                book.touchX = event.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
                book.touchY = event.getY();
                book.count = book.sendInfoInput.getScrollY();
                // Positive when the finger moved up, which scrolls the content down; negative when
                // it moved down.
                int distance = (int) (book.touchX - book.touchY);
                // Scrolling happens only when the text is taller than the view less one line;
                // shorter text is left where it is.
                if (textHeight > viewH - lineHeight) {
                    // Snaps to the top when the view is already scrolled above zero, or when a
                    // downward drag is longer than the current offset. For example, a start of
                    // 300, an end of 400 and a scrollY of 60 give 60 < 100, so the view goes to 0.
                    if (book.sendInfoInput.getScrollY() < 0
                            || (book.touchY > book.touchX
                            && book.sendInfoInput.getScrollY() < book.touchY - book.touchX)) {
                        book.sendInfoInput.scrollTo(0, 0);
                        break;
                    }
                    if (book.count + viewH > textHeight + lineHeight
                            || (book.touchX > book.touchY
                            && book.sendInfoInput.getScrollY() + viewH + distance > textHeight)) {
                        book.sendInfoInput.scrollTo(0,
                                (-viewH + textHeight + lineHeight));
                    } else {
                        book.sendInfoInput.scrollBy(0, distance);
                    }
                }
                break;
            default:
                break;
        }
        // Returns false so the event is not consumed and the view's own touch handling still runs.
        return false;
    }
}
