/*
 * Feeds the rolling pager from the owning block's current item. Each page is a newly inflated
 * frame whose picture loads at the block's size. Selection updates the shared holder's title,
 * video mark and dots, and a click opens the entry through PicNewsHelper.
 */
package com.neusoft.offlinenwes.ui.blocks;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.reader.ui.mainscreen.MainScreen;
import com.neusoft.offlinenwes.PicNewsHelper;
import com.solritra.client.R;

final class RollingPicPagerAdapter implements RollingPagerAdapter {
    final RollingPicBlock block;
    private final RollingPicHolder holder;

    RollingPicPagerAdapter(RollingPicBlock paramBlock, RollingPicHolder paramViewHolder) {
        block = paramBlock;
        holder = paramViewHolder;
    }

    @Override
    public final int getCount() {
        return block.item.getItemCount();
    }

    @Override
    public final View getView(int position) {
        // Inflating with a null parent creates a new view on every call and ignores the XML root's
        // layout params.
        FrameLayout layout =
                (FrameLayout) LayoutInflater.from(block.context).inflate(
                		R.layout.block_rolling_pic_item,
                        null);
        ImageView iconView = (ImageView) layout
                .findViewById(R.id.rolling_item_icon);
        MainScreen.getImageLoader().displayImage(
                block.item.getImgSrc(position),
                iconView,
                block.itemWidth,
                block.itemHeight);
        ((ImageView) layout.findViewById(R.id.rolling_item_iconnight))
                .setVisibility(ThemeHelper.getNightModeVisibility());
        return layout;
    }

    @Override
    public final void onPageSelected(int paramInt) {
        holder.titleView.setText(block.item.getTitle(paramInt));
        block.applyIconPadding(holder, paramInt);
        int count = block.item.getItemCount();
        // Dot children are indexed like entries, so bindData must have built one dot per entry.
        // For count 3 and selection 1, dot 1 gets the selected drawable and dots 0 and 2 the plain
        // one. A single entry skips the loop because its dots are hidden.
        if (count != 1) {
            int index = 0;
            while (index < count) {
                if (index == paramInt) {
                    ((ImageView) holder.dotsLayout.getChildAt(index))
                            .setImageResource(R.drawable.block_rolling_guide_point_selected);
                } else {
                    ((ImageView) holder.dotsLayout.getChildAt(index))
                            .setImageResource(R.drawable.block_rolling_guide_point);
                }
                index += 1;
            }
        }

    }

    @Override
    public final void onPageClicked(int position) {
        // tip 7 opens the picture news, target 1 a web page, anything else the paper
        if (block.item.containsTip(position, 7)) {
            // Tip 7 is checked before the target, so an entry with tip 7 and target 1 opens as
            // picture news.
            PicNewsHelper.openPicNewsAt(block.item, block.context, position);
        } else if (block.item.getTarget(position) == 1) {
            // Called only on the web path, and before the page opens.
            PicNewsHelper.enableWebTitle();
            PicNewsHelper.openWebPage(block.item, block.context, position);
        } else {
            PicNewsHelper.openPaperAt(block.item, block.context, position);
        }
    }

}
