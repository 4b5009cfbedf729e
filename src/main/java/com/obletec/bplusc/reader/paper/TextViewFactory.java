/*
 * Supplies the views a ViewSwitcher cycles through: each call builds a fresh single-line TextView
 * in the reader theme's title color.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.solritra.client.R;

final class TextViewFactory implements ViewSwitcher.ViewFactory {
	
    final TTSTextSwitcher switcher;
    private final Context context;

    TextViewFactory(final TTSTextSwitcher switcher, final Context context) {
    	super();
        this.switcher = switcher;
        this.context = context;
    }

    @Override
    public final View makeView() {
        final TextView textView = new TextView(this.context);
        // Unit 1 is TypedValue.COMPLEX_UNIT_SP, so the size is 20 scaled pixels.
        textView.setTextSize(1, 20.0f);
        textView.setTextColor(ThemeHelper.getThemeColor(R.color.bookreader_title_color));
        textView.setMaxLines(1);
        return (View)textView;
    }
}
