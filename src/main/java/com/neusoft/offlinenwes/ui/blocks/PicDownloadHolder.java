package com.neusoft.offlinenwes.ui.blocks;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a download block's child views; the reply views and the button belong to its two forms.
 */
final class PicDownloadHolder {
    TextView title;
    TextView source;
    TextView popularize;
    TextView time;
    TextView replyCount;
    ImageView icon;
    ImageView iconNight;
    ImageView replyIcon;
    ImageView replyIconNight;
    ImageView corner;
    ImageView cornerNight;
    Button downloadButton;
}
