/*
 * Renders a picture-plus-text news entry as a list row: thumbnail, title, optional digest, source,
 * time, reply count, and corner, subject and video marks. It uses the same holder cycle as the
 * plain text block. createHolder comes first, then initViews caches and themes the views, then
 * bindData fills them for each entry, with themeStamp limiting re-theming to after a night-mode
 * change. The digest is shown only when the title is no longer than a limit read from AppSettings
 * at construction.
 */
package com.neusoft.offlinenwes.ui.blocks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.reader.ui.mainscreen.MainScreen;
import com.neusoft.offlinenwes.NewsBlock;
import com.solritra.client.R;

public final class PicTextBlock extends LinearLayout implements BlockView {

    private Context context;
    private int position;
    /**
     * Title length limit in characters for showing the digest, read once from the pic-text
     * setting.
     */
    private int digestMaxLength;

    private String channel;

    public PicTextBlock(Context context, int position, String channelUrl) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.block_pic_text, this);
        this.context = context;
        this.position = position;
        this.channel = channelUrl;
        AppSettings settings = AppSettings.getInstance(context);
        digestMaxLength = settings.getPicTextDigestLength();
    }

    /**
     * Applies mode colors and drawables to every cached view and then records the night-mode index
     * in the holder. initViews must have filled the holder first.
     */
    private void applyTheme(PicTextHolder holder) {
        holder.rootLayout.setBackgroundColor(context.getResources().getColor(
                ThemeHelper.getModeResourceId(
                        R.color.block_background_color,
                        "color",
                        "block_background_color")));
        holder.titleView.setTextColor(context.getResources().getColor(
                ThemeHelper.getModeResourceId(
                        R.color.block_title_color,
                        "color",
                        "block_title_color")));

        // The digest color is set only when the layout supplied a digest view.
        if (holder.digestView != null) {
            holder.digestView.setTextColor(context.getResources().getColor(
                    ThemeHelper.getModeResourceId(
                            R.color.block_digest_color,
                            "color",
                            "block_digest_color")));
        }

        holder.sourceView.setTextColor(context.getResources().getColor(
                ThemeHelper.getModeResourceId(
                        R.color.block_digest_color,
                        "color",
                        "block_digest_color")));
        holder.timeView.setTextColor(context.getResources().getColor(
                ThemeHelper.getModeResourceId(
                        R.color.block_digest_color,
                        "color",
                        "block_digest_color")));
        holder.replyCountView.setTextColor(context.getResources().getColor(
                ThemeHelper.getModeResourceId(
                        R.color.block_digest_color,
                        "color",
                        "block_digest_color")));
        holder.replyIconView
                .setImageResource(ThemeHelper.getModeResourceId(
                        R.drawable.block_reply_icon,
                        "drawable",
                        "block_reply_icon"));
        holder.replyIconNightView.setVisibility(ThemeHelper
                .getNightModeVisibility());
        holder.iconNightView.setVisibility(ThemeHelper.getNightModeVisibility());

        holder.cornerView.setImageResource(ThemeHelper.getModeResourceId(
                R.drawable.block_corner_mark,
                "drawable",
                "block_corner_mark"));
        // The subject icon gets the mode's drawable here, while the plain text block leaves its
        // subject icon as set by the layout.
        holder.subjectIconView
                .setImageResource(ThemeHelper.getModeResourceId(
                        R.drawable.block_dissertation,
                        "drawable",
                        "block_dissertation"));
        holder.subjectIconNightView.setVisibility(ThemeHelper
                .getNightModeVisibility());

        // bindData compares this value with the current index to decide whether to theme again.
        holder.themeStamp = ThemeHelper.getNightModeIndex();
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Views are found under parent, except cornerLayout, subjectLayout and videoView, which come
     * from this block's own tree. The two night overlays get their visibility here and again in
     * applyTheme.
     */
    @Override
    public void initViews(Object holderObj, Object itemObj, View parent,
            int position) {
        PicTextHolder holder = (PicTextHolder) holderObj;
        holder.rootLayout = (RelativeLayout) parent
                .findViewById(R.id.pic_text_layout);

        holder.titleView = (TextView) parent.findViewById(R.id.collect_title);
        holder.digestView = (TextView) parent.findViewById(R.id.collect_digest);
        holder.sourceView = (TextView) parent.findViewById(R.id.collect_source);
        holder.timeView = (TextView) parent.findViewById(R.id.collect_time);
        holder.replyCountView = (TextView) parent
                .findViewById(R.id.collect_replycount);
        holder.replyIconView = (ImageView) parent
                .findViewById(R.id.collect_replyicon);
        holder.replyIconNightView = (ImageView) parent
                .findViewById(R.id.replyicon_night);
        holder.replyIconNightView.setVisibility(ThemeHelper
                .getNightModeVisibility());
        holder.iconView = (ImageView) parent.findViewById(R.id.collect_icon);
        holder.iconNightView = (ImageView) parent
                .findViewById(R.id.collect_iconnight);
        holder.iconNightView.setVisibility(ThemeHelper.getNightModeVisibility());

        holder.cornerLayout = (FrameLayout) findViewById(R.id.corner_layout);
        holder.subjectLayout = (RelativeLayout) findViewById(R.id.subject_layout);
        holder.cornerView = (ImageView) parent.findViewById(R.id.corner);
        holder.cornerNightView = (ImageView) parent
                .findViewById(R.id.corner_night);
        holder.subjectIconView = (ImageView) parent
                .findViewById(R.id.subject_icon);
        holder.subjectIconNightView = (ImageView) parent
                .findViewById(R.id.subject_icon_night);

        holder.videoView = (ImageView) findViewById(R.id.collect_video);

        applyTheme(holder);
    }

    @Override
    public Object createHolder() {
        return new PicTextHolder();
    }

    /**
     * Unlike the plain text block, this method does not set the digest color; applyTheme supplies
     * it.
     */
    @Override
    public void bindData(Object holderObj, Object itemObj, View parent,
            int position) {
        PicTextHolder holder = (PicTextHolder) holderObj;
        NewsBlock item = (NewsBlock) itemObj;

        String title = item.getTitle(0);
        holder.titleView.setText(title);

        // With a limit of 18, a 12-character title keeps the headline visible and a 30-character
        // title hides it.
        int titlelength = title.length();

        if (titlelength <= digestMaxLength) {
            holder.digestView.setText(item.getHeadline());
            holder.digestView.setVisibility(View.VISIBLE);
        } else {
            holder.digestView.setVisibility(View.GONE);
        }

        holder.sourceView.setText(item.getSource());
        holder.timeView.setText(NewsTimeFormatter.formatTime(context,
                item.getPublishTime(), item.getDisplayTime(), channel));
        holder.replyCountView.setText(item.getFirstCommentCount());

        // No target size is passed here, unlike in the download and rolling blocks.
        MainScreen.getImageLoader().displayImage(item.getFirstImgSrc(),
                holder.iconView);

        if (holder.themeStamp != ThemeHelper.getNightModeIndex()) {
            applyTheme(holder);
        }

        // tip 1: hot, tip 2: recommended, tip 4: has subject, tip 3: has video
        if (item.hasFirstTip(1)) {
            // Tip 1 is checked first, so an entry with both 1 and 2 shows the hot image in place
            // of the mark.
            holder.cornerLayout.setVisibility(View.VISIBLE);
            holder.cornerView.setImageResource(R.drawable.block_corner_hot);
        } else if (item.hasFirstTip(2)) {
            holder.cornerLayout.setVisibility(View.VISIBLE);
            holder.cornerView
                    .setImageResource(R.drawable.block_corner_recommend);
        } else {
            holder.cornerLayout.setVisibility(View.GONE);
        }

        if (item.hasFirstTip(4)) {
            holder.subjectLayout.setVisibility(View.VISIBLE);
        } else {
            holder.subjectLayout.setVisibility(View.GONE);
        }
        // The video mark is tested apart from the corner and subject marks, so any combination can
        // show.
        if (item.hasFirstTip(3)) {
            holder.videoView.setVisibility(View.VISIBLE);
        } else {
            holder.videoView.setVisibility(View.GONE);
        }
    }
}
