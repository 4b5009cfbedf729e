/*
 * Shows the download list in a ListView, swapping in an empty view when there are no rows, and
 * pages in further rows from DownloadDao when the user swipes up and releases. It is also the
 * DownloadActionListener for the adapter: each start or pause marks the item's state and forwards
 * it to a new DownloadContentPresenter. The static helpers take the view as a parameter and work
 * on its package-private fields (contentList, adapter, selectedPosition, listView, emptyView).
 * updateUIResource re-themes the back button and then passes the call on to every registered
 * themeable.
 */
package com.obletec.bplusc.downloadmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bplusc.database.DownloadDao;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.reader.ui.mainscreen.UiRefreshable;
import com.solritra.client.R;

import java.util.ArrayList;
import java.util.List;

public class DMView extends LinearLayout implements DownloadActionListener,
		UiRefreshable {
	Context context;

	private final int mode = 0;

	/**
	 * Row offset for the next paging query; set to the number of rows already held just before
	 * each query.
	 */
	private int queryOffset;

	/**
	 * Only read by containsContent, which casts each entry to DownloadItem.
	 */
	List contentList;

	private LinearLayout footerView = null;

	private TextView footerText = null;

	/**
	 * 有标记的空试图
	 */
	String noneContentViewTag = "mNoneContentViewTag";

	/**
	 * Selected row index, or -1 for no selection; adjustSelectedPosition keeps it in step when a
	 * row is removed.
	 */
	int selectedPosition = -1;

	/**
	 * Stored total of rows, or -1 while not yet counted; dispatchTouchEvent counts it lazily and
	 * recounts after each page.
	 */
	private int totalCount = -1;
	/**
	 * Y position of the last ACTION_DOWN, reset to 0 on every ACTION_UP.
	 */
	private float touchDownY = 0f;

	private ImageButton backButton; // 返回
	TextView emptyView; // 空视图
	ListView listView; // 下载列表
	DownloadAdapter adapter; // 下载列表适配器
	LinearLayout headerLayout;
	// 上滑松开后是否加载更多
	boolean loadMoreEnabled = false;
	private boolean loadFinished = false;
	/**
	 * Every entry is cast to UiRefreshable in updateUIResource, so only UiRefreshable objects or
	 * null may be added.
	 */
	protected List themeables = new ArrayList();

	/**
	 * 下载管理列表元素。
	 */
	private List downloadItems;

	/**
	 * 构造方法。
	 */
	public DMView(Context context, AttributeSet attrs) {
		// Only the superclass constructor runs here, so context, adapter, listView, emptyView,
		// footerView and downloadDao must be assigned before touch events or download actions
		// arrive.
		super(context, attrs);
	}

	private AdapterView.OnItemClickListener itemClickListener = new DMViewItemClickListener(
			this);

	private BroadcastReceiver receiver = new DownloadFinishReceiver(this);

	private AbsListView.OnScrollListener scrollListener = new DMViewScrollListener(
			this);

	private DownloadDao downloadDao;

	/**
	 * 封装下载动作，构造一个下载请求
	 * 
	 * @param downloadData
	 * @param downloadType
	 */
	private void sendDownloadAction(DownloadItem downloadData,
			DownloadType downloadType) {
		// A fresh presenter is built for every action; the bundle carries the item's contentId
		// under the key "url" together with the item itself.
		DownloadContentPresenter presenter = new DownloadContentPresenter(
				context, null, downloadType);
		Bundle bundle = new Bundle();
		bundle.putString("url", downloadData.contentId);
		bundle.putSerializable("downloadData", downloadData);
		presenter.sendRequestWithBundle(bundle);
	}

	/**
	 * 判断下载项是否已在内容列表中
	 */
	static boolean containsContent(DMView view, DownloadItem downloadData) {
		// Matches on iconUrl alone, unlike DownloadAdapter.indexOf, which also compares language;
		// a null iconUrl on the argument throws NullPointerException.
		boolean found = false;
		for (int i = 0; i < view.contentList.size(); i++) {
			if (downloadData.iconUrl.equals(((DownloadItem) view.contentList
					.get(i)).iconUrl)) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * 根据下载项在列表中的位置修正选中位置
	 */
	static void adjustSelectedPosition(DMView view, DownloadItem downloadData) {
		// Must be called while the item is still in the adapter. For example, with selection 5 and
		// the item at 2, the selection becomes 4; with selection 2 it becomes -1; with selection 1
		// it stays unchanged.
		int index = view.adapter.indexOf(downloadData);
		if (view.selectedPosition == index) {
			view.selectedPosition = -1;
		} else if (index != -1 && view.selectedPosition > index) {
			view.selectedPosition--;
		}
	}

	/**
	 * 显示下载列表，隐藏空视图
	 */
	static void showListView(DMView view) {
		view.emptyView.setVisibility(View.GONE);
		view.listView.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示空视图，隐藏下载列表
	 */
	static void showEmptyView(DMView view) {
		view.emptyView.setVisibility(View.VISIBLE);
		view.listView.setVisibility(View.GONE);
	}

	/**
	 * 开始下载
	 * 
	 * @param downloadData
	 */
	@Override
	public final void startDownload(DownloadItem downloadData) {
		// The state is set before the request is built, so the item placed in the bundle already
		// carries DOWNLOAD_STARTING.
		downloadData.downloadState = DownloadState.DOWNLOAD_STARTING.ordinal();
		sendDownloadAction(downloadData, DownloadType.DOWNLOAD_START);
	}

	/**
	 * 暂停下载
	 * 
	 * @param downloadData
	 */
	@Override
	public final void pauseDownload(DownloadItem downloadData) {
		downloadData.downloadState = DownloadState.DOWNLOAD_PAUSE.ordinal();
		sendDownloadAction(downloadData, DownloadType.DOWNLOAD_PAUSE);
	}

	/**
	 * 用户上滑松开后加载更多下载数据（每次 20 条）
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Paging runs only when loadMoreEnabled is true, but the event is always passed on below,
		// so the list still scrolls normally.
		if (loadMoreEnabled) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				touchDownY = ev.getY();
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				// Positive when the finger moved upward. For a 1920 px tall screen the threshold
				// is 1920 / 20 = 96 px.
				final float scrollOffset = touchDownY - ev.getY();
				if (scrollOffset > context.getResources().getDisplayMetrics().heightPixels / 20f
						&& (downloadItems != null)) {
					final int count = downloadItems.size();
					// Pages only when the first page is full (20 rows) and fewer rows are held
					// than the stored total. The total is counted here if not yet known.
					if (totalCount < 0) {
						totalCount = downloadDao
								.countDownloads(
										"download.content_type = ? ",
										new String[] { "7" });
					}
					// For example, with 20 rows held and a total of 45, the offset is 20 and up to
					// 20 more rows are loaded, giving 40. The next swipe loads the last 5, and
					// after that count equals the total, so no further query runs.
					if (count >= 20
							&& count < totalCount) {
						queryOffset = count;
						loadFinished = false;
						final List datas = downloadDao
								.queryDownloads(
										"download.content_type = ? ",
										new String[] { "7" },
										" download.start_download_time ",
										true, String.valueOf(queryOffset),
										String.valueOf(20));
						for(int i = 0; i < datas.size(); i++){
							DownloadItem download = (DownloadItem) datas.get(i);
							downloadItems.add(download);
						}
						// The total is recounted after loading so the footer check below uses the
						// current number of stored rows.
						totalCount = downloadDao
								.countDownloads(
										"download.content_type = ? ",
										new String[] { "7" });

						adapter.notifyDataSetChanged();
						if (loadFinished) {
							if (downloadItems != null
									&& downloadItems.size() >= totalCount) {
								if (listView.getFooterViewsCount() != 0) {
									listView.removeFooterView(footerView);
								}
							} else {
								listView.addFooterView(footerView);
							}
							listView.setAdapter(adapter);
						} else {
							// Once every stored row is held, the footer is dropped, and only if
							// the list still has one.
							if (downloadItems != null
									&& downloadItems.size() >= totalCount) {
								if (listView.getFooterViewsCount() != 0) {
									listView.removeFooterView(footerView);
								}
							}
						}
						// Switches between the list and the empty view based on whether any rows
						// are held.
						if (downloadItems != null
								&& downloadItems.size() != 0) {
							listView.setVisibility(View.VISIBLE);
							emptyView.setVisibility(View.GONE);
						} else {
							listView.setVisibility(View.GONE);
							emptyView.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
		// Resetting on every release, even with paging disabled, keeps a stale down position from
		// feeding the next gesture.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			touchDownY = 0f;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void updateUIResource() {
		// Picks the back-button drawable for the current theme mode, then refreshes each themeable
		// and skips null entries.
		backButton.setBackgroundResource(ThemeHelper.getModeResourceId(
				R.drawable.back_button_background,
				"drawable",
				"back_button_background"));
		for (Object o : themeables) {
			UiRefreshable uiRefreshable = (UiRefreshable) o;
			if (uiRefreshable != null) {
				uiRefreshable.updateUIResource();
			}
		}
	}

}
