/*
 * Builds one list row that shows a title, a reply count with its icon, one large picture and two
 * small ones, each picture covered by a night overlay. The constructor inflates the layout and
 * reads all sizes from AppSettings. The holder protocol then runs: createHolder makes an empty
 * MixedPicLeftViewHolder, initViews finds, sizes and styles the children into it, and bindData
 * fills it from a NewsBlock. The holder's themeFlag records the night-mode index last applied, so
 * bindData restyles only after the mode changes.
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

public final class MixedPicLeftBlockView extends LinearLayout implements BlockView {

    private Context context;

    private int mainWidth;
    private int mainHeight;
    private int gap;

    private int titleWidth;
    private int picWidth;
    private int picHeight;
    private int smallPicWidth;
    private int smallPicHeight;
    /**
     * Kept so that initViews can change the block's margin after the constructor has set it.
     */
    private LayoutParams leftParams;

    private int blockType;

    public MixedPicLeftBlockView(Context context, int blockType) {
        super(context);
        this.context = context;
        this.blockType = blockType;
        LayoutInflater.from(context).inflate(R.layout.block_mixed_pic_l, this);
        // All sizes come from AppSettings and stay fixed for the life of this view.
        mainWidth = AppSettings.getInstance(context).getMainWidth();
        mainHeight = AppSettings.getInstance(context).getMainHeight();
        gap = AppSettings.getInstance(context).getGap();
        titleWidth = AppSettings.getInstance(context).getTitleWidth();
        picWidth = AppSettings.getInstance(context).getPicWidth();
        picHeight = AppSettings.getInstance(context).getPicHeight();
        smallPicWidth = AppSettings.getInstance(context).getSmallPicWidth();
        smallPicHeight = AppSettings.getInstance(context).getSmallPicHeight();
        RelativeLayout mixedPicLeftBlock = (RelativeLayout) findViewById(R.id.mixed_pic_left_block);
        leftParams = (LayoutParams) mixedPicLeftBlock.getLayoutParams();
        leftParams.width = mainWidth;
        leftParams.height = mainHeight;
        // Rows are separated by half a gap above them; for example, a gap of 20 gives a 10 px top
        // margin.
        leftParams.setMargins(0, gap/2, 0, 0);
        mixedPicLeftBlock.setLayoutParams(leftParams);
        // The description strip spans the row width and is exactly one gap high.
        RelativeLayout mixedPicLeftBlockDescriptionLayout = (RelativeLayout) findViewById(R.id.mixed_pic_left_block_description_layout);
        RelativeLayout.LayoutParams htmlParams = (RelativeLayout.LayoutParams) mixedPicLeftBlockDescriptionLayout.getLayoutParams();
        htmlParams.width = mainWidth;
        htmlParams.height = gap;
        mixedPicLeftBlockDescriptionLayout.setLayoutParams(htmlParams);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void initViews(Object holderObj, Object blockObj, View view, int position) {
        MixedPicLeftViewHolder holder = (MixedPicLeftViewHolder) holderObj;
        RelativeLayout mixedPicLeftBlock = (RelativeLayout) findViewById(R.id.mixed_pic_left_block);
        holder.blockLayout = mixedPicLeftBlock;
        // The first row drops the top margin so that it sits flush with the top of the list.
        if (position == 0) {
            leftParams.setMargins(0, 0, 0, 0);
            mixedPicLeftBlock.setLayoutParams(leftParams);
        }
        holder.title = (TextView) view.findViewById(R.id.mixedpic_l_title);
        holder.title.setMaxWidth(titleWidth);
        holder.replyCount = (TextView) view.findViewById(R.id.mixedpic_l_replycount);
        holder.replyIcon = (ImageView) view.findViewById(R.id.mixedpic_l_replyicon);
        holder.pic1 = (ImageView) view.findViewById(R.id.mixedpic_l_pic1);
        // The cast requires pic1's parent to be a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.pic1.getLayoutParams();
        params.width = picWidth;
        params.height = picHeight;
        holder.pic1.setLayoutParams(params);
        holder.pic1Night = (ImageView) view.findViewById(R.id.mixedpic_l_pic1_night);
        // The night overlay takes the same LayoutParams object, so it always matches the large
        // picture's size.
        holder.pic1Night.setLayoutParams(params);
        holder.pic2 = (ImageView) view.findViewById(R.id.mixedpic_l_pic2);
        // The two small pictures and their overlays get the small size, and pic2 and pic3 each
        // share their params with their overlay.
        ViewGroup.LayoutParams params2 = holder.pic2.getLayoutParams();
        params2.width = smallPicWidth;
        params2.height = smallPicHeight;
        holder.pic2.setLayoutParams(params2);
        holder.pic2Night = (ImageView) view.findViewById(R.id.mixedpic_l_pic2_night);
        holder.pic2Night.setLayoutParams(params2);
        holder.pic3 = (ImageView) view.findViewById(R.id.mixedpic_l_pic3);
        ViewGroup.LayoutParams params3 = holder.pic3.getLayoutParams();
        params3.width = smallPicWidth;
        params3.height = smallPicHeight;
        holder.pic3.setLayoutParams(params3);
        holder.pic3Night = (ImageView) view.findViewById(R.id.mixedpic_l_pic3_night);
        holder.pic3Night.setLayoutParams(params3);
        // Styling here sets themeFlag, so the first bindData skips restyling unless the mode has
        // changed in the meantime.
        applyTheme(holder);
    }

    public Object createHolder() {
        MixedPicLeftViewHolder holder = new MixedPicLeftViewHolder();
        return holder;
    }

    @Override
    public void bindData(Object holderObj, Object blockObj, View view, int position) {
        NewsBlock block = (NewsBlock) blockObj;
        MixedPicLeftViewHolder holder = (MixedPicLeftViewHolder) holderObj;
        // The background is resolved for the current mode on every bind, not only when the theme
        // changes.
        holder.blockLayout.setBackgroundColor(getResources().getColor(ThemeHelper.getModeResourceId(R.color.white, "color", "white")));

        holder.title.setText(block.getFirstTitle());
        holder.replyCount.setText(block.getFirstCommentCount());
        // Only the first image is decoded at the large picture size; images 1 and 2 load through
        // the plain call.
        MainScreen.getImageLoader().loadResizedImage(block.getImgSrc(0), holder.pic1, picWidth, picHeight);
        MainScreen.getImageLoader().loadImage(block.getImgSrc(1), holder.pic2);
        MainScreen.getImageLoader().loadImage(block.getImgSrc(2), holder.pic3);
        if (holder.themeFlag != ThemeHelper.getNightModeIndex()) {
            applyTheme(holder);
        }
    }

    /**
     * Resolves each color and drawable through ThemeHelper for the current mode, shows or hides
     * the night overlays using its visibility value, and records the mode index so bindData can
     * tell when this styling is stale.
     */
    private void applyTheme(MixedPicLeftViewHolder holder) {
        holder.title.setTextColor(context.getResources().getColor(
            ThemeHelper.getModeResourceId(R.color.top_title_textcolor, "color", "top_title_textcolor")));
        holder.replyCount.setTextColor(context.getResources().getColor(
            ThemeHelper.getModeResourceId(R.color.block_digest_color, "color", "block_digest_color")));
        holder.replyIcon.setImageResource(ThemeHelper.getModeResourceId(R.drawable.block_reply_icon, "drawable", "block_reply_icon"));
        holder.pic1Night.setVisibility(ThemeHelper.getNightModeVisibility());
        holder.pic2Night.setVisibility(ThemeHelper.getNightModeVisibility());
        holder.pic3Night.setVisibility(ThemeHelper.getNightModeVisibility());
        holder.themeFlag = ThemeHelper.getNightModeIndex();
    }
}
