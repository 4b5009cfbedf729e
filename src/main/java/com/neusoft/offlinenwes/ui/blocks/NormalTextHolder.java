package com.neusoft.offlinenwes.ui.blocks;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Caches a normal text block's child views. themeStamp holds the night-mode index the views were
 * last themed for.
 */
final class NormalTextHolder {
    RelativeLayout rootLayout;

    TextView title;
    TextView source;
    TextView time;
    TextView replyCount;
    TextView digest;
    ImageView replyIcon;
    ImageView replyIconNight;

    FrameLayout cornerLayout;
    RelativeLayout subjectLayout;

    ImageView corner;
    ImageView cornerNight;
    ImageView subjectIcon;
    ImageView subjectIconNight;

    int themeStamp;
}
