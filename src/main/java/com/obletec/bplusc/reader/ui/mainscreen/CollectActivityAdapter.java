/*
 * Feeds an activity's collected-news list. Every callback reads the activity's shared collectData
 * and itemCount, builds item views through BlockViewFactory and routes clicks by dataType. Loading
 * more is handed back to the activity's refreshCollect, so this class keeps no state beyond its
 * activity reference.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.web.SimpleWebPage;
import com.neusoft.offlinenwes.NewsBlock;
import com.neusoft.offlinenwes.PicNewsHelper;
import com.neusoft.offlinenwes.ui.ListDataSource;
import com.neusoft.offlinenwes.ui.blocks.BlockView;
import com.neusoft.offlinenwes.ui.blocks.BlockViewFactory;

import java.util.List;

final class CollectActivityAdapter implements ListDataSource {

    final CollectActivity activity;

    CollectActivityAdapter(CollectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getTotalCount() {
        // itemCount comes from the database count for the type, so it can be larger than the
        // number of blocks loaded so far.
        return activity.itemCount;
    }

    @Override
    public final int getLoadedCount() {
        return activity.collectData.getBlocks().size();
    }

    @Override
    public final void onLoadMore() {
        activity.refreshCollect();
    }

    @Override
    public final List getItems() {
        return activity.collectData.getBlocks();
    }

    @Override
    public final View createView(int position) {
        NewsBlock newsBlock = activity.collectData
                .getBlocks().get(position);
        // The factory's view must itself be a BlockView, because createHolder, bindView and
        // fillView cast the view back to that type.
        return BlockViewFactory.createBlockView(activity, newsBlock, activity.dataType).getView();
    }

    @Override
    public final Object createHolder(View view) {
        return ((BlockView) view).createHolder();
    }

    @Override
    public final void bindView(Object holder, Object data, View view,
            int position) {
        // bindView maps to the block's initViews and fillView to bindData; the names do not line
        // up.
        BlockView blockView = (BlockView) view;
        blockView.initViews(holder, data, view, position);
    }

    @Override
    public final void fillView(Object holder, Object data, View view,
            int position) {
        BlockView blockView = (BlockView) view;
        blockView.bindData(holder, data, view, position);
    }

    @Override
    public final void onItemClicked(View view, int position) {
        NewsBlock newsBlock = activity.collectData
                .getBlocks().get(position);
        // Type "2" opens the block's first detail URL in SimpleWebPage with the close tag set; any
        // other type goes to PicNewsHelper with the activity's mContext.
        if (activity.dataType.equals("2")) {
            Intent gotoSimplePage = new Intent(activity, SimpleWebPage.class);
            gotoSimplePage.putExtra("URL", newsBlock.getFirstDetailUrl());
            gotoSimplePage.putExtra("SIMPLE_PAGE_CLOSE_TAG", "true");
            activity.startActivity(gotoSimplePage);
        } else {
            PicNewsHelper.openPaperForResult(newsBlock, activity.mContext);
        }
    }
}
