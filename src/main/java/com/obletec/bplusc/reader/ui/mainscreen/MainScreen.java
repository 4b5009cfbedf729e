/*
 * Runs the reader's main screen: an activity that starts up, shows one page per channel tag and
 * handles exit. onCreate marks a first launch when no channels are stored, loads the home ("7")
 * catalog, opens the welcome activity for a result and starts the download service and image
 * loader. It then either connects to Wi-Fi or initializes at once through a MainScreenInitializer.
 * Channel switches go through loadChannel, which posts a tagged message to delayedHandler;
 * createPage later builds the view for that tag and stores it in pageMap. A static instance points
 * at the live screen, and package-level static helpers read and set a given screen's fields.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.BookshelfInitializer;
import com.obletec.bplusc.bookshelf.LoginFlowManager;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.database.PaperCatalogManager;
import com.obletec.bplusc.database.DatabaseHelper;
import com.obletec.bplusc.database.form.PaperCatalogData;
import com.obletec.bplusc.downloadmanager.DownloadPanel;
import com.obletec.bplusc.httpservice.block.PaperWelcomeActivity;
import com.obletec.bplusc.httpservice.block.WelcomeInfoParser;
import com.obletec.bplusc.httpservice.download.AppInfo;
import com.obletec.bplusc.httpservice.download.ImageDownloadQueue;
import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.httpservice.service.DownloadContentService;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.reader.recentlyread.RecentlyReadManager;
import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.reader.ui.mms.MmsListPanel;
import com.obletec.bplusc.settings.SettingsView;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.view.BookInfo;
import com.obletec.bplusc.web.InnerWebPage;
import com.obletec.bplusc.web.JSWebView;
import com.obletec.bplusc.web.MainWebPage;
import com.neusoft.location.LocationHelper;
import com.neusoft.offlinenwes.NewsLoader;
import com.neusoft.offlinenwes.PicNewsHelper;
import com.neusoft.offlinenwes.image.CacheDir;
import com.neusoft.offlinenwes.image.CacheDirs;
import com.neusoft.offlinenwes.image.ImageLoader;
import com.neusoft.offlinenwes.ui.ChannelNewsTabs;
import com.neusoft.offlinenwes.ui.ChannelNewsView;
import com.solritra.client.R;
import com.renvilia.reader.wifi.connecter.WifiConnecter;
import com.renvilia.reader.wifi.connecter.WifiState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The static instance field is set in onCreate before any view is built. Views constructed with
 * that instance depend on it being the live screen.
 */
public class MainScreen extends SuperAbstractActivity implements UiRefreshable {	
	/**
	 * Shared by every screen through getImageLoader; created in onCreate and released in
	 * onDestroy, so it is null before the first onCreate.
	 */
	private static ImageLoader imageLoader; 
	public Context appContext;

	// 欢迎页是否已完成
	private boolean welcomeDone;
	
	private final int initialMode = 0;
	/**
	 * delayMillis is reset on every loadChannel call: 300 ms when viewMode is 1, otherwise 0.
	 */
	private final int defaultDelay = 300;
	private int delayMillis = defaultDelay;

	/**
	 * viewMode 1 makes loadChannel settle the sliding panel and wait before switching; the menu
	 * key is forwarded to the current page only when it is 2.
	 */
	int viewMode = 2;
	
	PaperCatalogData paperCatalog;
	/**
	 * Time in milliseconds of the last back press on the home channel; 0 means no press yet, so
	 * the next press only shows the exit toast.
	 */
	private long lastBackPressTime;

	// 欢迎页相关
	private boolean resumed = false;
	boolean splashEnabled = true;
	Bitmap splashBitmap;
	/**
	 * Holds BookInfo entries set by parseWelcomeData and checked by storeWelcomeImages.
	 */
	ArrayList welcomeImages = new ArrayList();	

	String catalogUrl;
	String splashUrl;

	public final boolean isFirstLaunch() {
		return firstLaunch;
	}

	// 是否首次进入
	boolean firstLaunch;
	
	/**
	 * Maps a channel tag to its page address; filled in registerComponents and read by
	 * getChannelUrl, which returns null for any tag not put here.
	 */
	static HashMap channelUrls = new HashMap();

	// 内容是否已显示
	boolean contentReady;

	/**
	 * Obtained in registerComponents or lazily by getBookshelfManager, and released and nulled in
	 * onDestroy.
	 */
	LoginFlowManager bookshelfManager;

	// 侧边栏原型
	CityWeatherView menuView;
	/**
	 * Set to leftViewWidth in registerComponents; both must be set before initViews, because the
	 * SlidingPanelLayout constructor takes them.
	 */
	int slideWidth;

	InnerWebPage subscriptionPage;
	private SubscribeMainView subscriptionCenterView;
	int leftViewWidth;

	// 纸版目录
	List catalogList;
	/**
	 * Channels "16" and "17" load into their own lists so that building them leaves catalogList,
	 * the home list, untouched.
	 */
	List channel16List;
	
	private List channel17List;

	// 首页轮播数据
	String pollingType = "";
	String pollingTime = "";

	// 主体视图
	SlidingPanelLayout slidingLayout;
	// 工具栏
	ModeSwitchLayout toolbar;
	// 左上栏目按钮
	ChannelNavigationView channelNavigationView;
	// 顶部标题栏
	TopTitleView topTitleView;
	/**
	 * Found inside slidingLayout by initViews and returned by getContentView; null until initViews
	 * runs.
	 */
	FrameLayout contentView;

	// 接收广播的filter		
	IntentFilter receiverFilter;

	DownloadContentPresenter downloadPresenter;
	String splashCachePath;

	MainWebPage mainWebPage;
	MainWebPage secondWebPage;
	
	static MainScreen instance;

	private MmsListPanel mmsView;

	/**
	 * initialize() is called directly when Wi-Fi-first is off, and again when an activity returns
	 * result code 10.
	 */
	private MainScreenInitializer connectionHandler = null;
	private WifiConnecter wifiConnecter = null;

	/**
	 * Launcher broadcast actions; showMainView uses them to remove the old-name shortcut and add
	 * the current one.
	 */
	private final String uninstallShortcutAction = "com.android.launcher.action.UNINSTALL_SHORTCUT";
	private final String installShortcutAction = "com.android.launcher.action.INSTALL_SHORTCUT";

	private final String logTag = "MainScreen";
	private final String mainScreenPackage = "com.obletec.bplusc.reader.ui.mainscreen";

	public static MainScreen getInstance() {
		return instance;
	}

	/**
	 * Receives the welcome-page parser's messages and the splash download response from
	 * requestSplash.
	 */
	public Handler handler = new MainScreenImageHandler(this);
	
	boolean dataLoading = false;
	/**
	 * When true, the next showChannelList makes its news views skip the cache; showChannelList
	 * then resets it.
	 */
	boolean catalogUpdated = false;
	/**
	 * updateSubtitle acts only when both this flag and paperDataReady are set.
	 */
	boolean navigatorClicked = false;
	boolean paperDataReady = false;

	private Toast exitToast;

	/**
	 * Order matters: the three children must be added to slidingLayout before findViewById can
	 * find the title and content views. The web pages are built with the static instance, so
	 * onCreate must have set it first. The starting channel comes from the launch intent's
	 * CHANNEL_TAG_KEY; when that is null, loadChannel falls back to "7".
	 */
	static void initViews(MainScreen screen) {
		screen.channelNavigationView = new ChannelNavigationView(screen);
		screen.channelNavigationView.setNavigationListener(screen.channelClickListener);
		screen.addSkinView(screen.channelNavigationView);
		screen.toolbar = new MainContentViewProvider(screen, screen);
		screen.menuView = new CityWeatherView(screen);
		screen.addSkinView(screen.menuView);
		screen.slidingLayout = new SlidingPanelLayout(screen, screen.leftViewWidth, screen.slideWidth);
		screen.slidingLayout.addView(screen.channelNavigationView);
		screen.slidingLayout.addView(screen.menuView);
		screen.slidingLayout.addView(screen.toolbar);
		screen.topTitleView = (TopTitleView) screen.slidingLayout.findViewById(R.id.top_title_view);
		screen.addSkinView(screen.topTitleView);
		screen.contentView = (FrameLayout) screen.slidingLayout.findViewById(R.id.content_view);
		screen.mainWebPage = new MainWebPage(instance);
		screen.addSkinView(screen.mainWebPage);
		screen.secondWebPage = new MainWebPage(instance);
		screen.addSkinView(screen.secondWebPage);
		screen.putPageState("CHANNEL_NAVIGATION_VIEW", screen.channelNavigationView);
		screen.loadChannel(screen.getIntent().getStringExtra("CHANNEL_TAG_KEY"), null);
		screen.updateUIResource();
	}

	/**
	 * Setting contentReady here enables dispatchKeyEvent and onNewIntent, which do nothing useful
	 * before the main view is shown.
	 */
	static void showMainView(MainScreen screen) {
		screen.setContentView(screen.slidingLayout);
		screen.contentReady = true;
		WifiState.init(screen.appContext.getApplicationContext(), null);

		// 删除旧版本的桌面快捷方式
		String oldAppName = screen.appContext.getResources().getString(R.string.old_app_name);
		// The old shortcut is matched by this explicit component, action and launcher category,
		// together with the old app name.
		Intent oldLaunchIntent = new Intent();
		String className = screen.mainScreenPackage + "." + "MainScreen";
		oldLaunchIntent.setComponent(new ComponentName(screen.mainScreenPackage, className));
		oldLaunchIntent.setAction("android.intent.action.MAIN");
		oldLaunchIntent.addCategory("android.intent.category.LAUNCHER");
		Intent uninstallIntent = new Intent(screen.uninstallShortcutAction);
		uninstallIntent.putExtra("android.intent.extra.shortcut.NAME", oldAppName);
		uninstallIntent.putExtra("android.intent.extra.shortcut.INTENT", oldLaunchIntent);
		screen.sendBroadcast(uninstallIntent);

		// 创建桌面快捷方式
		if (!ReaderPreferences.isBtocShortcut()) {
			Intent launchIntent = new Intent(screen.getApplicationContext(), MainScreen.class);
			launchIntent.setAction("android.intent.action.MAIN");
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			launchIntent.addCategory("android.intent.category.LAUNCHER");
			Intent installIntent = new Intent(screen.installShortcutAction);
			installIntent.putExtra("android.intent.extra.shortcut.NAME", screen.getString(R.string.app_name));
			installIntent.putExtra("duplicate", false);
			installIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
					Intent.ShortcutIconResource.fromContext(screen, R.drawable.icon));
			installIntent.putExtra("android.intent.extra.shortcut.INTENT", launchIntent);
			screen.sendBroadcast(installIntent);
			ReaderPreferences.markBtocShortcut();
			ReaderPreferences.commitPrefs();
		}

		// 保存状态栏高度
		Rect rect = new Rect();
		// The status bar height is read as the top of the visible window frame, so it is only
		// meaningful once the window has been laid out.
		screen.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		int statusBarHeight = rect.top;
		ReaderPreferences.initPreferences(screen.appContext);
		ReaderPreferences.setStatusBarHeight(statusBarHeight);
		ReaderPreferences.commitPrefs();
		// The splash bitmap is no longer needed once the main view is up, so it is recycled to
		// free its pixels; the null check also skips one that was already recycled.
		if (screen.splashBitmap != null && !screen.splashBitmap.isRecycled()) {
			screen.splashBitmap.recycle();
			screen.splashBitmap = null;
		}
	}

	public static String getChannelUrl(String channelId) {
		return (String) channelUrls.get(channelId);
	}

	/**
	 * Copies five bundled script and stylesheet assets into destDir, overwriting any existing
	 * files. destDir is joined to the file names with no separator, so it must end with one. mkdir
	 * creates only the last directory level. A single 7 KB buffer is reused for every file. The
	 * first failure stops the remaining copies and is only printed; finally then closes whichever
	 * streams were opened last, and closing an already-closed stream has no effect.
	 */
	public static void copyAssets(Context context, String destDir) {
		String scriptPath = destDir + "jquery-1.8.2.min.js";
		String scriptPath2 = destDir + "zepto.js";
		String scriptPath3 = destDir + "b2c-at-client.js";
		String scriptPath4 = destDir + "slide.js";
		String cssPath = destDir + "pblshsjb320.css";
		
		File f = new File(destDir);
		if (!f.exists()) {
			f.mkdir();		
		}
		
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			int cnt;
			
			is = context.getResources().getAssets().open("js/jquery-1.8.2.min.js");
			fos = new FileOutputStream(scriptPath, false);
			byte[] buf = new byte[7 * 1024]; 
			while ((cnt = is.read(buf)) > 0) {
				fos.write(buf, 0, cnt);
			}
			fos.close();
			is.close();
			
			is = context.getResources().getAssets().open("js/zepto.js");
			fos = new FileOutputStream(scriptPath2, false);
			while ((cnt = is.read(buf)) > 0) {
				fos.write(buf, 0, cnt);
			}
			fos.close();
			is.close();
			
			is = context.getResources().getAssets().open("js/b2c-at-client.js");
			fos = new FileOutputStream(scriptPath3, false);
			while ((cnt = is.read(buf)) > 0) {
				fos.write(buf, 0, cnt);
			}
			fos.close();
			is.close();
			
			is = context.getResources().getAssets().open("css/pblshsjb320.css");
			fos = new FileOutputStream(cssPath, false);
			while ((cnt = is.read(buf)) > 0) {
				fos.write(buf, 0, cnt);
			}
			fos.close();
			is.close();
			
			is = context.getResources().getAssets().open("js/slide.js");
			fos = new FileOutputStream(scriptPath4, false);
			while ((cnt = is.read(buf)) > 0) {
				fos.write(buf, 0, cnt);
			}
			fos.close();
			is.close();
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }

	static void switchChannel(MainScreen screen, String tag, String focus) {
		screen.loadChannel(tag, focus);
	}

	/**
	 * A null tag becomes "7" (home) only when no channel is showing yet; otherwise the null is
	 * posted as is. The tag and focus go in a Bundle on a pooled Message, which delayedHandler
	 * gets after delayMillis (300 or 0 ms).
	 */
	private void loadChannel(String tag, String find) {
		if (viewMode == 1) {
			delayMillis = defaultDelay;
			slidingLayout.settle();
		} else {
			delayMillis = 0;
		}
		Log.i("chl", "channelTag: " + tag);
		if (tag == null && channelNavigationView.getText() == null) {
			// 默认首页
			tag = "7";
		}

		Bundle b = new Bundle();
		b.putString("CHANNEL_TAG_KEY", tag);
		b.putString("channel_focus", find);
		Message m = Message.obtain();
		m.setData(b);
		delayedHandler.sendMessageDelayed(m, delayMillis);
	}

	/**
	 * An empty list returns before anything goes into pageMap, so that channel gets no page. Only
	 * the home channel passes needNavigation, which marks the tabs with its tag. Either branch
	 * clears catalogUpdated and forceReload once the tabs are built.
	 */
	private void showChannelList(List catalogList, HashMap map, String tag, boolean needNavigation) {
	    if (catalogList.size() == 0) {
	        return ;
	    }
	    
		// Android2.3
		if (Build.VERSION.SDK_INT <= 10) {
			// This path runs on SDK 10 and lower: it gathers names, ids and addresses in catalog
			// order so that index i of each list describes the same channel.
			ArrayList tcList = new ArrayList();
			ArrayList idList = new ArrayList();
			ArrayList urlList = new ArrayList();
			ArrayList chList = new ArrayList();
			chList.clear();
			idList.clear();
			urlList.clear();
			tcList.clear();
	
			for (int i = 0; i < catalogList.size(); i++) {
				PaperCatalogData pcd = (PaperCatalogData) catalogList.get(i);
				// 显示频道的标题和ID
				chList.add(pcd.channelname);
				idList.add(pcd.channelId);
				urlList.add(pcd.url);
			}
			// Each channel gets its own ChannelNewsView. Only the first is resumed here, because
			// it is the tab shown at first.
			for (int i = 0; i < catalogList.size(); i++) {
				ChannelNewsView view = new ChannelNewsView(this,
						(String) idList.get(i), (String) urlList.get(i), getWindow());
				tcList.add(view);
				// After a catalog update the views load from the network first; otherwise they try
				// the cache first.
				view.setCacheFirst(!catalogUpdated);
				if (i == 0) {
					view.onResume();
				}
			}
	
			ChannelTabView tabs = new ChannelTabView(this, slidingLayout);
			if (needNavigation) {
				tabs.setNavigationId(tag);
			}
	
			tabs.setChannels(chList, tcList, idList);
			tabs.setItemListener(new MainScreenViewRefresher(this, (byte) 0));
			addSkinView(tabs);
			pageMap.put(map, tabs);
			catalogUpdated = false;
			forceReload = false;
		} else {// Android3.0以上（包括3.0）
			// On newer SDKs ChannelNewsTabs takes the catalog list directly instead of prebuilt
			// views.
			ChannelNewsTabs tabs = new ChannelNewsTabs(this, slidingLayout);
			if (needNavigation) {
				tabs.setNavigationId(tag);
			}
			tabs.setCatalogs(catalogList);
			addSkinView(tabs);
			pageMap.put(map, tabs);
			catalogUpdated = false;
			forceReload = false;
		}
	}

	/**
	 * Takes the polling settings and the newspaper list from the welcome data; the parser is also
	 * given the main handler.
	 */
	static void parseWelcomeData(MainScreen screen, String data) {
		WelcomeInfoParser parser = new WelcomeInfoParser(instance, data, screen.handler);
		screen.pollingType = parser.getPollingType();
		screen.pollingTime = parser.getPollingTime();
		screen.welcomeImages = parser.getNewspapers();
	}

	// 所有欢迎页图片都已下载到本地时，把它们写入数据库
	static void storeWelcomeImages(MainScreen screen) {
		SQLiteDatabase database = null;
		boolean allImagesReady = false;
		// allImagesReady ends true only if the list is non-empty and every description path
		// exists. For example, with three images and the second file missing, the loop breaks with
		// false and nothing is stored.
		if (screen.welcomeImages != null && screen.welcomeImages.size() != 0) {
			for (int i = 0; i < screen.welcomeImages.size(); i++) {
				String imagePath = ((BookInfo) screen.welcomeImages.get(i)).description;
				if (imagePath == null || !new File(imagePath).exists()) {
					allImagesReady = false;
					break;
				}
				allImagesReady = true;
			}
		}
		if (allImagesReady) {
			// The cached splash file is deleted before the new welcome rows are written.
			deleteLocalFile(screen.splashCachePath);
			// Each BookInfo field is mapped to a column: author to show_type, bookId to
			// detail_url, description (the local image path) to image_url, category to share_text
			// and title to online_url.
			List valuesList = new ArrayList();
			for (int i = 0; i < screen.welcomeImages.size(); i++) {
				BookInfo info = (BookInfo) screen.welcomeImages.get(i);
				ContentValues values = new ContentValues();
				values.clear();
				values.put("show_type", info.author);
				values.put("detail_url", info.bookId);
				values.put("image_url", info.description);
				values.put("share_text", info.category);
				values.put("polling_type", screen.pollingType);
				values.put("polling_time", screen.pollingTime);
				values.put("online_url", info.title);
				valuesList.add(values);
			}
			DatabaseHelper dbHelper = null;
			try {
				dbHelper = new DatabaseHelper(screen);
				database = dbHelper.getWritableDatabase();
				// The delete and inserts run in one transaction, so the paperwelcome table is
				// replaced as a whole. If an exception skips setTransactionSuccessful,
				// endTransaction in finally rolls the change back.
				database.beginTransaction();
				database.delete("paperwelcome", null, null);
				for (int i = 0; i < screen.welcomeImages.size(); i++) {
					Log.v("Cat_T", "=======storingWelcomePageImage=========");
					database.insert("paperwelcome", null, (ContentValues) valuesList.get(i));
				}
				database.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (database != null && database.isOpen()) {
					if (database.inTransaction()) {
						database.endTransaction();
					}
					database.close();
				}
				if (dbHelper != null) {
					dbHelper.close();
				}
			}
		}
	}

	static void openChannel(MainScreen screen, String tag) {
		screen.loadChannel(tag, null);
	}
	
	/**
	 * A null path makes the File constructor throw NullPointerException, which is caught and only
	 * printed.
	 */
	static void deleteLocalFile(String filePath) {
		try {
			File f = new File(filePath);
			if (f.exists()) {
				f.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void markCatalogUpdated(MainScreen screen) {
		screen.catalogUpdated = true;
	}

	public static ImageLoader getImageLoader() {
		return imageLoader;
	}

	static void markNavigatorClicked(MainScreen screen) {
		screen.navigatorClicked = true;
	}

	static LoginFlowManager getBookshelfManager(MainScreen screen) {
		if (screen.bookshelfManager == null) {
			screen.bookshelfManager = LoginFlowManager.getInstance(screen.appContext);
		}
		return screen.bookshelfManager;
	}

	static void markFirstLaunch(MainScreen screen) {
		screen.firstLaunch = true;
	}

	static void markPaperDataReady(MainScreen screen) {
		screen.paperDataReady = true;
	}

	static void clearDataLoading(MainScreen screen) {
		screen.dataLoading = false;
	}

	/**
	 * Normal launches start the bookshelf flow directly. A launch with the SMS extra shows a
	 * loading panel and starts the flow with the wake-up intent carried in the extras. The
	 * receiver is registered for the ten actions below and unregistered in onDestroy.
	 */
	static void registerComponents(MainScreen screen) {
		screen.bookshelfManager = LoginFlowManager.getInstance(screen.appContext);
		if (!screen.getIntent().getBooleanExtra("SMS", false)) {
			screen.bookshelfManager.start();
		} else {
			// 由短信唤醒启动
			Intent wakeupIntent = (Intent) screen.getIntent().getExtras().get("SMS_wakeupintent");
			SMS_wakeup.showLoading(screen.appContext, screen.smsWakeupListener);
			screen.bookshelfManager.startWithIntent(wakeupIntent);
		}
		screen.receiverFilter = new IntentFilter();
		screen.receiverFilter.addAction("MAIN_SCREEN_VIEW_MODE_IS_CHANNEL_SWITCH_NEWSPAPER_ETcom.solritra.client");
		screen.receiverFilter.addAction("MAIN_SCREEN_VIEW_MODE_IS_CONTENT_DISPLAY_NEWSPAPER_ETcom.solritra.client");
		screen.receiverFilter.addAction("MAIN_SCREEN_VIEW_MODE_CHANGE_TO_CHANNEL_SWITCH_ACTION_NEWSPAPER_ETcom.solritra.client");
		screen.receiverFilter.addAction("MAIN_SCREEN_VIEW_MODE_CHANGE_TO_CONTENT_DISPLAY_ACTION_NEWSPAPER_ETcom.solritra.client");
		screen.receiverFilter.addAction("CHANNEL_NAVIGATION_SYNCHRONOUS_UPDATE_NEWSPAPER_ETcom.solritra.client");
		screen.receiverFilter.addAction("LOCAL_BOOKSHELF_DISMISS_POPUPWINDOW_ACTION_NEWSPAPER_ETcom.solritra.client");
		screen.receiverFilter.addAction("CHANNEL_JUMP_ACTION_NEWSPAPER_ETcom.solritra.client");
		screen.receiverFilter.addAction("SKIN_SWITCH_BROADCAST_NEWSPAPER_ETcom.solritra.client");
		screen.receiverFilter.addAction("WEB_VIEW_REFRESH_ACTION_NEWSPAPER_ETcom.solritra.client");
		screen.receiverFilter.addAction("NEWSCHANNEL_CHANGED_NEWSPAPER_ETcom.solritra.client");
		screen.registerReceiver(screen.mainReceiver, screen.receiverFilter);
		// The left panel width comes from a dimension resource; the slide distance is set to the
		// same width.
		screen.leftViewWidth = (int) screen.getResources().getDimension(R.dimen.leftview_layout_width);
		screen.slideWidth = screen.leftViewWidth;
		channelUrls.put("13", "http://wap.newsreader.example/bbc/p/p5_geren.jsp?vt=3");
		channelUrls.put("12", "http://wap.newsreader.example/bbc/p/p4_menber.jsp?vt=3");
		channelUrls.put("17", "http://wap.newsreader.example/bbc/p/p2_jujiaosp.jsp?vt=3");
	}

	/**
	 * Acts only once both the navigator click and the catalog data have arrived. It reloads the
	 * home list and sets catalogUpdated so that the next home page skips its cache. It clears
	 * paperDataReady so the reload runs once per data arrival; navigatorClicked stays set.
	 */
	final void updateSubtitle() {
		// 栏目文本框更新为 纸版目录中的文字显示
		Logger.debug("Cat_T", "updateSubtitle mOnNavigatorClicked= " + navigatorClicked
				+ " mHandlerPaperCataData " + paperDataReady);
		if (navigatorClicked && paperDataReady) {
			catalogUpdated = true;
			PaperCatalogManager.getInstance(instance);
			catalogList = PaperCatalogManager.getMyChannels("7");
			paperDataReady = false;
		}
	}

	static void scheduleStartup(MainScreen screen) {
		// A fresh StartupHandler gets an empty message after one second.
		new StartupHandler(screen).sendEmptyMessageDelayed(0, 1000L);
	}

	/**
	 * A token is appended only when it is non-null and non-empty. The base address already holds a
	 * "?" but does not end with one, so "&tokenid=" is used. The timestamp of the first channel
	 * then follows as "&timestamp=", which needs paperCatalog to be set in onCreate. The response
	 * goes to catalogHandler.
	 */
	static void requestCatalog(MainScreen screen) {
		String url = "http://wap.newsreader.example/bbc/p/getCatalog.jsp?vt=9";
		if (ErrorMessages.getTokenId() != null && !ErrorMessages.getTokenId().equalsIgnoreCase("")) {
			if (!url.contains("?")) {
				url = url + "?";
			} else if (!url.endsWith("?")) {
				url = url + "&";
			}
			url = url + "tokenid=" + ErrorMessages.getTokenId();
		}
		screen.catalogUrl = url;
		screen.catalogUrl = screen.catalogUrl + "&timestamp=" + screen.paperCatalog.timestamp;
		screen.downloadPresenter = new DownloadContentPresenter(instance, screen.catalogHandler,
				DownloadType.DOWNLOAD_IMAGE_HTTP);
		Bundle bundle = new Bundle();
		bundle.putString("url", screen.catalogUrl);
		bundle.putSerializable("hesders", ErrorMessages.getAuthHeaders());
		screen.downloadPresenter.sendRequestWithBundle(bundle);
	}

	/**
	 * Clears splashEnabled and requests the splash data with the first channel's timestamp; the
	 * reply goes to the main handler.
	 */
	static void requestSplash(MainScreen screen) {
		screen.splashEnabled = false;
		screen.splashUrl = "http://wap.newsreader.example/bbc/p/getSplashScreen.jsp?vt=9&timestamp="
				+ screen.paperCatalog.timestamp;
		DownloadContentPresenter presenter = new DownloadContentPresenter(instance, screen.handler,
				DownloadType.DOWNLOAD_IMAGE_HTTP);
		Bundle bundle = new Bundle();
		bundle.putSerializable("hesders", ErrorMessages.getAuthHeaders());
		bundle.putString("url", screen.splashUrl);
		presenter.sendRequestWithBundle(bundle);
	}

	static void startLocation(MainScreen screen) {
		LocationHelper.getInstance(screen).startLocating(null);
	}
	
	/**
	 * Views added here are refreshed by updateUIResource; calls are ignored while the list is
	 * null.
	 */
	@Override
	public final void addSkinView(UiRefreshable view) {
		if (mSkinViewList != null) {
			mSkinViewList.add(view);
		}
	}
	
	// 需要根据对应的channelTag创建对应的页面
	@Override
	protected final void createPage(HashMap map) {
		String channelTag = (String) map.get("CHANNEL_NAVIGATION_VIEW");

		// Home uses catalogList, loaded in onCreate or refreshed by updateSubtitle.
		if ("7".equals(channelTag)) { // 首页
			showChannelList(catalogList, map, channelTag, true);

		} else if ("16".equals(channelTag)) {
			PaperCatalogManager.getInstance(instance);
			channel16List = PaperCatalogManager
				.getMyChannels("16");
			showChannelList(channel16List, map, channelTag, false);
		} else if ("9".equals(channelTag)) { // 我的订阅、订阅中心
			// Two tabs: the subscription view and a web page built ahead of time. The title list
			// is passed both as the titles and as the third argument.
			ArrayList myList = new ArrayList();
			ArrayList tcList = new ArrayList();
			List idList = new ArrayList();
			tcList.clear();
			myList.clear();
			idList.clear();

			tcList.add(getResources().getString(R.string.title_my_subscript));
			tcList.add(getResources().getString(
					R.string.title_subscript_center));
			ChannelTabView tabs = new ChannelTabView(this, slidingLayout);
			// 订阅中心要做缓存式的Tab，因此需要将其提前实例化
			subscriptionPage = new InnerWebPage(this, map,
                    "http://wap.newsreader.example/bbc/p/p9_dingyue_center3.jsp?vt=3");
			subscriptionPage.setChannelId("DY0000002");
			subscriptionPage.loadUrlFirst();
			subscriptionCenterView = new SubscribeMainView(this, map, tabs);
			// 添加到 SkinViewList 中去
			addSkinView(subscriptionCenterView);
			myList.add(subscriptionCenterView);
			myList.add(subscriptionPage);
			
			tabs.setChannels(tcList, myList, tcList);
			tabs.setPageListener(new ScrollXForwarder(this));
			addSkinView(tabs);
			pageMap.put(map, tabs);
		} else if ("22".equals(channelTag)) {
			// Channels "22" and "23" share CollectView and differ only in the argument to
			// initView, "1" or "2".
			CollectView collectView = new CollectView(appContext, this);
			collectView.initView("1");
			addSkinView(collectView);
			pageMap.put(map, collectView);

		} else if ("23".equals(channelTag)) {
			CollectView collectView = new CollectView(appContext, this);
			collectView.initView("2");
			addSkinView(collectView);
			pageMap.put(map, collectView);
			
		} else if ("13".equals(channelTag)) {
			InnerWebPage page = new InnerWebPage(this, map, 
                    "http://wap.newsreader.example/bbc/p/p5_geren.jsp?vt=3");
			page.setChannelId("13");
			addSkinView(page);
			pageMap.put(map, page);

		} else if ("14".equals(channelTag)) { // 设置
			SettingsView settingsView = new SettingsView(this);
			addSkinView(settingsView);
			pageMap.put(map, settingsView);
			
		} else if ("18".equals(channelTag)) {
			InnerWebPage page = new InnerWebPage(this, map, 
                    "http://wap.newsreader.example/bbc/p/zj_hz.jsp?vt=3&localdy=1");
			page.setChannelId(channelTag);
			page.loadUrlFirst();
			addSkinView(page);
			pageMap.put(map, page);
			
		} else if ("24".equals(channelTag)) {
			InnerWebPage page = new InnerWebPage(this, map, 
                    "http://wap.newsreader.example/bbc/p/scxw_bm.jsp?vt=3");
			page.setChannelId(channelTag);
			page.loadUrlFirst();
			addSkinView(page);
			pageMap.put(map, page);

		} else if ("25".equals(channelTag)) {
			InnerWebPage page = new InnerWebPage(this, map, 
                    "http://wap.newsreader.example/bbc/p/scxw_hd.jsp?vt=3");
			page.setChannelId(channelTag);
			page.loadUrlFirst();
			addSkinView(page);
			pageMap.put(map, page);
			
		} else if ("19".equals(channelTag)) { // 热门话题、读者留言
			ArrayList myList = new ArrayList();
			ArrayList tcList = new ArrayList();
			List idList = new ArrayList();
			tcList.clear();
			myList.clear();
			idList.clear();

			tcList.add(getResources().getString(R.string.title_hot_topic));
			tcList.add(getResources().getString(R.string.title_reader_comments));
			ChannelTabView tabs = new ChannelTabView(this, slidingLayout);
			InnerWebPage page1 = new InnerWebPage(this, map, 
                    "http://wap.newsreader.example/bbc/p/topics.jsp?vt=3");
			InnerWebPage page2 = new InnerWebPage(this, map, 
                    "http://wap.newsreader.example/bbc/p/guestbook.jsp?vt=3");
			myList.add(page1);
			myList.add(page2);
			
			tabs.setChannels(tcList, myList, tcList);
			addSkinView(tabs);
			pageMap.put(map, tabs);
			
		} else if ("21".equals(channelTag)) {
			// 不创建页面
		} else if ("20".equals(channelTag)) {
			InnerWebPage page = new InnerWebPage(this, map, 
                    "http://wap.newsreader.example/bbc/p/appdnld.jsp?vt=3");
			page.setChannelId(channelTag);
			page.loadUrlFirst();
			addSkinView(page);
			pageMap.put(map, page);
			
		} else if ("11".equals(channelTag)) {
			mmsView = new MmsListPanel(MainScreen.this);
			addSkinView(mmsView);
			pageMap.put(map, mmsView);
		} else if ("10".equals(channelTag)) {	// 下载中心
			DownloadPanel downloadView = new DownloadPanel(MainScreen.this);
			// The download panel is not added to the skin list, so updateUIResource reaches it
			// only while it is the current page.
			pageMap.put(map, downloadView);
		} else if ("8".equals(channelTag)) {
			InnerWebPage page = new InnerWebPage(this, map, 
										"http://wap.newsreader.example/bbc/p/zj_hz.jsp?vt=3&localdy=1");
			page.setChannelId("8");
			// Channel "8" turns on auto-refresh before its first load.
			page.setAutoRefresh(true);
			page.loadUrlFirst();
			addSkinView(page);
			pageMap.put(map, page);
		} else if ("17".equals(channelTag)) {
		    // 二级页面不能用首页的对象，否则会覆盖首页的列表数据
		    PaperCatalogManager.getInstance(instance);
		    channel17List = PaperCatalogManager.getMyChannels("17");
		    showChannelList(channel17List, map, channelTag, false);
		} else if ("13".equals(channelTag)) {
			InnerWebPage page = new InnerWebPage(this, map, 
										"http://wap.newsreader.example/bbc/p/p5_geren.jsp?vt=3");
			page.setChannelId("8");
			page.setAutoRefresh(false);
			addSkinView(page);
			pageMap.put(map, page);
		} else { // 默认为首页
			pageMap.put(map, mainWebPage);
		}
		updateSubtitle();
	}

	/**
	 * "Left" always snaps to the maximum. "Right" snaps only from SHOW_ONLY_MID or SHOW_RIGHT, and
	 * any other command does nothing.
	 */
	public final void handleSlide(String command) {
		if (slidingLayout != null) {
			if (command.equals("Left")) {
	            // 右滑      
				slidingLayout.snapToMax();
			} else if (command.equals("Right")) {
	            // 左滑
	            if (slidingLayout.getState() == PanelState.SHOW_ONLY_MID) {
	 				slidingLayout.setStateAndSnapToMin(PanelState.SHOW_ONLY_MID);
	            } else if (slidingLayout.getState() == PanelState.SHOW_RIGHT) {
					slidingLayout.setStateAndSnapToMax(PanelState.SHOW_RIGHT);
				}
			}
		}
	}

	public final boolean isWelcomeDone() {
		return welcomeDone;
	}

	@Override
	protected final ViewGroup getContentView() {
		return contentView;
	}

	/**
	 * Until contentReady is set, every key is consumed by returning true. Only key-down events of
	 * menu and back are handled here; all other events, including their key-ups, go to the
	 * superclass. Back first closes an open side panel, then defers to the superclass while the
	 * loading view shows. Off the home channel it loads home; on home it needs a second press
	 * within two seconds to exit.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = true;
		if (!contentReady) return ret;
		
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (viewMode == 2 && currentPage != null) {
				currentPage.dispatchKeyEvent(event);
			}
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (slidingLayout.getState() == PanelState.SHOW_LEFT) {
				// 回退
				slidingLayout.snapToMin();
			} else if (slidingLayout.getState() == PanelState.SHOW_RIGHT) {
				// 回退
				slidingLayout.snapToMax();
			} else if (getLoadingView().isShown()) {
				super.dispatchKeyEvent(event);
			} else {
			    //收回第二内容页计数
				finishAllExceptMain();	
				// 活动的channel是首页时, 两次返回退出
				if ("7".equals(channelNavigationView.getText())) {	
					long time = new Date().getTime();
					// For example, a first press at 10000 ms stores the time and shows the toast.
					// A second press at 11500 ms is 1500 ms later and exits; one at 12500 ms is
					// 2500 ms later and shows the toast again with a new stored time.
					if (0 == lastBackPressTime || time - lastBackPressTime >= 2000) {
						lastBackPressTime = time;
						String strExit = getString(R.string.show_exit_text);
						if (null == exitToast) {
							exitToast = Toast.makeText(this, strExit, Toast.LENGTH_SHORT);
						} else {
							exitToast.setText(strExit);
							exitToast.setDuration(Toast.LENGTH_SHORT);
						}
						exitToast.show();
					} else {
					    //暂停下载
                        String netWorkName = NetworkMonitor.getNetworkTypeName();
                        boolean isAllowDownload = ReaderPreferences.isOfflineDownloadSetting();
                        // Downloads are paused when the network type is known and is not "WIFI",
                        // or when offline download is turned off; with an unknown network and
                        // offline download on, they keep running.
                        if ((netWorkName != null && !"WIFI".equals(netWorkName)) || !isAllowDownload) {
                            new DownloadContentPresenter(this.appContext, null,
                                    DownloadType.DOWNLOAD_ALL_PAUSE).sendRequestWithBundle(null);
                        }
						//点击退出
                        ReaderPreferences.setSearchType("electronicbook");
						// Recent reading state is saved before the login and preference state
						// below are cleared.
						RecentlyReadManager.save(this);  // 退出保存 最近阅读的状态
						
						// 清空登录信息
						ReaderPreferences.initPreferences(this);
						ReaderPreferences.setOffline(true);
						ReaderPreferences.clearBookMain();
						ReaderPreferences.resetAccountState();
						ReaderPreferences.commitPrefs();
						JSWebView.clearHTTPCache();
						//清除缓存登录信息
						LoginModel.resetLoginState();
						//finish the activity which inherit the superAbstructActivity
						SuperAbstractActivity.finishAll();
						
						// Both activity stacks and the local bookshelf activity are closed before
						// this screen finishes itself.
						CMActivity.popAllActivity();
						
						if (null != LocalMainActivity.getInstance()) {
            				LocalMainActivity.getInstance().finish();
						}
						
		                //need disconnect the long connection
                        ImageDownloadQueue.getInstance().disconnect();
                        
                        //清除登录的cookie
                        CookieManager.getInstance().removeAllCookie();
						finish();
					}
				} else {	// 否则，直接返回首页
					// Both branches load the home channel.
					if ("14".equals(channelNavigationView.getText())) {	// 位于“设置”中，直接返回首页
						loadChannel("7", null);
					} else {
						loadChannel("7", null);
					}
				}
			}
		} else {
			ret = super.dispatchKeyEvent(event);
		}

		return ret;
	}

	public final void clearFirstLaunch() {
		firstLaunch = false;
	}

	public final String getCurrentChannelTag() {
		return channelNavigationView.getText();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 10 from any request reruns the initializer. Request 11 is the welcome
		// activity started in onCreate, and result 0 (Activity.RESULT_CANCELED) marks the welcome
		// as done. Codes 98 to 100 act on the message list only if channel "11" has already
		// created it.
		if (resultCode == 10) {
			connectionHandler.initialize();
		} else if (requestCode == 11 && resultCode == 0) {
			welcomeDone = true;
		} else if (mmsView != null) {
			if (requestCode == 98) {
				mmsView.confirmDelete();
			} else if (requestCode == 99) {
				mmsView.confirmMarkRead();
			} else if (requestCode == 100) {
				mmsView.restoreMms();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.logHeap(getClass(), "Enter");
		// The no-title feature is requested before super.onCreate and before any content view is
		// set, as the window requires.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);		
		super.onCreate(savedInstanceState);
		
		ThemeHelper.init(getApplicationContext());
		
		// A second copy brought to the front while an instance already exists finishes at once,
		// before it replaces instance. That way the earlier screen keeps the static reference, and
		// onDestroy leaves its resources alone.
		if (instance != null && 
				(getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			contentReady = false;
			finish();
			return;
		}
		instance = this;

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		Logger.info("scr_1", dm.widthPixels + "*" + dm.heightPixels);

		// 设置ChannelId的TAG值
		AppInfo.setChannelId(getResources().getString(R.string.channel_id));

		// 首次启动判定
		if (PaperCatalogManager.getInstance(MainScreen.this).countChannels() == 0) {
			firstLaunch = true;
			dataLoading = true;
			// 如果是首次启动，则初始化数据库中的频道
			PaperCatalogManager.getInstance(MainScreen.this).initDefaultChannels();
		} 

		// 从数据库中获取昼夜间模式
		paperCatalog = PaperCatalogManager.getInstance(
				MainScreen.this).getFirstChannel();
		ThemeHelper.setNightMode(paperCatalog.displaytype);

		// 取首页
		PaperCatalogManager.getInstance(instance);
		catalogList = PaperCatalogManager.getMyChannels("7");

		ThemeHelper.setNightMode(ReaderPreferences.getNightMode());

		// 启开机页面
		if(getIntent().getBooleanExtra("SMS", false) == false){
			Intent intent = new Intent(MainScreen.this, PaperWelcomeActivity.class);
			startActivityForResult(intent, 11);
		}
		
		// 清除全部通知
		final NotificationManager notiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notiManager.cancelAll();
		
		// 启动下载服务
		final Intent downloadserviceintent = new Intent(MainScreen.this, DownloadContentService.class);
		startService(downloadserviceintent);
		
		// appContext is this activity, and registerComponents and showMainView rely on it being
		// set here.
		appContext = this;
		MainScreen.instance = this;
		
		new BookshelfInitializer();
		BookshelfInitializer.initialize(MainScreen.this);
		final int imageWidth = getResources().getDimensionPixelSize(R.dimen.block_pic_text_pic_width);
		final CacheDir cacheDir = new CacheDir("thumbs");
    	imageLoader = new ImageLoader(MainScreen.this, imageWidth);
    	imageLoader.initialize();
    	imageLoader.setCacheDir(CacheDirs.create(MainScreen.this, cacheDir));
    	imageLoader.start();
    	imageLoader.stop();
    	imageLoader.clearCache();
    	
    	ReaderPreferences.initPreferences(appContext);
    	
    	/**
    	 * 根据屏幕分辨率设置默认字号
    	 */
    	if (ReaderPreferences.getSettingFontsize() == 0) {
        	DisplayMetrics dmNew = new DisplayMetrics();
        	getWindowManager().getDefaultDisplay().getMetrics(dmNew);
        	float area = dmNew.widthPixels * dmNew.heightPixels;
        	// 如果是HD分辨率， 进行特殊处理
        	if (area == 960F*960F || area == 1440F*1440F) {
        		ReaderPreferences.setSettingFontsize(22); //  特大字体
        	} else {
        		ReaderPreferences.setSettingFontsize(21); //  大字体
        	}
          	
        	ReaderPreferences.commitPrefs();
    	}
    	
		// 连接wifi
    	connectionHandler = new MainScreenInitializer(this);
        WifiState.register(appContext);

		Logger.info("scr", "mainscreent...908..ReaderPreferences.getWlanFirst()=" + ReaderPreferences.isWlanFirst());
        if (ReaderPreferences.isWlanFirst()) {
            wifiConnecter = new WifiConnecter(appContext, connectionHandler);
            wifiConnecter.connect();
        } else {
        	connectionHandler.initialize();
        }
	
	}

	@Override
	public void onDestroy() {
		// A copy that finished early in onCreate never became instance, so it skips all of the
		// teardown below.
		if (instance != null && instance != this) {
			super.onDestroy();
			return;
		}
		NewsLoader.getInstance().cancelAll();

		// 删除闪屏文件
		deleteLocalFile(splashCachePath);

		if (exitToast != null) {
			exitToast.cancel();
		}
		
		// unregisterReceiver throws IllegalArgumentException if the receiver was never registered,
		// for example when registerComponents has not run; that is caught here.
		try {
			unregisterReceiver(mainReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (bookshelfManager != null) {
			bookshelfManager.release();
			bookshelfManager = null;
		}
		
		// 释放侧滑控制
		if (slidingLayout != null) {
			slidingLayout.unregisterIntercept();
			slidingLayout = null;
		}
		
		// 释放模式切换
		if (toolbar != null) {
			toolbar.unregisterModeReceiver();
			toolbar = null;
		}
		
		// 释放导航按钮
		if (channelNavigationView != null) {
			channelNavigationView.release();
			channelNavigationView = null;
		}
		
		// 释放新闻标题
		if (topTitleView != null) {
			topTitleView.unregisterReceiver();
			topTitleView = null;
		}
		
		// 释放HTML
		if (mainWebPage != null) {
			mainWebPage.onDestroy();
			mainWebPage = null;
		}
		
		if (secondWebPage != null) {
		    secondWebPage.onDestroy();
		    secondWebPage = null;
		}
		
		// 释放侧滑菜单
		if (menuView != null) {
			menuView.unregisterReceivers();
		}

		LocationHelper.getInstance(MainScreen.this).onDestroy();

		StorageUtil.unregisterMediaReceiver(getApplicationContext());
		WifiState.unregister(getApplicationContext());

		// 广播整个应用退出消息
		sendBroadcast(new Intent("OFFLINE_DOWNLOAD_BROADCAST_NEWSPAPER_ET"));
		
		// Clearing instance lets a later launch become the new main screen.
		MainScreen.instance = null;
		
		if (imageLoader != null) {
			imageLoader.release();
		}
		
		super.onDestroy();
	}

	/**
	 * Before the main view is shown, new intents are ignored. setIntent is not called, so
	 * getIntent() still returns the launch intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		if (contentReady) {
			// 在自己内部，转调loadChannel方法
			loadChannel(intent.getStringExtra("CHANNEL_TAG_KEY"), null);
		}
	}

	@Override
	public void onPause() {
		LocationHelper.getInstance(MainScreen.this).onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		// resumed only records that the screen has been resumed at least once.
		if (!resumed) {
			resumed = true;
		}
		LocationHelper.getInstance(MainScreen.this).onResume();
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

    @Override
    public void startActivity(Intent intent) {
        // Every intent sent through this method carries AnimType 1, and the open transition is
        // applied after the launch.
        intent.putExtra("AnimType", 1);
        super.startActivity(intent);
        PicNewsHelper.applyOpenTransition(this);
    }

    /**
     * The current page is refreshed first. The loop then skips it so it is not refreshed twice,
     * and null entries in the skin list are skipped.
     */
    @Override
    public void updateUIResource() {
        super.updateUIResource();
        if (toolbar != null) {
            toolbar.setBackgroundColor(getResources().getColor(ThemeHelper
                    .getModeResourceId(R.color.background_color_oct, "color", "background_color_oct")));
        }
        if (currentPage instanceof UiRefreshable) {
            Log.v("UIRE", "CurrentView : " + currentPage.getClass().getSimpleName());
            ((UiRefreshable)currentPage).updateUIResource();
        }
        if (mSkinViewList.size() != 0) {
            for (UiRefreshable view : (List<UiRefreshable>) mSkinViewList) {
                if (view != null && view != (UiRefreshable) currentPage) {
                    view.updateUIResource();
                }
            }
        }
    }
	    
	/**
	 * These listeners and handlers are created with the instance, before onCreate, so initViews
	 * and registerComponents can use them.
	 */
	DialogListener smsWakeupListener = new PanelCallbackListener(this);
	Handler catalogHandler = new PaperCatalogHandler(this);
	ValueCallback channelClickListener = new NavigatorClickListener(this);
	Handler delayedHandler = new ChannelSyncHandler(this);
	BroadcastReceiver mainReceiver = new MainScreenReceiver(this);
	
}
