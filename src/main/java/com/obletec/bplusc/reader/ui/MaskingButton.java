/*
 * Button that, after its normal drawing, fills its whole canvas with black at alpha 122 of 255
 * when ThemeHelper reports night mode, dimming it by roughly half.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 夜间模式下绘制半透明黑色遮罩的按钮
 */
public class MaskingButton extends Button {

    public MaskingButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MaskingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskingButton(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (ThemeHelper.isNightMode()) { 
        	canvas.drawARGB(122, 0, 0, 0);
        } else {
        	// Alpha 0 under the default blending leaves the drawn button unchanged.
        	canvas.drawARGB(0, 0, 0, 0);
        }
    }
}
