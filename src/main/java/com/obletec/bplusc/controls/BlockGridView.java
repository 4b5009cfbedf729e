/*
 * Adds nothing to GridView: both constructors pass straight to the superclass, and the
 * two-argument one is the one layout inflation calls.
 */
package com.obletec.bplusc.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView used by layouts under this name.
 */
public class BlockGridView extends GridView {

    public BlockGridView(Context context) {
        super(context);
    }

    public BlockGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
