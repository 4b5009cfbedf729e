package com.obletec.bplusc.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * ListView that reports how far its content is scrolled.
 */
public class BlockListView extends ListView {

    public BlockListView(Context context) {
        super(context);
    }

    public BlockListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @return the pixels the list content is scrolled down from its top, 0 at the top or when
     *         empty. Rows are taken to be as tall as the first visible one.
     */
    public int getListScrollY() {
        View first = getChildAt(0);
        if (first == null) {
            return 0;
        }
        return getFirstVisiblePosition() * first.getHeight() + getPaddingTop() - first.getTop();
    }
}
