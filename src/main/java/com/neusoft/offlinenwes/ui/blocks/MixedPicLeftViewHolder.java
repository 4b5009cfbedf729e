/*
 * Caches one mixed-picture row's child views, plus themeFlag, the night-mode index last applied,
 * so rebinding skips lookups and restyling.
 */
package com.neusoft.offlinenwes.ui.blocks;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class MixedPicLeftViewHolder {
    int themeFlag;
    RelativeLayout blockLayout;
    TextView title;
    TextView replyCount;
    ImageView pic1;
    ImageView pic1Night;
    ImageView pic2;
    ImageView pic2Night;
    ImageView pic3;
    ImageView pic3Night;
    ImageView replyIcon;
}
