/*
 * View that inflates the tts_disconnect_dialog layout, sets its text view to white with the
 * disconnect message, and adds the layout as its child with a width chosen by screen orientation.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.solritra.client.R;

public final class TtsDisconnectDialog extends RelativeLayout {
    private View view = null;
    private TextView textView = null;

    public TtsDisconnectDialog(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.tts_disconnect_dialog, null);

        int screenWidth;
        
        //得到横竖屏状态
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){ 
            		// Landscape uses the display height as the width. When the metrics follow the
            		// orientation, a 1080 x 1920 screen reports 1920 x 1080 here, giving 1080, the
            		// same as portrait.
            		DisplayMetrics dm = new DisplayMetrics();//获得窗口的宽度  
            	    // The freshly created DisplayMetrics is replaced at once by the application's
            	    // metrics.
            	    dm = context.getApplicationContext().getResources().getDisplayMetrics(); 
            		screenWidth = dm.heightPixels; 
            	 }
            	 else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){ 
            		DisplayMetrics dm = new DisplayMetrics();//获得窗口的宽度  
            	    dm = context.getApplicationContext().getResources().getDisplayMetrics(); 
            		screenWidth = dm.widthPixels; 
            	 } 
            	 else {
            		 // Any other orientation value leaves the width at 0.
            		 screenWidth = 0; 
            	 }
  
        
        // Carries the width from above and a wrapped height, along with the panel window type, the
        // IME and dither flags and a transparent format.
        WindowManager.LayoutParams viewParams = new WindowManager.LayoutParams(
        		screenWidth,        		
                WindowManager.LayoutParams.WRAP_CONTENT, 0, 0,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                        | WindowManager.LayoutParams.FLAG_DITHER,
                PixelFormat.TRANSPARENT);

        textView = (TextView) view.findViewById(R.id.tts_disconnect_dialog_textview);
        textView.setTextColor(ThemeHelper.getThemeColor(R.color.white));
        textView.setText(R.string.tts_disconnect_dialog_text);
        // The layout was inflated without a parent, so this addView is what places it here, with
        // viewParams as its layout params.
        this.addView(view, viewParams);      
    }
}
