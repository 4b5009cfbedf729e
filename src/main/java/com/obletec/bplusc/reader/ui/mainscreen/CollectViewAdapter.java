/*
 * Adapts a CollectView's shared state to the ListDataSource callbacks of its MoreListView. Counts
 * and items come from collectData and itemCount, views come from BlockViewFactory with the view's
 * sourceType, and onLoadMore starts the view's background refresher. Nothing is kept here beyond
 * the back-reference.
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

final class CollectViewAdapter implements ListDataSource {

    final CollectView view;

    CollectViewAdapter(CollectView view) {
        this.view = view;
    }

    @Override
    public final int getTotalCount() {
        // Set from countByType and changed by the context menu, so it can differ from the loaded
        // count.
        return view.itemCount;
    }

    @Override
    public final int getLoadedCount() {
        return view.collectData.getBlocks().size();
    }

    @Override
    public final void onLoadMore() {
        view.refreshCollect();
    }

    @Override
    public final List getItems() {
        return view.collectData.getBlocks();
    }

    @Override
    public final View createView(int position) {
        NewsBlock newsBlock = view.collectData
                .getBlocks().get(position);
        // The returned view must be a BlockView, since the three callbacks below cast it.
        return BlockViewFactory.createBlockView(view.context, newsBlock, view.sourceType).getView();
    }

    @Override
    public final Object createHolder(View itemView) {
        return ((BlockView) itemView).createHolder();
    }

    @Override
    public final void bindView(Object holder, Object data, View itemView,
            int position) {
        // bindView calls initViews while fillView calls bindData.
        BlockView blockView = (BlockView) itemView;
        blockView.initViews(holder, data, itemView, position);
    }

    @Override
    public final void fillView(Object holder, Object data, View itemView,
            int position) {
        BlockView blockView = (BlockView) itemView;
        blockView.bindData(holder, data, itemView, position);
    }

    @Override
    public final void onItemClicked(View itemView, int position) {
        NewsBlock newsBlock = view.collectData
                .getBlocks().get(position);
        // Source type "2" opens the first detail URL in SimpleWebPage; other types open through
        // PicNewsHelper using the view's context.
        if (view.sourceType.equals("2")) {
            Intent gotoSimplePage = new Intent(view.context, SimpleWebPage.class);
            gotoSimplePage.putExtra("URL", newsBlock.getFirstDetailUrl());
            gotoSimplePage.putExtra("SIMPLE_PAGE_CLOSE_TAG", "true");
            view.context.startActivity(gotoSimplePage);
        } else {
            PicNewsHelper.openPaperForResult(newsBlock, view.context);
        }
    }
}
