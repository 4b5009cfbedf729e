/*
 * Renders a picture news entry as a list row with title, source, time, a label, a corner frame,
 * and either a reply count or a download button. The constructor inflates the layout, works out
 * the image target size from screen width and a dimension resource, and uses withButton to choose
 * the picture-area height and which of the reply views or the button is visible. No theme stamp is
 * kept, so every bind looks up the views again and reapplies the current mode's colors and
 * drawables along with the data.
 */
package com.neusoft.offlinenwes.ui.blocks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.reader.ui.mainscreen.MainScreen;
import com.neusoft.offlinenwes.NewsBlock;
import com.neusoft.offlinenwes.PicNewsHelper;
import com.solritra.client.R;

public final class PicDownloadBlock extends LinearLayout implements BlockView {

    private int position;
    private Context context;
    /**
     * Target size in pixels handed to the image loader: full screen width by the
     * block_pic_download dimension.
     */
    private int imageHeight;
    private int imageWidth;
    private String channel;
    /**
     * Selects the download-button variant or the reply-count variant. The constructor and
     * initViews both branch on it, so the two must see the same value.
     */
    private boolean withButton;
    /**
     * These views are found in this block's own tree at construction and drive the variant layout
     * and the corner frame.
     */
    private RelativeLayout picLayout;
    private Button downloadButton;
    private TextView replyCountView;
    private FrameLayout replyLayout;
    private FrameLayout cornerLayout;

    public PicDownloadBlock(Context context, int position, String channelUrl) {
        super(context);
        this.withButton = false;
        this.position = position;
        this.context = context;
        this.channel = channelUrl;
        LayoutInflater.from(context).inflate(R.layout.block_pic_download, this);
        imageWidth = PicNewsHelper.getScreenWidth(context);
        imageHeight = context.getResources().getDimensionPixelSize(
                R.dimen.block_pic_download);
        picLayout = (RelativeLayout) findViewById(R.id.pic_download_layout);
        downloadButton = (Button) findViewById(R.id.download);
        replyLayout = (FrameLayout) findViewById(R.id.reply_layout);
        replyCountView = (TextView) findViewById(R.id.replycount);
        cornerLayout = (FrameLayout) findViewById(R.id.corner_layout);

        if (withButton) {
            // LayoutParams here resolves to LinearLayout.LayoutParams, inherited through this
            // class. Both variants span the full width and differ only in the height dimension.
            LayoutParams params = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    (int) context.getResources().getDimension(
                            R.dimen.block_pic_download_with_button));
            picLayout.setLayoutParams(params);
            downloadButton.setVisibility(View.VISIBLE);
            replyLayout.setVisibility(View.GONE);
            replyCountView.setVisibility(View.GONE);
        } else {
            LayoutParams params = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    (int) context.getResources().getDimension(
                            R.dimen.block_pic_download));
            picLayout.setLayoutParams(params);
            downloadButton.setVisibility(View.GONE);
            replyLayout.setVisibility(View.VISIBLE);
            replyCountView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Unlike the other blocks, this one both themes and fills its data here; bindData runs it again
     * for a recycled row. Everything the holder shows comes from the entry given to this call.
     */
    @Override
    public void initViews(Object holderObj, Object itemObj, View parent,
            int position) {
        // The picture area is themed through the field found at construction, not through the
        // holder.
        picLayout.setBackgroundColor(context.getResources().getColor(
                ThemeHelper.getModeResourceId(
                        R.color.block_background_color,
                        "color",
                        "block_background_color")));
        NewsBlock item = (NewsBlock) itemObj;
        PicDownloadHolder holder = (PicDownloadHolder) holderObj;
        holder.title = (TextView) parent.findViewById(R.id.title);
        // The title comes from index 0 of the item.
        holder.title.setText(item.getTitle(0));
        holder.title.setTextColor(context.getResources().getColor(
                ThemeHelper.getModeResourceId(
                        R.color.block_title_color,
                        "color",
                        "block_title_color")));

        holder.source = (TextView) parent.findViewById(R.id.source);
        holder.source.setText(item.getSource());
        holder.source.setTextColor(context.getResources().getColor(
                ThemeHelper.getModeResourceId(
                        R.color.block_digest_color,
                        "color",
                        "block_digest_color")));

        holder.popularize = (TextView) parent.findViewById(R.id.popularize);
        // The label text is a fixed string resource and is not taken from the item.
        holder.popularize.setText(R.string.popularize);
        holder.popularize.setBackgroundResource(ThemeHelper.getModeResourceId(
                R.drawable.block_popularize_bg,
                "drawable",
                "block_popularize_bg"));
        holder.popularize.setTextColor(context.getResources().getColor(
                ThemeHelper.getModeResourceId(
                        R.color.block_popularize_text_color,
                        "color",
                        "block_popularize_text_color")));

        holder.time = (TextView) parent.findViewById(R.id.time);
        holder.time.setText(NewsTimeFormatter.formatTime(context,
                item.getPublishTime(), item.getDisplayTime(), channel));
        holder.time.setTextColor(context.getResources().getColor(
                ThemeHelper.getModeResourceId(
                        R.color.block_digest_color,
                        "color",
                        "block_digest_color")));

        holder.icon = (ImageView) parent.findViewById(R.id.icon);
        // The loader gets the width and height measured in the constructor.
        MainScreen.getImageLoader().displayImage(item.getFirstImgSrc(),
                holder.icon, imageWidth, imageHeight);

        holder.iconNight = (ImageView) parent.findViewById(R.id.iconnight);
        holder.iconNight.setVisibility(ThemeHelper.getNightModeVisibility());
        // Only the views of the active variant are looked up and filled. The holder's fields for
        // the other variant are left untouched.
        if (!withButton) {
            holder.replyCount = (TextView) parent.findViewById(R.id.replycount);
            holder.replyCount.setText(item.getFirstCommentCount());
            holder.replyCount.setTextColor(context.getResources().getColor(
                    ThemeHelper.getModeResourceId(
                            R.color.block_digest_color,
                            "color",
                            "block_digest_color")));

            holder.replyIcon = (ImageView) parent.findViewById(R.id.replyicon);
            holder.replyIcon
                    .setImageResource(ThemeHelper.getModeResourceId(
                            R.drawable.block_reply_icon,
                            "drawable",
                            "block_reply_icon"));
            holder.replyIconNight = (ImageView) parent
                    .findViewById(R.id.replyicon_night);
            holder.replyIconNight.setVisibility(ThemeHelper
                    .getNightModeVisibility());
        } else {
            holder.downloadButton = (Button) parent
                    .findViewById(R.id.download);
            holder.downloadButton
                    .setTextColor(context
                            .getResources()
                            .getColor(
                                    ThemeHelper.getModeResourceId(
                                            R.color.block_title_color,
                                            "color",
                                            "block_title_color")));
            holder.downloadButton
                    .setBackgroundResource(ThemeHelper.getModeResourceId(
                            R.drawable.block_button_bg,
                            "drawable",
                            "block_button_bg"));
        }

        // tip 2: recommended
        if (item.hasFirstTip(2)) {
            // Only tip 2 shows the corner frame here. Without it, the frame is hidden.
            cornerLayout.setVisibility(View.VISIBLE);
        } else {
            cornerLayout.setVisibility(View.GONE);
        }
        // Unlike the text blocks, this block never switches the corner image to hot or recommend.
        // The image is always the mode's corner mark, and tip 2 only toggles the frame.
        holder.corner = (ImageView) parent.findViewById(R.id.corner);
        holder.corner.setImageResource(ThemeHelper.getModeResourceId(
                R.drawable.block_corner_mark,
                "drawable",
                "block_corner_mark"));
        holder.cornerNight = (ImageView) parent.findViewById(R.id.corner_night);
        holder.cornerNight.setVisibility(ThemeHelper.getNightModeVisibility());
    }

    /**
     * Returns a new, empty holder that initViews fills on its first call.
     */
    @Override
    public Object createHolder() {
        return new PicDownloadHolder();
    }

    @Override
    public void bindData(Object holderObj, Object itemObj, View parent,
            int position) {
        initViews(holderObj, itemObj, parent, position);
    }

}
