/*
 * Binds periodical catalog records to ListView rows, adding a trailing load-more row while a
 * partial page is shown. Each bind sizes the row from the screen width, fills in the cover, titles
 * and up to three info lines, and reads the download state from DownloadDao to pick the button
 * icon. For downloads in progress it starts a spinner tracked in activeAnimations.
 * DownloadStatusReceiver, registered in the constructor, shares that list and items: it stops the
 * matching spinner on completion and redraws. unregisterDownloadReceiver must be called before the
 * context goes away.
 */
package com.obletec.bplusc.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.database.DownloadDao;
import com.obletec.bplusc.database.PaperCatalogRecord;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.database.form.TextPair;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.reader.paper.PeriodicalActivity;
import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.util.FileUtil;
import com.obletec.bplusc.util.StorageUtil;
import com.solritra.client.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 报刊下载适配器
 */
public final class PeriodicalDownloadAdapter extends BaseAdapter {

	/**
	 * Also cast to PeriodicalActivity whenever the load-more row is drawn, so the adapter must be
	 * built with that activity.
	 */
	protected Context context; // 界面上下文
	/**
	 * Shared with DownloadStatusReceiver, which sets selected on the record at a finished
	 * download's position. getView also sets selected from the database on each bind.
	 */
	List<PaperCatalogRecord> items; // 项
	/**
	 * A non-empty list shorter than this makes getCount add the load-more row.
	 */
	private int pageSize;

	/**
	 * The last load-more row built by getView; null until one has been drawn.
	 */
	private View moreView;

	protected LayoutInflater inflater; // 填充器
	ItemHolder holder = null; // item holder

	/**
	 * Holds this adapter so it can reach items and activeAnimations when a broadcast arrives.
	 */
	private BroadcastReceiver downloadReceiver = new DownloadStatusReceiver(this); // download receiver

	/**
	 * Attached to rows whose content is not downloaded or is still downloading; finished rows do
	 * not get it here.
	 */
	private View.OnClickListener itemClickListener = new DownloadClickListener(this); // item
	private DownloadDao downloadDatabase;

	// 下载动画
	ArrayList activeAnimations;
	/**
	 * activeAnimations holds at most one entry per row view, replaced each time the row is bound; DownloadStatusReceiver
	 * removes an entry when its download finishes.
	 */
	DownloadState animatingItem;
	
	long timestamp;

	/*
	 * 屏幕的宽度和高度
	 */
	private int screenWidth;
	private int screenHeight;

	/**
	 * constructor
	 * 
	 * @param ctx 上下文
	 * @param items 项
	 */
	public PeriodicalDownloadAdapter(Context ctx, List items, int pageSize) {
		context = ctx;

		activeAnimations = new ArrayList();
		downloadDatabase = new DownloadDao(context);
		
		this.items = items;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.pageSize = pageSize;

		IntentFilter filter = new IntentFilter(
				"CLIENT_DOWNLOAD_NEWSPAPER_BROADCAST_NEWSPAPER_ETcom.solritra.client");
		filter.addAction("SUBSCRIBE_UPDATE_BROADCASTcom.solritra.client");
		// Registered once per instance, so each adapter needs exactly one matching
		// unregisterDownloadReceiver call.
		context.registerReceiver(downloadReceiver, filter);
		
		// Only the width feeds the row sizes in createHolder.
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		screenHeight = context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 获取下载状态
	 */
	private int getDownloadStatus(String commonId) {
		// -1 means there is no download record. Otherwise the stored state is returned and
		// compared against DownloadState ordinals.
		DownloadItem item = downloadDatabase.findDownloadByContentId(commonId);
		if (item == null) {
			return -1;
		}
		return item.downloadState;
	}

	/**
	 * 创建下载项的控件
	 * 
	 * @param itemView 列表项
	 * @return itemView 带有子控件的列表项
	 */
	@SuppressWarnings("deprecation")
	private ItemHolder createHolder(View itemView) {
		int width = 0;
		int height = 0;
		
		ItemHolder itemHolder = new ItemHolder(this);
		int displayItemHeight = (int) context.getResources().getDimension(R.dimen.download_manager_item_height);
		// Every row size comes from two inputs, the item-height dimension and the screen width. At
		// 720 px wide, the cover column is 720*0.278 = 200 px.
		int displayItemWidth = (int) (screenWidth * 0.278f);
		
		// 获取背景封面并设置宽高
		FrameLayout layout = (FrameLayout) itemView.findViewById(R.id.download_manager_biglogo_image_layout);
		ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
		layoutParams.width = displayItemWidth;
		layoutParams.height = displayItemHeight;
		layout.setLayoutParams(layoutParams);

		itemHolder.cover = (ImageView) itemView.findViewById(R.id.download_manager_biglogo_cover);
		layoutParams = itemHolder.cover.getLayoutParams();
		// The cover is 88% by 85% of the column. A 200x200 column gives 176x170, and the logo
		// inside is 90% by 92% of that, 158x156.
		width = (int) (displayItemWidth * 0.88f);
		layoutParams.width = width;
		height = (int) (displayItemHeight * 0.85f);
		layoutParams.height = height;
		itemHolder.cover.setLayoutParams(layoutParams);

		// 获取封面图片并设置宽高
		itemHolder.itemLayout = (RelativeLayout) itemView.findViewById(R.id.downloadres);
		itemHolder.logo = (ImageView) itemView.findViewById(R.id.item_perica_logo);
		layoutParams = itemHolder.logo.getLayoutParams();

		int logoWidth = (int) (width * 0.9f);
		layoutParams.width = logoWidth;
		int logoHeight = (int) (height * 0.92f);
		layoutParams.height = logoHeight;
		itemHolder.logo.setLayoutParams(layoutParams);
		
		//夜间图片与封面图片同样宽高
		itemHolder.logoNight = (ImageView)itemView.findViewById(R.id.item_perica_logonight);
		// logoNight gets the same LayoutParams object as logo, so both stay the same size and a
		// change to one's params changes the other.
		itemHolder.logoNight.setLayoutParams(layoutParams);

		// 获取文件名称及下载参数信息
		itemHolder.centerLayout = (RelativeLayout) itemView.findViewById(R.id.down_manager_item_center_layout);
		RelativeLayout.LayoutParams centerLayout = (RelativeLayout.LayoutParams) itemHolder.centerLayout
				.getLayoutParams();
		// The text column is about half the screen: 361 px at 720 px wide. Its height matches the
		// cover height.
		int itemCenterWith = (int) (screenWidth * 0.5026f);
		centerLayout.width = itemCenterWith;
		centerLayout.height = height;
		centerLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		itemHolder.centerLayout.setLayoutParams(centerLayout);

		// 文件名称
		itemHolder.chapterName = (TextView) itemView.findViewById(R.id.paper_periodicals_item_chaptername);

		// 第一个参数的位置与公共背景边缘的距离设置
		itemHolder.info1 = (TextView) itemView.findViewById(R.id.per_info1);
		LinearLayout.LayoutParams experience1 = (LinearLayout.LayoutParams) itemHolder.info1.getLayoutParams();
		experience1.topMargin = (int) (height * 0.06f);
		itemHolder.info1.setLayoutParams(experience1);

		// 第二个参数的位置与第一个参数的距离
		itemHolder.info2 = (TextView) itemView.findViewById(R.id.per_info2);
		LinearLayout.LayoutParams experience2 = (LinearLayout.LayoutParams) itemHolder.info2.getLayoutParams();
		experience2.topMargin = (int) (displayItemHeight * 0.001f);
		itemHolder.info2.setLayoutParams(experience2);

		// 第三个参数的位置与第二个参数的距离
		itemHolder.info3 = (TextView) itemView.findViewById(R.id.per_info3);
		LinearLayout.LayoutParams experience3 = (LinearLayout.LayoutParams) itemHolder.info3.getLayoutParams();
		experience3.topMargin = (int) (displayItemHeight * 0.001f);
		itemHolder.info3.setLayoutParams(experience3);

		itemHolder.publishTime = (TextView) itemView.findViewById(R.id.paper_periodicals_publishtime);

		// 获取下载按钮的宽高
		itemHolder.downloadButton = (ImageView) itemView.findViewById(R.id.buttondownload);
		itemHolder.separatorLine = (ImageView) itemView.findViewById(R.id.download_separator_line);
		RelativeLayout.LayoutParams lineParams = (RelativeLayout.LayoutParams) itemHolder.separatorLine
				.getLayoutParams();
		// The separator's left margin is about 4% of the screen width (28 px at 720). Its height
		// matches the cover.
		int distanceToBottom = (int) (screenWidth * 0.03958f);
		lineParams.height = height;
		lineParams.leftMargin = distanceToBottom;
		itemHolder.separatorLine.setLayoutParams(lineParams);

		RelativeLayout.LayoutParams downloadButtonLayoutParams = (RelativeLayout.LayoutParams) itemHolder.downloadButton
				.getLayoutParams();
		// Square button about 11.7% of the screen width, 83 px at 720.
		int buttonWidth = (int) (screenWidth * 0.11660f);
		int buttonHeight = buttonWidth;
		downloadButtonLayoutParams.width = buttonWidth;
		downloadButtonLayoutParams.height = buttonHeight;
		
		// Halves the width left after the cover column, text column, button and separator margin:
		// (720-200-361-83-28)/2 = 24 px. Every term scales with screenWidth, so this stays
		// positive, at about 3.2% of the width.
		downloadButtonLayoutParams.rightMargin = (int)(((float) screenWidth - displayItemWidth-itemCenterWith-buttonWidth-distanceToBottom)/2.0f);
		downloadButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		itemHolder.downloadButton.setLayoutParams(downloadButtonLayoutParams);
		// Not focusable, so the button does not take focus away from its list row.
		itemHolder.downloadButton.setFocusable(false);

		itemHolder.changePic = (ImageView) itemView.findViewById(R.id.changepic);
		// getView later casts this background to AnimationDrawable, so the resource returned for
		// the current mode must be an animation list.
		itemHolder.changePic.setBackgroundResource(ThemeHelper.getModeResourceId(R.anim.download_anim, "anim",
				"download_anim"));

		itemHolder.downloadButton.setFocusable(false);

		return itemHolder;
	}

	/**
	 * 提交下载任务
	 */
	static void startDownload(PeriodicalDownloadAdapter adapter, HashMap map) {
		// The whole map travels under DownloadParams. Its bigLogo and contentType values are cast
		// to String, so other types throw, and absent keys give null extras.
		Bundle bundle = new Bundle();
		bundle.putSerializable("DownloadParams", map);
		bundle.putInt("DownloadType", 1);
		bundle.putString("imageUrl", (String) map.get("bigLogo"));
		bundle.putString("contentType", (String) map.get("contentType"));
		DownloadContentController.getInstance(adapter.context).download(bundle);
	}

	/**
	 * 还原撇号
	 */
	private static String unescapeApostrophes(String str) {
		// Replaces each escaped-apostrophe marker with an apostrophe; null is returned unchanged.
		// replaceAll reads the marker as a regex, and it contains no special characters.
		return str != null ? str.replaceAll("＜＞apos;", "'") : str;
	}

	private void removeAnimationsFor(View rowView) {
		// Walks backwards so that removing an entry does not shift indices still to be visited.
		// Every entry for this row view is dropped, so a recycled view keeps no spinner entry for
		// a record it no longer shows.
		for (int i = activeAnimations.size() - 1; i >= 0; i--) {
			if (((DownloadState) activeAnimations.get(i)).view == rowView) {
				activeAnimations.remove(i);
			}
		}
	}

	/**
	 * Android throws IllegalArgumentException if this runs twice for the same registration.
	 */
	public final void unregisterDownloadReceiver() {
		context.unregisterReceiver(downloadReceiver);
	}

	/**
	 * 获取更多项的对话
	 */
	public final View getMoreView() {
		return moreView;
	}

	/**
	 * 获取项的长度
	 */
	@Override
	public final int getCount() {
		// Adds one slot for the load-more row when the page is partial and non-empty. For example,
		// pageSize 10 with 7 items gives 8; with 10 or 0 items there is no extra row.
		if (items.size() < pageSize && items.size() != 0) {
			return items.size() + 1;
		} else {
			return items.size();
		}
	}

	/**
	 * 获取对象
	 */
	@Override
	public final Object getItem(int layoutPosition) {
		// Valid only below items.size(); the load-more position equals items.size() and would
		// throw here.
		return items.get(layoutPosition);
	}

	/**
	 * 获取ID
	 */
	@Override
	public final long getItemId(int layoutPostion) {
		// The position doubles as the ID, so IDs follow list order, not records.
		return layoutPostion;
	}

	/**
	 * 获取view
	 */
	@Override
	public final View getView(int layoutPosition, View convertView,
			ViewGroup parent) {

		// Replaced in both item-row branches below; the load-more branch does not use it.
		ItemHolder holder = new ItemHolder(this);

		// Same test as getCount, so only the extra slot lands here; with 7 items and pageSize 10,
		// that is position 7.
		if (layoutPosition == items.size() && items.size() < pageSize
				&& items.size() != 0) {

			// Inflated fresh on every call rather than reusing convertView.
			convertView = inflater.inflate(R.layout.bookmark_item_more, parent,
					false);

			TextView more = (TextView) convertView.findViewById(R.id.boookmark_more);

			more.setTextColor(context.getResources().getColor(
					ThemeHelper.getModeResourceId(R.color.mms_titile_textcolor, "color",
							"mms_titile_textcolor")));
			TextView logion_loading_data_textview = (TextView) convertView.findViewById(R.id.logion_loading_data_textview);
			logion_loading_data_textview.setTextColor(context.getResources().getColor(
					ThemeHelper.getModeResourceId(R.color.mms_titile_textcolor, "color",
							"mms_titile_textcolor")));

			// While the activity reports loading, the loading view is shown and the more label is
			// hidden.
			if (((PeriodicalActivity) context).isLoadingMore()) {
				View logion_loading = convertView
						.findViewById(R.id.logion_loading_more);
				logion_loading.setVisibility(View.VISIBLE);
				more.setVisibility(View.INVISIBLE);
			}

			// The tag marks this view so that, when it comes back as convertView, it is not read
			// as an ItemHolder.
			convertView.setTag("more");
			moreView = convertView;
			
			convertView.setBackgroundColor(context.getResources().getColor(ThemeHelper.getModeResourceId(R.color.loginhintview_bg_color,"color","loginhintview_bg_color")));
		} else {

			// A new view gets a holder stored as its tag. A recycled load-more view cannot hold
			// item fields, so a new item row replaces it. Any other recycled view already carries
			// its holder.
			if (null == convertView) {
				// Inflated with no parent, so the root element's layout_ attributes are ignored,
				// unlike the branch below.
				convertView = inflater.inflate(R.layout.paper_periodicals_item,
						null);
				holder = createHolder(convertView);
				convertView.setTag(holder);
			} else if (convertView.getTag() instanceof String
					&& ((String) convertView.getTag()).equals("more")) {
				convertView = inflater.inflate(R.layout.paper_periodicals_item,
						parent, false);
				holder = createHolder(convertView);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}

			PaperCatalogRecord item = items
					.get(layoutPosition);

			// set the background pic resources
			convertView.setBackgroundResource(ThemeHelper.getModeResourceId(R.drawable.chapterlist_item_bg, "drawable",
					"chapterlist_item_bg"));
			// Every field is reset before filling, so a recycled row shows nothing from its
			// previous record.
			holder.logo.setImageResource(R.drawable.cmcc_bookshelf_defaultbook);
			holder.chapterName.setText("");
			holder.publishTime.setText("");
			holder.info1.setText("");
			holder.info2.setText("");
			holder.info3.setText("");
			if (item != null && item.items != null) {

				int infoSize = item.items.size();

				// With no periodicalId or hashed name, the logo stays the default cover set above.
				if (null != item.periodicalId) {
					// The cover file is found by hashing periodicalId. The images directory is
					// tried first, then the backup image directory. A URI that yields no drawable
					// falls back to the default cover.
					String fileName = StorageUtil
							.getHashedFileName(item.periodicalId);
					if (null != fileName) {
						String filePath = StorageUtil.getImagesDir()
								+ fileName;
						if (FileUtil.fileExists(filePath)) {
							holder.logo.setImageURI(Uri.parse(filePath));
							if (null == holder.logo.getDrawable()) {
								holder.logo
										.setImageResource(R.drawable.cmcc_bookshelf_defaultbook);
							}
						} else if (FileUtil.backupImageExists(fileName)) {
							holder.logo.setImageURI(Uri.parse("/data/data/com.solritra.client/bak_image/"
									+ fileName));
							if (null == holder.logo.getDrawable()) {
								holder.logo
										.setImageResource(R.drawable.cmcc_bookshelf_defaultbook);
							}
						} else {
							holder.logo
									.setImageResource(R.drawable.cmcc_bookshelf_defaultbook);
						}
					}
				}

				if (null != item.breedName) {
					holder.chapterName.setText(item.breedName);
				}

				// 刊号
				if (null != item.periodicalName) {
					holder.publishTime.setText(item.periodicalName);
				}
				// Runs before the state check, so only the in-progress branch below can add an
				// entry for this row view.
				removeAnimationsFor(holder.itemLayout);
				//设置下载按钮的状态、动画等相关属性
				if (null != item.navigationId) {

					// The database is read here and again in the else-if. A finished download
					// shows the completed icon, hides the spinner and sets item.selected.
					if (getDownloadStatus(item.breedId) == com.obletec.bplusc.httpservice.util.DownloadState.DOWNLOAD_FINISH
							.ordinal()) {

						item.selected = true;
						holder.downloadButton
								.setBackgroundResource(ThemeHelper.getModeResourceId(R.drawable.download_icon_compled,
										"drawable", "download_icon_compled"));
						holder.downloadButton.setVisibility(View.VISIBLE);
						// 把位置存储到itemLayout中
						holder.itemLayout.setTag(Integer.valueOf(layoutPosition));

						holder.changePic.setVisibility(View.GONE);
						holder.changePic.setClickable(false);
						holder.changePic.setVisibility(View.GONE);
						holder.separatorLine.setVisibility(View.VISIBLE);
					} else if (getDownloadStatus(item.breedId) == -1) {

						// No download record (-1): the not-started icon is shown, selected is
						// cleared and the click listener is attached.
						item.selected = false;

						// Not download
						holder.downloadButton
								.setBackgroundResource(ThemeHelper.getModeResourceId(
										R.drawable.download_icon_uncomplated,
										"drawable",
										"download_icon_uncomplated"));
						holder.downloadButton.setVisibility(View.VISIBLE);
						// 把位置存储到itemLayout中
						holder.itemLayout.setTag(Integer.valueOf(layoutPosition));
						holder.changePic.setVisibility(View.GONE);
						holder.itemLayout.setOnClickListener(itemClickListener);
						holder.separatorLine.setVisibility(View.VISIBLE);
					} else {

						// downloading
						holder.downloadButton
								.setBackgroundResource(ThemeHelper.getModeResourceId(R.drawable.download_icon_ing,
										"drawable", "download_icon_ing"));
						holder.downloadButton.setVisibility(View.VISIBLE);
						// 把位置存储到itemLayout中
						holder.itemLayout.setTag(Integer.valueOf(layoutPosition));
						holder.itemLayout.setOnClickListener(itemClickListener);
						holder.separatorLine.setVisibility(View.VISIBLE);
						holder.changePic.setVisibility(View.VISIBLE);
						// Any other stored state counts as in progress. The entry records the
						// position, row view, icons, animation and breedId as contentId, which
						// DownloadStatusReceiver matches to stop the spinner.
						animatingItem = new DownloadState(this);
						animatingItem.position = layoutPosition;
						animatingItem.view = holder.itemLayout;
						animatingItem.downloadIcon = holder.downloadButton;
						animatingItem.changeIcon = holder.changePic;
						// This cast relies on createHolder having set the animation drawable as
						// changePic's background.
						animatingItem.animation = (AnimationDrawable) holder.changePic
								.getBackground();
						animatingItem.animation.start();
						animatingItem.contentId = item.breedId;
						activeAnimations.add(animatingItem);
					}
				}
				
				// 设置Item的内容
				if (0 != infoSize) {
					// All three lines were cleared above, so a row with fewer pairs shows no text
					// from a recycled row.
					if (null != item.items.get(0)) {
						// Pairs 0, 1 and 2 feed info1, info2 and info3 in order, each through
						// unescapeApostrophes; only pairValue is shown. Two pairs fill info1 and
						// info2 and leave info3 blank.
						TextPair dates = (TextPair) item.items.get(0);
						holder.info1
								.setText(unescapeApostrophes(dates.pairValue));
						holder.info2.setText("");
						holder.info3.setText("");
					}
					// Index guards: get(1) runs only with at least two pairs, and get(2) only with
					// three or more.
					if (1 != infoSize) {
						if (null != item.items.get(1)) {
							TextPair city = (TextPair) item.items.get(1);
							holder.info2
									.setText(unescapeApostrophes(city.pairValue));
							holder.info3.setText("");
						}

						if (2 != infoSize) {
							if (null != item.items.get(2)) {
								TextPair station = (TextPair) item.items.get(2);
								holder.info3
										.setText(unescapeApostrophes(station.pairValue));
							}
						}
					}
				}

			}

			// Also gives the row that replaced a recycled load-more view its holder tag, which
			// that branch does not set.
			convertView.setTag(holder);
			if (null != holder) {
				// Text colors, the cover background and the night overlay's visibility are
				// reapplied on each bind, so a recycled row follows the mode ThemeHelper reports
				// now.
				holder.chapterName.setTextColor(context.getResources().getColor(
						ThemeHelper.getModeResourceId(R.color.top_title_textcolor, "color",
								"top_title_textcolor")));
				holder.info1.setTextColor(context.getResources().getColor(
						ThemeHelper.getModeResourceId(R.color.download_manager_item_textcolor, "color",
								"download_manager_item_textcolor")));
				holder.info2.setTextColor(context.getResources().getColor(
						ThemeHelper.getModeResourceId(R.color.download_manager_item_textcolor, "color",
								"download_manager_item_textcolor")));
				holder.info3.setTextColor(context.getResources().getColor(
						ThemeHelper.getModeResourceId(R.color.download_manager_item_textcolor, "color",
								"download_manager_item_textcolor")));
				holder.publishTime.setTextColor(context.getResources().getColor(ThemeHelper.getModeResourceId(
						R.color.download_manager_item_publishtime_textcolor, "color",
						"download_manager_item_publishtime_textcolor")));
				holder.cover.setBackgroundResource(ThemeHelper.getModeResourceId(R.drawable.pic_bgcover, "drawable",
						"pic_bgcover"));
				holder.logoNight.setVisibility(ThemeHelper.getNightModeVisibility());
			}

		}
		return convertView;
	}

}
