/*
 * Applies each loader response to its ChannelNewsView and drops responses for another channel. A
 * non-zero status stops refreshing and may show a toast or the error page. Status 0 builds the
 * list UI on the first non-empty data, or else replaces the head or appends to the tail. It then
 * records paging state and saves a limited copy through NewsLoader.
 */
package com.neusoft.offlinenwes.ui;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshLayout;
import com.obletec.bplusc.util.Logger;
import com.neusoft.offlinenwes.ChannelNewsBean;
import com.neusoft.offlinenwes.NewsLoader;
import com.neusoft.offlinenwes.NewsResponse;
import com.solritra.client.R;

final class ChannelNewsHandler extends Handler {
	final ChannelNewsView owner;

	ChannelNewsHandler(ChannelNewsView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		owner.requestFocus();
		NewsResponse response = (NewsResponse) msg.getData().getSerializable(
				"response");
		if (!response.isCompleted()) {
			owner.stopRefreshing();
		}
		if (owner.newsList == null || response == null
				|| !response.getNewsId().equals(owner.channelId))
			return;
		if (response.getStatus() != 0) {

			switch (response.getStatus()) {
			case 8002:
				// Status 8002 toasts only while this channel is the resumed one and the load was
				// not a resume load (flag 9), so background tabs stay quiet.
				if (owner.resumed && response.getNeedRoundNews()!=9) {

					Toast.makeText(
									owner.context,
									owner.getResources().getString(
											R.string.news_net_err),
									Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
			owner.stopRefreshing();
			if (owner.blockList != null) {
				owner.blockList.hideLoadingMore();
			}
			// The error page is added only when the list is empty, the page is not attached, no
			// earlier response succeeded, and the response is not marked completed.
			if (owner.newsList.getSize() == 0 && owner.errorView.getParent() == null
					&& !owner.responded && !response.isCompleted()) {
				owner.addView(owner.errorView);
			}

			Logger.verbose("NewsTime", "handleMess Err"+ "\t"
					+ System.currentTimeMillis());
		} else {

			final ChannelNewsBean bean = (ChannelNewsBean) response.getData();
			if (bean == null) {
				return;
			}
			int mess = response.getNeedRoundNews();
			owner.removeView(owner.errorView);

			// The first non-empty data fills the list and builds the list view, adapter and
			// pull-refresh layout once. After recycle or onDestroy they are built again.
			if (owner.newsList.getBlocks().size() == 0 && bean.getSize() != 0) {
				owner.newsList.addAllToHead(bean);

				if (owner.blockList == null) {
					owner.blockList = new MoreListView(owner.context);
					owner.blockAdapter = new BlockAdapter(owner);
					owner.blockList.setDataSource(owner.blockAdapter);
					if (owner.channelId.startsWith("PN")){
			owner.blockList.setDivider(null);
			}else{
				owner.blockList
						.setDivider(owner.getResources().getDrawable(
								ThemeHelper.getModeResourceId(R.drawable.block_divider,
										"drawable", "block_divider")));
				owner.blockList.setDividerHeight(owner.getResources().getDimensionPixelSize(
						R.dimen.block_diver_height));
			}
					
					owner.blockList.setFadingEdgeLength(0);

					owner.blockList.setLayoutParams(owner.matchParams);
					owner.blockList.invalidate();

					owner.container = (LinearLayout) LayoutInflater.from(
							owner.context).inflate(R.layout.channelnews_layout, null);
					owner.container.addView(owner.blockList);
					owner.pullRefreshView = new PullRefreshLayout(owner.context, owner.container,
							owner.blockList, owner);

					owner.addView(owner.pullRefreshView);

					owner.invalidate();
					owner.updateUIResource();

				}


			} else if (!response.isCompleted()){
				// Flag 1 is a load-more page and goes to the tail; refresh (0) and resume (9)
				// loads replace the head. For TT001 the list is cleared only when hasMore is set
				// and the bean has over one block; otherwise removeFirstIfType10 runs before the
				// new blocks go on top.
				if (mess != 1) {
					if (!owner.channelId.equals("TT001")) {
						owner.newsList.clear();
					} else {
						if (owner.hasMore && bean.getSize() > 1) {
							owner.newsList.clear();
						} else {
							owner.newsList.removeFirstIfType10();
						}
					}
					owner.newsList.addAllToHead(bean);
					if (owner.blockList != null) {
						owner.blockList.onPageLoaded();

					}

				
				} else {
					owner.newsList.addAllToTail(bean);
					if (owner.blockList != null) {
						// An empty page keeps load-more open; a non-empty page whose first block
						// reports no more data ends it.
						if (bean.getSize() != 0
								&& !bean.getBlocks().get(0).hasMore()) {
							owner.blockList.onLoadEnded();
						} else {
							owner.blockList.onPageLoaded();
						}
					}

				}
			}
			owner.responded = true;
			// hasMore feeds the next TT001 head replacement, and the fetch time becomes the last
			// refresh time that buildRequest sends.
			owner.hasMore = response.isCompleted();
			owner.nextCursor = response.getFetchTime();

			NewsLoader.getInstance().saveBean(owner.channelId,
					owner.newsList.copyLimited());

		}

	}
}
