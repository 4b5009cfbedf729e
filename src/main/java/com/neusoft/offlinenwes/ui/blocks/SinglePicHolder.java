/*
 * A plain holder for one single-picture block's child views; themeId records the night mode index
 * that applyTheme last used.
 */
package com.neusoft.offlinenwes.ui.blocks;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class SinglePicHolder
{
    RelativeLayout layout;
    TextView title;
    ImageView picture;
    ImageView replyIcon;
    TextView replyCount;
    ImageView nightPicture;
    int themeId;
}
