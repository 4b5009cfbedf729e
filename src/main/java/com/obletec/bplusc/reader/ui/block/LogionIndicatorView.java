/*
 * Draws a centred row of filled circles, one per page, with the selected page in a different
 * colour. Each circle and each gap is one indicator-size wide.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.solritra.client.R;

/**
 * Indicator
 * 
 * 
 */
public class LogionIndicatorView extends View {
    /**
     * -1 matches no index, so every circle uses the default colour.
     */
    private int selectedIndex = -1;

    private int pageCount = 0;

    public LogionIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        final int indicatorIconSize = (int)getResources().getDimension(R.dimen.logion_loading_data_indicator_size);
        
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setStyle(Paint.Style.FILL);
        Rect viewrc = new Rect();
        getDrawingRect(viewrc);
        // Circles and the gaps between them are both one icon size wide.
        int totalwidth = indicatorIconSize * pageCount + (pageCount - 1) * indicatorIconSize;
        // For example, a size of 10 with 3 pages gives 30 + 20 = 50; in a view 100 wide, startleft
        // is 25 and the circle centres fall at 30, 50 and 70.
        int startleft = (viewrc.width() - totalwidth) / 2;
        int top = (viewrc.height() - indicatorIconSize) / 2;
        
        for (int i = 0; i < pageCount; ++i) {

            // The colour is reset on each pass so that only the selected index gets the pressed
            // colour.
            paint.setColor(getResources().getColor(R.color.logion_indicator_default));
            if (i == selectedIndex) {
                paint.setColor(getResources().getColor(R.color.logion_indicator_press));
            }
            canvas.drawCircle(startleft + indicatorIconSize / 2, top + indicatorIconSize / 2,
                            indicatorIconSize / 2, paint);
            // Advances by one circle plus one gap of equal width.
            startleft += indicatorIconSize + indicatorIconSize;
        }
    }
}
