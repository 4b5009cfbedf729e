/*
 * List adapter for the download-manager screen. It inflates each row once, sizes its parts in
 * proportion to the screen width and a row-height dimension, and on every bind fills the text, the
 * progress or finished state, and the theme colors. Cover images are decoded once per position and
 * cached in two parallel lists indexed by position; removeAt keeps them aligned and release
 * recycles the bitmaps. Each action button stores its position in its tag, and one shared
 * DownloadItemClickListener reads it back to call the listener. autoNotify is private, set false
 * and never changed, so after removeAt or updateItem callers must call refresh themselves.
 */
package com.obletec.bplusc.downloadmanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.reader.ui.mainscreen.UiRefreshable;
import com.obletec.bplusc.util.FileUtil;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtils;
import com.solritra.client.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理页面的列表适配器<br/>
 *
 */
public final class DownloadAdapter extends BaseAdapter implements UiRefreshable {
	/**
	 * 上下文
	 */
	Context context;
	
	/**
	 *  列表数据
	 */
	List downloads;
	
	/**
	 * LayoutInflater
	 */
	private LayoutInflater inflater;
	
	/**
	 * 封面存储List
	 */
	private List bitmaps;
	
	/**
	 * 封面存储List
	 */
	private List drawables;
	
	 
	/**
	 * 图片的存储的sd卡路径
	 */
	private String imageDir;
	/**
	 * 图片存储的data路径
	 */
	private String imageCacheDir;
	/**
	 * 图片存储的bak路径
	 */
	private String backupImageDir;
	/**
	 * Stored in the constructor; only screenWidth is read when sizing rows.
	 */
	private int screenHeight;
	private int screenWidth;
	
	/**
	 * 是否自动更新，不必手动调用notifydatasetchanged
	 */
	private boolean autoNotify;
	
	/**
	 * 下载动作监听器
	 */
	DownloadActionListener listener;
	

	/**
	 * 继续、暂停监听
	 */
	private View.OnClickListener clickListener = new DownloadItemClickListener(this);
	
	/**
	 * 构造方法
	 * @param c 上下文
	 * @param results 列表结果集
	 */
	public DownloadAdapter(Context c, List results) {
		context = c;
		autoNotify = false;
		bitmaps = new ArrayList();
		drawables = new ArrayList();
		// getView searches for a cover in these three directories, in this order.
		imageDir = StorageUtil.sdcardPath + "com.solritra.client/Images/";
		imageCacheDir = "/data/data/com.solritra.client/com.solritra.client/Images/";
		backupImageDir = "/data/data/com.solritra.client/bak_image/";
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null result set becomes an empty list, so getCount and indexOf work on a new adapter.
		if (results != null) {
			downloads = results;
		} else {
			downloads = new ArrayList();
		}
		// 获取当前屏幕的宽度和高度
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		screenHeight = context.getResources().getDisplayMetrics().heightPixels;
	}
	public List getDownloads() {
		// Returns the adapter's own list object, not a copy, so changes made through it show after
		// refresh.
		return downloads;
	}
	/**
	 * 获取飞行模式是否开启 <br/>
	 * @param context 当前上下文
	 * @return 是否启动飞行模式
	 */
    @SuppressWarnings("deprecation")
	public static boolean isAirplaneModeOn(Context context) {
		// Reads the system setting with a default of 0, so it is true only when the stored value
		// is exactly 1.
		return Settings.System.getInt(context.getContentResolver(), 
        		Settings.System.AIRPLANE_MODE_ON, 0) == 1;						
    }
	
	/**
	 * 移除指定位置的下载阅读
	 * @param index
	 */
	public void removeAt(int index) {
		if (downloads.size() == 0) {
			return;
		}
		// An index past the last row is ignored.
		if (downloads.size() - 1 >= index) {
			downloads.remove(index);
			// The cover caches fill lazily in getView and can be shorter than the list, so each
			// one is trimmed only if it reaches this index; this keeps cached covers aligned with
			// the positions that remain.
			if(drawables.size() > index){
				drawables.remove(index);
			}
			if(bitmaps.size() > index){
				bitmaps.remove(index);
			}
			if (autoNotify) {
				notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 更新下载项目
	 * @param downloadItem 更新后的下载项目
	 */
	public void updateItem(DownloadItem downloadItem) {
		// Replaces, at the same position, the first row whose language and iconUrl match; an
		// unknown item is ignored. The cover cache is left alone because the position does not
		// change.
		int  index = indexOf(downloadItem);
		if (index != - 1) {
			downloads.remove(index);
			downloads.add(index, downloadItem);
			if (autoNotify) {
				notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 设置下载动作监听
	 * @param dl
	 */
	public void setListener(DownloadActionListener dl) {
		listener = dl;
	}
	
	/**
	 * 获取某一阅读下载在列表中的位置
	 * @param downloadItem
	 * @return 下载阅读在列表中的位置
	 */
	public int indexOf(DownloadItem downloadItem) {
		int index = -1;
		int i = 0;
		// A row matches only when both language and iconUrl are equal, and the first match wins; a
		// stored row with a null language throws NullPointerException.
		for (i = 0; i < downloads.size(); i++) {
			if (((DownloadItem) downloads.get(i)).language.equals(downloadItem.language) &&
				((DownloadItem) downloads.get(i)).iconUrl.equals(downloadItem.iconUrl)) {
				index = i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * 根据序号获取下载项目
	 * @param position
	 * @return
	 */
	public DownloadItem getDownload(int position) {
		DownloadItem download = null;
		// Returns null for an empty list; otherwise an out-of-range position throws from List.get.
		if (downloads.size() != 0) {
			download = (DownloadItem) downloads.get(position);
		}
		return download;
	}
	
	/**
	 * 刷新列表
	 */
	public void refresh() {
		notifyDataSetChanged();
	}
	
	/**
	 * 释放资源
	 */
	public void release() {
		// After this the list is null, so getCount and getView would throw; the adapter must not
		// be bound again.
		if (downloads != null) {
			downloads.clear();
			downloads = null;
		}
		if (drawables != null) {
			drawables.clear();
			drawables = null;
		}
		// Bitmaps are recycled after the drawables that wrap them are dropped from the cache.
		if (bitmaps != null) {
			for (int i = 0; i < bitmaps.size(); i++) {
				if ((Bitmap) bitmaps.get(i) != null) {
					((Bitmap) bitmaps.get(i)).recycle();
				}
			}
			bitmaps.clear();
			bitmaps = null;
		}
	}
	
	/**
	 * 获取列表项数目
	 * @return
	 */
	@Override
	public int getCount() {
		return downloads.size();
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * 根据下载大小、进度更新界面<br/>
	 * 更新封面、标题
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		// Inflation and sizing happen only for a new row; a recycled convertView reuses the holder
		// stored in its tag.
		if (view == null) {
			RelativeLayout layout = (RelativeLayout) inflater.inflate(
					R.layout.download_manager_layout, null);
			holder = new ViewHolder();
			
			// 界面总高度
			int allHeight = (int)context.getResources()
					.getDimension(R.dimen.download_manager_item_height);
			// 左边封面区域宽度
			int coverWidth = (int)(0.278f * screenWidth);
			// 左边蒙版宽度
			int coverImageWidth = (int)(coverWidth * 0.88f);
			// 左边蒙版高度
			int coverHeight = ((int)(allHeight 
					* 0.85f));
			// 左边图片宽度
			int imageWidth = (int)(coverImageWidth * 0.9f);
			// 左边图片高度
			int imageHeight = (int)(coverHeight * 0.92f);
			
			FrameLayout leftParentLayout = (FrameLayout)layout.findViewById(R.id.download_manager_biglogo_image_layout);
			ViewGroup.LayoutParams leftParentParams = leftParentLayout.getLayoutParams();
			leftParentParams.width = coverWidth;
			leftParentParams.height = allHeight;
			leftParentLayout.setLayoutParams(leftParentParams);
			
			// 左边蒙版
			holder.coverImage = (ImageView)layout.findViewById(
					R.id.download_manager_biglogo_cover);
			ViewGroup.LayoutParams coverParams = holder.coverImage.getLayoutParams();
			coverParams.width = coverImageWidth;
			coverParams.height = coverHeight;
			holder.coverImage.setLayoutParams(coverParams);
			
			holder.bigLogo = (ImageView) layout.findViewById(R.id.download_manager_biglogo_image);
			ViewGroup.LayoutParams bigLogoParams = holder.bigLogo.getLayoutParams();
			bigLogoParams.width = imageWidth;
			bigLogoParams.height = imageHeight;
			holder.bigLogo.setLayoutParams(bigLogoParams);
			
			holder.nightLogo = (ImageView) layout.findViewById(R.id.download_manager_biglogo_imagenight);
			// Reuses bigLogo's LayoutParams object, so the night overlay gets exactly the cover
			// image's size.
			holder.nightLogo.setLayoutParams(bigLogoParams);
			
			/*************中间Layout部分，包括标题、二级标题、进度条*************/
			holder.centerLayout = (RelativeLayout) layout
					.findViewById(R.id.down_manager_item_center_layout);
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) holder.centerLayout.getLayoutParams();
			// 0.5026 of a 1080 px screen gives 542 px.
			int centerLayoutWidth = (int)(screenWidth * 0.5026f);
			param.width = centerLayoutWidth;
			param.height = coverHeight;
			param.addRule(RelativeLayout.CENTER_VERTICAL);
			holder.centerLayout.setLayoutParams(param);
			// 标题
			holder.titleText = (TextView) layout.findViewById(R.id.text_title);
			// 进度条父布局
			holder.progressLayout = (RelativeLayout) layout
					.findViewById(R.id.down_manager_center_progress);
			// 进度条
			holder.progressBar = (ProgressBar) holder.progressLayout
					.findViewById(R.id.download_progressbar);
			RelativeLayout.LayoutParams pl = (RelativeLayout.LayoutParams) holder.progressBar.getLayoutParams();
			// 进度条上边距
			pl.topMargin = (int)(allHeight * 0.1415f);
			holder.progressBar.setLayoutParams(pl);
			// 进度条百分比文字
			holder.percentText = (TextView) holder.progressLayout
					.findViewById(R.id.download_progressbar_text_percent);
			RelativeLayout.LayoutParams percentParams = (RelativeLayout.LayoutParams)holder.percentText
					.getLayoutParams();
			//百分比文字上边距
			percentParams.topMargin = (int)(allHeight * 0.0896f);
			holder.percentText.setLayoutParams(percentParams);
			holder.percentText.setTextColor(context.getResources().getColor(
					ThemeHelper.getModeResourceId(
							R.color.download_manager_item_textcolor,
							"color",
							"download_manager_item_textcolor")));

			// 进度条中的分割线
			holder.progressSeparator = (ImageView) holder.progressLayout
					.findViewById(R.id.download_separator_line);
			// 二级标题Layout
			holder.subtitleLayout = (LinearLayout) layout
					.findViewById(R.id.down_manager_center_subtitle_layout);
			// 二级标题
			holder.firstSubtitle = (TextView) holder.subtitleLayout
					.findViewById(R.id.text_firstsubletitle);
			
			LinearLayout.LayoutParams firstSubtitleParams = (LinearLayout.LayoutParams)holder.firstSubtitle.getLayoutParams();
			firstSubtitleParams.topMargin = (int)(coverHeight*0.06f);
			holder.firstSubtitle.setLayoutParams(firstSubtitleParams);
			
			holder.secondSubtitle = (TextView) holder.subtitleLayout
					.findViewById(R.id.text_secondsubletitle);
			LinearLayout.LayoutParams secondSubtitleParams = (LinearLayout.LayoutParams)holder.secondSubtitle.getLayoutParams();
			secondSubtitleParams.topMargin = (int)(allHeight*0.001f);
			holder.secondSubtitle.setLayoutParams(secondSubtitleParams);
			
			holder.thirdSubtitle = (TextView) holder.subtitleLayout
					.findViewById(R.id.text_thirdsubletitle);
			
			LinearLayout.LayoutParams thirdSubtitleParams = (LinearLayout.LayoutParams)holder.thirdSubtitle.getLayoutParams();
			thirdSubtitleParams.topMargin = (int)(allHeight*0.001f);
			holder.thirdSubtitle.setLayoutParams(thirdSubtitleParams);

			// 发布时间
			holder.publishTimeText = (TextView) layout
					.findViewById(R.id.down_manager_publistime_text);
			
			/*************中间Layout部分，包括标题、二级标题、进度条*************/
			
			/*************  界面右侧下载按钮部分  **********************/
			holder.bottomSeparator = (ImageView) layout
					.findViewById(R.id.download_row_separator_line);
			RelativeLayout.LayoutParams separatorParams = (RelativeLayout.LayoutParams)holder.bottomSeparator.getLayoutParams();
			int separatorLeftMargin = (int)(screenWidth * 0.03958f);
			separatorParams.height = coverHeight;
			separatorParams.leftMargin = separatorLeftMargin;
			holder.bottomSeparator.setLayoutParams(separatorParams);
			
			//下载按钮
			holder.actionButton = (ImageButton) layout
					.findViewById(R.id.buttondownload);
			RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams)holder.actionButton.getLayoutParams();
			int actionButtonWH = (int)(screenWidth * 0.1166f);
			
			buttonParams.width = actionButtonWH;
			buttonParams.height = actionButtonWH;
			// Splits the width left over after the cover, centre, button and separator margin.
			// With 1080 px it is (1080 - 300 - 542 - 125 - 42) / 2 = 35.5, truncated to 35.
			int buttonMarginRight = (int)(((float)screenWidth - (float)coverWidth - (float)centerLayoutWidth - (float)actionButtonWH - (float)separatorLeftMargin)/(float)2);
			
			buttonParams.rightMargin = buttonMarginRight;
			buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			holder.actionButton.setLayoutParams(buttonParams);
			// A focusable child would take focus from the list row, so this keeps row item clicks
			// working.
			holder.actionButton.setFocusable(false);
			
			
			layout.setTag(holder);
			view = layout;
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// 获取当前对象
		DownloadItem download = (DownloadItem) downloads.get(position);
		// Display fields come from these DownloadItem members as named: imagePath is the title,
		// bookType, version and downloadUrl are the three subtitles, introduction is the
		// publish-time text, and publisher holds the cover location.
		String imageUrl = download.imagePath;
		String subtitleFirst = download.bookType;
		String subtitleSecond = download.version;
		String subtitleThird = download.downloadUrl;
		String publishTime = download.introduction;
		Bitmap bitmap = null;
		// 封面只加载一次
		if (drawables.size() < position + 1 || drawables.get(position) == null) {
			String coverString = download.publisher;
			String coverPath = null;
			if (!StringUtils.isEmpty(coverString)) {
				// An http URL is mapped to a hashed file name and looked up in the sdcard, data
				// and backup directories in turn. Any other string is treated as a local file
				// path, and a missing file leaves coverPath null.
				if (coverString.startsWith("http://")) {
					coverPath = imageDir + StorageUtil.getHashedFileName(coverString);
					String cache = imageCacheDir + StorageUtil.getHashedFileName(coverString);
					String bak = backupImageDir + StorageUtil.getHashedFileName(coverString);
					if (!FileUtil.fileExists(coverPath)) {
						if (FileUtil.fileExists(cache)) {
							coverPath = cache;
						} else if (FileUtil.fileExists(bak)) {
							// 加载备份路径中的图片
							coverPath = bak;
						} else {
							coverPath = null;
						}
					}
				} else {
					if (FileUtil.fileExists(coverString)) {
						coverPath = coverString;
					} else {
						coverPath = null;
					}
				}
			}
			bitmap = BitmapFactory.decodeFile(coverPath);
			// A drawable is cached even when no bitmap was decoded, so the lookup is not repeated
			// for this position.
			BitmapDrawable drawable = new BitmapDrawable(bitmap);
			// Padding with nulls lets set() work when positions are bound out of order. For
			// example, binding position 5 first on empty caches grows each to six entries, five of
			// them null.
			while (bitmaps.size() < position + 1) {
				bitmaps.add(null);
			}
			while (drawables.size() < position + 1) {
				drawables.add(null);
			}
			bitmaps.set(position, bitmap);
			drawables.set(position,drawable); 
			holder.bigLogo.setBackgroundDrawable(drawable);
		} else {
			holder.bigLogo.setBackgroundDrawable(((Drawable) drawables
					.get(position)));
		}
		
		// 设置数据
		holder.titleText.setText(imageUrl);
		holder.firstSubtitle.setText(subtitleFirst);
		holder.secondSubtitle.setText(subtitleSecond);
		holder.thirdSubtitle.setText(subtitleThird);
		holder.publishTimeText.setText(publishTime);

		int progess = download.downloadProgress;
		int max = 0;
		try{
			// categoryName holds the total size; a non-numeric value is logged and treated as 0.
			max = Integer.parseInt(download.categoryName);
		}catch(NumberFormatException e){
			e.printStackTrace();
			max = 0;
		}

		// For example, 512 of 2048 gives floor(25.0) = 25.
		int progress = (int) Math.floor((progess / (double) max) * 100);

		// Finished rows hide the progress bar, separator and button and show the subtitles; the id
		// -1 is the marker the click listener checks.
		if (download.downloadState == DownloadState.DOWNLOAD_FINISH.ordinal()) {

			holder.progressLayout.setVisibility(View.GONE);
			holder.bottomSeparator.setVisibility(View.GONE);
			holder.actionButton.setVisibility(View.GONE);
			holder.actionButton.setId(-1);
			holder.subtitleLayout.setVisibility(View.VISIBLE);
		} else {
			holder.progressLayout.setVisibility(View.VISIBLE);
			holder.bottomSeparator.setVisibility(View.VISIBLE);
			holder.actionButton.setVisibility(View.VISIBLE);
			holder.subtitleLayout.setVisibility(View.GONE);


			// The click listener parses this tag back into the row position.
			holder.actionButton.setTag(position);
			holder.actionButton.setOnClickListener(clickListener);
			// A running download shows the pause icon and primary progress. Paused, failed and
			// waiting downloads show the start icon with the same value as secondary progress. The
			// button id mirrors the icon resource.
			if (download.downloadState == DownloadState.DOWNLOAD_STARTING.ordinal()) {
				holder.actionButton.setBackgroundResource(R.drawable.download_pause);
				holder.actionButton.setId(R.drawable.download_pause);
				holder.progressBar.setProgress(progress);
				holder.progressBar.setSecondaryProgress(0);
			} else if (download.downloadState == DownloadState.DOWNLOAD_PAUSE .ordinal()
					|| download.downloadState == DownloadState.DOWNLOAD_FAIL.ordinal()) {
				holder.actionButton.setBackgroundResource(R.drawable.download_start);
				holder.actionButton.setId(R.drawable.download_start);
				holder.progressBar.setProgress(0);
				holder.progressBar.setSecondaryProgress(progress);
			} else if (download.downloadState == DownloadState.DOWNLOAD_WAIT .ordinal()) {
				holder.actionButton.setBackgroundResource(R.drawable.download_start);
				holder.actionButton.setId(R.drawable.download_start);
				holder.progressBar.setProgress(0);
				holder.progressBar.setSecondaryProgress(progress);
			}
			// Uses default-locale formatting with at most two fraction digits, so 1 of 3 shows as
			// "33.33%"; a zero total shows "0%".
			String percent = "0";
			if (max != 0) {
				NumberFormat format = NumberFormat.getInstance();
				format.setMaximumFractionDigits(2);
				percent = format.format((float) progess / (float) max * 100);
			}
			holder.percentText.setText(percent + "%");
		}
		// Theme resources are read again on every bind, so a mode switch followed by
		// notifyDataSetChanged restyles every visible row.
		view.setBackgroundResource(
						ThemeHelper.getModeResourceId(
								R.drawable.chapterlist_item_bg,
								"drawable",
								"chapterlist_item_bg"));
		if (holder != null) {
			holder.titleText.setTextColor(context.getResources().getColor(
					ThemeHelper.getModeResourceId(
							R.color.top_title_textcolor,
							"color",
							"top_title_textcolor")));
			holder.firstSubtitle.setTextColor(context.getResources().getColor(
					ThemeHelper.getModeResourceId(
							R.color.download_manager_item_textcolor,
							"color",
							"download_manager_item_textcolor")));
			holder.secondSubtitle.setTextColor(context.getResources().getColor(
					ThemeHelper.getModeResourceId(
							R.color.download_manager_item_textcolor,
							"color",
							"download_manager_item_textcolor")));
			holder.thirdSubtitle.setTextColor(context.getResources().getColor(
					ThemeHelper.getModeResourceId(
							R.color.download_manager_item_textcolor,
							"color",
							"download_manager_item_textcolor")));
			holder.publishTimeText.setTextColor(context.getResources().getColor(
					ThemeHelper.getModeResourceId(
							R.color.download_manager_item_publishtime_textcolor,
							"color",
							"download_manager_item_publishtime_textcolor")));
			holder.coverImage.setBackgroundResource(ThemeHelper
					.getModeResourceId(R.drawable.pic_bgcover,
							"drawable",
							"pic_bgcover"));
			holder.progressBar.setBackgroundDrawable(context.getResources()
					.getDrawable(ThemeHelper.getModeResourceId(
							R.drawable.progress_bar_gary,
							"drawable",
							"progress_bar_gary")));
			holder.progressBar.setProgressDrawable(context.getResources()
					.getDrawable(ThemeHelper.getModeResourceId(
							R.drawable.download_progressbar_style,
							"drawable",
							"download_progressbar_style")));
			// 夜间模式遮罩
			holder.nightLogo.setVisibility(ThemeHelper
					.getNightModeVisibility());
		}
		return view;
	}

	// 更新UI
	@Override
	public void updateUIResource() {
		// Rebinding the rows makes getView re-read every theme-dependent color and drawable.
		notifyDataSetChanged();
	}
}
