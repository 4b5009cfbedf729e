/*
 * Draws a centred row of page icons, one per page. The selected page uses a different drawable.
 * The icon size and spacing come from dimension resources read when the view is created.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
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
public class PageIndicatorView extends View {

    /**
     * These initializers run after the View superclass constructor, so getResources() is already
     * available here.
     */
    private final int iconWidth = (int)getResources().getDimension(R.dimen.indicator_icon_width); 
    
    private final int iconHeight = (int)getResources().getDimension(R.dimen.indicator_icon_height); 

    private final int iconSpace = (int)getResources().getDimension(R.dimen.indicator_icon_space);

    /**
     * -1 matches no index, so every icon uses the unselected drawable.
     */
    private int selectedIndex = -1;

    private int pageCount = 0;

    public PageIndicatorView(Context context) {
        super(context);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        Rect viewrc = new Rect();
        getDrawingRect(viewrc);

        int width = iconWidth;
        int height = iconHeight;
        int space = iconSpace;
        // For example, a width of 20 and a space of 10 with 3 pages give a row of 60 + 20 = 80; in
        // a view 200 wide, the icons start at 60, 90 and 120.
        int left = (viewrc.width() - (width * pageCount + (pageCount - 1) * space)) / 2;
        int top = (viewrc.height() - iconHeight) / 2;

        // With pageCount 0 the loop never runs, so the negative row width worked out above has no
        // effect.
        for (int i = 0; i < pageCount; ++i) {
            int resId = R.drawable.search_page_unselected;
            if (i == selectedIndex) {
                resId = R.drawable.search_page_selected;
            }

            Rect r = new Rect();
            r.left = left;
            r.top = top;
            r.right = left + width;
            r.bottom = top + height;
            // The bitmap is decoded again for each icon on every draw, then scaled into r at the
            // icon dimension size.
            canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), resId), null, r, paint);
            // Steps by one icon plus the gap, matching the row width used for centring.
            left += width + space;
        }
    }

}
