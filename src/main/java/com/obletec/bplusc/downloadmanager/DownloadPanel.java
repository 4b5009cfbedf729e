/*
 * Shows the user's downloads as a paged list backed by DownloadDao and lets the user start, pause
 * and delete entries. Rows are read twenty at a time into downloadItems, a list the adapter
 * shares. The package's helper classes read and write this panel's fields directly: the scroll and
 * load-more listeners move offset and reload, and the download receiver merges updates, filters
 * deleted items through removedItems and shifts selectedPosition. Commands go out through
 * DownloadContentPresenter, and onDestroy unregisters the receiver that the constructor registers.
 */
package com.obletec.bplusc.downloadmanager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bplusc.database.DownloadDao;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.reader.ui.mainscreen.BaseMainScreenView;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.reader.ui.mainscreen.UiRefreshable;
import com.solritra.client.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 下载管理的视图。 <br/>
 * 该面板展示了用户所有的下载内容。 提供：开始下载，暂停下载，删除内容等操作。
 */
public final class DownloadPanel extends BaseMainScreenView implements
		DownloadActionListener, UiRefreshable {
	/**
	 * UiRefreshable objects restyled in updateUIResource; the constructor adds the adapter.
	 */
	protected List listeners = new ArrayList();

	Activity activity;

	private LayoutInflater layoutInflater;

	private LinearLayout rootView;

	LinearLayout contentView;

	TextView emptyView;

	/**
	 * Download history list.
	 */
	ListView listView;

	DownloadAdapter adapter;

	/**
	 * Loaded items, shared with the adapter and deduplicated by iconUrl; onDestroy clears this
	 * list and sets it to null.
	 */
	List downloadItems;

	private DownloadDao downloadDatabase;

	private final int defaultIndex = 0;

	/**
	 * Database row count for the same filter as the page query, used to decide whether more pages
	 * exist.
	 */
	int totalCount;

	/**
	 * The deleted download content will be added in the list. 
	 * Broadcasts for these contents need to be filtered on the download broadcast.
	 */
	List removedItems;

	/**
	 * Offset of the next page to load from the database.
	 */
	int offset;

	/**
	 * Row chosen through the context menu, or -1 for none; the download receiver shifts it when a
	 * row before it finishes.
	 */
	int selectedPosition;

	private LinearLayout moreFooterView;

	private TextView moreButton;

	/**
	 * Set by DownloadScrollListener while the last item is visible and read by dispatchTouchEvent.
	 */
	boolean scrolledToEnd = false;

	/**
	 * When true, loadDownloads may add the load-more footer as well as remove it; the load-more
	 * listeners reset it to false before loading.
	 */
	boolean footerShown = false;

	private float touchStartY = 0;

	/**
	 * Tag put on emptyView so the download receiver can tell when the empty view is the content's
	 * first child.
	 */
	String noneContentTag = "mNoneContentViewTag";

	BroadcastReceiver loginReceiver;
	private BroadcastReceiver downloadReceiver;

	private boolean ready = true;

	/**
	 * Field initializers run before the constructor body, so this listener and itemClickListener
	 * already exist when the list is set up.
	 */
	private AbsListView.OnScrollListener scrollListener = 
			new DownloadScrollListener(this);

	public DownloadPanel(SuperAbstractActivity actvity) {
		super(actvity, actvity);

		loginReceiver = new LoginBroadcastReceiver(this);
		downloadReceiver = new DownloadBroadcastReceiver(this); 
		this.activity = actvity;
		layoutInflater = LayoutInflater.from(activity);

		downloadItems = new ArrayList();
		offset = 0;
		downloadDatabase = new DownloadDao(activity);

		adapter = new DownloadAdapter(activity, downloadItems);
		if (listeners != null) {
			listeners.add(adapter);
		}
		removedItems = new ArrayList();

		// add broadcast receiver
		IntentFilter filter = new IntentFilter(
				"CLIENT_DOWNLOAD_NEWSPAPER_BROADCAST_NEWSPAPER_ETcom.solritra.client");
		filter.addAction("CLIENT_DOWNLOAD_BROADCAST_NEWSPAPER_ETcom.solritra.client");
		filter.addAction("SKIN_SWITCH_BROADCAST_NEWSPAPER_ETcom.solritra.client");
		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app; onDestroy unregisters
		// the receiver.
		activity.registerReceiver(downloadReceiver, filter, Activity.RECEIVER_NOT_EXPORTED);

		rootView = (LinearLayout) layoutInflater.inflate(
				R.layout.download_layout, null);
		contentView = (LinearLayout) rootView.findViewById(R.id.down_content);

		if (listView == null) {
			listView = (ListView) rootView.findViewById(R.id.down_list);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this.itemClickListener);
			listView.setOnScrollListener(scrollListener);
			adapter.setListener(this);
			// Lets a long press on the list open the menu built in onCreateContextMenu.
			activity.registerForContextMenu(listView);
		}
		emptyView = (TextView) rootView.findViewById(R.id.down_noncontent);
		emptyView.setTag(noneContentTag);
		moreFooterView = (LinearLayout) LayoutInflater.from(
				activity).inflate(
				R.layout.download_list_more, null);
		moreButton = (TextView) moreFooterView.findViewById(R.id.more);

		moreButton.setOnClickListener(new LoadMoreClickListener(this));

		ThemeHelper.init(actvity);
		updateUIResource();

		super.addView(rootView);
		loadDownloads();
	}

	/**
	 * Appends the next page to downloadItems, refreshes the total, updates the footer and picks
	 * between the list and the empty view.
	 */
	final void loadDownloads() {
		// Reads up to 20 rows starting at offset, filtered by content type and ordered by
		// start_download_time.
		List downloadList = downloadDatabase
				.queryDownloads(
						"download.content_type = ? ",
						new String[] { "7" },
						" download.start_download_time ", true, String
								.valueOf(offset),
						String.valueOf(20));
        for (int i = 0; i < downloadList.size(); i++) {
        	DownloadItem downloadItem = (DownloadItem) downloadList.get(i);
        	boolean isfind = false;
        	// Rows whose iconUrl is already loaded are skipped, so reloading at an old offset adds
        	// no duplicate.
        	for(int k=0;k<downloadItems.size();k++){
        		if(downloadItem.iconUrl.equals(((DownloadItem) downloadItems.get(k)).iconUrl)){
        			isfind = true;
        			break;
        		}
        	}
        	if (!isfind) {
				downloadItems.add(downloadItem);
			}
        }

        this.totalCount = downloadDatabase.countDownloads(
				"download.content_type = ? ",
				new String[] { "7" });
        adapter.notifyDataSetChanged();
		// Example: with 20 of 45 loaded, the footer is added only when footerShown is set; at 45
		// of 45, either branch removes it.
		if(footerShown){
			 if ((downloadItems != null) 
		                && (downloadItems.size() >= totalCount)) {
		            if (listView.getFooterViewsCount() != 0) {
		                listView.removeFooterView(moreFooterView);
		            }
		        } else {
		            listView.addFooterView(moreFooterView);
		        }
		    listView.setAdapter(adapter);
		}else {
            if ((downloadItems != null) 
                    && (downloadItems.size() >= totalCount)) {
                if (listView.getFooterViewsCount() != 0) {
                    listView.removeFooterView(moreFooterView);
                }
            }
		}

        if (downloadItems == null || downloadItems.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
	}

	/**
	 * Puts the item's contentId under url and the item itself under downloadData, then hands the
	 * bundle to a new presenter for the given action.
	 */
	private void sendDownloadAction(DownloadItem item, DownloadType actionType) {
		DownloadContentPresenter request = new DownloadContentPresenter(activity,
				null, actionType);
		Bundle bundle = new Bundle();

		bundle.putString("url", item.contentId);
		bundle.putSerializable("downloadData", item);
		request.sendRequestWithBundle(bundle);
	}

	final void showEmptyView() {
		emptyView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	@Override
	public final void startDownload(DownloadItem item) {
		item.downloadState = DownloadState.DOWNLOAD_STARTING.
				ordinal();//设置状态为下载中

		sendDownloadAction(item, DownloadType.DOWNLOAD_START);
	}

	/**
	 * 暂停下载。
	 */
	@Override
	public final void pauseDownload(DownloadItem item) {
		item.downloadState = DownloadState.DOWNLOAD_PAUSE.
				ordinal();

		sendDownloadAction(item, DownloadType.DOWNLOAD_PAUSE);
	}

	/**
	 * Records the touch start position while the list is scrolled to its end.
	 */
	@Override
	public final boolean dispatchTouchEvent(MotionEvent event) {
		// Only the touch-down position is stored, and only while the list is at its end; touch-up
		// resets it to 0.
		if (scrolledToEnd) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				touchStartY = event.getY();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				float mTouchEndY = event.getY();
				int height = this.getResources().getDisplayMetrics().heightPixels;
			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			touchStartY = 0;
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public final boolean handleResult(int result) {
		return false;
	}
	@Override
	public final boolean onContextItemSelected(MenuItem item) {
		// The position comes from onCreateContextMenu; with -1 no row is selected and the method
		// returns false.
		int position = selectedPosition;
		if (position != -1) {
			switch (item.getItemId()) {
			case 0:
				DownloadItem downloadEntry = adapter.getDownload(position);
				sendDownloadAction(downloadEntry, DownloadType.DOWNLOAD_DELETE);
				adapter.removeAt(position);
				List downloadList = adapter.getDownloads();

				int index = downloadEntry.position;

				// The database row is deleted by the _id that equals the item's position field.
				downloadDatabase
						.deleteDownload(" _id = ? ", new String[] { String
								.valueOf(index) });

				// Remembered so that the download receiver ignores later starting broadcasts for
				// this item until onStop clears the list.
				removedItems.add(downloadEntry);

				if (downloadList.size() == 0) {
					showEmptyView();
				}

				if (downloadEntry != null) {
					adapter.refresh();
					}

				String name = downloadEntry.summary;
				
				// The item's summary is treated as a file path; a failure here is printed and does
				// not stop the rest of the deletion.
				try {
					File file = new File(name);
					if(file.exists()){
						file.delete();
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}

				// Clearing the selection keeps a later menu action from acting on a stale row.
				selectedPosition = -1;
				adapter.refresh();
				break;
			default:
				break;
			}
			return super.onContextItemSelected(item);
		}
		return false;
	}

	@Override
	public final void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Keeps the long-pressed row's position for onContextItemSelected.
		selectedPosition = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
		// Group 0, id 0, order 0: the id that case 0 matches in onContextItemSelected.
		menu.add(0, 0, 0, R.string.bookmark_context_menu_delete);
		super.onCreateContextMenu(menu, view, menuInfo);
	}

	@Override
	public final void onDestroy() {
		activity.unregisterReceiver(downloadReceiver);

		if (downloadItems != null) {
			downloadItems.clear();
			downloadItems = null;
		}
		if (adapter != null) {
			adapter.release();
			adapter = null;
		}
	    moreFooterView = null;
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Reloads at the current offset, then sends a new start request for every loaded item
		// still in the starting state.
		loadDownloads();
		Iterator iterator = downloadItems.iterator();
		while (iterator.hasNext()) {
			DownloadItem item = (DownloadItem) iterator.next();
			if (item.downloadState == DownloadState.DOWNLOAD_STARTING
					.ordinal()) {
				startDownload(item);
			}
		}

		updateUIResource();
	}

	@Override
	public final void onStop() {
		// Clearing here ends the filtering of deleted items once the panel stops.
		removedItems.clear();
	}

	@Override
	public final void sendRequest() {

	}

	@Override
	public final void updateUIResource() {
		// Each color and the divider are resolved through ThemeHelper.getModeResourceId from a
		// default resource id plus its type and name; the refresh is then passed to each non-null
		// listener.
		rootView
				.setBackgroundColor(getResources().getColor(
						ThemeHelper
								.getModeResourceId(
										R.color.background_color_oct, "color",
										"background_color_oct")));
		contentView
				.setBackgroundColor(getResources().getColor(
						ThemeHelper
								.getModeResourceId(
										R.color.background_color_oct, "color",
										"background_color_oct")));
		emptyView
				.setTextColor(getResources().getColor(
						ThemeHelper
								.getModeResourceId(
										R.color.wlan_input_text_color, "color",
										"wlan_input_text_color")));
		listView.setBackgroundColor(getResources().getColor(
				ThemeHelper.getModeResourceId(R.color.background_color_oct,
						"color", "background_color_oct")));
		listView.setDivider(getResources()
				.getDrawable(
						ThemeHelper.getModeResourceId(R.drawable.block_divider,
								"drawable", "block_divider")));
		listView.setDividerHeight(getResources().getDimensionPixelSize(
				R.dimen.block_diver_height));

		for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
			UiRefreshable refreshable = (UiRefreshable) iterator.next();
			if (refreshable != null) {
				refreshable.updateUIResource();
			}
		}
	}

	private AdapterView.OnItemClickListener itemClickListener = 
			new DownloadItemOpenListener(this);
}
