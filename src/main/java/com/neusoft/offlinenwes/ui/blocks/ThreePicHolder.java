/*
 * Only package-private fields and no methods: whoever builds a three-picture block fills them and
 * reads them back, with a separate night-mode ImageView beside each picture, corner, subject icon
 * and reply icon.
 */
package com.neusoft.offlinenwes.ui.blocks;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Caches a three-picture block's child views. themeId holds the night mode index last applied.
 */
final class ThreePicHolder {
    RelativeLayout layout;
    TextView title;
    TextView source;
    TextView time;
    TextView replyCount;
    ImageView pic1;
    ImageView pic2;
    ImageView pic3;
    /**
     * Night copies of the three pictures, one for each of pic1 to pic3.
     */
    ImageView pic1Night;
    ImageView pic2Night;
    ImageView pic3Night;
    FrameLayout cornerLayout;
    RelativeLayout subjectLayout;
    ImageView corner;
    ImageView cornerNight;
    ImageView subjectIcon;
    ImageView subjectIconNight;
    ImageView replyIcon;
    ImageView replyIconNight;
    int themeId;
}
