/*
 * Inflates the update setting layout and adds it as this RelativeLayout's only child. The child's
 * width comes from the screen height in landscape and the screen width in portrait.
 */
package com.obletec.bplusc.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.solritra.client.R;

/**
 * Custom view showing the update setting layout.
 *
 */
public final class UpdateSettingView extends RelativeLayout {
    private View inflatedView = null;

    public UpdateSettingView(Context context) {
        super(context);

        inflatedView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.update_setting, null);
        // Stays 0 when the orientation is neither landscape nor portrait, for example undefined,
        // which leaves the child with no width.
        int k = 0;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DisplayMetrics localDisplayMetrics = new DisplayMetrics();
            // In landscape the height is used as the width; a 1080x1920 device turned sideways
            // reports a height of 1080, so k = 1080.
            k = context.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            DisplayMetrics localDisplayMetrics = new DisplayMetrics();
            k = context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        }

        // addView accepts these WindowManager.LayoutParams as ViewGroup.LayoutParams; the width k
        // and the WRAP_CONTENT height size the child.
        this.addView(inflatedView, new WindowManager.LayoutParams(k, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 1000,
                135168, -2));
    }
}
