package com.obletec.bplusc.reader.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.ImageView;

/**
 * An image view that draws a half-transparent black mask in night mode; laid over a page, it
 * darkens the page as MaskingButton darkens a button.
 */
public class MaskingImageView extends ImageView {

    public MaskingImageView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (ThemeHelper.isNightMode()) {
            canvas.drawARGB(122, 0, 0, 0);
        }
    }
}
