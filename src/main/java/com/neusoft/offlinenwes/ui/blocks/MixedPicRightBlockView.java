/*
 * Builds a list row with a title, a reply count with its icon, one large picture and two small
 * ones, each under a night overlay. Sizes are read from AppSettings in the constructor but applied
 * only in initViews, which also looks up the children into a MixedPicRightViewHolder and styles
 * them. bindData then fills the holder from a NewsBlock, and applyTheme runs again only when
 * ThemeHelper's night-mode index differs from the one stored in the holder.
 */
package com.neusoft.offlinenwes.ui.blocks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.reader.ui.mainscreen.MainScreen;
import com.neusoft.offlinenwes.NewsBlock;
import com.solritra.client.R;

public final class MixedPicRightBlockView extends LinearLayout implements BlockView {

    private Context context;

    private int mainWidth;
    private int mainHeight;
    private int gap;

    private int titleWidth;
    private int picWidth;
    private int picHeight;
    private int smallPicWidth;
    private int smallPicHeight;

    private int blockType;

    public MixedPicRightBlockView(Context context, int blockType) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.block_mixed_pic_r, this);
        this.blockType = blockType;
        // Sizes are only stored here; the constructor changes no layout.
        mainWidth = AppSettings.getInstance(context).getMainWidth();
        mainHeight = AppSettings.getInstance(context).getMainHeight();
        gap = AppSettings.getInstance(context).getGap();
        titleWidth = AppSettings.getInstance(context).getTitleWidth();
        picWidth = AppSettings.getInstance(context).getPicWidth();
        picHeight = AppSettings.getInstance(context).getPicHeight();
        smallPicWidth = AppSettings.getInstance(context).getSmallPicWidth();
        smallPicHeight = AppSettings.getInstance(context).getSmallPicHeight();

    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void initViews(Object holderObj, Object blockObj, View view, int position) {
        MixedPicRightViewHolder holder = (MixedPicRightViewHolder) holderObj;
        RelativeLayout mixedPicRightBlock = (RelativeLayout) findViewById(R.id.mixed_pic_right_block);
        holder.blockLayout = mixedPicRightBlock;
        // The block's LayoutParams are resized to the main width and height on every initViews
        // call.
        LayoutParams params = (LayoutParams) mixedPicRightBlock.getLayoutParams();
        params.width = mainWidth;
        params.height = mainHeight;
        // Rows after the first get a top margin of half a gap, for example 10 px for a gap of 20;
        // at position 0 the margins from the layout are left as they are.
        if (position != 0) {
            params.setMargins(0, gap/2, 0, 0);
        }
        mixedPicRightBlock.setLayoutParams(params);
        // The description strip spans the row width and is one gap high.
        RelativeLayout mixedPicRightBlockDescriptionLayout = (RelativeLayout) findViewById(R.id.mixed_pic_right_block_description_layout);
        RelativeLayout.LayoutParams htmlParams = (RelativeLayout.LayoutParams) mixedPicRightBlockDescriptionLayout.getLayoutParams();
        htmlParams.width = mainWidth;
        htmlParams.height = gap;
        mixedPicRightBlockDescriptionLayout.setLayoutParams(htmlParams);

        holder.title = (TextView) view.findViewById(R.id.mixedpic_r_title);
        holder.title.setMaxWidth(titleWidth);
        holder.replyCount = (TextView) view.findViewById(R.id.mixedpic_r_replycount);
        holder.replyIcon = (ImageView) view.findViewById(R.id.mixedpic_r_replyicon);
        holder.pic1 = (ImageView) view.findViewById(R.id.mixedpic_r_pic1);
        // The cast requires pic1's parent to be a FrameLayout; pic1 gets the large picture size.
        FrameLayout.LayoutParams pic1Layout = (FrameLayout.LayoutParams) holder.pic1.getLayoutParams();
        pic1Layout.width = picWidth;
        pic1Layout.height = picHeight;
        holder.pic1.setLayoutParams(pic1Layout);
        holder.pic1Night = (ImageView) view.findViewById(R.id.mixedpic_r_pic1_night);
        // Sharing the same LayoutParams object keeps the night overlay the same size as its
        // picture; pic2 and pic3 below do the same with the small size.
        holder.pic1Night.setLayoutParams(pic1Layout);
        holder.pic2 = (ImageView) view.findViewById(R.id.mixedpic_r_pic2);
        ViewGroup.LayoutParams pic2Layout = holder.pic2.getLayoutParams();
        pic2Layout.width = smallPicWidth;
        pic2Layout.height = smallPicHeight;
        holder.pic2.setLayoutParams(pic2Layout);
        holder.pic2Night = (ImageView) view.findViewById(R.id.mixedpic_r_pic2_night);
        holder.pic2Night.setLayoutParams(pic2Layout);
        holder.pic3 = (ImageView) view.findViewById(R.id.mixedpic_r_pic3);
        ViewGroup.LayoutParams pic3Layout = holder.pic3.getLayoutParams();
        pic3Layout.width = smallPicWidth;
        pic3Layout.height = smallPicHeight;
        holder.pic3.setLayoutParams(pic3Layout);
        holder.pic3Night = (ImageView) view.findViewById(R.id.mixedpic_r_pic3_night);
        holder.pic3Night.setLayoutParams(pic3Layout);
        // Styling sets themeFlag, so a following bindData restyles only if the mode changed in
        // between.
        applyTheme(holder);
    }

    @Override
    public Object createHolder() {
        MixedPicRightViewHolder holder = new MixedPicRightViewHolder();
        return holder;
    }

    @Override
    public void bindData(Object holderObj, Object blockObj, View view, int position) {
        NewsBlock block = (NewsBlock) blockObj;
        MixedPicRightViewHolder holder = (MixedPicRightViewHolder) holderObj;
        holder.title.setText(block.getFirstTitle());
        holder.replyCount.setText(block.getFirstCommentCount());
        // The first image is decoded at the large picture size; images 1 and 2 load unresized.
        MainScreen.getImageLoader().loadResizedImage(block.getFirstImgSrc(), holder.pic1, picWidth, picHeight);
        MainScreen.getImageLoader().loadImage(block.getImgSrc(1), holder.pic2);
        MainScreen.getImageLoader().loadImage(block.getImgSrc(2), holder.pic3);
        if (holder.themeFlag != ThemeHelper.getNightModeIndex()) {
            applyTheme(holder);
        }
    }

    /**
     * Resolves the colors and the reply icon for the current mode through ThemeHelper, sets the
     * night overlays' visibility and stores the mode index in the holder.
     */
    private void applyTheme(MixedPicRightViewHolder holder) {
        // Unlike the title and counts, the row background is set only here, so it changes only
        // when the theme is applied.
        holder.blockLayout.setBackgroundColor(getResources().getColor(ThemeHelper.getModeResourceId(R.color.white, "color", "white")));
        holder.title.setTextColor(context.getResources().getColor(
            ThemeHelper.getModeResourceId(R.color.block_title_color, "color", "block_title_color")));
        holder.replyCount.setTextColor(context.getResources().getColor(
            ThemeHelper.getModeResourceId(R.color.block_digest_color, "color", "block_digest_color")));
        holder.replyIcon.setImageResource(ThemeHelper.getModeResourceId(R.drawable.block_reply_icon, "drawable", "block_reply_icon"));
        holder.pic1Night.setVisibility(ThemeHelper.getNightModeVisibility());
        holder.pic2Night.setVisibility(ThemeHelper.getNightModeVisibility());
        holder.pic3Night.setVisibility(ThemeHelper.getNightModeVisibility());
        holder.themeFlag = ThemeHelper.getNightModeIndex();
    }
}
