/*
 * Shows the collected items of one source type inside the main screen and keeps them in step with
 * the database. initView inflates the layout, applies theme colors, starts a background load and
 * registers for collect and uncollect broadcasts. Loader and refresher threads fill collectData
 * and itemCount, then post to the handler, which builds or updates the MoreListView on the UI
 * thread. The context menu deletes one item or clears the whole type, both in the database and in
 * memory.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obletec.bplusc.database.CollectDatabase;
import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.view.LogionLoadingHintView;
import com.neusoft.offlinenwes.ChannelNewsBean;
import com.neusoft.offlinenwes.NewsBlock;
import com.neusoft.offlinenwes.ui.ListDataSource;
import com.neusoft.offlinenwes.ui.MoreListView;
import com.solritra.client.R;

public final class CollectView extends BaseMainScreenView implements
		UiRefreshable {

	/**
	 * Both menu ids are compile-time constants (0 and 1), which lets them serve as case labels in
	 * onContextItemSelected.
	 */
	private final int deleteActionId = 0;
	private final int clearActionId = deleteActionId + 1;
	private final int pageSize = 30;

	TextView emptyView;
	ChannelNewsBean collectData;
	MoreListView listView;
	private int contextPosition;
	Context context;

	FrameLayout contentLayout;
	String sourceType;
	LogionLoadingHintView loadingView;

	/**
	 * Field initializers run before the constructor body, so the handler, adapter and receiver all
	 * exist once construction ends. The no-argument Handler binds to the looper of the
	 * constructing thread.
	 */
	Handler handler = new CollectViewHandler(this);
	ListDataSource adapter = new CollectViewAdapter(this);

	/**
	 * Total database count for sourceType, lowered by one on delete and set to 0 on clear.
	 */
	int itemCount;

	@Override
	public final void sendRequest() {

	}

	public CollectView(Context context, SuperAbstractActivity parent) {
		super(context, parent);
		this.context = context;
	}

	@Override
	public final void updateUIResource() {
		Resources res = getResources();
		contentLayout.setBackgroundColor(res.getColor(ThemeHelper
				.getModeResourceId(R.color.background_color_oct, "color",
						"background_color_oct")));
		// listView is null until the first load finds blocks, so the redraw is skipped before
		// then.
		if (listView != null) {
			listView.onPageLoaded();
		}
		emptyView.setTextColor(res.getColor(ThemeHelper.getModeResourceId(
				R.color.wlan_input_text_color, "color",
				"wlan_input_text_color")));
	}

	@Override
	public final boolean handleResult(int action) {
		return false;
	}

	final void loadData() {
		new Thread(new CollectViewLoader(this)).start();

	}

	private void refreshVisibility() {
		// Shows the list only when both the count and the loaded blocks are non-empty; e.g.
		// deleting the only item drops itemCount from 1 to 0 and switches to the empty view.
		if (itemCount > 0 && collectData.getBlocks().size() > 0) {
			listView.setVisibility(View.VISIBLE);
			listView.onPageLoaded();
		} else {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 在后台线程中追加下一批收藏数据
	 */
	final void refreshCollect() {
		new Thread(new CollectViewRefresher(this)).start();
	}

	public final void initView(String type) {
		sourceType = type;
		LayoutInflater.from(this.context)
				.inflate(R.layout.collect_layout_new, this);
		contentLayout = (FrameLayout) findViewById(R.id.collect_content);
		emptyView = (TextView) findViewById(R.id.collect_empty);
		if (sourceType.equals("1")) {
			emptyView.setText(getResources().getString(
					R.string.collect_news_empty));
		} else {
			emptyView.setText(getResources().getString(
					R.string.collect_push_empty));
		}
		loadingView = (LogionLoadingHintView) LayoutInflater.from(
				this.context)
				.inflate(R.layout.logion_loading_data_hint, null);
		contentLayout.addView(loadingView);
		updateUIResource();
		// Loading starts after the loading hint is added, so the hint stays visible until the
		// handler hides it.
		loadData();

		IntentFilter filter = new IntentFilter();
		filter.addAction("CANCEL_COLLECTcom.solritra.client");
		filter.addAction("DO_COLLECTcom.solritra.client");
		// Registered here and unregistered in onDestroy, so onDestroy expects initView to have run
		// first.
		this.context.registerReceiver(receiver, filter);
	}

	@Override
	public final void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		AdapterView.AdapterContextMenuInfo contextMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
		contextPosition = contextMenuInfo.position;
		// No menu is built for the position equal to collectData.getSize(), one past the last
		// loaded block.
		if (contextPosition != collectData.getSize()) {
			menu.add(0, deleteActionId, 0, getResources().getString(
					R.string.bookmark_context_menu_delete));
			if ("1".equals(sourceType)) {
				menu.add(0, clearActionId, 0, getResources().getString(
						R.string.collect_clear_news));
			} else {
				menu.add(0, clearActionId, 0, getResources().getString(
						R.string.collect_clear_push));
			}
			super.onCreateContextMenu(menu, v, menuInfo);
		}
	}

	/**
	 * 添加和删除block时，重新获取第一页数据到collectData
	 */
	private BroadcastReceiver receiver = new CollectViewReceiver(this);

	@Override
	public final void onDestroy() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
	}

	@Override
	public final boolean onContextItemSelected(MenuItem item) {
		if (contextPosition >= 0) {
			switch (item.getItemId()) {
			case deleteActionId:
				// Delete removes the row by id, then the in-memory block, rewinds the database
				// offset and lowers itemCount; e.g. 5 items, delete at position 2, leaves 4.
				int for_delete_position = contextPosition;
				NewsBlock notexistblock = collectData
						.getBlocks().get(for_delete_position);
				CollectDatabase.getInstance(context).removeById(
						notexistblock.getId());
				collectData.removeBlock(for_delete_position);
				CollectDatabase.getInstance(context).rewindOffset();
				itemCount--;
				refreshVisibility();
				break;
			case clearActionId:
				// Clear removes every row of sourceType, empties collectData, resets the offset
				// and sets itemCount to 0, so refreshVisibility shows the empty view.
				CollectDatabase.getInstance(context)
						.removeByType(sourceType);
				collectData.clear();
				CollectDatabase.getInstance(context).resetOffset();
				itemCount = 0;
				refreshVisibility();
				break;
			default:
				break;
			}
			return super.onContextItemSelected(item);
		}
		return false;
	}

	@Override
	public final void onStop() {
	}
}
