/*
 * Scrolls the content field's text by hand, clamping at the top and bottom, and always returns
 * false so the field still gets the event.
 */
package com.obletec.bplusc.reader;

import android.view.MotionEvent;
import android.view.View;

final class RecommendBookScrollTouchListener implements View.OnTouchListener {

	RecommendBookScrollTouchListener(final RecommendBook book) {
		this.book = book;
	}
	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {

        final int lineHeight = book.contentEdit.getLineHeight();
        final int count = book.contentEdit.getLineCount();
        final int height = book.contentEdit.getHeight();
        final int allHeight = lineHeight * count;
        // Down records the start y; the scroll is applied only on ACTION_CANCEL, using the total
        // text height lineHeight times lineCount.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            book.touchDownY = event.getY();
            break;
        case MotionEvent.ACTION_CANCEL:
            book.touchUpY = event.getY();
            book.scrollOffset = book.contentEdit.getScrollY();

            final int offsetY = (int)(book.touchDownY - book.touchUpY);
            if (allHeight <= height - lineHeight) {
                // text can be entirely seen
                break;
            }

            if (book.contentEdit.getScrollY() < 0 ||   // getScrollY can be negative when dragging at the limit
                    (book.touchUpY > book.touchDownY && book.contentEdit.getScrollY() < book.touchUpY - book.touchDownY)) {
                book.contentEdit.scrollTo(0, 0);
                break;
            }
            // Example: lineHeight 20 and 10 lines give allHeight 200, with height 100; down at 150
            // and cancel at 90 give offsetY 60; with scrollY 50, 50+100+60 exceeds 200, so it
            // clamps to 200-100+20 = 120.
            if (book.scrollOffset + height > allHeight + lineHeight ||
                    (book.touchDownY > book.touchUpY && book.contentEdit.getScrollY() + height + offsetY > allHeight)) {
                book.contentEdit.scrollTo(0, allHeight - height + lineHeight);
                break;
            }

            book.contentEdit.scrollBy(0, offsetY);
            break;

        default:
            break;
        }
        return false;
}
	final RecommendBook book;
}
