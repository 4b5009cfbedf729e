/*
 * Shows one plugin's detail screen and drives its download, pause, delete and install actions.
 * onCreate builds a PluginInfoData from the PLUGIN_ID_TAG extra, stores it as the tag of the
 * static infoLayout and records the id in the static pluginId, so the static helpers that take the
 * activity, and applyStatus, act on the screen that is open. Download work goes through
 * DownloadContentPresenter with the shared static downloadHandler, each request keyed by the
 * negated hash of the plugin id, while the plugin list is fetched through PluginListPresenter on
 * uiHandler. applyStatus turns a PluginStatus into the texts, colours and visibility of the status
 * row, and updateUIResource reapplies theme drawables on create and on each resume.
 */
package com.obletec.bplusc.plugin;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.download.AppInfo;
import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.presenter.PluginListPresenter;
import com.obletec.bplusc.reader.recentlyread.RecentlyReadManager;
import com.obletec.bplusc.reader.recentlyread.NotificationType;
import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.reader.ui.mainscreen.GestureActivity;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.LoadingHintViewSmall;
import com.solritra.client.R;

import java.text.NumberFormat;
import java.util.List;

public class PluginInfo extends GestureActivity implements com.obletec.bplusc.plugin.PluginActionListener{
    
    /**
     * Raw list of PluginInfoData entries; startDownload casts it and searches it for a download
     * URL, and updatePluginList copies it into sharedCache.
     */
    List pluginList;
    /**
     * Data for the plugin shown, built in onCreate; it is null when onCreate finds nothing to
     * build, which onPluginAction checks.
     */
    PluginInfoData pluginData;
    PluginListPresenter presenter;
    /**
     * Static so applyStatus can reach the open screen without an instance; its tag holds the same
     * PluginInfoData as pluginData, and it is null before onCreate and after onDestroy.
     */
    static LinearLayout infoLayout;
    static String pluginId;
    /** The latest plugin list. */
    static List sharedCache;
    /**
     * Either zip or apk, set in onCreate from the plugin type and sent as file_suffix with every
     * download, pause and delete request; it stays null for any other type.
     */
    String fileSuffix;
    
    /** 标题信息 */
    private TextView titleText;
    private ImageView infoPicture;
    private RelativeLayout itemLayout;
    private Button uninstallButton;
    
    /** handler. */
    Handler uiHandler = new PluginMessageHandler(this);
    /**
     * Static and shared by every DownloadContentPresenter this screen creates, so download
     * callbacks arrive on this one handler whichever instance started the request.
     */
    public static Handler downloadHandler = new Handler(new PluginInfoHandler());
    
    /** 插件项布局文件点击事件. */
    private View.OnClickListener itemClickListener = new PluginInfoClickListener(this);
    
    /** 插件项布局文件长按点击事件. */
    private View.OnLongClickListener itemLongClickListener = new PluginInfoLongClickListener(this);
    
    /**
     * PluginInfoPackageReceiver.
     */
    private BroadcastReceiver packageReceiver = new PluginInfoPackageReceiver(this);
    
    /**
     * Starts downloading the plugin in info: it first fills a missing URL from the plugin list,
     * then checks free space, then sends the request and shows a starting notification; nothing
     * happens when pluginData is null.
     */
    static void startDownload(PluginInfo info) {
        if (info.pluginData != null) {
            // 没有下载地址时从插件列表中查找
            if (info.pluginData.downloadUrl == null && info.pluginList != null) {
                for (PluginInfoData data : (List<PluginInfoData>) info.pluginList) {
                    // Matches by prefix and does not stop at the first hit, so the last list entry
                    // whose id starts with this plugin's id supplies the URL.
                    if (data.pluginId.startsWith(info.pluginData.pluginId)) {
                        info.pluginData.downloadUrl = data.downloadUrl;
                    }
                }
            }
            if (info.pluginData.downloadUrl == null) {
                Toast.makeText(info, R.string.plug_in_cant_download_tip, Toast.LENGTH_SHORT).show();
            } else {
                // Needs 5 MiB (5 × 1048576 = 5242880 bytes) on phone storage and 20 MiB (20971520
                // bytes) otherwise; below that the user gets a toast and no request is made.
                long requiredSpace = StorageUtil.isPhoneStorage() ? 5242880L : 20971520L;
                boolean enoughSpace;
                if (StorageUtil.getFreeSpace() < requiredSpace) {
                    Toast.makeText(info, R.string.download_notenough_space, Toast.LENGTH_SHORT).show();
                    enoughSpace = false;
                } else {
                    enoughSpace = true;
                }
                if (enoughSpace) {
                    DownloadItem item = new DownloadItem();
                    // The negated hash of the plugin id is the item's key; pauseDownload and the
                    // delete branch of onPluginAction build it the same way, so all three requests
                    // refer to one item.
                    item.position = -info.pluginData.pluginId.hashCode();
                    // DownloadItem fields are reused here: contentId carries the URL, iconUrl the
                    // plugin id, imagePath the name (the text "null" if the name is null, through
                    // String.valueOf) and status the plugin type ordinal.
                    item.contentId = info.pluginData.downloadUrl;
                    item.iconUrl = info.pluginData.pluginId;
                    item.imagePath = String.valueOf(info.pluginData.name);
                    item.status = info.pluginData.type.ordinal();
                    DownloadContentPresenter downloadPresenter = new DownloadContentPresenter(info, downloadHandler,
                            DownloadType.DOWNLOAD_PLUGIN);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", info.pluginData.downloadUrl);
                    bundle.putString("download_id", info.pluginData.pluginId);
                    bundle.putString("file_suffix", info.fileSuffix);
                    // Fixed unpack directory for the plugin files, given with a trailing
                    // separator.
                    bundle.putString("UNZIP_PATH", "/data/data/com.solritra.client/Plugins/");
                    bundle.putSerializable("downloadData", item);
                    downloadPresenter.sendRequestWithBundle(bundle);
                    // The notification shows the starting state right after the request is handed
                    // to the presenter.
                    RecentlyReadManager.showNotification(info, item,
                            DownloadState.DOWNLOAD_STARTING.ordinal(),
                            NotificationType.NOTIFICATION_DOWNLOAD_PLUGIN);
                }
            }
        }
    }
    
    /** Keeps the plugin list that has come and starts the download a tap left waiting for it. */
    static void updatePluginList(PluginInfo info) {
        sharedCache = info.pluginList;
        // Only a plugin already marked DOWNLOADING is started here, so a list arriving while the
        // plugin is in any other state only refreshes the cache.
        if (info.pluginData != null && info.pluginData.status == PluginStatus.DOWNLOADING) {
            startDownload(info);
        }
    }
    
    static void installApk(PluginInfo info, String apkPath) {
        ErrorMessages.installApk(info, apkPath);
    }
    
    /**
     * Fetches the plugin list with its reply going to uiHandler; each call replaces the presenter
     * held in the field.
     */
    static void requestPluginList(PluginInfo info) {
        info.presenter = new PluginListPresenter(info, info.uiHandler);
        info.presenter.sendRequest();
    }
    
    /**
     * Asks for this plugin's download to pause, using the same negated-hash key as startDownload,
     * and shows the paused notification; it needs pluginData to be set, as it reads it without a
     * null check.
     */
    static void pauseDownload(PluginInfo info) {
        DownloadItem item = new DownloadItem();
        item.position = -info.pluginData.pluginId.hashCode();
        item.contentId = info.pluginData.downloadUrl;
        item.iconUrl = info.pluginData.pluginId;
        item.imagePath = String.valueOf(info.pluginData.name);
        DownloadContentPresenter pausePresenter = new DownloadContentPresenter(info, downloadHandler,
                DownloadType.DOWNLOAD_PLUGIN_PAUSE);
        Bundle bundle = new Bundle();
        bundle.putSerializable("downloadData", item);
        bundle.putString("file_suffix", info.fileSuffix);
        bundle.putString("url", info.pluginData.downloadUrl);
        pausePresenter.sendRequestWithBundle(bundle);
        RecentlyReadManager.showNotification(info, item, DownloadState.DOWNLOAD_PAUSE.ordinal(),
                NotificationType.NOTIFICATION_DOWNLOAD_PLUGIN);
    }
    
    /** 卸载监听器. */
    @Override
    public final void onPluginAction(int id) {
        
        // Nothing to act on when onCreate found no plugin data.
        if (pluginData == null) {
            return;
        }
        
        switch (id) {
            case 1:
            {
            	// Action 1 removes the plugin: it sends a delete request, deletes its files and
            	// its AppInfo entry, and resets the row to the downloadable state.
            	final DownloadItem item = new DownloadItem();
                item.position = -pluginData.pluginId.hashCode();
                item.contentId = pluginData.downloadUrl;
                item.iconUrl = pluginData.pluginId;
                // Tells the delete request whether a download is running: 0 for DOWNLOADING, 1 for
                // every other listed status.
                switch (pluginData.status) {
                    case CAN_DOWNLOAD:
                    case INSTALLING:
                    case CAN_USE:
                    case CAN_UPDATE:
                    case PAUSE:
                    case WAITING:
                    case USING:
                    case CAN_INSTALL:
                        item.downloadState = 1;
                        break;
                    case DOWNLOADING:
                        item.downloadState = 0;
                        break;
                }

                DownloadContentPresenter presenter = new DownloadContentPresenter(this, downloadHandler, DownloadType.DOWNLOAD_PLUGIN_DELETE);
                Bundle bundle = new Bundle();
                bundle.putSerializable("downloadData", item);
                bundle.putString("file_suffix", fileSuffix);
                bundle.putString("url", this.pluginData.downloadUrl);
                presenter.sendRequestWithBundle(bundle);
                // The local files are deleted right after the request is sent, without waiting for
                // a reply on downloadHandler.
                PluginUtils.deletePath(this.pluginData.filePath);
                AppInfo.deletePlugin(pluginData.pluginId);
                // Progress is kept as a string; String.valueOf(0.0) gives "0.0", so a later
                // DOWNLOADING display starts at 0.00% once a total size is known.
                this.pluginData.progress = String.valueOf(0.0);
                applyStatus(PluginStatus.CAN_DOWNLOAD);
                break;
            }
        
        	//删除
            case 2:
            {
            	//删除
                PluginUtils.deletePath(pluginData.savePath);
                // Action 2 deletes only savePath, then resets progress and the row as action 1
                // does, but sends no request and leaves the AppInfo entry alone.
                pluginData.progress = String.valueOf(0.0);
                applyStatus(PluginStatus.CAN_DOWNLOAD);
                uninstallButton.setVisibility(View.GONE);
                // Reports RESULT_CANCELED to the activity that opened this screen.
                setResult(RESULT_CANCELED);
                break;
            }
            
            default:
                break;
        }
    }
    
    /**
     * Static so it can be called without an instance; it reads everything from infoLayout, so it
     * does nothing while no plugin screen is open, and it writes the new status into the tagged
     * PluginInfoData as well as into the views.
     */
    static void applyStatus(PluginStatus status) {
        if (infoLayout != null) {
            PluginInfoData data = (PluginInfoData) infoLayout.getTag();
            data.status = status;
            TextView status_textview = (TextView) infoLayout.findViewById(R.id.plugin_item_click);
            // Colours are reset on every call before the per-status changes.
            status_textview.setTextColor(ThemeHelper.getThemeColor(R.color.Unite_Blue_Text));
            TextView progress_textview = (TextView) infoLayout.findViewById(R.id.plugin_item_status);
            progress_textview.setTextColor(ThemeHelper.getThemeColor(R.color.Unite_Gray_High));
            LinearLayout progressLayout = (LinearLayout) infoLayout.findViewById(R.id.plugin_item_status_layout);
            LoadingHintViewSmall loadingHintViewSmall = (LoadingHintViewSmall) infoLayout.findViewById(R.id.loading_data_view_anim);
            Button uninstallButton = (Button) infoLayout.findViewById(R.id.plugin_info_uninstall);
            // Each case touches only the views it names, so other views keep what the previous
            // status set; INSTALLING, for example, leaves the progress row's visibility as it was.
            switch (status) {
                case CAN_DOWNLOAD:
                    // inUse is cleared here and set under CAN_USE; onCreate reads it to choose
                    // USING over the stored status.
                    data.inUse = false;
                    status_textview.setText(R.string.plug_in_manage_status_download);
                    status_textview.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.GONE);
                    uninstallButton.setVisibility(View.GONE);
                    break;
                case CAN_INSTALL:
                    status_textview.setText(R.string.plug_in_manage_status_install);
                    progressLayout.setVisibility(View.GONE);
                    break;
                case CAN_UPDATE:
                    status_textview.setText(R.string.plug_in_manage_status_update);
                    progressLayout.setVisibility(View.GONE);
                    break;
                case CAN_USE:
                    data.inUse = true;
                    status_textview.setVisibility(View.VISIBLE);
                    status_textview.setText(R.string.plug_in_manage_status_use);
                    progress_textview.setText("");
                    progressLayout.setVisibility(View.GONE);
                    break;
                case DOWNLOADING:
                    status_textview.setText(R.string.plug_in_manage_status_cancel);
                    progressLayout.setVisibility(View.VISIBLE);
                    
                    // 开启加载
                    if (!loadingHintViewSmall.isLoading()) {
                        loadingHintViewSmall.startLoading();
                    }
                    
                	// Both sizes are strings parsed to doubles; with totalSize "2000" and progress
                	// "500" the ratio is 0.25, shown as 25.00% by a percent format with at least
                	// two fraction digits.
                	double totalSize = StringUtils.parseDouble(data.totalSize);
                	// A zero total means the size is not known yet, so the connecting text is
                	// shown instead of a ratio.
                	if (totalSize != 0) {
                		double currentSize = StringUtils.parseDouble(data.progress);
                		double progress1 = currentSize / totalSize;
                		NumberFormat nf = NumberFormat.getPercentInstance();
                		nf.setMinimumFractionDigits(2);
                		progress_textview.setText(nf.format(progress1));
                	} else {
                		progress_textview.setText(R.string.plug_in_manage_status_connecting);
                	}
                	break;
                case INSTALLING:
                	status_textview.setText(R.string.plug_in_manage_status_cancel);
                	progress_textview.setText(R.string.plug_in_manage_status_installing);
                	break;
                case PAUSE:
                    status_textview.setText(R.string.plug_in_manage_status_continue);
                    progressLayout.setVisibility(View.GONE);
                    break;
                case USING:
                    // In use, the status link is hidden and the progress row shows the using text
                    // without the animation, next to the uninstall button.
                    status_textview.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.VISIBLE);
                    loadingHintViewSmall.setVisibility(View.GONE);
                    progress_textview.setText(R.string.plug_in_manage_status_using);
                    uninstallButton.setVisibility(View.VISIBLE);
                    break;
                case WAITING:
                	status_textview.setText(R.string.plug_in_manage_status_cancel);
                	progressLayout.setVisibility(View.VISIBLE);
                	if (!loadingHintViewSmall.isLoading()) {
                		loadingHintViewSmall.startLoading();
                	}
                	progress_textview.setText(R.string.plug_in_manage_status_connecting);
                	break;
            }
        }
    }
    
    /* (non-Javadoc)
     * @see com.obletec.bplusc.app.CMActivity#doItBeforeFinish()
     */
    @Override
    protected void doItBeforeFinish() {
        
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.plugin_info);
        
        // The plugin id comes from the PLUGIN_ID_TAG extra and is used to build the plugin's data.
        String key = getIntent().getStringExtra("PLUGIN_ID_TAG");
        pluginData = PluginUtils.createPluginInfoData(this, key);
        // Without plugin data or an id there is nothing to show, so the screen closes before any
        // static state, listener or receiver is set up.
        if (pluginData == null || pluginData.pluginId == null) {
            finish();
            return;
        }
        // Tagging the layout with pluginData lets the static applyStatus reach this data through
        // infoLayout.
        infoLayout = (LinearLayout) findViewById(R.id.plugin_info_layout);
        infoLayout.setTag(pluginData);
        pluginId = key;
        this.findViewById(R.id.secondary_title_bookshelf_button).setVisibility(View.INVISIBLE);
        mTitleTextView.setText(pluginData.name);
        titleText = (TextView) findViewById(R.id.secondary_title_text);
        TextView itemName = (TextView) findViewById(R.id.plugin_item_name);
        itemName.setTextColor(ThemeHelper.getThemeColor(R.color.Unite_Gray_High));
        itemName.setText(pluginData.name);
        TextView itemSize = (TextView) findViewById(R.id.plugin_item_size);
        itemSize.setTextColor(ThemeHelper.getThemeColor(R.color.Unite_Gray_High));
        itemSize.setText(pluginData.sizeText);
        uninstallButton = (Button) findViewById(R.id.plugin_info_uninstall);
        // The plugin type decides the uninstall button's listener and the file suffix; any other
        // type leaves both unset.
        switch(pluginData.type) {
            case ZIP_PLUG_IN:
                uninstallButton.setOnClickListener(new PluginInfoDialogListener(this));
                fileSuffix = "zip";
                break;
            case APK_PLUG_IN:
                uninstallButton.setOnClickListener(new PluginInfoUninstallListener(this));
                fileSuffix = "apk";
                break;
        }
        TextView infoTextView = (TextView) findViewById(R.id.plugin_info_text);
        infoTextView.setTextColor(ThemeHelper.getThemeColor(R.color.Unite_Gray_High));
        infoPicture = (ImageView) findViewById(R.id.plugin_info_pic);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        infoPicture.getLayoutParams().width = metrics.widthPixels;
        // The picture fills the screen width at a 0.875 ratio, e.g. 1080 px wide gives 945 px
        // high.
        infoPicture.getLayoutParams().height = (int)(metrics.widthPixels * 0.875f);
        // A plugin in use shows the USING state with its uninstall button; otherwise the stored
        // status is shown and the button is hidden.
        if (pluginData.inUse) {
            applyStatus(PluginStatus.USING);
        } else {
            applyStatus(pluginData.status);
            uninstallButton.setVisibility(View.GONE);
        }
        // Picks the description text by plugin id; any other id leaves the text as the layout set
        // it.
        if (pluginData.pluginId.equals("0202")) {
            infoTextView.setText(R.string.plug_in_info_video);
        } else if (pluginData.pluginId.equals("0203")) {
            infoTextView.setText(R.string.plug_in_info_pdf);
        } else if (pluginData.pluginId.equals("0204")) {
            infoTextView.setText(R.string.plug_in_info_office);
        }
        
        itemLayout = (RelativeLayout) findViewById(R.id.plugin_item_layout);
        itemLayout.setOnClickListener(itemClickListener);
        itemLayout.setOnLongClickListener(itemLongClickListener);
        // Applies the theme now as well as in onResume; it must run after the views above are
        // looked up, since it uses titleText, uninstallButton and itemLayout.
        updateUIResource();
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a data URI with the package scheme, so the filter needs this
        // scheme to match them.
        packageFilter.addDataScheme("package");
        registerReceiver(packageReceiver, packageFilter, RECEIVER_NOT_EXPORTED);
        
    }
    
    /* (非 Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the statics makes applyStatus do nothing once this screen is gone.
        infoLayout = null;
        pluginId = null;
        // The receiver is registered only once the plugin's data is built.
        if (itemLayout != null) {
            unregisterReceiver(packageReceiver);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies theme resources each time the screen comes back to the front.
        updateUIResource();
    }
    
    @Override
    public void updateUIResource() {
        (findViewById(R.id.secondary_title_layout)).setBackgroundDrawable(ThemeHelper.getThemeDrawable(ThemeHelper.getModeResourceId(R.drawable.title_bar_bg, "drawable", "title_bar_bg")));
        ((Button)findViewById(R.id.secondary_title_back_button)).setBackgroundDrawable(ThemeHelper.getThemeDrawable(ThemeHelper.getModeResourceId(R.drawable.back_button_background, "drawable", "back_button_background")));
        titleText.setTextColor(getResources().getColor(ThemeHelper.getModeResourceId(R.color.wlan_title_text_color, "color", "wlan_title_text_color")));
        ((ImageView)findViewById(R.id.plugin_item_icon)).setImageDrawable(ThemeHelper.getThemeDrawable(ThemeHelper.getModeResourceId(R.drawable.setting_plugin_icon_video, "drawable", "setting_plugin_icon_video")));
        uninstallButton.setTextColor(ThemeHelper.getThemeColor(ThemeHelper.getModeResourceId(R.color.Unite_Black_Text, "color", "Unite_Black_Text")));
        uninstallButton.setBackgroundDrawable(ThemeHelper.getThemeDrawable(ThemeHelper.getModeResourceId(R.drawable.button_background, "drawable", "button_background")));
        itemLayout.setBackgroundDrawable(ThemeHelper.getThemeDrawable(ThemeHelper.getModeResourceId(R.drawable.plugin_item_bg, "drawable", "plugin_item_bg")));
        ((ImageView)itemLayout.findViewById(R.id.plugin_info_line)).setImageDrawable(ThemeHelper.getThemeDrawable(ThemeHelper.getModeResourceId(R.drawable.plugin_setting_line, "drawable", "plugin_setting_line")));
        ((ScrollView)findViewById(R.id.plugin_info_scrollview)).setBackgroundColor(ThemeHelper.getThemeColor(ThemeHelper.getModeResourceId(R.color.background_color_oct, "color", "background_color_oct")));
        // The title bar and back button backgrounds are set a second time here, replacing the
        // drawables set at the start of this method, and the title text colour is set again below.
        findViewById(R.id.secondary_title_layout).setBackgroundResource(ThemeHelper.getModeResourceId(R.color.white_1, "color", "white_1"));
        ((Button)findViewById(R.id.secondary_title_back_button)).setBackgroundResource(ThemeHelper.getModeResourceId(R.drawable.channel_titlebar_back_default, "drawable", "channel_titlebar_back_default"));
        ((TextView)findViewById(R.id.secondary_title_text)).setTextColor(getResources().getColor(ThemeHelper.getModeResourceId(R.color.wlan_title_text_color_sichuan2, "color", "wlan_title_text_color_sichuan2")));
        ((LinearLayout)findViewById(R.id.plugin_info_linearlayout)).setBackgroundColor(ThemeHelper.getThemeColor(ThemeHelper.getModeResourceId(R.color.background_color_oct, "color", "background_color_oct")));
        ((RelativeLayout)findViewById(R.id.plugin_info_text_layout)).setBackgroundDrawable(ThemeHelper.getThemeDrawable(ThemeHelper.getModeResourceId(R.drawable.plugin_info_bg, "drawable", "plugin_info_bg")));
        
        // Same id checks as onCreate, here choosing the info picture; the first branch uses a
        // mode-specific resource lookup, the other two a fixed drawable.
        if (pluginData.pluginId.equals("0202")) {
            infoPicture.setImageDrawable(ThemeHelper.getThemeDrawable(ThemeHelper.getModeResourceId(R.drawable.plugin_video_info, "drawable", "plugin_video_info")));
        } else if (pluginData.pluginId.equals("0203")) {
            infoPicture.setImageDrawable(ThemeHelper.getThemeDrawable(R.drawable.plugin_pdf_info));
        } else if (pluginData.pluginId.equals("0204")) {
            infoPicture.setImageDrawable(ThemeHelper.getThemeDrawable(R.drawable.plugin_office_info));
        }
    }
}
