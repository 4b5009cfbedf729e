/*
 * Touch feedback for share dialog items. Pressing paints the pressed background, and lifting or
 * cancelling restores the content background that matches the dialog's night mode.
 */
package com.obletec.bplusc.reader.book;

import android.view.MotionEvent;
import android.view.View;

import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.solritra.client.R;

final class ShareItemTouchListener implements View.OnTouchListener {
    final ShareListDialog dialog;
    
    ShareItemTouchListener(ShareListDialog dialog) {
        this.dialog = dialog;
    }

    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setBackgroundColor(ThemeHelper.getThemeColor(R.color.share_list_dialog_button_background_press));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:{
                // nightMode is set in ShareListDialog.onCreate, so touches must come after that,
                // or unboxing the null Boolean throws.
                if(dialog.nightMode){
                        view.setBackgroundColor(ThemeHelper.getThemeColor(R.color.share_list_dialog_content_background_night));
                }else{
                        view.setBackgroundColor(ThemeHelper.getThemeColor(R.color.share_list_dialog_content_background));
                }
                break;}

        }
        // Returning false leaves the event unconsumed, so click handling still runs.
        return false;
    }

}
