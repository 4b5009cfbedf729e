package com.obletec.bplusc.reader.ui.mainscreen;

import android.text.InputFilter;
import android.text.Spanned;

final class KeepTextInputFilter implements InputFilter {

    final CommonSecondaryPageLayout layout;

    KeepTextInputFilter(CommonSecondaryPageLayout layout) {
        this.layout = layout;
    }

    // Rejects every edit by putting back the text that would be replaced
    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Example: deleting "b" from "abc" (dstart 1, dend 2) returns "b", so the text stays
        // "abc".
        return dest.subSequence(dstart, dend);
    }

}
