/*
 * Renders one plain text news entry as a list row. The constructor inflates the row layout and
 * reads the digest length limit from AppSettings. A list caller then calls createHolder, then
 * initViews to cache the child views in that holder and theme them, then bindData to fill them
 * from a NewsBlock for each entry. The holder keeps in themeStamp the night-mode index it was
 * themed with, so bindData applies colors again only after the mode has changed.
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
import com.neusoft.offlinenwes.NewsBlock;
import com.solritra.client.R;

public final class NormalTextBlock extends LinearLayout implements BlockView {

    private int position;
    private Context context;
    /**
     * Title length limit, in characters, at or below which the digest line is shown; read once at
     * construction.
     */
    private int digestMaxLength;
    private String channel;

    public NormalTextBlock(Context context, int position, String channelUrl) {
        super(context);
        this.position = position;
        this.context = context;
        this.channel = channelUrl;
        LayoutInflater.from(context).inflate(R.layout.block_normal_text_layout,
                this);
        AppSettings settings = AppSettings.getInstance(context);
        digestMaxLength = settings.getNormalTextDigestLength();
    }

    /**
     * Sets mode colors and icons on the views the holder caches, then stamps the holder with the
     * current night-mode index. initViews must fill the holder first, because every view field is
     * dereferenced here. Each color or drawable is resolved by ThemeHelper.getModeResourceId from
     * a default id plus a resource type and name.
     */
    private void applyTheme(NormalTextHolder holder) {
        holder.rootLayout.setBackgroundColor(context.getResources().getColor(
                ThemeHelper.getModeResourceId(
                        R.color.block_background_color,
                        "color",
                        "block_background_color")));
        holder.title.setTextColor(context.getResources().getColor(
                ThemeHelper.getModeResourceId(
                        R.color.block_title_color,
                        "color",
                        "block_title_color")));

        holder.source.setTextColor(context.getResources().getColor(
                ThemeHelper.getModeResourceId(
                        R.color.block_digest_color,
                        "color",
                        "block_digest_color")));
        holder.time.setTextColor(context.getResources().getColor(
                ThemeHelper.getModeResourceId(
                        R.color.block_digest_color,
                        "color",
                        "block_digest_color")));
        holder.replyCount.setTextColor(context.getResources().getColor(
                ThemeHelper.getModeResourceId(
                        R.color.block_digest_color,
                        "color",
                        "block_digest_color")));
        holder.replyIcon
                .setImageResource(ThemeHelper.getModeResourceId(
                        R.drawable.block_reply_icon,
                        "drawable",
                        "block_reply_icon"));
        // Night overlay views take their visibility directly from ThemeHelper rather than through
        // a resource lookup.
        holder.replyIconNight
                .setVisibility(ThemeHelper.getNightModeVisibility());
        holder.corner.setImageResource(ThemeHelper.getModeResourceId(
                R.drawable.block_corner_mark,
                "drawable",
                "block_corner_mark"));
        holder.subjectIconNight
                .setVisibility(ThemeHelper.getNightModeVisibility());
        // bindData compares this stamp with the current index, so ordinary rebinds skip theming.
        holder.themeStamp = ThemeHelper.getNightModeIndex();
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Runs once per holder. Most views are found under parent, but cornerLayout and subjectLayout
     * are looked up in this block's own view tree.
     */
    @Override
    public void initViews(Object holderObj, Object itemObj, View parent,
            int position) {
        NormalTextHolder holder = (NormalTextHolder) holderObj;
        holder.rootLayout = (RelativeLayout) parent
                .findViewById(R.id.normal_text_layout);
        holder.title = (TextView) parent.findViewById(R.id.title);
        holder.source = (TextView) parent.findViewById(R.id.source);
        holder.time = (TextView) parent.findViewById(R.id.time);
        holder.replyCount = (TextView) parent.findViewById(R.id.replycount);
        holder.replyIcon = (ImageView) parent.findViewById(R.id.replyicon);
        holder.replyIconNight = (ImageView) parent
                .findViewById(R.id.replyicon_night);
        holder.cornerLayout = (FrameLayout) findViewById(R.id.corner_layout);
        holder.subjectLayout = (RelativeLayout) findViewById(R.id.subject_layout);
        holder.corner = (ImageView) parent.findViewById(R.id.corner);
        holder.cornerNight = (ImageView) parent.findViewById(R.id.corner_night);
        holder.subjectIcon = (ImageView) parent.findViewById(R.id.subject_icon);
        holder.subjectIconNight = (ImageView) parent
                .findViewById(R.id.subject_icon_night);
        applyTheme(holder);
    }

    @Override
    public Object createHolder() {
        return new NormalTextHolder();
    }

    /**
     * Expects a holder that initViews has already filled, and a NewsBlock as the item.
     */
    @Override
    public void bindData(Object holderObj, Object itemObj, View parent,
            int position) {
        NewsBlock item = (NewsBlock) itemObj;
        NormalTextHolder holder = (NormalTextHolder) holderObj;

        String title = item.getFirstTitle();
        holder.title.setText(title);
        // With a limit of 20, a 15-character title shows the headline beneath it, while a
        // 25-character title hides the digest. A limit of 0 hides it for every non-empty title.
        int titlelength = title.length();
        // The digest view is looked up on each bind instead of in initViews. Its color is set here
        // because applyTheme never touches it.
        holder.digest = (TextView) parent.findViewById(R.id.digest);
        if (titlelength <= digestMaxLength) {
            holder.digest.setText(item.getHeadline());
            holder.digest.setTextColor(context.getResources().getColor(ThemeHelper.getModeResourceId(
                            R.color.block_digest_color,
                            "color", "block_digest_color")));
            holder.digest.setVisibility(View.VISIBLE);
        } else {
            holder.digest.setVisibility(View.GONE);
        }

        holder.source.setText(item.getSource());
        holder.time.setText(NewsTimeFormatter.formatTime(context,
                item.getPublishTime(), item.getDisplayTime(), channel));
        holder.replyCount.setText(item.getFirstCommentCount());

        // A row themed in day mode and rebound after a switch to night has a stale stamp and is
        // themed again here.
        if (holder.themeStamp != ThemeHelper.getNightModeIndex()) {
            applyTheme(holder);
        }

        // tip 1: hot, tip 2: recommended, tip 4: has subject
        if (item.hasFirstTip(1)) {
            // Tip 1 is tested first, so an entry that carries both 1 and 2 shows the hot image. A
            // visible corner replaces the mark image that applyTheme set.
            holder.cornerLayout.setVisibility(View.VISIBLE);
            holder.corner.setImageResource(R.drawable.block_corner_hot);
        } else if (item.hasFirstTip(2)) {
            holder.cornerLayout.setVisibility(View.VISIBLE);
            holder.corner.setImageResource(R.drawable.block_corner_recommend);
        } else {
            holder.cornerLayout.setVisibility(View.GONE);
        }
        // The subject marker is tested apart from the corner, so an entry can show both.
        if (item.hasFirstTip(4)) {
            holder.subjectLayout.setVisibility(View.VISIBLE);
        } else {
            holder.subjectLayout.setVisibility(View.GONE);
        }
    }

}
