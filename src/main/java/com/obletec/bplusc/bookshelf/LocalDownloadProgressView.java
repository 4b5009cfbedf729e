/*
 * An ImageView that darkens the part of its picture that is not yet downloaded with a translucent
 * black band and centres two optional white text lines near its bottom edge. On the first draw,
 * onDraw records the view size, works out both text baselines and builds a one-pixel-high row
 * bitmap; those values are then reused on every later draw. Each draw stamps that row once per
 * covered pixel row. The band's height comes from the progress fraction, and the value line is
 * drawn below the state line.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solritra.client.R;

public class LocalDownloadProgressView extends ImageView {
    private Bitmap progressBitmap;
    private Paint bitmapPaint;

    private int width;
    private int height;

    /**
     * Fraction used as 0..1: at 0 the band covers the whole height, and at 1 it covers nothing.
     */
    private float progress;

    private String valueText;
    private Paint valuePaint;
    private float valueTextY;
    private float valueTextSize;

    private String stateText;
    private Paint statePaint;
    private float stateTextY;
    private float stateTextSize;
    private Context context;
    /**
     * With fillMode fixed at 1, the row-drawing branch in onDraw is always taken.
     */
    private final int fillMode = 1;
    /**
     * ARGB colour: alpha 0xbf (191 of 255) over black, so the picture shows faintly through the
     * band.
     */
    private final int fillColor = 0xbf000000;

    public LocalDownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        valueTextSize = this.context.getResources().getDimension(R.dimen.download_progress_value_text_textsize);
        stateTextSize = this.context.getResources().getDimension(R.dimen.download_progress_state_text_textsize);
        bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

        valuePaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        valuePaint.setTextSize(valueTextSize);
        valuePaint.setColor(Color.WHITE);

        statePaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        statePaint.setTextSize(stateTextSize);
        statePaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Size, baselines and the row bitmap are captured only on the draw where the bitmap is
        // still null, so later size changes keep the first values.
        if (progressBitmap == null) {
            width = getWidth();
            height = getHeight();

            Paint.FontMetrics metrics = valuePaint.getFontMetrics();
            valueTextY = this.height
                    - this.context.getResources().getDimension(R.dimen.download_progress_value_text_bottom);
            // The state line sits above the value line by the value font's full line height
            // (bottom minus top) plus a separate gap dimension.
            stateTextY = valueTextY - (metrics.bottom - metrics.top)
                    - this.context.getResources().getDimension(R.dimen.download_progress_state_text_bottom);

            // A single row as wide as the view, filled with fillColor, is enough because the band
            // is drawn by repeating it vertically.
            Bitmap b = Bitmap.createBitmap(width, 1, Bitmap.Config.ARGB_8888);
            int[] pixels = new int[1 * width];
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = fillColor;
            }
            b.setPixels(pixels, 0, width, 0, 0, width, 1);

            progressBitmap = b;
        }

        final int bitmapHeight = height;
        // Example: height 200 and progress 0.25 give fillHeight 150 and fillTopOffset 50, so rows
        // 50 to 199 are covered and the top quarter shows through.
        final int fillHeight = Math.round(bitmapHeight * (1 - progress));
        final int fillTopOffset = bitmapHeight - fillHeight;

        for (int y = 0; y < fillHeight; y++) {
            if (fillMode == 1) {
                canvas.drawBitmap(progressBitmap, 0, y + fillTopOffset, bitmapPaint);
            }
        }

        if (valueText != null) {
            // Centres the text horizontally by splitting the leftover width evenly on both sides.
            float x = (width - valuePaint.measureText(valueText)) / 2.0f;
            canvas.drawText(valueText, x, valueTextY, valuePaint);
        }

        if (stateText != null) {
            float x = (width - statePaint.measureText(stateText)) / 2.0f;
            canvas.drawText(stateText, x, stateTextY, statePaint);
        }

    }
}
