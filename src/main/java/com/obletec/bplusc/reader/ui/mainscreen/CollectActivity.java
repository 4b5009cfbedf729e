/*
 * Shows the saved favourites of one type and lets the user delete them. onCreate picks the type,
 * the empty text and the loading hint, resets the shared CollectDatabase offset and starts the
 * first background load. refreshCollect fetches later batches. The context menu records the
 * pressed row. Its items then remove that one entry or every entry of the type, keeping
 * collectData, itemCount and the database offset in step before showing the list or the empty
 * view.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.database.CollectDatabase;
import com.obletec.bplusc.view.LogionLoadingHintView;
import com.neusoft.offlinenwes.ChannelNewsBean;
import com.neusoft.offlinenwes.NewsBlock;
import com.neusoft.offlinenwes.ui.ListDataSource;
import com.neusoft.offlinenwes.ui.MoreListView;
import com.solritra.client.R;

/**
 * The favourites of one type (intent extra "type": "1" news, "2" push) as a screen of its own, the
 * activity twin of CollectView: background loads, a paged list, and a context menu to delete one
 * entry or clear them all.
 */
public final class CollectActivity extends CMActivity {

	ChannelNewsBean collectData = new ChannelNewsBean();
	int itemCount;
	String dataType;
	Handler uiHandler = new CollectActivityHandler(this);
	LogionLoadingHintView loadingHintView;
	TextView emptyView;
	MoreListView listView;
	FrameLayout contentLayout;
	ListDataSource dataListener = new CollectActivityAdapter(this);
	private BroadcastReceiver receiver = new CollectReceiver(this);
	private int contextPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra means news ("1"). Any other value gets the push texts here and in the
		// menu.
		dataType = getIntent().getStringExtra("type");
		if (dataType == null) {
			dataType = "1";
		}
		setContentView(R.layout.collect_layout_new);
		contentLayout = (FrameLayout) findViewById(R.id.collect_content);
		emptyView = (TextView) findViewById(R.id.collect_empty);
		emptyView.setText("1".equals(dataType) ? R.string.collect_news_empty : R.string.collect_push_empty);
		loadingHintView = (LogionLoadingHintView) LayoutInflater.from(this).inflate(
				R.layout.logion_loading_data_hint, null);
		contentLayout.addView(loadingHintView);
		// The offset is reset before loadData, so the first load starts fresh whatever an earlier
		// screen left on the shared instance.
		CollectDatabase.getInstance(this).resetOffset();
		loadData();
		IntentFilter filter = new IntentFilter("CANCEL_COLLECTcom.solritra.client");
		filter.addAction("DO_COLLECTcom.solritra.client");
		// Registered for both collect actions and paired with the unregister in onDestroy.
		registerReceiver(receiver, filter);
	}

	final void loadData() {
		new Thread(new CollectActivityLoader(this)).start();
	}

	/** Appends the next batch on a background thread. */
	final void refreshCollect() {
		new Thread(new CollectActivityRefresher(this)).start();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// The position is kept for onContextItemSelected, which Android calls after this for the
		// same long press.
		contextPosition = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
		// The footer row one past the last block gets no menu.
		if (contextPosition < collectData.getSize()) {
			menu.add(0, 0, 0, R.string.bookmark_context_menu_delete);
			menu.add(0, 1, 0, "1".equals(dataType) ? R.string.collect_clear_news : R.string.collect_clear_push);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Id 0 deletes the pressed entry. The clear item (id 1) takes the else branch.
		if (item.getItemId() == 0) {
			NewsBlock block = collectData.getBlocks().get(contextPosition);
			CollectDatabase.getInstance(this).removeById(block.getId());
			collectData.removeBlock(contextPosition);
			// The offset steps back by one to match the single removed row, just as the clear
			// branch resets it along with the whole type.
			CollectDatabase.getInstance(this).rewindOffset();
			itemCount--;
		} else {
			CollectDatabase.getInstance(this).removeByType(dataType);
			collectData.clear();
			CollectDatabase.getInstance(this).resetOffset();
			itemCount = 0;
		}
		// Both branches end here. Remaining blocks are redrawn through onPageLoaded, and an
		// emptied list is swapped for the empty text.
		if (collectData.getSize() > 0) {
			listView.onPageLoaded();
		} else {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
