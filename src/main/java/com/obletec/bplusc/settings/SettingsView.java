/*
 * Runs the settings screen as a FrameLayout. Stored reader preferences are read into init fields
 * by loadPreferences, and initViews copies them into working fields that the click listeners edit.
 * When the back key is released, or applyPendingChanges or saveAndClose is called,
 * hasSettingsChanged compares working and init values and sets change flags, and commitChanges
 * writes the flagged values back. loadPreferences must run before initViews, and
 * hasSettingsChanged before commitChanges, because each reads fields the other fills. The static
 * helpers take the view as a parameter and work on its package-visible fields for dialogs, list
 * highlighting, update parsing and web cache clearing.
 */
package com.obletec.bplusc.settings;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.login.LoginCallback2;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.CheckUpdatePresenter;
import com.obletec.bplusc.presenter.ModifyUserInfoPresenter;
import com.obletec.bplusc.presenter.model.UpdateInfo;
import com.obletec.bplusc.presenter.parser.MessageNode;
import com.obletec.bplusc.presenter.parser.ResponseData;
import com.obletec.bplusc.reader.ui.LightAdjustView;
import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.reader.ui.mainscreen.PageLifecycle;
import com.obletec.bplusc.reader.ui.mainscreen.UiRefreshable;
import com.obletec.bplusc.upgrade.UpgradeDialog;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.DialogManager;
import com.solritra.client.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 设置视图
 */
@SuppressWarnings("all")
public class SettingsView extends FrameLayout implements UiRefreshable,
		PageLifecycle {

	// 返回键按下标志
	private boolean backKeyPressed = false;

	/**
	 * Same object as activity, kept as a plain Context for the MMS content resolver query and the
	 * push client calls in commitChanges.
	 */
	Context context;
	/** 当前存储路径 **/
	private String storagePosition;

	/** 初始化标志 **/
	private int initState = 0;

	/**
	 * Cast from the constructor argument. It registers the font-level receiver, starts the upgrade
	 * activity and owns every dialog and toast built here.
	 */
	CMActivity activity;

	/**
	 * Working reserve-update value, copied from initReserveUpdate in initViews. hasSettingsChanged
	 * calls equals on it, so it must not be null when that runs.
	 */
	String reserveUpdate;

	// 版本更新地址
	String updateUrl;

	/**
	 * Row index of the highlighted entry in fontSizeList. initFontSizeSetting derives it from
	 * fontSizeLevel, and selectFontSizeItem moves it.
	 */
	int fontSizeIndex;

	/**
	 * Row index of the highlighted entry in readModeList. initViews derives it from readModeLevel,
	 * and selectReadModeItem moves it.
	 */
	int readModeIndex;

	/**
	 * Content view of fontSizeDialog, filled by FontSizeAdapter and restyled row by row in
	 * selectFontSizeItem.
	 */
	ListView fontSizeList;

	Dialog fontSizeDialog;

	// 阅读模式dialog
	Dialog readModeDialog;

	/**
	 * Each entry is a one-pair HashMap from a localized label to an Integer level, in the order
	 * buildFontSizeList adds them.
	 */
	List fontSizeItems;
	ListView readModeList;
	// 阅读模式对应值
	List readModeItems;

	/**
	 * Shows the label of the current font size on the settings row. It is set from the matching
	 * map key in initFontSizeSetting.
	 */
	TextView fontSizeResultText;
	TextView readModeResultText;

	private LayoutInflater inflater;
	/** 设置视图列表容器 **/
	private LinearLayout settingsContainer;

	// 记录字体大小索引
	int fontSizeLevel;

	// 记录阅读模式索引
	int readModeLevel;

	/**
	 * Working MMS switch state. It starts as initMmsState but is forced off in initViews when the
	 * MMS inbox cannot be queried.
	 */
	boolean mmsState;

	// 记录推送信息接收状态
	boolean pushState;

	String updateUrlText = "";

	// 记录夜间模式初始值
	private int settingNight;

	// 记录夜间模式当前值
	private int curSettingNight;

	/** 记录异步接收内容 **/
	private boolean asyncNotify;

	/** 记录WLAN优先的初始值 **/
	private boolean initWlanFirst;

	/** 离线下载的初始值 **/
	private boolean initOfflineDownload;

	/** 记录存储路径的变化初始值 **/
	private String initStoragePosition;

	/** 记录阅读模式的初始值 **/
	private boolean initSettingReaderMode;

	/** 记录阅读模式的当前值 **/
	private boolean settingReaderMode;

	/** 继续播放收听的书籍 **/
	private boolean initContinuePlay;

	/** 预约更新的初始值 **/
	private String initReserveUpdate;

	/** 内存常驻的初始值 **/
	private boolean initMemoryStatus;

	/** 内存常驻的当前值 **/
	private boolean memoryCurrentStatus = false;

	/** 异步通知的初始值 **/
	private boolean initAsyncNotify;

	/** 屏保时间的初始值 **/
	private int initScreenOffTimeout;

	// 记录初始字体大小索引
	int initFontSizeLevel;

	// 记录初始阅读模式索引
	private int initReadModeLevel;

	/**
	 * Stored MMS switch. When mmsState differs from it, hasSettingsChanged both flags the change
	 * and sends the MMS broadcast.
	 */
	private boolean initMmsState;

	/**
	 * Stored push state, read through isMemoryAlwaysSettingFlag in loadPreferences and compared
	 * with pushState.
	 */
	private boolean initPushState;

	/** 记录WLAN优先的变化 **/
	private boolean wlanChanged = false;

	/** 记录是否离线下载的变化 **/
	private boolean offlineDownloadChanged = false;

	/** 记录存储路径的变化 **/
	private boolean storagePositionChanged = false;

	/** 记录阅读模式的变化 **/
	private boolean readModeChanged = false;

	/** 记录继续播放的变化 **/
	private boolean continuePlayChanged = false;

	/** 记录预约更新的变化 **/
	private boolean reserveUpdateChanged = false;

	/**
	 * Cleared in loadPreferences together with the change flags.
	 */
	private boolean pendingFlag = false;

	/** 记录预约更新标识 **/
	private boolean reserveUpdateFlag = false;

	/** 记录屏保时间的变化 **/
	private boolean screenOffChanged = false;

	/** 记录异步通知的变化 **/
	private boolean asyncNotifyChanged = false;

	/** 记录内存常驻的变化 **/
	private boolean memoryChanged = false;

	/** 记录字体大小的变化 **/
	private boolean fontSizeChanged;

	/** 记录手机存储的方式的状态变化 **/
	private boolean phoneChanged = false;

	/** 记录当前WLAN优先的选中值 **/
	private boolean wlanFirst;

	/** 记录是否离线下载的选中值 **/
	private boolean offlineDownload;

	/** 记录当前是否继续播放的选中值 **/
	private boolean continuePlay;

	/** 记录当前屏保时间的选中值 **/
	private int curScreenOffTimeout;

	// app_information标题
	private TextView appInformationTitle;

	// 应用信息layout
	private RelativeLayout aboutHelpLayout;
	// 应用信息text
	private TextView aboutHelpText;
	// 应用信息arrow
	private ImageView aboutHelpArrow;

	// 用户填写反馈layout
	private RelativeLayout feedbackLayout;
	// 用户填写反馈text
	private TextView feedbackText;
	// 用户填写反馈arrow
	private ImageView feedbackArrow;

	private RelativeLayout checkVersionLayout;
	// 版本检查text
	private TextView checkVersionText;
	// 版本检查arrow
	private ImageView checkVersionArrow;

	private RelativeLayout appRecommendLayout;
	// 应用推荐text
	private TextView appRecommendText;
	// 应用推荐arrow
	private ImageView appRecommendArrow;

	private RelativeLayout settingsLayout;
	private Button firstButton;
	private Button secondButton;

	private RelativeLayout cacheLayout;

	// readerSettingLayout标题
	private TextView readerSettingTitle;

	// 热门应用标题
	private TextView hotAppTitle;
	private RelativeLayout extraLayout;
	private TextView extraText;

	// 插件管理标题
	private TextView pluginManagerTitle;
	// 插件管理tts
	private RelativeLayout ttsPluginLayout;
	private TextView ttsPluginText;
	// 插件管理video
	private RelativeLayout videoPluginLayout;
	private TextView videoPluginText;

	// 插件tts箭头
	private ImageView ttsPluginArrow;
	// 插件Video箭头
	private ImageView videoPluginArrow;

	/**
	 * Created in the constructor when null and set to null again in onDestroy.
	 */
	private UpdateSettingView pushHelper;

	private TextView offlineManagerTitle;
	/**
	 * Created in the constructor when null and kept for the life of the view.
	 */
	private LightAdjustView cacheManager;

	private RelativeLayout rootLayout;

	/**
	 * Holds only the font-level change action, so this registration delivers just that broadcast
	 * to fontLevelReceiver.
	 */
	private IntentFilter cacheIntentFilter;

	// 彩信开关图标
	private ImageView mmsSwitchIcon;

	// 推送信息开关图标
	private ImageView pushSwitchIcon;

	/** WEB缓存设置 ***/
	private DefaultSetDialogView webCacheHelper;
	/**
	 * Its click listener is handed the size TextView that initViews looks up next to it.
	 */
	private RelativeLayout webCacheLayout;

	/**
	 * Replaced by a new DialogManager on each showWaitingDialog, so dismissWaitingDialog only
	 * reaches the most recent one.
	 */
	DialogManager waitingDialog;
	/**
	 * Unlike modifyUserInfoPresenter, this one is not created in the constructor.
	 */
	CheckUpdatePresenter checkUpdatePresenter;
	ModifyUserInfoPresenter modifyUserInfoPresenter;
	/**
	 * Built in a field initializer, so it exists before the constructor body passes it to
	 * ModifyUserInfoPresenter.
	 */
	private Handler presenterHandler = new SettingsHandler(this);
	Handler uiHandler = new UpdateHandler(this);

	/**
	 * Recomputed on each hasSettingsChanged call: true while external storage reports
	 * MEDIA_SHARED, false otherwise.
	 */
	boolean sdcardShared = false;

	/**
	 * These callbacks and the receiver are built before the constructor body runs, and each holds
	 * a reference to this view.
	 */
	private LoginCallback2 updateTypeCallback = new UpdateTypeRequest(this);
	LoginCallback2 feedbackCallback = new FeedbackOpenTask(this);
	/**
	 * Registered on the activity in the constructor and unregistered in onDestroy. Android rejects
	 * unregistering a receiver that is not registered, so onDestroy must run once per constructed
	 * view.
	 */
	BroadcastReceiver fontLevelReceiver = new FontLevelReceiver(this);

	/**
	 * Order matters here. Preferences are initialised before loadPreferences reads them, and
	 * loadPreferences fills the init fields that initViews copies into the working fields. Widgets
	 * exist only after initViews returns.
	 */
	public SettingsView(Context context) {
		super(context);
		this.context = context;
		// Throws ClassCastException if the view is created with any context that is not a
		// CMActivity.
		this.activity = (CMActivity) context;
		// 加载手机的偏好设置
		ReaderPreferences.initPreferences(this.context);
		cacheIntentFilter = new IntentFilter();
		cacheIntentFilter
				.addAction("NOTIFY_FONTLEVEL_CHANGED_NEWSPAPER_ETcom.solritra.client");
		// Always true at this point, because the field initializer has already created the
		// receiver.
		if (fontLevelReceiver != null) {
			activity.registerReceiver(fontLevelReceiver, cacheIntentFilter);
		}

		// Must precede initViews, which copies every init value into its working field.
		loadPreferences();

		if (null == pushHelper)
			pushHelper = new UpdateSettingView(activity);

		if (null == cacheManager)
			cacheManager = new LightAdjustView(activity);

		if (null == webCacheHelper)
			webCacheHelper = new DefaultSetDialogView(activity);

		initViews();

		modifyUserInfoPresenter = new ModifyUserInfoPresenter(activity,
				presenterHandler);

		// Set as the last step, after views and presenter exist.
		initState = 1;
	}

	/** 解析版本更新信息 **/
	static UpdateInfo parseUpdateInfo(ResponseData data) {
		// Takes the first ClientInfo node under Response.CheckUpdateRsp, then the first child of
		// each field. mustUpdate is true only when Boolean.valueOf accepts the text as true, so
		// "TRUE" or "true" gives true and anything else gives false.
		UpdateInfo info = new UpdateInfo();
		try {
			List clientInfoInfo = data
					.getNodes("Response.CheckUpdateRsp.ClientInfo");
			MessageNode messageNode = (MessageNode) clientInfoInfo.get(0);
			List version = messageNode.getChildren("updateVersion");
			info.setUpdateVersion(((MessageNode) version.get(0)).getValue());
			List downloadUrl = messageNode.getChildren("updateURL");
			info.setUpdateUrl(((MessageNode) downloadUrl.get(0)).getValue());
			List mustUpdate = messageNode.getChildren("mustUpdate");
			info.setMustUpdate(Boolean
					.valueOf(((MessageNode) mustUpdate.get(0)).getValue())
					.booleanValue());
			List updateMessage = messageNode.getChildren("updateMessage");
			info.setUpdateMessage(((MessageNode) updateMessage.get(0)).getValue());
		} catch (Exception e) {
			// A missing node makes get(0) throw. The stack trace is printed, fields set before
			// that point keep their values, and later fields stay as the new UpdateInfo left them.
			e.printStackTrace();
		}
		// Kept for the upgrade screen, which shows the message and downloads from the URL.
		ReaderPreferences.setUpdateUrl(info.getUpdateUrl());
		ReaderPreferences.setUpdateMessage(info.getUpdateMessage());
		// These writes run after a failed parse as well, so the stored URL and message always
		// follow what the info object holds.
		ReaderPreferences.commitPrefs();
		return info;
	}

	/** 关闭等待框 **/
	static void dismissWaitingDialog(SettingsView view) {
		// Does nothing when no dialog was ever created or when it is already hidden.
		if (view.waitingDialog != null && view.waitingDialog.isShowing()) {
			view.waitingDialog.dismiss();
		}
	}

	/** 打开升级对话框 **/
	static void startUpgradeDialog(SettingsView view, int upgradeType) {
		// The extras carry the upgrade type and the view's updateUrl as it is at the moment of the
		// call.
		Intent intent = new Intent(view.activity, UpgradeDialog.class);
		intent.putExtra(UpgradeDialog.typeExtraKey, upgradeType);
		intent.putExtra("update_url", view.updateUrl);
		view.activity.startActivity(intent);
	}

	/** 显示等待框 **/
	static void showWaitingDialog(SettingsView view) {
		// A new DialogManager replaces any earlier reference. DialogManager.reset() is static and
		// runs between construction and show.
		view.waitingDialog = new DialogManager(view.activity, false);
		DialogManager.reset();
		view.waitingDialog.show();
	}

	/** 切换字体大小列表的选中项 **/
	static void selectFontSizeItem(SettingsView view, int position) {
		// Restyles the old row first, then the new one, then records the new index. If both are
		// the same row, it ends highlighted. Example: with fontSizeIndex 1 and position 3, row 1
		// gets the plain background and detail text color, row 3 gets mms_off_btn and the focus
		// text color, and fontSizeIndex becomes 3. getChildAt counts the rows currently laid out,
		// so indices match list positions while the whole list is on screen.
		view.fontSizeList.getChildAt(view.fontSizeIndex)
				.setBackgroundColor(view.getResources().getColor(
						ThemeHelper.getModeResourceId(
								R.color.setting_fontsize_item_nofoucs_bgColor,
								"color",
								"setting_fontsize_item_nofoucs_bgColor")));
		((TextView) view.fontSizeList.getChildAt(view.fontSizeIndex))
				.setTextColor(view.getResources().getColor(
						ThemeHelper.getModeResourceId(
								R.color.setting_detail_textColor, "color",
								"setting_detail_textColor")));
		view.fontSizeList.getChildAt(position)
				.setBackgroundResource(ThemeHelper.getModeResourceId(
						R.drawable.mms_off_btn, "drawable", "mms_off_btn"));
		((TextView) view.fontSizeList.getChildAt(position))
				.setTextColor(view.getResources().getColor(
						ThemeHelper.getModeResourceId(
								R.color.setting_fontsize_item_focus_textColor,
								"color",
								"setting_fontsize_item_focus_textColor")));
		// Updated last, so the unstyling above still finds the previously selected row.
		view.fontSizeIndex = position;
	}

	/** 对话框列表的一行，当前项高亮 **/
	static TextView createItemView(SettingsView view, HashMap item, boolean selected) {
		// The label is the map's first key. The maps from buildFontSizeList and buildReadModeList
		// each hold exactly one pair, so that is their only key.
		TextView row = new TextView(view.activity);
		row.setText((String) item.keySet().iterator().next());
		// A selected row gets the same drawable and text color that selectFontSizeItem and
		// selectReadModeItem apply, so a freshly built row matches one restyled later.
		if (selected) {
			row.setBackgroundResource(ThemeHelper.getModeResourceId(
					R.drawable.mms_off_btn, "drawable", "mms_off_btn"));
			row.setTextColor(view.getResources().getColor(
					ThemeHelper.getModeResourceId(
							R.color.setting_fontsize_item_focus_textColor,
							"color",
							"setting_fontsize_item_focus_textColor")));
		} else {
			row.setBackgroundColor(view.getResources().getColor(
					ThemeHelper.getModeResourceId(
							R.color.setting_fontsize_item_nofoucs_bgColor,
							"color",
							"setting_fontsize_item_nofoucs_bgColor")));
			row.setTextColor(view.getResources().getColor(
					ThemeHelper.getModeResourceId(
							R.color.setting_detail_textColor, "color",
							"setting_detail_textColor")));
		}
		return row;
	}

	/** 切换阅读模式列表的选中项 **/
	static void selectReadModeItem(SettingsView view, int position) {
		// Same unstyle-then-highlight sequence as selectFontSizeItem, applied to readModeList and
		// readModeIndex. It carries the same rule that both rows are among the laid-out children.
		view.readModeList.getChildAt(view.readModeIndex)
				.setBackgroundColor(view.getResources().getColor(
						ThemeHelper.getModeResourceId(
								R.color.setting_fontsize_item_nofoucs_bgColor,
								"color",
								"setting_fontsize_item_nofoucs_bgColor")));
		((TextView) view.readModeList.getChildAt(view.readModeIndex))
				.setTextColor(view.getResources().getColor(
						ThemeHelper.getModeResourceId(
								R.color.setting_detail_textColor, "color",
								"setting_detail_textColor")));
		view.readModeList.getChildAt(position)
				.setBackgroundResource(ThemeHelper.getModeResourceId(
						R.drawable.mms_off_btn, "drawable", "mms_off_btn"));
		((TextView) view.readModeList.getChildAt(position))
				.setTextColor(view.getResources().getColor(
						ThemeHelper.getModeResourceId(
								R.color.setting_fontsize_item_focus_textColor,
								"color",
								"setting_fontsize_item_focus_textColor")));
		view.readModeIndex = position;
	}

	/** 重新读取设置并刷新界面 **/
	static void reload(SettingsView view) {
		// loadPreferences refreshes the init values and clears the flags, then initViews copies
		// those values over the working ones. Any choice not yet saved is dropped.
		view.loadPreferences();
		view.initViews();
	}

	/** 删除WebView缓存文件，有文件被删除时返回true **/
	static boolean clearWebViewCache(SettingsView view) {
		File webViewCacheDir;
		// The directory depends on the API level. Levels 15 to 18 use webviewCacheChromium under
		// the app cache dir, 19 and above use app_webview/Cache under the package data dir, and
		// older levels use webviewCache. getWebCacheSizeText chooses the same paths.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			webViewCacheDir = new File(view.activity.getCacheDir()
					+ "/webviewCacheChromium");
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webViewCacheDir = new File("/data/data/" + view.activity.getPackageName() + "/app_webview/Cache");
		} else {
			webViewCacheDir = new File(view.activity.getCacheDir()
					+ "/webviewCache");
		}
		AtomicBoolean deleted = new AtomicBoolean(false);
		if (webViewCacheDir.exists() && webViewCacheDir.isDirectory()) {
			File[] files = webViewCacheDir.listFiles();
			// Only direct children are removed. The flag is set for each listed entry whatever
			// delete returns, so the result is true whenever the directory had at least one entry.
			for (File webViewCacheFile : files) {
				webViewCacheFile.delete();
				deleted.set(true);
			}
			// Zeroed only when the directory exists. getWebCacheSizeText recomputes the total from
			// disk in any case.
			view.webViewCacheSize = 0.0F;
		}
		return deleted.get();
	}

	/**
	 * Draws the icon from mmsState and attaches a new SmsPermissionClickListener. updateUIResource
	 * calls this again, which replaces the listener on each theme refresh.
	 */
	private void bindMmsSwitch() {
		boolean state = mmsState;
		setMmsSwitchIcon(state);

		mmsSwitchIcon.setOnClickListener(new SmsPermissionClickListener(this));
	}

	/**
	 * Only picks the themed on or off drawable; mmsState itself is not changed here.
	 */
	void setMmsSwitchIcon(boolean status) {
		if (status) {
			mmsSwitchIcon.setImageResource(ThemeHelper.getModeResourceId(
					R.drawable.setting_multisms_switchon, "drawable",
					"setting_multisms_switchon"));
		} else {
			mmsSwitchIcon.setImageResource(ThemeHelper.getModeResourceId(
					R.drawable.setting_multisms_switchoff, "drawable",
					"setting_multisms_switchoff"));
		}
	}

	/**
	 * Themed on or off drawable for the push icon, using the same images as the MMS switch.
	 * pushState is left untouched.
	 */
	final void setPushSwitchIcon(boolean status) {
		if (status) {
			pushSwitchIcon.setImageResource(ThemeHelper.getModeResourceId(
					R.drawable.setting_multisms_switchon, "drawable",
					"setting_multisms_switchon"));
		} else {
			pushSwitchIcon.setImageResource(ThemeHelper.getModeResourceId(
					R.drawable.setting_multisms_switchoff, "drawable",
					"setting_multisms_switchoff"));
		}
	}

	/** init ui component */
	final void initViews() {
		// Inflates a new settings layout and appends it to this view, copies init values into
		// working values, looks up widgets, attaches listeners, builds both choice dialogs and
		// applies theme resources. counter is reused by the read-mode search below.
		int counter = 0;

		inflater = LayoutInflater.from(activity);
		settingsContainer = ((LinearLayout) inflater.inflate(
				R.layout.setting_custom_new_layout, null));
		// Added before any findViewById below, because those calls search this view's children.
		this.addView(settingsContainer);

		// load preferences value to ui
		wlanFirst = initWlanFirst;
		// From here each working field starts equal to its init field. hasSettingsChanged later
		// reports a difference only where a listener has changed a working value.
		offlineDownload = initOfflineDownload;
		storagePosition = initStoragePosition;
		continuePlay = initContinuePlay;
		reserveUpdate = initReserveUpdate;
		settingReaderMode = initSettingReaderMode;
		memoryCurrentStatus = initMemoryStatus;
		curSettingNight = settingNight;
		asyncNotify = initAsyncNotify;
		curScreenOffTimeout = initScreenOffTimeout;
		fontSizeLevel = initFontSizeLevel;
		readModeLevel = initReadModeLevel;
		mmsState = initMmsState;
		// When the inbox query fails, the switch starts off. Because mmsState then differs from a
		// true initMmsState, the next save stores it as off and sends the MMS broadcast.
		if (mmsState && !isMmsAvailable()) {
			mmsState = false;
		}
		pushState = initPushState;

		// Initialised before the first getModeResourceId call in this method.
		ThemeHelper.init(activity.getApplicationContext());

		mmsSwitchIcon = (ImageView) this
				.findViewById(R.id.setting_multimsg);
		pushSwitchIcon = (ImageView) this
				.findViewById(R.id.setting_pushmsg_icon);

		// 应用信息布局
		aboutHelpLayout = (RelativeLayout) this
				.findViewById(R.id.setting_aboutHelp);
		aboutHelpText = (TextView) this
				.findViewById(R.id.setting_customer_help_about_txt);
		aboutHelpArrow = (ImageView) this
				.findViewById(R.id.setting_aboutHelp_arrow);
		aboutHelpLayout.setOnClickListener(new HelpAboutClickListener(this));
		// 用户反馈布局
		feedbackLayout = (RelativeLayout) this
				.findViewById(R.id.setting_userfeedback_layout);
		feedbackText = (TextView) this
				.findViewById(R.id.setting_customer_user_feed_txt);
		feedbackArrow = (ImageView) this
				.findViewById(R.id.setting_userfeek_arrow);
		feedbackLayout.setOnClickListener(new AccountClickListener(this));
		// 版本更新布局
		checkVersionLayout = (RelativeLayout) this
				.findViewById(R.id.setting_checkversion);
		checkVersionText = (TextView) this
				.findViewById(R.id.setting_customer_check_version_txt);
		checkVersionArrow = (ImageView) this
				.findViewById(R.id.setting_checkversion_arrow);
		checkVersionLayout.setOnClickListener(new NetworkCheckClickListener(this));
		// 应用推荐布局
		appRecommendLayout = (RelativeLayout) this
				.findViewById(R.id.setting_appRecommend);
		appRecommendText = (TextView) this
				.findViewById(R.id.setting_customer_app_recommend_txt);
		appRecommendArrow = (ImageView) this
				.findViewById(R.id.setting_apprecommend_arrow);
		appRecommendLayout.setOnClickListener(new AppRecommendClickListener(this));

		RelativeLayout readModeLayout = (RelativeLayout) this
				.findViewById(R.id.setting_readermode_layout);
		readModeLayout.setOnClickListener(new ReadModeDialogClickListener(this));
		readModeResultText = (TextView) this
				.findViewById(R.id.setting_readermoderesult);
		// update readModeResultText
		readModeItems = buildReadModeList();

		// 查找当前阅读模式在列表中的位置，找不到时为-1
		while (true) {
			// Example: readModeLevel 2 matches the third map, built with value 2, so counter stops
			// at 2. The lookup below needs readModeLevel to be one of 0, 1 or 2.
			if (counter >= readModeItems.size()) {
				counter = -1;
				break;
			}
			// readModeLevel is boxed to an Integer, which equals the map's Integer.valueOf value
			// of the same number.
			if (((HashMap) readModeItems.get(counter)).values().contains(
					readModeLevel)) {
				break;
			}
			counter = counter + 1;
		}

		readModeIndex = counter;

		// Each map has one key, so the loop sets the label exactly once.
		for (Iterator iterator = ((HashMap) readModeItems.get(readModeIndex))
				.keySet().iterator(); iterator.hasNext();) {
			String readMode = (String) iterator.next();
			readModeResultText.setText(readMode);
		}

		// A new ListView and Dialog are built on every initViews call. Dialogs from an earlier
		// call are no longer referenced by these fields.
		readModeList = (ListView) LayoutInflater.from(activity).inflate(
				R.layout.setting_readmode_list, null);
		readModeList.setAdapter(new ReadModeAdapter(
				this));

		// Shares the fontsize_dialog style with the font-size dialog. A touch outside closes it
		// without changing the selection.
		readModeDialog = new Dialog(activity,
				R.style.fontsize_dialog);
		readModeDialog.setCanceledOnTouchOutside(true);
		readModeDialog.setContentView(readModeList);
		readModeList
				.setOnItemClickListener(new ReadModeItemClickListener(this));

		// 字体大小布局
		initFontSizeSetting();

		// The icon is set from pushState before ToggleClickListener is attached, so it shows the
		// starting value.
		setPushSwitchIcon(pushState);
		pushSwitchIcon.setOnClickListener(new ToggleClickListener(this));

		bindMmsSwitch();

		TextView webviewCacheSize = (TextView) this
				.findViewById(R.id.setting_webviewcache_size_result);
		webCacheLayout = (RelativeLayout) this
				.findViewById(R.id.clear_webview_cache_layout);
		// The size TextView is not kept in a field, so it is passed to the listener here.
		webCacheLayout.setOnClickListener(new DeleteCacheClickListener(this, webviewCacheSize));

		ttsPluginLayout = (RelativeLayout) this
				.findViewById(R.id.setting_pluginmanager_tts);
		ttsPluginText = (TextView) this
				.findViewById(R.id.setting_customer_plugintts_txt);
		ttsPluginArrow = (ImageView) this
				.findViewById(R.id.setting_plugintts_arrow);
		ttsPluginLayout.setOnClickListener(new TtsClickListener(this));

		videoPluginLayout = (RelativeLayout) this
				.findViewById(R.id.setting_pluginmanager_video);
		// Below API level 14 the video plugin row is hidden, though its listener is still attached
		// below.
		if (android.os.Build.VERSION.SDK_INT < 14) {
			videoPluginLayout.setVisibility(View.GONE);
		}
		videoPluginText = (TextView) this
				.findViewById(R.id.setting_customer_plugin_video_txt);
		videoPluginArrow = (ImageView) this
				.findViewById(R.id.setting_plugin_video_arrow);
		videoPluginLayout.setOnClickListener(new PluginInfoClickListener(this));

		// Runs last because it styles the widgets found above and fills in the cache size text.
		updateUIResource();
	}

	// 能否查询彩信收件箱
	final boolean isMmsAvailable() {
		// Returns true whenever the query does not throw, even if the resolver returns a null
		// cursor. A SecurityException or any other exception gives false.
		boolean returnValue = false;
		try {
			Uri mmsUri = Uri.parse("content://mms/inbox");
			// The cursor only tests access and is closed at once without being read.
			Cursor cursor = context.getContentResolver().query(mmsUri, null, "m_id is not null",
					null, null);
			if (cursor != null) {
				cursor.close();
			}
			returnValue = true;
		} catch (Exception e) {
			e.printStackTrace();
			returnValue = false;
		}
		return returnValue;
	}

	final void initFontSizeSetting() {
		// Same steps as the read-mode block in initViews: attach the row listener, resolve the
		// current level to a list index and label, then build the list dialog.
		RelativeLayout fontSizeLayout = (RelativeLayout) this
				.findViewById(R.id.setting_fontsize_layout);
		fontSizeLayout.setOnClickListener(new FontSizeDialogClickListener(this));

		fontSizeResultText = (TextView) this
				.findViewById(R.id.setting_fontresult);
		// update fontSizeResultText
		fontSizeItems = buildFontSizeList();
		int counter = 0;
		// 查找当前字体大小在列表中的位置，找不到时为-1
		while (true) {
			// Levels 1 to 5 sit at indices 0 to 4, so a stored level of 3 gives fontSizeIndex 2
			// and the setting_fontsize_3 label. The lookup below needs fontSizeLevel to be between
			// 1 and 5.
			if (counter >= fontSizeItems.size()) {
				counter = -1;
				break;
			}
			if (((HashMap) fontSizeItems.get(counter)).values().contains(
					fontSizeLevel)) {
				break;
			}
			counter = counter + 1;
		}

		fontSizeIndex = counter;
		for (Iterator iterator = ((HashMap) fontSizeItems.get(fontSizeIndex))
				.keySet().iterator(); iterator.hasNext();) {
			String fontSize = (String) iterator.next();
			fontSizeResultText.setText(fontSize);
		}

		fontSizeList = (ListView) LayoutInflater.from(activity).inflate(
				R.layout.setting_fontsize_list, null);
		fontSizeList.setAdapter(new FontSizeAdapter(
				this));

		fontSizeDialog = new Dialog(activity,
				R.style.fontsize_dialog);
		fontSizeDialog.setCanceledOnTouchOutside(true);
		fontSizeDialog.setContentView(fontSizeList);
		fontSizeList
				.setOnItemClickListener(new FontSizeItemClickListener(this));
	}

	/**
	 * Build font size list
	 */
	final List buildFontSizeList() {

		// Entries are added in level order 1 to 5, which is why a level's list index is the level
		// minus one.
		List fontSizeItems = new ArrayList();
		HashMap item1 = new HashMap();
		item1.put(activity.getString(R.string.setting_fontsize_1),
				Integer.valueOf(1));
		fontSizeItems.add(item1);
		HashMap item2 = new HashMap();
		item2.put(activity.getString(R.string.setting_fontsize_2),
				Integer.valueOf(2));
		fontSizeItems.add(item2);
		HashMap item3 = new HashMap();
		item3.put(activity.getString(R.string.setting_fontsize_3),
				Integer.valueOf(3));
		fontSizeItems.add(item3);
		HashMap item4 = new HashMap();
		item4.put(activity.getString(R.string.setting_fontsize_4),
				Integer.valueOf(4));
		fontSizeItems.add(item4);
		HashMap item5 = new HashMap();
		item5.put(activity.getString(R.string.setting_fontsize_5),
				Integer.valueOf(5));
		fontSizeItems.add(item5);
		return fontSizeItems;
	}

	/**
	 * Total bytes of the cache files, held as a float. getWebCacheSizeText rebuilds it, and
	 * clearWebViewCache sets it to zero.
	 */
	float webViewCacheSize;

	/**
	 * Sums the length of the directory's direct children, without recursing, and formats the
	 * result as megabytes with two decimals. Example: 3,145,728 bytes / 1024 / 1024 = 3.00, shown
	 * as 大小3.00MB.
	 */
	final String getWebCacheSizeText() {
		File webViewCacheDir = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			webViewCacheDir = new File(activity.getCacheDir()
					+ "/webviewCacheChromium");
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // >= 4.4
			webViewCacheDir = new File("/data/data/" + activity.getPackageName() + "/app_webview/Cache");
		} else {
			webViewCacheDir = new File(activity.getCacheDir()
					+ "/webviewCache");
		}

		// 每次调用时，都必须要重置webViewCacheSize，否则每次调用时，webView的缓存大小都是叠加放大的
		webViewCacheSize = 0;
		// A missing directory leaves the total at zero, so the text reads 大小0.00MB.
		if (webViewCacheDir.exists() && webViewCacheDir.isDirectory()) {
			File[] files = webViewCacheDir.listFiles();
			for (File webViewCacheFile : files) {
				webViewCacheSize += webViewCacheFile.length();
			}
		}

		return ("大小" + String.format("%.2f",
				webViewCacheSize / 1024.00f / 1024.00f) + "MB");
	}

	/** 比较当前设置是否改变 **/
	private boolean hasSettingsChanged() {

		// 屏保时间
		Logger.info("zc", "mCurScreenOffTimeoutValue=" + curScreenOffTimeout
				+ ", initScreenOffTimeoutValue=" + initScreenOffTimeout);

		// Compares each working value with its init value and sets the flags that commitChanges
		// reads. The return value counts only font size, MMS, read mode and push. Screen-off,
		// async notify, offline, WLAN, storage, continue-play, reserve-update and memory
		// differences set their flags without making it return true.
		if (curScreenOffTimeout != initScreenOffTimeout) {
			screenOffChanged = true;
		} else {
			screenOffChanged = false;
		}

		// 异步通知
		Logger.info("zc", "mCurAsynchronousNotify=" + asyncNotify
				+ ", initAsynchronousNotify=" + initAsyncNotify);

		if (asyncNotify != initAsyncNotify) {
			asyncNotifyChanged = true;
		} else {
			asyncNotifyChanged = false;
		}

		// 离线下载
		Logger.info("zc", "mCurOffilineDownLoadValue=" + offlineDownload
				+ ", initOffilineDownloadValue=" + initOfflineDownload);

		if (offlineDownload == initOfflineDownload) {
			offlineDownloadChanged = false;
		} else {
			offlineDownloadChanged = true;
		}

		// WLAN优先
		Logger.info("zc", "mCurWlanFirstValue=" + wlanFirst
				+ ", mInitWlanFirstValue=" + initWlanFirst);

		if (wlanFirst == initWlanFirst) {
			wlanChanged = false;
		} else {
			wlanChanged = true;
		}

		// 存储路径
		Logger.info("zc", "mCurStorPositionvalue=" + storagePosition
				+ ", initStorPositionvalue=" + initStoragePosition);

		// storagePosition must be non-null, because equals is called on it.
		if (!storagePosition.equals(initStoragePosition)) {
			storagePositionChanged = true;
		} else {
			storagePositionChanged = false;
		}

		// 继续播放
		Logger.info("zc", "mInitContinuePlayValue=" + initContinuePlay
				+ ", mCurContinuePlayValue=" + continuePlay);

		if (initContinuePlay == continuePlay) {
			continuePlayChanged = false;
		} else {
			continuePlayChanged = true;
		}

		Logger.info("zc", "android.os.Environment.getExternalStorageState()="
				+ android.os.Environment.getExternalStorageState()
				+ ", mCurContinuePlayValue=" + continuePlay);

		// While external storage is shared over USB, a storage-position change is not reported,
		// whatever the comparison above found.
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_SHARED)) {
			// 外部存储正通过USB共享
			storagePositionChanged = false;
			sdcardShared = true;
		} else {
			sdcardShared = false;
		}

		// 预约更新
		Logger.info("zc", "mCurReserveUpdateValue=" + reserveUpdate
				+ ", initReserveUpdateValue=" + initReserveUpdate);

		// From here on the flags are only set to true, never cleared by this method. They stay
		// true across later calls until loadPreferences resets them, so reverting a choice before
		// then still counts as a change.
		if (!reserveUpdate.equals(initReserveUpdate)) {
			reserveUpdateChanged = true;
			reserveUpdateFlag = true;
		}

		// 内存常驻设置
		Logger.info("zc", "memoryInitStatus=" + initMemoryStatus
				+ ", memoryCurrentStatus=" + memoryCurrentStatus);
		// memoryChanged has no reset in loadPreferences either, so once set it stays set for the
		// life of the view.
		if (initMemoryStatus != memoryCurrentStatus) {
			memoryChanged = true;
		}

		// 字体大小变化
		Logger.info("zc", "mFontSizeLevel=" + fontSizeLevel
				+ ", mInitFontSizeLevel=" + initFontSizeLevel);
		if (fontSizeLevel != initFontSizeLevel) {
			fontSizeChanged = true;
		}

		// 阅读模式变化
		Logger.info("zc", "mReadModeLevel=" + readModeLevel
				+ ", mInitReadModeLevel=" + initReadModeLevel);
		if (readModeLevel != initReadModeLevel) {
			readModeChanged = true;
		}

		Logger.info("zc", "mMmsState=" + mmsState + ", mInitMmsState="
				+ initMmsState);
		// The broadcast is sent on every call while mmsState differs from initMmsState, because
		// initMmsState only moves in loadPreferences.
		if (mmsState != initMmsState) {
			mmsChanged = true;
			Intent intent = new Intent(
					"SETTING_CUSTOMER_MMS_ON_ACTION_NEWSPAPER_ETcom.solritra.client");
			activity.sendBroadcast(intent);
		}

		if (pushState != initPushState) {
			pushChanged = true;
		}

		// Flags for settings outside these four are left for commitChanges to ignore, as it writes
		// none of them.
		if (fontSizeChanged || mmsChanged || readModeChanged || pushChanged) {
			return true;
		} else
			return false;
	}

	/**
	 * Set in hasSettingsChanged, read by commitChanges and cleared in loadPreferences.
	 */
	private boolean mmsChanged;

	/**
	 * Set in hasSettingsChanged, read by commitChanges and cleared in loadPreferences.
	 */
	private boolean pushChanged;

	/** 在设置改变时存储数据 **/
	private void commitChanges() {

		// If the storage position is the SD card but it is not mounted, nothing
		// is saved
		if ("sdcard"
				.equals(ReaderPreferences.getSettingStorePosition())
				&& !android.os.Environment.MEDIA_MOUNTED
						.equals(android.os.Environment.getExternalStorageState())) {
			// The check reads the stored position from ReaderPreferences, not the working
			// storagePosition. The return skips every flagged write below.
			Toast.makeText(activity,
					activity.getString(R.string.settings_store_discard),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Each flagged value is written and committed on its own, so a later write does not depend
		// on an earlier one.
		if (fontSizeChanged) {
			ReaderPreferences.setMnpaperFontLevel(fontSizeLevel);
			ReaderPreferences.commitPrefs();
		}

		if (mmsChanged) {
			ReaderPreferences.setSettingMmsSwitch(mmsState);
			ReaderPreferences.commitPrefs();
		}

		if (pushChanged) {

			// Calls b on the shared instance when push is turned off and a when it is turned on.
			// The stored value below is written in both cases.
			if (!pushState) {
				// true->开启接受消息推送， false->关闭接受消息推送
				com.igexin.c.a.a().b(this.context);
			} else {
				com.igexin.c.a.a().a(this.context);
			}

			// pushState is stored through setMemoryAlwaysSetting.
			ReaderPreferences.setMemoryAlwaysSetting(pushState);
			ReaderPreferences.commitPrefs();
		}

		if (readModeChanged) {
			ReaderPreferences.setMnpaperReadmodeLevel(readModeLevel);
			ReaderPreferences.commitPrefs();
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Returning false leaves the selected item to other handlers.
		return false;
	}

	/**
	 * Uses the same save path as releasing the back key. It shows no toast on success and does not
	 * reload, so init values and flags keep their pre-save state afterwards.
	 */
	public final void applyPendingChanges() {
		if (hasSettingsChanged()) {
			commitChanges();
		} else if (phoneChanged) {
			ReaderPreferences.setSettingStorePosition(storagePosition);
			ReaderPreferences.commitPrefs();

			Toast.makeText(activity,
					R.string.settings_store_change_phone, Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
	}

	@Override
	public void onDestroy() {

		// Drops view and helper references so they can be collected along with this view.
		if (null != settingsLayout) {
			settingsLayout = null;
		}

		if (null != firstButton) {
			firstButton = null;
		}

		if (null != secondButton) {
			secondButton = null;
		}

		if (null != cacheLayout) {
			cacheLayout = null;
		}

		if (null != webCacheHelper) {
			webCacheHelper = null;
		}

		if (null != pushHelper) {
			pushHelper = null;
		}

		if (null != rootLayout) {
			rootLayout = null;
		}

		if (null != extraLayout) {
			extraLayout = null;
		}

		if (null != extraText) {
			extraText = null;
		}

		// Always reached with a registered receiver when the constructor completed. A second
		// onDestroy would try to unregister it again.
		if (fontLevelReceiver != null) {
			activity.unregisterReceiver(fontLevelReceiver);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu and back are consumed by returning true. Only back's ACTION_DOWN is recorded, so
		// onKeyUp saves only when both halves of the press reach this view.
		boolean returnFlag = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				backKeyPressed = true;
			}
		} else {
			returnFlag = super.onKeyDown(keyCode, event);
		}

		return returnFlag;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean returnFlag = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// 松开返回键时保存改变的设置
			if (event.getAction() == KeyEvent.ACTION_UP && backKeyPressed) {
				// Cleared before saving, so one press saves at most once.
				backKeyPressed = false;
				if (hasSettingsChanged()) {
					commitChanges();
				} else if (phoneChanged) {
					ReaderPreferences.setSettingStorePosition(storagePosition);
					ReaderPreferences.commitPrefs();

					Toast.makeText(activity,
							R.string.settings_store_change_phone,
							Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			returnFlag = super.onKeyUp(keyCode, event);
		}

		return returnFlag;
	}

	/**
	 * These lifecycle and page callbacks do nothing here. Saving happens only in the key handlers,
	 * applyPendingChanges and saveAndClose.
	 */
	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void savePageVariables() {
	}

	@Override
	public void sendRequest() {
	}

	@Override
	public void setResumed(boolean arg0) {
	}

	@Override
	public void updatePageVariables(HashMap arg0) {
	}

	@Override
	public void updateUIResource() {
		// Resolves every color and drawable again through ThemeHelper.getModeResourceId, so the
		// screen follows the current theme mode. It reads fields set in initViews and must not run
		// before it.
		settingsContainer
				.setBackgroundColor(getResources()
						.getColor(
								ThemeHelper
										.getModeResourceId(
												R.color.setting_item_bgcolor,
												"color",
												"setting_item_bgcolor")));
		// Rebinding here also replaces the MMS click listener, not only the icon.
		bindMmsSwitch();
		setPushSwitchIcon(pushState);

		// Section titles are looked up on each call rather than once in initViews.
		readerSettingTitle = (TextView) this
				.findViewById(R.id.reader_setting_tv);
		readerSettingTitle.setBackgroundColor(getResources()
				.getColor(
						ThemeHelper.getModeResourceId(
								R.color.setting_title_bgcolor, "color",
								"setting_title_bgcolor")));
		readerSettingTitle.setTextColor(getResources().getColor(
				ThemeHelper.getModeResourceId(R.color.setting_title_textColor,
						"color", "setting_title_textColor")));
		offlineManagerTitle = (TextView) this
				.findViewById(R.id.offline_manager_tv);
		offlineManagerTitle.setBackgroundColor(getResources().getColor(
				ThemeHelper.getModeResourceId(R.color.setting_title_bgcolor,
						"color", "setting_title_bgcolor")));
		offlineManagerTitle.setTextColor(getResources().getColor(
				ThemeHelper.getModeResourceId(R.color.setting_title_textColor,
						"color", "setting_title_textColor")));
		appInformationTitle = (TextView) this
				.findViewById(R.id.app_information_tv);
		appInformationTitle.setBackgroundColor(getResources().getColor(
				ThemeHelper.getModeResourceId(R.color.setting_title_bgcolor,
						"color", "setting_title_bgcolor")));
		appInformationTitle.setTextColor(getResources().getColor(
				ThemeHelper.getModeResourceId(R.color.setting_title_textColor,
						"color", "setting_title_textColor")));
		hotAppTitle = (TextView) this.findViewById(R.id.hotapp_tv);
		hotAppTitle.setBackgroundColor(getResources().getColor(
				ThemeHelper.getModeResourceId(R.color.setting_title_bgcolor,
						"color", "setting_title_bgcolor")));
		hotAppTitle.setTextColor(getResources().getColor(
				ThemeHelper.getModeResourceId(R.color.setting_title_textColor,
						"color", "setting_title_textColor")));
		pluginManagerTitle = (TextView) this.findViewById(R.id.pluginmanager_tv);
		pluginManagerTitle.setBackgroundColor(getResources().getColor(
				ThemeHelper.getModeResourceId(R.color.setting_title_bgcolor,
						"color", "setting_title_bgcolor")));
		pluginManagerTitle.setTextColor(getResources().getColor(
				ThemeHelper.getModeResourceId(R.color.setting_title_textColor,
						"color", "setting_title_textColor")));

		((LinearLayout) this.findViewById(R.id.sepaprator_line_one))
				.setBackgroundResource(ThemeHelper.getModeResourceId(
						R.drawable.setting_divider_icon, "drawable",
						"setting_divider_icon"));
		((LinearLayout) this.findViewById(R.id.sepaprator_line_two))
				.setBackgroundResource(ThemeHelper.getModeResourceId(
						R.drawable.setting_divider_icon, "drawable",
						"setting_divider_icon"));
		((LinearLayout) this.findViewById(R.id.sepaprator_line_three))
				.setBackgroundResource(ThemeHelper.getModeResourceId(
						R.drawable.setting_divider_icon, "drawable",
						"setting_divider_icon"));
		((LinearLayout) this.findViewById(R.id.sepaprator_line_four))
				.setBackgroundResource(ThemeHelper.getModeResourceId(
						R.drawable.setting_divider_icon, "drawable",
						"setting_divider_icon"));
		((LinearLayout) this.findViewById(R.id.sepaprator_line_five))
				.setBackgroundResource(ThemeHelper.getModeResourceId(
						R.drawable.setting_divider_icon, "drawable",
						"setting_divider_icon"));
		((LinearLayout) this.findViewById(R.id.sepaprator_line_six))
				.setBackgroundResource(ThemeHelper.getModeResourceId(
						R.drawable.setting_divider_icon, "drawable",
						"setting_divider_icon"));

		((ImageView) this.findViewById(R.id.setting_font_img))
				.setImageResource(ThemeHelper.getModeResourceId(
						R.drawable.setting_font_icon, "drawable",
						"setting_font_icon"));
		((ImageView) this.findViewById(R.id.setting_mms_img))
				.setImageResource(ThemeHelper.getModeResourceId(
						R.drawable.setting_multisms_icon, "drawable",
						"setting_multisms_icon"));
		((ImageView) this.findViewById(R.id.setting_pushmsg_img))
				.setImageResource(ThemeHelper.getModeResourceId(
						R.drawable.setting_pushmsg_icon, "drawable",
						"setting_pushmsg_icon"));
		((ImageView) this.findViewById(R.id.setting_clearcache_img))
				.setImageResource(ThemeHelper.getModeResourceId(
						R.drawable.setting_clearcache_icon, "drawable",
						"setting_clearcache_icon"));
		((ImageView) this.findViewById(R.id.setting_about_img))
				.setImageResource(ThemeHelper.getModeResourceId(
						R.drawable.setting_about_icon, "drawable",
						"setting_about_icon"));
		((ImageView) this.findViewById(R.id.setting_userfeedback_img))
				.setImageResource(ThemeHelper.getModeResourceId(
						R.drawable.setting_userfeedback_icon, "drawable",
						"setting_userfeedback_icon"));
		((ImageView) this.findViewById(R.id.setting_checknew_img))
				.setImageResource(ThemeHelper.getModeResourceId(
						R.drawable.setting_checknew_icon, "drawable",
						"setting_checknew_icon"));
		((ImageView) this.findViewById(R.id.setting_hotapp_img))
				.setImageResource(ThemeHelper.getModeResourceId(
						R.drawable.setting_hotapp_img, "drawable",
						"setting_hotapp_img"));
		((ImageView) this.findViewById(R.id.setting_pulugintts_img))
				.setImageResource(ThemeHelper.getModeResourceId(
						R.drawable.setting_tts_icon, "drawable",
						"setting_tts_icon"));
		((ImageView) this.findViewById(R.id.setting_pulugin_video_img))
				.setImageResource(ThemeHelper.getModeResourceId(
						R.drawable.setting_movie_icon, "drawable",
						"setting_movie_icon"));

		aboutHelpText.setTextColor(getResources().getColor(
				ThemeHelper.getModeResourceId(R.color.setting_detail_textColor,
						"color", "setting_detail_textColor")));
		aboutHelpArrow.setBackgroundResource(ThemeHelper.getModeResourceId(
				R.drawable.setting_item_arrow_default, "drawable",
				"setting_item_arrow_default"));
		aboutHelpLayout.setBackgroundDrawable(getResources().getDrawable(
				ThemeHelper.getModeResourceId(R.drawable.setting_item_bg,
						"drawable", "setting_item_bg")));

		feedbackLayout.setBackgroundDrawable(getResources().getDrawable(
				ThemeHelper.getModeResourceId(R.drawable.setting_item_bg,
						"drawable", "setting_item_bg")));
		feedbackText.setTextColor(getResources().getColor(
				ThemeHelper.getModeResourceId(R.color.setting_detail_textColor,
						"color", "setting_detail_textColor")));
		feedbackArrow.setBackgroundResource(ThemeHelper.getModeResourceId(
				R.drawable.setting_item_arrow_default, "drawable",
				"setting_item_arrow_default"));

		checkVersionLayout.setBackgroundDrawable(getResources().getDrawable(
				ThemeHelper.getModeResourceId(R.drawable.setting_item_bg,
						"drawable", "setting_item_bg")));
		checkVersionText.setTextColor(getResources().getColor(
				ThemeHelper.getModeResourceId(R.color.setting_detail_textColor,
						"color", "setting_detail_textColor")));
		checkVersionArrow.setBackgroundResource(ThemeHelper.getModeResourceId(
				R.drawable.setting_item_arrow_default, "drawable",
				"setting_item_arrow_default"));

		appRecommendLayout.setBackgroundDrawable(getResources().getDrawable(
				ThemeHelper.getModeResourceId(R.drawable.setting_item_bg,
						"drawable", "setting_item_bg")));
		appRecommendText.setTextColor(getResources().getColor(
				ThemeHelper.getModeResourceId(R.color.setting_detail_textColor,
						"color", "setting_detail_textColor")));
		appRecommendArrow.setBackgroundResource(ThemeHelper.getModeResourceId(
				R.drawable.setting_item_arrow_default, "drawable",
				"setting_item_arrow_default"));

		findViewById(R.id.asynchronous_notify_layout).setBackgroundDrawable(
				getResources().getDrawable(
						ThemeHelper.getModeResourceId(R.drawable.setting_item_bg, "drawable", "setting_item_bg")));
		findViewById(R.id.setting_fontsize_layout).setBackgroundDrawable(
				getResources().getDrawable(
						ThemeHelper.getModeResourceId(R.drawable.setting_item_bg, "drawable", "setting_item_bg")));
		findViewById(R.id.setting_readermode_layout).setBackgroundDrawable(
				getResources().getDrawable(
						ThemeHelper.getModeResourceId(R.drawable.setting_item_bg, "drawable", "setting_item_bg")));
		findViewById(R.id.setting_push_mms_layout).setBackgroundDrawable(
				getResources().getDrawable(
						ThemeHelper.getModeResourceId(R.drawable.setting_item_bg, "drawable", "setting_item_bg")));
		findViewById(R.id.clear_webview_cache_layout).setBackgroundDrawable(
				getResources().getDrawable(
						ThemeHelper.getModeResourceId(R.drawable.setting_item_bg, "drawable", "setting_item_bg")));

		((TextView) this.findViewById(R.id.setting_mms_reader_txt))
				.setTextColor(getResources().getColor(
						ThemeHelper.getModeResourceId(
								R.color.setting_detail_textColor, "color",
								"setting_detail_textColor")));
		((TextView) this.findViewById(R.id.setting_fontsize_txt))
				.setTextColor(getResources().getColor(
						ThemeHelper.getModeResourceId(
								R.color.setting_detail_textColor, "color",
								"setting_detail_textColor")));
		((TextView) this.findViewById(R.id.setting_readermode_txt))
				.setTextColor(getResources().getColor(
						ThemeHelper.getModeResourceId(
								R.color.setting_detail_textColor, "color",
								"setting_detail_textColor")));
		((TextView) this.findViewById(R.id.setting_pushmms_txt))
				.setTextColor(getResources().getColor(
						ThemeHelper.getModeResourceId(
								R.color.setting_detail_textColor, "color",
								"setting_detail_textColor")));
		((TextView) this.findViewById(R.id.setting_webviewcache_size))
				.setTextColor(getResources().getColor(
						ThemeHelper.getModeResourceId(
								R.color.setting_detail_textColor, "color",
								"setting_detail_textColor")));
		((TextView) this.findViewById(R.id.setting_webviewcache_size_result))
				.setTextColor(getResources().getColor(
						ThemeHelper.getModeResourceId(
								R.color.setting_detail_textColor, "color",
								"setting_detail_textColor")));
		((TextView) this.findViewById(R.id.setting_webviewcache_size_result))
				.setText(getWebCacheSizeText());
		((ImageView) this.findViewById(R.id.setting_fontsize_arrow))
				.setBackgroundResource(ThemeHelper.getModeResourceId(
						R.drawable.setting_item_arrow_default, "drawable",
						"setting_item_arrow_default"));
		((ImageView) this.findViewById(R.id.setting_readermode_arrow))
				.setBackgroundResource(ThemeHelper.getModeResourceId(
						R.drawable.setting_item_arrow_default, "drawable",
						"setting_item_arrow_default"));
		((ImageView) this.findViewById(R.id.setting_clearwebview_arrow))
				.setBackgroundResource(ThemeHelper.getModeResourceId(
						R.drawable.setting_item_arrow_default, "drawable",
						"setting_item_arrow_default"));

		fontSizeResultText.setTextColor(getResources().getColor(
				ThemeHelper.getModeResourceId(R.color.setting_detail_textColor,
						"color", "setting_detail_textColor")));
		readModeResultText.setTextColor(getResources().getColor(
				ThemeHelper.getModeResourceId(R.color.setting_detail_textColor,
						"color", "setting_detail_textColor")));

		ttsPluginLayout.setBackgroundDrawable(getResources().getDrawable(
				ThemeHelper.getModeResourceId(R.drawable.setting_item_bg,
						"drawable", "setting_item_bg")));
		ttsPluginText.setTextColor(getResources().getColor(
				ThemeHelper.getModeResourceId(R.color.setting_detail_textColor,
						"color", "setting_detail_textColor")));
		ttsPluginArrow.setBackgroundResource(ThemeHelper.getModeResourceId(
				R.drawable.setting_item_arrow_default, "drawable",
				"setting_item_arrow_default"));

		videoPluginLayout.setBackgroundDrawable(getResources().getDrawable(
				ThemeHelper.getModeResourceId(R.drawable.setting_item_bg,
						"drawable", "setting_item_bg")));
		videoPluginText.setTextColor(getResources().getColor(
				ThemeHelper.getModeResourceId(R.color.setting_detail_textColor,
						"color", "setting_detail_textColor")));
		videoPluginArrow.setBackgroundResource(ThemeHelper.getModeResourceId(
				R.drawable.setting_item_arrow_default, "drawable",
				"setting_item_arrow_default"));

	}

	/** read preference and store them */
	final void loadPreferences() {
		// init store init value when change
		initWlanFirst = ReaderPreferences.isWlanFirst();
		// Snapshots stored values into init fields only. Working fields change only when initViews
		// copies them, so after saveAndClose the working values already equal the newly stored
		// ones and the next comparison finds no change.
		initOfflineDownload = ReaderPreferences.isOfflineDownloadSetting();
		initStoragePosition = ReaderPreferences.getSettingStorePosition();
		initContinuePlay = ReaderPreferences.isListeningBookContinuePlay();
		initReserveUpdate = ReaderPreferences.getSettingReserverUpdate();
		initSettingReaderMode = ReaderPreferences.isSettingReaderMode();
		initMemoryStatus = ReaderPreferences.isMemoryAlwaysSetting();
		settingNight = ReaderPreferences.getSettingNight();
		initAsyncNotify = ReaderPreferences.isAsynchronousNotify();
		initScreenOffTimeout = ReaderPreferences.getScreenOffTimeout();
		initFontSizeLevel = ReaderPreferences.getMnpaperFontLevel();
		initReadModeLevel = ReaderPreferences.getMnpaperReadmodeLevel();
		initMmsState = ReaderPreferences.isSettingMmsSwitch();
		initPushState = ReaderPreferences.isMemoryAlwaysSettingFlag();

		// The commands below reset the change flags.
		wlanChanged = false;
		// memoryChanged, asyncNotifyChanged and phoneChanged are not reset here.
		// asyncNotifyChanged is recomputed on every comparison anyway.
		offlineDownloadChanged = false;
		storagePositionChanged = false;
		continuePlayChanged = false;
		reserveUpdateChanged = false;
		screenOffChanged = false;
		reserveUpdateFlag = false;
		pendingFlag = false;
		fontSizeChanged = false;
		readModeChanged = false;
		mmsChanged = false;
		pushChanged = false;
	}

	/**
	 * Levels 0 to 2 sit at indices 0 to 2, so a read-mode level equals its list index.
	 */
	final List buildReadModeList() {
		List readModeItems = new ArrayList();
		HashMap item1 = new HashMap();
		item1.put(activity.getString(R.string.setting_intelligence_mode),
				Integer.valueOf(0));
		readModeItems.add(item1);

		HashMap item2 = new HashMap();
		item2.put(activity.getString(R.string.setting_imagetext_mode),
				Integer.valueOf(1));
		readModeItems.add(item2);

		HashMap item3 = new HashMap();
		item3.put(activity.getString(R.string.setting_noimage_mode),
				Integer.valueOf(2));
		readModeItems.add(item3);
		return readModeItems;
	}

	/**
     * Save changes and reload the preferences
     * */
	final public void saveAndClose() {
		// Unlike the other save paths, this one shows a success toast before committing and then
		// reloads the snapshot. The reload clears the flags, so a second call with no new edits
		// saves nothing.
		if (hasSettingsChanged()) {
			Toast.makeText(
					this.activity,
					R.string.setting_save_change_success,
					Toast.LENGTH_SHORT).show();
			commitChanges();
		} else if (phoneChanged) {
			ReaderPreferences.setSettingStorePosition(storagePosition);
			ReaderPreferences.commitPrefs();

			Toast.makeText(activity,
					R.string.settings_store_change_phone, Toast.LENGTH_SHORT)
					.show();
		}

		// Runs on both branches and when nothing changed, so the init values always match the
		// stored preferences afterwards.
		loadPreferences();
	}

}
