/*
 * Screen that lists the two speech voice packages as rows and lets the user download, pause and
 * delete them. onCreate builds one row per package from Plugin0401 and Plugin0402, tags each row
 * with its PluginInfoData and records it in the static pluginViews map by plugin id. It then
 * registers a broadcast receiver and asks PluginListPresenter for the server's plugin list.
 * startDownload, pauseDownload and updateItemStatus are static and work on whatever row is passed
 * in, reading its state from the row's tag. pendingItem holds the row that a delayed download or a
 * confirmed delete applies to.
 */
package com.obletec.bplusc.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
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
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.plugin.model.Plugin0401;
import com.obletec.bplusc.plugin.model.Plugin0402;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.presenter.PluginListPresenter;
import com.obletec.bplusc.reader.recentlyread.RecentlyReadManager;
import com.obletec.bplusc.reader.recentlyread.NotificationType;
import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.reader.ui.mainscreen.GestureActivity;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.LoadingHintViewSmall;
import com.iflytek.speech.SpeechUser;
import com.solritra.client.R;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TTSManagement extends GestureActivity implements PluginActionListener
{
    /**
     * Container that receives the row views in the order they are added.
     */
    private LinearLayout pluginListLayout;

    /**
     * Last row built by createItemView; each call overwrites it.
     */
    private RelativeLayout itemView;

    /**
     * Full width, with a fixed height read from plugin_manage_item_height; one instance is shared
     * by every row.
     */
    private LinearLayout.LayoutParams itemLayoutParams;

    // 标记的是点击的那个item
    RelativeLayout pendingItem;

    /**
     * Created with this activity; a single instance is set on every row by createItemView, as is
     * the long-click listener below.
     */
    private View.OnClickListener itemClickListener = new TTSPluginClickListener(this);

    private View.OnLongClickListener itemLongClickListener = new TTSPluginLongClickListener(this);

    /**
     * Registered in onCreate for the skin-switch and unzip-completed actions and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver downloadReceiver = new TTSPluginBroadcastReceiver(this);

    String pluginKey; 

    /**
     * Set by loadPlugins and replaced on every call.
     */
    PluginListPresenter loader;

    /**
     * Passed to PluginListPresenter in loadPlugins as the target for its results.
     */
    private Handler loaderHandler = new TTSPluginLoaderHandler(this);

    private LayoutInflater inflater;

    /**
     * secondaryTitleView and titleView are looked up by the same id, so they refer to the same
     * TextView.
     */
    private TextView secondaryTitleView;

    private TextView titleView;

    /**
     * Server plugin list. startDownload searches it for a download URL when a row has none, and
     * treats null as no list yet.
     */
    List pluginList;

    // 插件ID对应的item view
    static Map pluginViews;

    // 下载处理器
    public static Handler downloadHandler = new Handler(new TTSPluginHandler());

    @Override
    protected void doItBeforeFinish() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because window features cannot be requested once the
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.plugin_management);
        // A fresh map on each creation. The field is static, so it is shared across instances and
        // becomes null after onDestroy.
        pluginViews = new HashMap();
        pluginListLayout = (LinearLayout) findViewById(R.id.plugin_manage_layout);
        // 隐藏书架按钮
        findViewById(R.id.secondary_title_bookshelf_button).setVisibility(View.INVISIBLE);
        titleView = (TextView) findViewById(R.id.secondary_title_text);

        // createItemView needs this, so it must be set before any rows are built.
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // getDimension returns a float in pixels, and the cast drops the fraction.
        int height = (int) getResources().getDimension(R.dimen.plugin_manage_item_height);
        itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height);

        secondaryTitleView = (TextView) findViewById(R.id.secondary_title_text);
        secondaryTitleView.setText(R.string.tts_manage_title);

        //语音数据包
        Plugin0401 plugin0401 = new Plugin0401();
        // For each package, its data is built, turned into a tagged row, added to the list and
        // recorded in the map under its plugin id.
        PluginInfoData maleTtsData = plugin0401.build(this);
        RelativeLayout maleTtsView = createItemView(maleTtsData);
        pluginListLayout.addView(maleTtsView, itemLayoutParams);
        pluginViews.put(maleTtsData.pluginId, maleTtsView);

        Plugin0402 plugin0402 = new Plugin0402();
        PluginInfoData femaleTtsData = plugin0402.build(this);
        RelativeLayout femaleTtsView = createItemView(femaleTtsData);
        pluginListLayout.addView(femaleTtsView, itemLayoutParams);
        pluginViews.put(femaleTtsData.pluginId, femaleTtsView);

        findViewById(R.id.secondary_title_back_button).setOnClickListener(new TTSPluginBackListener(this));

        // Both rows are in the map by now, so skinning reaches each of them.
        applySkinToItems();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SKIN_SWITCH_BROADCAST_NEWSPAPER_ETcom.solritra.client");
        intentFilter.addAction("PLUGIN_UNZIP_COMPLETED_NEWSPAPER_ETcom.solritra.client");
        // The same receiver also gets the broadcast that onPluginAction sends after removing
        // unpacked files.
        registerReceiver(downloadReceiver, intentFilter);
        // Runs last, once the rows, the map and the receiver are in place.
        loadPlugins();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map is static and holds this activity's row views, so it is emptied and dropped here
        // rather than kept past destruction.
        if (pluginViews != null) {
            pluginViews.clear();
        }
        pluginViews = null;
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(downloadReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-applies the title bar and row skins each time the screen returns to the front, so a
        // theme change made elsewhere shows up.
        updateUIResource();
        applySkinToItems();
    }

    /**
     * Resets each row's background, divider image and icon from the current mode or theme. Every
     * view in pluginViews must be a RelativeLayout tagged with PluginInfoData, which
     * createItemView ensures. Once onDestroy has set the map to null, this does nothing.
     */
    final void applySkinToItems() {
        if (pluginViews != null) {
            for (RelativeLayout view : (java.util.Collection<RelativeLayout>) pluginViews.values()) {
                view.setBackgroundDrawable(getResources().getDrawable(ThemeHelper.getModeResourceId(
                        R.drawable.plugin_item_bg,
                        "drawable",
                        "plugin_item_bg")));

                ((ImageView) view.findViewById(R.id.plugin_item_imageview)).setImageDrawable(
                        getResources().getDrawable(ThemeHelper.getModeResourceId(
                                R.drawable.plugin_setting_line,
                                "drawable",
                                "plugin_setting_line")));

                ((ImageView) view.findViewById(R.id.plugin_item_icon)).setImageDrawable(
                        ThemeHelper.getThemeDrawable(((PluginInfoData) view.getTag()).iconResId));
            }
        }
    }

    /**
     * Inflates one row from tts_item, fills in its icon, name and size from data, attaches the
     * shared listeners and shows the starting status.
     */
    private RelativeLayout createItemView(PluginInfoData data) {
        itemView = (RelativeLayout) inflater.inflate(R.layout.tts_item, null);

        ((ImageView) itemView.findViewById(R.id.plugin_item_icon)).setBackgroundDrawable(
                ThemeHelper.getThemeDrawable(data.iconResId));
        ((TextView) itemView.findViewById(R.id.plugin_item_name)).setText(data.name);
        ((TextView) itemView.findViewById(R.id.plugin_item_size)).setText(data.sizeText);

        // 注册监听器并设置TAG，前者是为了点击功能操作，后者是为了便于显示进度
        itemView.setOnClickListener(itemClickListener);
        itemView.setOnLongClickListener(itemLongClickListener);
        // The tag must be set before updateItemStatus runs, because that method reads the tag and
        // writes the new status back into data.
        itemView.setTag(data);

        // A package in use shows USING whatever status it has stored, and updateItemStatus then
        // stores USING into data.status as well.
        if (data.inUse) {
            updateItemStatus(itemView, PluginStatus.USING);
        } else {
            updateItemStatus(itemView, data.status);
        }

        return itemView;
    }

    /**
     * Creates a new presenter on every call and sends its request at once.
     */
    final void loadPlugins() {
        loader = new PluginListPresenter(this, loaderHandler);
        loader.sendRequest();
    }

    /**
     * Starts downloading the package behind a row after finding a URL and checking free space. If
     * either check fails, it shows a toast and starts nothing.
     */
    static void startDownload(TTSManagement management, RelativeLayout item) {
        PluginInfoData data = (PluginInfoData) item.getTag();
        // 没有下载地址时从插件列表中查找
        if (data.downloadUrl == null && management.pluginList != null) {
            for (PluginInfoData info : (List<PluginInfoData>) management.pluginList) {
                if (info.pluginId.startsWith(data.pluginId)) {
                    data.downloadUrl = info.downloadUrl;
                }
            }
        }

        if (data.downloadUrl == null) {
            Toast.makeText(management, R.string.plug_in_cant_download_tip, Toast.LENGTH_SHORT).show();
        } else {
            // 5242880 is 5 × 1024 × 1024, and four times that, 20971520, is required when no SD
            // card is mounted. Free space exactly equal to the requirement passes the check.
            long requiredSpace = StorageUtil.isSdcardMounted() ? 5242880L : 20971520L;
            boolean hasSpace;
            if (StorageUtil.getFreeSpace() < requiredSpace) {
                Toast.makeText(management, R.string.download_notenough_space, Toast.LENGTH_SHORT).show();
                hasSpace = false;
            } else {
                hasSpace = true;
            }

            if (hasSpace) {
                DownloadItem downloadItem = new DownloadItem();
                // pauseDownload fills these fields the same way (negated id hash as the position,
                // URL as contentId, plugin id in iconUrl, name in imagePath), so both requests
                // describe the same item.
                downloadItem.position = -data.pluginId.hashCode();
                downloadItem.contentId = data.downloadUrl;
                downloadItem.iconUrl = data.pluginId;
                // String.valueOf turns a null name into the text "null" instead of failing.
                downloadItem.imagePath = String.valueOf(data.name);
                DownloadContentPresenter loader = new DownloadContentPresenter(management,
                        downloadHandler,
                        DownloadType.DOWNLOAD_PLUGIN);
                Bundle bundle = new Bundle();
                bundle.putString("url", data.downloadUrl);
                bundle.putString("download_id", data.pluginId);
                bundle.putString("file_suffix", "zip");
                // The zip is unpacked into ttsDir, the same directory that the voice file paths in
                // PluginPaths point into.
                bundle.putString("UNZIP_PATH", PluginPaths.ttsDir);
                bundle.putSerializable("downloadData", downloadItem);
                loader.sendRequestWithBundle(bundle);

                // 未取得语音合成授权时先登录一次
                if (SpeechUser.getUser().checkLicence(management, "YOUR_APP_ID",
                        SpeechUser.ResourceType.SYNTH) != 0) {
                    SpeechUser.getUser().login(management, null, null,
                            "appid=YOUR_APP_ID,surl=http://voicecloud.example/index.htm,bsts=0", null);
                    SpeechUser.getUser().logout();
                }

                // The notification is posted as soon as the request is sent, carrying the ordinal
                // of the starting state.
                RecentlyReadManager.showNotification(management, downloadItem,
                        DownloadState.DOWNLOAD_STARTING.ordinal(),
                        NotificationType.NOTIFICATION_DOWNLOAD_PLUGIN);
            }
        }
    }

    /**
     * Starts the download of the row the user chose before the plugin list had arrived.
     */
    final void startPendingDownloads() {
        // pendingItem is cleared afterwards, so a second call does nothing.
        if (pendingItem != null) {
            startDownload(this, pendingItem);
            pendingItem = null;
        }
    }

    /**
     * Asks the download service to pause the row's package, using the same item fields as
     * startDownload, and updates the notification to the paused state. The row's own status is not
     * changed here.
     */
    static void pauseDownload(TTSManagement management, RelativeLayout item) {
        PluginInfoData data = (PluginInfoData) item.getTag();
        DownloadItem downloadItem = new DownloadItem();
        downloadItem.position = -data.pluginId.hashCode();
        downloadItem.contentId = data.downloadUrl;
        downloadItem.iconUrl = data.pluginId;
        downloadItem.imagePath = String.valueOf(data.name);
        DownloadContentPresenter loader = new DownloadContentPresenter(management,
                downloadHandler,
                DownloadType.DOWNLOAD_PLUGIN_PAUSE);
        Bundle bundle = new Bundle();
        bundle.putSerializable("downloadData", downloadItem);
        bundle.putString("file_suffix", "zip");
        bundle.putString("url", data.downloadUrl);
        loader.sendRequestWithBundle(bundle);
        RecentlyReadManager.showNotification(management, downloadItem,
                DownloadState.DOWNLOAD_PAUSE.ordinal(),
                NotificationType.NOTIFICATION_DOWNLOAD_PLUGIN);
    }

    /**
     * Stores status into the row's data, then sets the action label, info area, spinner and status
     * text to match it. CAN_DOWNLOAD, DOWNLOADING and CAN_USE read or write that data, so any row
     * reaching those cases must be tagged.
     */
    static void updateItemStatus(RelativeLayout view, PluginStatus status) {
        Object object = view.getTag();
        PluginInfoData data = null;
        if (object != null) {
            data = (PluginInfoData) object;
            data.status = status;
        }

        TextView clickView = (TextView) view.findViewById(R.id.plugin_item_click);
        TextView statusView = (TextView) view.findViewById(R.id.plugin_item_status);
        LinearLayout infoLayout = (LinearLayout) view.findViewById(R.id.plugin_item_status_layout);
        LoadingHintViewSmall loading = (LoadingHintViewSmall) view
                .findViewById(R.id.loading_data_view_anim);

        // A case that does not touch a view leaves it as the previous status left it. For example,
        // after USING hides clickView, only CAN_DOWNLOAD and CAN_USE make it visible again, and no
        // case makes the spinner visible again.
        switch (status) {
            case CAN_DOWNLOAD:
                // CAN_DOWNLOAD clears inUse and CAN_USE sets it; createItemView reads this flag to
                // decide whether to show USING.
                data.inUse = false;
                clickView.setText(R.string.plug_in_manage_status_download);
                clickView.setVisibility(View.VISIBLE);
                infoLayout.setVisibility(View.GONE);
                break;
            case DOWNLOADING:
                clickView.setText(R.string.plug_in_manage_status_cancel);
                infoLayout.setVisibility(View.VISIBLE);
                if (!loading.isLoading()) {
                    loading.startLoading();
                }

                // The shown progress is progress / totalSize: a progress of "2621440" against a
                // total of "5242880" gives 0.5, displayed as 50.00%. A total of 0 shows the
                // connecting text instead of dividing.
                double totalSize = StringUtils.parseDouble(data.totalSize);
                if (totalSize != 0) {
                    double rate = Double.parseDouble(data.progress) / totalSize;

                    // 显示下载进度
                    NumberFormat format = NumberFormat.getPercentInstance();
                    format.setMinimumFractionDigits(2);
                    statusView.setText(format.format(rate));
                } else {
                    statusView.setText(R.string.plug_in_manage_status_connecting);
                }
                break;
            // INSTALLING changes only the two texts; visibility stays as the previous status left
            // it.
            case INSTALLING:
                clickView.setText(R.string.plug_in_manage_status_cancel);
                statusView.setText(R.string.plug_in_manage_status_installing);
                break;
            case CAN_USE:
                data.inUse = true;
                clickView.setVisibility(View.VISIBLE);
                clickView.setText(R.string.plug_in_manage_status_use);
                statusView.setText("");
                infoLayout.setVisibility(View.GONE);
                break;
            case CAN_UPDATE:
                clickView.setText(R.string.plug_in_manage_status_update);
                infoLayout.setVisibility(View.GONE);
                break;
            case PAUSE:
                clickView.setText(R.string.plug_in_manage_status_continue);
                infoLayout.setVisibility(View.GONE);
                break;
            case WAITING:
                clickView.setText(R.string.plug_in_manage_status_cancel);
                infoLayout.setVisibility(View.VISIBLE);
                if (!loading.isLoading()) {
                    loading.startLoading();
                }
                statusView.setText(R.string.plug_in_manage_status_waiting);
                break;
            case USING:
                clickView.setVisibility(View.GONE);
                infoLayout.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
                statusView.setText(R.string.plug_in_manage_status_using);
                break;
            case CAN_INSTALL:
                clickView.setText(R.string.plug_in_manage_status_install);
                infoLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Re-themes the title bar, back button, title text and scroll background from the current
     * mode. The title layout, the back button and the title text are each set twice in this
     * method, and the later setting of each is the one that remains.
     */
    @Override
    public void updateUIResource() {
        findViewById(R.id.secondary_title_layout).setBackgroundResource(
                ThemeHelper.getModeResourceId(R.drawable.title_bar_bg, "drawable", "title_bar_bg"));

        findViewById(R.id.secondary_title_back_button).setBackgroundResource(
                ThemeHelper.getModeResourceId(R.drawable.back_button_background,
                        "drawable",
                        "back_button_background"));

        titleView.setTextColor(getResources().getColor(ThemeHelper.getModeResourceId(
                R.color.wlan_title_text_color,
                "color",
                "wlan_title_text_color")));

        ((ScrollView) findViewById(R.id.plugin_manage_scrollview)).setBackgroundColor(getResources()
                .getColor(ThemeHelper.getModeResourceId(R.color.background_color_oct,
                        "color",
                        "background_color_oct")));

        findViewById(R.id.secondary_title_layout).setBackgroundResource(
                ThemeHelper.getModeResourceId(R.color.white_1,
                        "color",
                        "white_1"));

        ((Button) findViewById(R.id.secondary_title_back_button)).setBackgroundResource(
                ThemeHelper.getModeResourceId(R.drawable.channel_titlebar_back_default,
                        "drawable",
                        "channel_titlebar_back_default"));

        ((TextView) findViewById(R.id.secondary_title_text)).setTextColor(getResources().getColor(
                ThemeHelper.getModeResourceId(R.color.wlan_title_text_color_sichuan2,
                        "color",
                        "wlan_title_text_color_sichuan2")));
    }

    /**
     * Carries out the confirmed dialog action on pendingItem: 1 removes the downloaded package and
     * 2 removes the unpacked files. Both reset the progress to "0.0" and show the row as
     * downloadable, while any other action only clears pendingItem. If there is no pending row or
     * it has no tag, the method returns and leaves pendingItem unchanged.
     */
    @Override
    public final void onPluginAction(int actionType) {
        if (pendingItem == null) {
            return;
        }

        Object object = pendingItem.getTag();
        if (object == null) {
            return;
        }

        PluginInfoData data = (PluginInfoData) object;
        DownloadContentPresenter loader;
        Intent intent;
        switch (actionType) {
            case 1:
                PluginInfoData pluginInfo = (PluginInfoData) pendingItem.getTag();
                DownloadItem downloadItem = new DownloadItem();
                downloadItem.contentId = pluginInfo.downloadUrl;
                downloadItem.iconUrl = pluginInfo.pluginId;
                // The delete request carries downloadState 0 for a row that is still downloading
                // and 1 for every other status.
                switch (pluginInfo.status) {
                    case CAN_DOWNLOAD:
                    case INSTALLING:
                    case CAN_USE:
                    case CAN_UPDATE:
                    case PAUSE:
                    case WAITING:
                    case USING:
                    case CAN_INSTALL:
                        downloadItem.downloadState = 1;
                        break;
                    case DOWNLOADING:
                        downloadItem.downloadState = 0;
                        break;
                    default:
                        break;
                }
                loader = new DownloadContentPresenter(this,
                        downloadHandler,
                        DownloadType.DOWNLOAD_PLUGIN_DELETE);
                Bundle bundle = new Bundle();
                bundle.putSerializable("downloadData", downloadItem);
                bundle.putString("file_suffix", "zip");
                bundle.putString("url", pluginInfo.downloadUrl);
                // The download service is told first, before the local file and the AppInfo record
                // are removed.
                loader.sendRequestWithBundle(bundle);
                // 删除数据文件
                PluginUtils.deletePath(data.filePath);

                AppInfo.deletePlugin(data.pluginId);

                // 重置下载进度
                data.progress = "0.0";

                updateItemStatus(pendingItem, PluginStatus.CAN_DOWNLOAD);
                break;
            case 2:
                // 删除解压的文件
                PluginUtils.deletePath(data.savePath);

                // 重置下载进度
                data.progress = "0.0";

                updateItemStatus(pendingItem, PluginStatus.CAN_DOWNLOAD);

                // Announces the removal under the unzip-completed action with the plugin id; this
                // activity's own receiver listens for that action too.
                intent = new Intent("PLUGIN_UNZIP_COMPLETED_NEWSPAPER_ETcom.solritra.client");
                intent.putExtra("PLUGIN_ID_TAG", data.pluginId);
                sendBroadcast(intent);
                break;
        }

        // Reached by every path that passed the checks above, so a later dialog cannot act on an
        // old row.
        pendingItem = null;
    }
}
