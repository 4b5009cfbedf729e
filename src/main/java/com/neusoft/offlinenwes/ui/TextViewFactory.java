/*
 * Supplies the text views that the caption TextSwitcher swaps between: 15 dip, left-aligned, in
 * the theme colour for the reader title, with 1.4 pixels of extra line spacing and a 1.2
 * multiplier. The switcher calls makeView for each child it needs once the factory is set.
 */
package com.neusoft.offlinenwes.ui;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.solritra.client.R;

final class TextViewFactory implements ViewSwitcher.ViewFactory {
    final PicNewsReader reader;

    TextViewFactory(final PicNewsReader reader) {
        this.reader = reader;
    }

	@Override
	public View makeView() {
        TextView textView = new TextView(reader.context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.setTextColor(ThemeHelper
                                .getThemeColor(R.color.bookreader_title_color));
        textView.setGravity(Gravity.LEFT);
        textView.setLineSpacing(1.4f, 1.2f);
        return textView;
	}
}
