/*
 * Reports a tap on a light control to the display view's setting listener, passing the tapped
 * view's tag as the ReaderButtonType.
 */
package com.obletec.bplusc.reader;

import android.util.Log;
import android.view.View;

final class LightClickListener implements View.OnClickListener {
    final ReaderDisplaySettingView view;

    LightClickListener(ReaderDisplaySettingView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        // With no listener set, the click is ignored entirely, and nothing is logged.
        if (this.view.settingListener != null) {
            Log.v("Chw", "mClickLightListener " + v.getTag());
            // The tag must be a ReaderButtonType, or this cast throws.
            this.view.settingListener.onLightChanged((ReaderButtonType) v
                    .getTag());
        }
    }
}
