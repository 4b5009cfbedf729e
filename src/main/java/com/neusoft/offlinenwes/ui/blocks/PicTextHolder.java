/*
 * Field holder for one pic-text row: PicTextBlock.initViews fills the view references once and
 * bindData reuses them, while themeStamp keeps the night-mode index the views were last themed
 * with.
 */
package com.neusoft.offlinenwes.ui.blocks;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class PicTextHolder {
    RelativeLayout rootLayout;

    TextView titleView;
    TextView digestView;
    TextView sourceView;
    TextView timeView;
    TextView replyCountView;
    ImageView replyIconView;
    ImageView replyIconNightView;
    ImageView iconView;
    ImageView iconNightView;

    FrameLayout cornerLayout;
    RelativeLayout subjectLayout;

    ImageView cornerView;
    ImageView cornerNightView;
    ImageView subjectIconView;
    ImageView subjectIconNightView;

    ImageView videoView;

    int themeStamp;
}
