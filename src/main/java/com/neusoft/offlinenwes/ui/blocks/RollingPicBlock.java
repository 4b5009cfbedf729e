/*
 * Renders a rolling strip of pictures for a NewsBlock that holds several entries, with a title, a
 * video mark and a row of position dots. initViews sizes the pager from AppSettings and gives it a
 * RollingPicPagerAdapter that reads this block's item field. bindData stores the new item,
 * refreshes the pager, shows entry 0's title and rebuilds one dot per entry. The adapter reads
 * item through the block on each call, so pages, titles and clicks all use whatever item bindData
 * last stored.
 */
package com.neusoft.offlinenwes.ui.blocks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.neusoft.offlinenwes.NewsBlock;
import com.solritra.client.R;

import java.util.HashMap;

public final class RollingPicBlock extends LinearLayout implements BlockView {
    /**
     * These fields are package-visible so the adapter can read the context and the image size.
     */
    Context context;
    int itemHeight;
    int itemWidth;

    private HashMap cache;
    /**
     * Starts as an empty NewsBlock so the field is non-null before the first bind, and is replaced
     * on each bindData.
     */
    NewsBlock item;
    private int position;
    /**
     * Channel url that initViews passes to the pager.
     */
    private String source;

    public RollingPicBlock(Context context, int position, String channelUrl) {
        super(context);
        this.context = context;
        this.position = position;
        this.source = channelUrl;
        cache = new HashMap();
        item = new NewsBlock();
        LayoutInflater.from(this.context).inflate(R.layout.block_rolling_pic,
                this);
        itemWidth = AppSettings.getInstance(this.context).getRollingPicWidth();
        itemHeight = AppSettings.getInstance(this.context).getRollingPicHeight();
    }

    // Shows the video mark and shifts the title when the entry at index has tip 3 (video)
    final void applyIconPadding(RollingPicHolder holder, int index) {
        // The index is an entry position in item, the same index the pager reports; bindData
        // passes 0.
        if (!item.containsTip(index, 3)) {
            holder.videoIconView.setVisibility(View.GONE);
            if (holder.titleView != null) {
                holder.titleView.setPadding(
                        (int) context.getResources().getDimension(
                                R.dimen.block_padding_left), 0, 0, 0);
            }
        } else {
            holder.videoIconView.setVisibility(View.VISIBLE);
            if (holder.titleView != null) {
                holder.titleView.setPadding(
                        (int) context.getResources().getDimension(
                                R.dimen.block_text_padding_left2), 0, 0, 0);
            }
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void initViews(Object holderObj, Object itemObj, View parent,
            int position) {
        RollingPicHolder holder = (RollingPicHolder) holderObj;
        holder.nightIconView = (ImageView) parent
                .findViewById(R.id.rolling_bottom_night);
        holder.titleView = (TextView) parent.findViewById(R.id.rollingpic_title);
        holder.videoIconView = (ImageView) parent
                .findViewById(R.id.rollingpic_video);
        holder.pager = (RollingPagerView) parent.findViewById(R.id.rollingpic);
        // The layout's pager size is replaced with the AppSettings rolling size, the same size the
        // adapter requests from the image loader.
        ViewGroup.LayoutParams params = holder.pager.getLayoutParams();
        params.height = itemHeight;
        params.width = itemWidth;
        holder.pager.setLayoutParams(params);
        holder.dotsLayout = (LinearLayout) parent
                .findViewById(R.id.rollingpic_dots);
        holder.pager.setChannelId(source);
        // The adapter keeps this holder, so selection changes write into this row's title, video
        // mark and dots.
        holder.pager.setAdapter(new RollingPicPagerAdapter(this, holder));
    }

    @Override
    public Object createHolder() {
        return new RollingPicHolder();
    }

    @Override
    public void bindData(Object holderObj, Object itemObj, View parent,
            int position) {
        RollingPicHolder holder = (RollingPicHolder) holderObj;
        item = (NewsBlock) itemObj;
        holder.pager.refresh();
        holder.pager.setBackgroundColor(getResources().getColor(
                ThemeHelper.
                getModeResourceId(
                        R.color.background_color_oct,
                        "color",
                        "background_color_oct")));
        holder.titleView.setTextColor(context.getResources().getColor(
                ThemeHelper.getModeResourceId(
                        R.color.block_rolling_title_text_color,
                        "color",
                        "top_title_textcolor")));
        holder.titleView.setText(item.getFirstTitle());
        holder.nightIconView.setVisibility(ThemeHelper.getNightModeVisibility());
        applyIconPadding(holder, 0);
        // A single entry hides the dots. Zero entries leaves the row visible but empty.
        if (item.getItemCount() == 1) {
            holder.dotsLayout.setVisibility(View.GONE);
        } else {
            holder.dotsLayout.setVisibility(View.VISIBLE);
        }
        // Dots are rebuilt on every bind so their count matches the new item. For example, 4
        // entries give 4 dots with dot 0 selected, which matches the title of entry 0 set above.
        holder.dotsLayout.removeAllViews();
        for (int i = 0; i < item.getItemCount(); i++) {
            ImageView dot = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    (int) context.getResources().getDimension(
                            R.dimen.block_rolling_guide_point_width),
                    (int) context.getResources().getDimension(
                            R.dimen.block_rolling_guide_point_width));
            // Only a left margin is set, which spaces the dots horizontally.
            params.setMargins(
                    (int) context.getResources().getDimension(
                            R.dimen.block_rolling_guide_point_padding_left),
                    0, 0, 0);
            dot.setLayoutParams(params);
            if (i == 0) {
                dot.setImageResource(R.drawable.block_rolling_guide_point_selected);
            } else {
                dot.setImageResource(R.drawable.block_rolling_guide_point);
            }
            holder.dotsLayout.addView(dot);
        }
    }
}
