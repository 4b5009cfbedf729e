/*
 * Main bookshelf activity: it shows a login background, starts the download service, sets up
 * preferences, and builds a sliding layout holding the channel navigation panel and the title bar.
 * The static helpers further down take the activity as an argument and work on its package-private
 * fields: they wire up the tabs, start the shelf flow and register the broadcast receiver, check
 * the version, swap launcher shortcuts and set the ready flag. Until setReady runs, key events are
 * swallowed, onNewIntent ignores everything except notification intents, and onDestroy skips its
 * cleanup. viewMode decides whether Back closes the channel panel or goes to the web page and then
 * the quit prompt. The static instance lets onCreate detect an activity that already exists.
 */
package com.obletec.bplusc.bookshelf;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.download.AppInfo;
import com.obletec.bplusc.httpservice.service.DownloadContentService;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.MagazineScrawlDialog;
import com.obletec.bplusc.reader.ui.ShowQuitAlert;
import com.obletec.bplusc.reader.ui.mainscreen.ChannelNavigationView;
import com.obletec.bplusc.reader.ui.mainscreen.DialogListener;
import com.obletec.bplusc.reader.ui.mainscreen.ModeSwitchLayout;
import com.obletec.bplusc.reader.ui.mainscreen.SMS_wakeup;
import com.obletec.bplusc.reader.ui.mainscreen.SlidingPanelLayout;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.reader.ui.mainscreen.ValueCallback;
import com.obletec.bplusc.settings.PeriodicChecker;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.web.NewsstandWebPage;
import com.solritra.client.R;
import com.renvilia.reader.wifi.connecter.WifiConnecter;
import com.renvilia.reader.wifi.connecter.WifiState;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LocalMainActivity extends CMActivity {
	/**
	 * viewMode starts as MODE_CONTENT; dispatchKeyEvent and sendChannelSwitch branch on whether it
	 * equals MODE_CHANNEL.
	 */
	private final int MODE_CHANNEL = 1;
	private final int MODE_CONTENT = 2;
	private final int MODE_NONE = 0;
	
	private ModeSwitchLayout mainTitleBar;
	SlidingPanelLayout slideLayout;
	ChannelNavigationView channelNavigation;
	private ImageButton mChannelSendButton;
    private ImageButton mStoreButton;
    private TextView badgeView;
    NewsstandWebPage webPage = null;
    private int titleWidth;

    LoginFlowManager shelfManager;
    /**
     * Set at the end of onCreate's setup and cleared in onDestroy; onCreate reads it to tell
     * whether another instance is already alive.
     */
    private static LocalMainActivity instance = null;
    Context appContext;


	LinearLayout tabContainer;
	TextView tabFirst;
	TextView tabSecond;
	
	
	private final int SWITCH_DELAY_MS = 300;
    /**
     * sendChannelSwitch sets this to 300 ms when the channel panel was open and to 0 otherwise,
     * and then uses it as the message delay.
     */
    int delayMillis = SWITCH_DELAY_MS;
    int viewMode = MODE_CONTENT;
	
	
    @Override
	protected void onDestroy() {
		// Skips all teardown while ready is false, for example when onCreate finished early
		// because an instance already existed.
		if (!ready) {
			super.onDestroy();
			return;
		}
		instance = null;

		tabFirst = null;
		tabSecond = null;
		 
		
		badgeView = null;
		mChannelSendButton = null;
        mStoreButton = null;
        tabContainer = null;


        if (shelfManager != null) {
			shelfManager.release();
			shelfManager = null;
		}

		if (webPage != null) {
			webPage.onDestroy();
			webPage = null;
		}
		if (slideLayout != null) {
			slideLayout.unregisterIntercept();
		}
		if (mainTitleBar != null) {
			mainTitleBar.unregisterModeReceiver();
		}
		if (channelNavigation != null) {
			channelNavigation.release();
		}

		// Unregisters the storage, Wi-Fi and screen-mode receivers and then broadcasts the
		// offline-download action. The receiver unregistered here is the one startShelf registers.
		StorageUtil.unregisterMediaReceiver(getApplicationContext());
        WifiState.unregister(getApplicationContext());
		unregisterReceiver(receiver);
        sendBroadcast(new Intent("OFFLINE_DOWNLOAD_BROADCAST_NEWSPAPER_ET"));
		appContext = null;
		
		super.onDestroy();
		Logger.logHeap(this.getClass(), "after ondestroy");
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
        // Before the activity is ready, every key event is consumed, so nothing reaches the
        // default handling.
        if (!ready) {
            return true;
        }
        // Menu in content mode is offered to the web page. The event is consumed whether or not
        // the page handles it, and Menu in channel mode is consumed as well.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_MENU) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
        	if (viewMode == MODE_CONTENT) {
        		clearFirstTab();

                if ((webPage != null) && webPage.dispatchKeyEvent(event)) {
                    // nothing on purpose.
                }
            }
        }
        else {
            if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                // Back in channel mode only closes the panel. Otherwise the web page gets the
                // first chance, and the quit prompt opens if there is no page or the page
                // declines.
                if (viewMode == MODE_CHANNEL) {
                	slideLayout.snapToMin();
                }
                else {
                	clearFirstTab();

                    if ((webPage == null) || !webPage.dispatchKeyEvent(event)) {
                        Intent intent = new Intent(appContext, ShowQuitAlert.class);
                        appContext.startActivity(intent);
                    }
                }
            } 
            else { 
            	// Every key other than a Menu or Back press falls through to the default dispatch.
            	return super.dispatchKeyEvent(event);
            }
        }
        return true;
    }
	
	
	protected View.OnClickListener tabfirstClickListener = new FirstTabClickListener(this);
	protected View.OnClickListener tabSecondClickListener = new SecondTabClickListener(this);
	
	private ValueCallback channelListener = new ChannelSelectListener(this);
	
	boolean ready;
	
	/**
	 * Highlights the first tab, clears the second tab's background and empties the container, so
	 * clearFirstTab then returns true. initFirstTab and initSecondTab must have run first, or the
	 * tab fields are still null.
	 */
	final void resetTabs() {
        tabFirst.setBackgroundResource(R.drawable.tab_select_bar);
		tabSecond.setBackgroundDrawable(null);
		this.tabContainer.removeAllViews();
	}
	   
	MagazineScrawlDialog dialog;
	
	/**
	 * Creates the shelf manager on first use, so onActivityResult still has one if startShelf has
	 * not run yet.
	 */
	final LoginFlowManager getShelfManager() {
        if (shelfManager == null) {
        	shelfManager = LoginFlowManager.getInstance(appContext);
        }
        return shelfManager;
    }

    Handler handler = new ChannelMessageHandler(this);

    /**
     * 获几登录LOGO
     */
	private BitmapDrawable createLoginBackground() {
		InputStream rawStream = getResources().openRawResource(R.drawable.offline_loading_bg);
		try {
			loginBitmap = BitmapFactory.decodeStream(rawStream);
		} finally {
			closeQuietly(rawStream);
		}
		return new BitmapDrawable(loginBitmap);
	}
    Bitmap loginBitmap;

    BookshelfCallback bookshelfHelper = new NewsstandTab(this);
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.logHeap(this.getClass(), "Enter");
		super.onCreate(savedInstanceState);
        
        // A relaunch that only brought an existing task to the front finishes at once. ready stays
        // false, so onDestroy skips cleanup for this copy.
        if ((LocalMainActivity.getInstance() != null) && ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0)) {
            this.ready = false;
            finish();
            return;
        }
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.TRANSPARENT);
        getWindow().setBackgroundDrawableResource(R.color.white);
        AppInfo.setChannelId(getResources().getString(R.string.channel_id));
        
	    NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE); 
	    nm.cancelAll();
	    
        
        LinearLayout connectorUiLayout = new LinearLayout(this);
        connectorUiLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        StorageUtil.setContext(getApplicationContext());
        BitmapDrawable drawable = null;
        // Prefers a LoginPage.png stored in the images directory and falls back to the bundled
        // image if decoding returns null. When the file is absent, the stored login image id is
        // reset to "-1" before the bundled image is used.
        String imageFilePath = StorageUtil.getImagesDir() + "LoginPage.png";
        File imgFile = new File(imageFilePath);
        if (imgFile.exists()) {         
            loginBitmap = BitmapFactory.decodeFile(StorageUtil.getImagesDir() + "LoginPage.png");           
            drawable = new BitmapDrawable(loginBitmap);
          
            connectorUiLayout.setBackgroundDrawable(drawable);

            if (loginBitmap == null) {
                drawable = createLoginBackground();
                connectorUiLayout.setBackgroundDrawable(drawable);
            }
        } 
        else {
        	ReaderPreferences.setLoginImageId("-1");
        	ReaderPreferences.commitPrefs();
            drawable = createLoginBackground();
            connectorUiLayout.setBackgroundDrawable(drawable);
        }


        
    
        setContentView(connectorUiLayout);
        
        //启动下载后台服务
        Intent intent = null;
        intent = new Intent(this, DownloadContentService.class);
        this.startService(intent);
        //启动下载后台服务完成 
       

		appContext = this;
		instance = this;
		
		new BookshelfInitializer();
		BookshelfInitializer.initialize(instance);
		
		ReaderPreferences.initPreferences(appContext);
		// The font size is chosen by total pixel count, not by the width-height pair. 720x1280
		// gives 921600 and gets 22, 1080x1920 gets 21, and 960x960 also gives 921600 and so also
		// gets 22.
		if(0 == ReaderPreferences.getSettingFontsize())
    	{
    		//字体大小为0时，根据手机分辨率设定：1280 X 720 或 1440 X 1440 时为22，否则为21
    		DisplayMetrics dm = new DisplayMetrics();
    		getWindowManager().getDefaultDisplay().getMetrics(dm);
    		
    		float phoneRatio = dm.widthPixels * dm.heightPixels;
    		if(phoneRatio == 1280*720f || phoneRatio == 1440 * 1440f)
    		{
    			ReaderPreferences.setSettingFontsize(22);
    		}
    		else
    		{
    			ReaderPreferences.setSettingFontsize(21);
    		}
    		ReaderPreferences.commitPrefs();
    	}
		

        // The screen width minus the top title image width; this value is what the
        // SlidingPanelLayout constructor receives as topTitleHeight.
        titleWidth = getWindowManager().getDefaultDisplay().getWidth() - (int)getResources().getDimension(R.dimen.top_title_image_width);
        mainTitleBar = new AboutPageView(this, this);
    	int topTitleHeight = titleWidth;
        

        channelNavigation = new ChannelNavigationView(this);
        channelNavigation.setNavigationListener(channelListener);
        // An empty string means no channel was entered before, so no channel is preselected.
        String channelId = ReaderPreferences.getLatestEnteredChannel();
    	if (!channelId.equals("")) {
    		channelNavigation.selectChannel(channelId);
    	}



        slideLayout = new SlidingPanelLayout(this, topTitleHeight);
		slideLayout.setInterceptAction("LOCAL_BOOKSHELF_DISMISS_POPUPWINDOW_ACTION_NEWSPAPER_ETcom.solritra.client");
        
        // The order of these addView calls fixes the child indices: navigation is 0, the
        // placeholder is 1 and the title bar is 2.
        slideLayout.addView(channelNavigation);
        // Child 1 is the right panel, which this layout has none of (its width is 0).
        slideLayout.addView(new View(this));
        slideLayout.addView(mainTitleBar);
        
        
        // Both buttons are looked up inside the title bar, so AboutPageView's layout must contain
        // these ids.
        mChannelSendButton = (ImageButton) mainTitleBar.findViewById(R.id.top_title_channel_switch_button);
        mStoreButton = (ImageButton) mainTitleBar.findViewById(R.id.title_online_book_store_btn);
        
        
        mChannelSendButton.setOnClickListener(channelSwitchClickListener);
        mStoreButton.setOnClickListener(storeClickListener);
        
        
        // The updater starts now unless the WLAN-first preference is set. A result code of 10 in
        // onActivityResult starts it later.
        updater = new LocalBookshelfInitializer(this);
    	WifiState.register(appContext);
    	if (!ReaderPreferences.isWlanFirst()) {
    		updater.initialize();
    	}
    	
    	//将js文件拷贝到本地
    	copyJsAssets(this, jqueryDir);
    	}

	
	/**
	 * Copies three bundled script assets into js_dir, overwriting existing files. mkdir creates
	 * only the last directory level. A failure in any copy skips the remaining copies, prints the
	 * stack trace, and the finally block then closes every stream that was opened.
	 */
	public static void copyJsAssets(Context context ,String js_dir){
		String fileNameJquery = js_dir + "jquery-1.8.2.min.js";
		String fileNameZepto = js_dir + "zepto.js";
		String fileNameB2C = js_dir + "b2c-at-client.js";
		File file = new File(js_dir);


		if(!file.exists()){
			file.mkdir();
		}
		InputStream is = null, is1 = null, mOutputStream = null;
		FileOutputStream fos = null, fos1 = null, fos2 = null;
		// jquery文件拷贝
		try {
			is = context.getResources().getAssets().open("js/jquery-1.8.2.min.js");
			fos = new FileOutputStream(fileNameJquery, false);
			byte[] buffer = new byte[7168];
			int count = 0;
			// Stops when read returns -1 at the end of the asset; the non-empty buffer means a
			// read never returns 0 before that.
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			fos.close();
			is.close();

			is1 = context.getResources().getAssets().open("js/zepto.js");
			fos1 = new FileOutputStream(fileNameZepto, false);
			byte[] buffer1 = new byte[7168];
			int count1 = 0;
			while ((count1 = is1.read(buffer1)) > 0) {
				fos1.write(buffer1, 0, count1);
			}
			fos1.close();
			is1.close();

			// b2c-at-client
			mOutputStream = context.getResources().getAssets().open("js/b2c-at-client.js");
			fos2 = new FileOutputStream(fileNameB2C, false);
			byte[] buffer2 = new byte[7168];
			int count2 = 0;
			while ((count2 = mOutputStream.read(buffer2)) > 0) {
				fos2.write(buffer2, 0, count2);
			}
			fos2.close();
			mOutputStream.close();


		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(fos);
			closeQuietly(is);
			closeQuietly(fos1);
			closeQuietly(is1);
			closeQuietly(fos2);
			closeQuietly(mOutputStream);
		}
	}

	/**
	 * Ignores null and swallows IOException, so one failed close cannot stop the others in a
	 * finally block.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	// Closes the channel panel if it is open, then posts the selected channel tag to the handler.
	static void sendChannelSwitch(LocalMainActivity activity, String channelTag) {
		if (activity.viewMode == activity.MODE_CHANNEL) {
			activity.delayMillis = activity.SWITCH_DELAY_MS;
			activity.slideLayout.snapToMin();
		} else {
			activity.delayMillis = 0;
		}
		Bundle bundle = new Bundle();
		// This is the same extra key that the logout branch of onNewIntent puts on its
		// channel-jump broadcast.
		bundle.putString("CHANNEL_TAG_KEY", channelTag);
		Message message = Message.obtain();
		message.setData(bundle);
		activity.handler.sendMessageDelayed(message, activity.delayMillis);
	}

	static void doNothing() {
	}

	// Finds the first tab and its badge in the title bar.
	static void initFirstTab(LocalMainActivity activity) {
		activity.tabFirst = (TextView) activity.mainTitleBar.findViewById(R.id.local_tab_first);
		activity.badgeView = (TextView) activity.mainTitleBar.findViewById(R.id.local_tab_badge);
		activity.tabFirst.setOnClickListener(activity.tabfirstClickListener);
	}

	// Finds the second tab and the container its page goes into.
	static void initSecondTab(LocalMainActivity activity) {
		activity.tabSecond = (TextView) activity.mainTitleBar.findViewById(R.id.local_tab_second);
		activity.tabContainer = (LinearLayout) activity.mainTitleBar.findViewById(R.id.local_tab_container);
		activity.tabSecond.setOnClickListener(activity.tabSecondClickListener);
	}

	/**
	 * A normal launch starts the shelf flow directly. A launch carrying the SMS extra takes the
	 * wake-up intent from the extras, shows the loading UI with smsWakeupListener and starts from
	 * that intent. In both cases it then registers the receiver for the five screen actions.
	 */
	static void startShelf(LocalMainActivity activity) {
		activity.shelfManager = LoginFlowManager.getInstance(activity.appContext);
		if (!activity.getIntent().getBooleanExtra("SMS", false)) {
			activity.shelfManager.start();
		} else {
			Intent wakeupIntent = (Intent) activity.getIntent().getExtras().get("SMS_wakeupintent");
			SMS_wakeup.showLoading(activity.appContext, activity.smsWakeupListener);
			activity.shelfManager.startWithIntent(wakeupIntent);
		}
		activity.intentFilter = new IntentFilter();
		activity.intentFilter.addAction("MAIN_SCREEN_VIEW_MODE_IS_CHANNEL_SWITCH_NEWSPAPER_ETcom.solritra.client");
		activity.intentFilter.addAction("MAIN_SCREEN_VIEW_MODE_IS_CONTENT_DISPLAY_NEWSPAPER_ETcom.solritra.client");
		activity.intentFilter.addAction("MAIN_SCREEN_VIEW_MODE_CHANGE_TO_CONTENT_DISPLAY_ACTION_NEWSPAPER_ETcom.solritra.client");
		activity.intentFilter.addAction("CHANNEL_NAVIGATION_SYNCHRONOUS_UPDATE_NEWSPAPER_ETcom.solritra.client");
		activity.intentFilter.addAction("LOCAL_BOOKSHELF_DISMISS_POPUPWINDOW_ACTION_NEWSPAPER_ETcom.solritra.client");
		activity.registerReceiver(activity.receiver, activity.intentFilter);
	}

	static void postDelayedStart(LocalMainActivity activity) {
		// The empty message reaches a new StartupHandler 2000 ms later.
		new StartupHandler(activity).sendEmptyMessageDelayed(0, 2000L);
	}

	/**
	 * The only place ready becomes true; the key, new-intent and destroy paths are gated on it.
	 */
	static void setReady(LocalMainActivity activity) {
		activity.ready = true;
	}

	// Shows the dialog once whenever the stored version differs from the current one.
	static void checkVersion(LocalMainActivity activity) {
		ReaderPreferences.initPreferences(activity);
		String version = ErrorMessages.getVersion();
		// Nothing happens when there is no version or the SMS loading UI is showing. Because the
		// version is stored only after the dialog shows, a skipped check runs again on the next
		// call.
		if (version != null && !version.equals(ReaderPreferences.getLastVersion()) && !SMS_wakeup.isLoadingShowing()) {
			activity.dialog = new MagazineScrawlDialog(activity);
			if (activity.dialog != null) {
				activity.dialog.show();
				ReaderPreferences.setLastVersion(version);
				ReaderPreferences.commitPrefs();
			}
		}
	}

	// Replaces the old launcher shortcut with one pointing to this activity.
	static void updateShortcut(LocalMainActivity activity) {
		String oldName = activity.appContext.getResources().getString(R.string.old_app_name);
		Intent oldLaunchIntent = new Intent();
		// Builds the old launcher component "com.solritra.client.Loading", so the uninstall
		// broadcast names the shortcut that pointed at it.
		String oldClassName = activity.packageName + "." + activity.loadingActivityName;
		oldLaunchIntent.setComponent(new ComponentName(activity.packageName, oldClassName));
		oldLaunchIntent.setAction("android.intent.action.MAIN");
		oldLaunchIntent.addCategory("android.intent.category.LAUNCHER");
		Intent uninstallIntent = new Intent(activity.uninstallShortcutAction);
		uninstallIntent.putExtra("android.intent.extra.shortcut.NAME", oldName);
		uninstallIntent.putExtra("android.intent.extra.shortcut.INTENT", oldLaunchIntent);
		activity.sendBroadcast(uninstallIntent);
		// The old shortcut is removed on every call, but the new one is added only once;
		// markBtocShortcut records that it was done. The "duplicate" extra set to false asks the
		// launcher not to add a second copy.
		if (!ReaderPreferences.isBtocShortcut()) {
			Intent launchIntent = new Intent(activity.getApplicationContext(), LocalMainActivity.class);
			launchIntent.setClass(activity, LocalMainActivity.class);
			launchIntent.setAction("android.intent.action.MAIN");
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			launchIntent.addCategory("android.intent.category.LAUNCHER");
			Intent installIntent = new Intent(activity.installShortcutAction);
			installIntent.putExtra("android.intent.extra.shortcut.NAME", activity.getString(R.string.app_name));
			installIntent.putExtra("duplicate", false);
			installIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
					Intent.ShortcutIconResource.fromContext(activity, R.drawable.cmcc_mainmenu_mobilereader));
			installIntent.putExtra("android.intent.extra.shortcut.INTENT", launchIntent);
			activity.sendBroadcast(installIntent);
			ReaderPreferences.markBtocShortcut();
			ReaderPreferences.commitPrefs();
		}
	}

	static void saveStatusBarHeight(LocalMainActivity activity) {
		Rect rect = new Rect();
		// The top of the window's visible frame is the height taken by the status bar above it.
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		int top = rect.top;
		ReaderPreferences.initPreferences(activity.appContext);
		ReaderPreferences.setStatusBarHeight(top);
		ReaderPreferences.commitPrefs();
	}

	static void recycleLoginBitmap(LocalMainActivity activity) {
		// The isRecycled check and the null assignment let this run repeatedly without recycling
		// twice.
		if (activity.loginBitmap != null && !activity.loginBitmap.isRecycled()) {
			activity.loginBitmap.recycle();
			activity.loginBitmap = null;
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Result code 10 restarts the updater; any other result goes to the shelf manager, which
        // is created here if needed.
        if (resultCode == 10) {
            updater.initialize();
        } else {
            getShelfManager().onActivityResult(resultCode);
        }
    	super.onActivityResult(requestCode, resultCode, intent);
    }

    BroadcastReceiver receiver = new MainScreenModeReceiver(this);
    
    DialogListener smsWakeupListener = new MainScreenListener(this);
    private LocalBookshelfInitializer updater = null; 
    IntentFilter intentFilter;


    protected View.OnClickListener channelSwitchClickListener = new ManagerClickListener(this);
	
    protected View.OnClickListener storeClickListener = new OpenMainScreenClickListener(this);

	private final String loadingActivityName = "Loading";

	private final String uninstallShortcutAction = "com.android.launcher.action.UNINSTALL_SHORTCUT";
	private final String installShortcutAction = "com.android.launcher.action.INSTALL_SHORTCUT";

	private final String packageName = "com.solritra.client";

    private WifiConnecter wifiConnector = null;
    

	/**
	 * Absolute app data path where onCreate's copyJsAssets call writes the script files.
	 */
	private final String jqueryDir = "/data/data/com.solritra.client/jquery/";
	@Override
	protected void onResume() {
        clearFirstTab();
        if (webPage != null) {
        	webPage.onResume();
        }
        super.onResume();
	}
	@Override
	protected void onPause() {
		if (webPage != null)
		{
			webPage.onPause();
		}
		super.onPause();
	}
	/**
	 * True while the first tab shows, that is while tabContainer holds no page.
	 */
	final boolean clearFirstTab() {
		// Returns false when the container is null, which is the case before initSecondTab runs
		// and after onDestroy.
		if (tabContainer != null)
			return tabContainer.getChildAt(0) == null;
		return false;
	}
	
	final public static LocalMainActivity getInstance() {
		return instance;
	}

	public final boolean isReady() {
		return ready;
	}

	@Override
     protected void onNewIntent(Intent intent) {
         super.onNewIntent(intent);
         if (intent.getBooleanExtra("is_from_notification", false)) {
        	 intent.getIntExtra("notification_contentType", 0);
         }
         else if (ready) {
        	 if (intent.getBooleanExtra("return_local_bookshelf", false)) {
        		 SuperAbstractActivity.finishAllExceptMain();
        		 resetTabs();
        	 }
        	 else if (intent.getBooleanExtra("logout", false)) {
        		 Intent jumpIntent = new Intent("CHANNEL_JUMP_ACTION_NEWSPAPER_ETcom.solritra.client");
        		 jumpIntent.putExtra("CHANNEL_TAG_KEY", "1");
        		 sendBroadcast(jumpIntent);
        		 
        		 Intent refreshIntent = new Intent("WEB_VIEW_REFRESH_ACTION_NEWSPAPER_ETcom.solritra.client");
        		 sendBroadcast(refreshIntent);
        		 
        		 //Stop the periodic Checker.
        		 PeriodicChecker.stop();
        		 SuperAbstractActivity.finishAllExceptMain();
        		 resetTabs();
        	 }
         }
        
     }
     
     /**
      * Does nothing when badgeView is not set. Null or "0" hides the badge, and text longer than
      * two characters shows as "new": "7" and "99" show as they are, while "100" shows "new".
      */
     final public void setBadgeText(String text) {
    	 if (badgeView != null) {
    		 if ((text == null) || text.equals("0")) {
    			 badgeView.setVisibility(View.GONE);
    		 }
		else {
    			 String value = text;
    			 
    			 if (text.length() > 2) {
    				 value = "new";
    			 }
    			 
    			 badgeView.setVisibility(View.VISIBLE);
    			 badgeView.setText(value);
    		 }
    	 }
     }
    
}
