/*
 * Feeds a ChannelNewsView's blocks to its MoreListView. Each row is a BlockView built from the
 * block at that position, and a tap opens a web page or a paper depending on block type. Load-more
 * moves the owner's page number or time cursor in its URL, then submits a network-only request;
 * the view's handler appends that response to the tail.
 */
package com.neusoft.offlinenwes.ui;

import android.view.View;

import com.obletec.bplusc.util.Logger;
import com.neusoft.offlinenwes.LoadStrategy;
import com.neusoft.offlinenwes.NewsRequest;
import com.neusoft.offlinenwes.PicNewsHelper;
import com.neusoft.offlinenwes.ui.blocks.BlockView;
import com.neusoft.offlinenwes.ui.blocks.BlockViewFactory;

import java.util.List;

final class BlockAdapter implements ListDataSource {

	
	BlockAdapter(ChannelNewsView owner){
		this.owner = owner;
	}
	
	final ChannelNewsView owner;

	@Override
	public final View createView(int position) {
		BlockView blockView = BlockViewFactory.createBlockView(owner.context,
				owner.newsList.getBlocks().get(position), owner.channelId);
		return blockView.getView();
	}

	@Override
	public final Object createHolder(View view) {
		return ((BlockView) view).createHolder();
	}

	@Override
	public final List getItems() {
		return owner.newsList.getBlocks();
	}

	@Override
	public final void bindView(Object holder, Object item, View convertView,
			int position) {
		((BlockView) convertView).initViews(holder, item,
				convertView, position);
	}

	@Override
	public final void onItemClicked(View view, int position) {
		int blockType = owner.newsList.getBlocks().get(position).getType();
		Logger.info("NewsTime", "entry Detail Page Start\t NewsID:\t"
				+ System.currentTimeMillis());
		switch (blockType) {
		case 1:
		case 2:
			PicNewsHelper.openFirstWebPage(owner.newsList.getBlocks().get(
					position), owner.context);
			break;
		case 3:
		case 5:
		case 6:
		case 7:
			PicNewsHelper.openFirstPaper(owner.newsList.getBlocks()
					.get(position), owner.context);
			break;
		default:
			break;
		}

	}

	@Override
	public final int getTotalCount() {

		if (owner.newsList.getSize() == 0) {
			return 0;
		}

		// Non-PN channels report one row more than there are blocks; for example, 20 blocks give
		// 21 rows. PN channels report exactly the block count.
		return owner.channelId.startsWith("PN") ? owner.newsList
				.getBlocks().size() : owner.newsList.getBlocks().size() + 1;

	}

	@Override
	public final void fillView(Object holder, Object item, View convertView,
			int position) {
		((BlockView) convertView).bindData(holder, item,
				convertView, position);
	}

	/**
	 * TT channels report the current list size rather than a page product. For example, page 3
	 * reports 30 on a PN channel and 60 on another non-TT channel.
	 */
	@Override
	public final int getLoadedCount() {
		
		if (owner.newsList.getSize() == 0) {
			return 0;
			}
		// PN channels page by 10, other non-TT channels by 20
		return owner.channelId.startsWith("PN") ? owner.page
				* 10 : owner.channelId.startsWith("TT") ? owner.newsList
				.getSize() : owner.page * 20;

	}

	@Override
	public final void onLoadMore() {
		NewsRequest request = owner.buildRequest();
		owner.page++;
		// PN channels fetch nothing more; the list is only told that the page finished.
		if (owner.channelId.startsWith("PN")) {
			owner.blockList.onPageLoaded();

		} else {
			String cursor;
			if (owner.channelId.startsWith("TT")) {
				// The last display time becomes the cursor. TT001 replaces its min_behot_time
				// lower bound with a max_behot_time upper bound, while other TT channels send it
				// as cursor.
				cursor = owner.newsList.getLastDisplayTime() + "";
				if (owner.channelId.equals("TT001")) {
					owner.url = PicNewsHelper.removeUrlParam(owner.url, "min_behot_time");
					owner.url = PicNewsHelper.setUrlParam(owner.url, "max_behot_time",
							cursor);
				} else {
					owner.url = PicNewsHelper.setUrlParam(owner.url, "cursor", cursor);
				}

			} else {
				owner.url = PicNewsHelper.setUrlParamInt(owner.url, "page", owner.page);
			}
			request.setUrl(owner.url);
			// Round flag 1 tells the handler to append the response to the tail instead of
			// replacing the head.
			request.setNeedRoundNews(1);
			request.setStrategy(LoadStrategy.LOAD_NETWORK_ONLY);

			owner.submitRequest(request);
		}

	}

}
