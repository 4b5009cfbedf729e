/*
 * Hosts a reading screen that shows news and periodical articles in an embedded web view and can
 * read them aloud with a speech synthesizer. loadOfflineOrContent chooses the source from intent
 * extras: a serialized offline page, a local MEB package (article list, cover or single article),
 * an MMS message built into a paper document, or an online URL sent through loadPaper. Page script
 * calls back into onStatus, onLoaded, onFailed and onMessage to share or collect news, record
 * neighbouring page URLs and hand over the page text. The TTS methods split that text into
 * sentences and chunks and feed them to the player. A static instance field holds the live
 * activity: onCreate finishes any older one, and many helpers reach the context through it.
 */
package com.obletec.bplusc.reader.paper;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.database.CollectData;
import com.obletec.bplusc.database.CollectDatabase;
import com.obletec.bplusc.database.PeriodicalReadStatusManager;
import com.obletec.bplusc.database.form.PeriodicalReadStatus;
import com.obletec.bplusc.download.MebParser;
import com.obletec.bplusc.download.callback.ResultListener;
import com.obletec.bplusc.download.meb.ContentEntry;
import com.obletec.bplusc.download.meb.MebMetaInf;
import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.login.LoginCallback2;
import com.obletec.bplusc.plugin.PluginPaths;
import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.plugin.TTSManagement;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.AdapterTerminalMediaCapacityPresenter;
import com.obletec.bplusc.reader.BottomBarListener;
import com.obletec.bplusc.reader.DisplaySettingListener;
import com.obletec.bplusc.reader.ReaderButtonType;
import com.obletec.bplusc.reader.ReaderDisplaySettingView;
import com.obletec.bplusc.reader.TTSMoreView;
import com.obletec.bplusc.reader.ToolActionListener;
import com.obletec.bplusc.reader.book.ShareListDialog;
import com.obletec.bplusc.reader.listeningbook.AudioFocusManager;
import com.obletec.bplusc.reader.listeningbook.CallStateListener;
import com.obletec.bplusc.reader.playmedia.MediaPlayLauncher;
import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.reader.ui.mainscreen.CommonSecondaryPageLayout;
import com.obletec.bplusc.reader.ui.mainscreen.GestureActivity;
import com.obletec.bplusc.reader.ui.mainscreen.MainScreen;
import com.obletec.bplusc.reader.ui.mms.MmsData;
import com.obletec.bplusc.reader.ui.mms.MmsDataLoader;
import com.obletec.bplusc.reader.ui.mms.MmsInfo;
import com.obletec.bplusc.reader.ui.mms.MmsManager;
import com.obletec.bplusc.reader.ui.mms.MmsPaperParser;
import com.obletec.bplusc.reader.widget.TouchBlockingLayout;
import com.obletec.bplusc.settings.ScreenSettings;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.view.DialogManager;
import com.obletec.bplusc.view.LogionLoadingHintView;
import com.iflytek.Setting;
import com.neusoft.offlinenwes.DetailPageBean;
import com.iflytek.record.PcmPlayer;
import com.iflytek.speech.SpeechListener;
import com.iflytek.speech.SpeechUser;
import com.iflytek.speech.SynthesizerPlayer;
import com.iflytek.speech.SynthesizerPlayerListener;
import com.neusoft.offlinenwes.PicNewsHelper;
import com.solritra.client.R;
import com.solritra.client.wxapi.WXEntryActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements PaperCallback so the web view and page script can report share and collect requests,
 * neighbouring page URLs, page text and paging gestures back to the reader.
 */
public class MnPaperReader extends GestureActivity implements PaperCallback
{
    private static final String TAG = "MnPaperReader";

    /**
     * Application id placed in every speech login, licence check and synthesizer creation string
     * in this class.
     */
    private static final String SPEECH_APP_ID = "YOUR_APP_ID";

    /**
     * Server address placed as the surl parameter in those same speech parameter strings.
     */
    private static final String SPEECH_SERVER_URL = "http://voice.example/index.htm";

    /**
     * Assigned in onCreate and cleared in onDestroy only while it still refers to the destroyed
     * activity. showToast, the dialog code and several views take their context from it, so they
     * need a live reader.
     */
    public static MnPaperReader instance = null;
    /**
     * Listener handed to the speech login that checkSpeechLicence performs when the licence check
     * fails.
     */
    public static SpeechListener speechListener = new SpeechLogoutListener();
    String shareUrl;
    String commentUrl;
    private String sharePicUrl;
    private String shareSr;
    private String commentIds;
    private String mebPath;
    String paperName;
    private MnPaperReaderToolbar readerToolbar;
    TtsContentManager ttsTextSource;
    /**
     * Cleared by resumeTts each time reading restarts from the top of the page.
     */
    private boolean resumeFlag;
    // 当前页面的朗读文本
    String pageContent;
    /**
     * Set true when speakText hands text to the player, and set false again by onSpeechEnd and
     * onSpeechProgress.
     */
    boolean ttsSpeaking;
    /**
     * Loaded from the collect database for contentId in readIntentExtras and set true after a
     * successful collect; updateCollectButton picks the button icon from it.
     */
    boolean collected;
    private BroadcastReceiver networkReceiver;
    private CommonSecondaryPageLayout secondaryPageLayout;
    private String commentCount;
    /**
     * Created near the end of onCreate; after a successful collect, onStatus posts the UI update
     * task through it.
     */
    private Handler postHandler;
    boolean cancelCollect;
    private int newsType;
    private String commonListUrl;
    /**
     * Read from the intent. When true, readIntentExtras takes a new package path and
     * loadOfflineOrContent builds a new MebParser, then clears the flag.
     */
    private boolean newMebFlag;
    private AdapterTerminalMediaCapacityPresenter dataPresenter;
    PaperToolsBar toolsBar;
    private String newsSourceUrl;
    private boolean toutiaoNews;
    /**
     * Navigation metadata of the open MEB package, read by loadOfflineOrContent; showPaperContent
     * takes the title, creator and date from it.
     */
    MebMetaInf paperInfo;
    /**
     * Item table of the open MEB package. More than one entry makes loadOfflineOrContent take the
     * list and cover path.
     */
    List pageList;
    int pageCount;
    List contentList;
    private MmsData mmsHandler;
    private MmsInfo mmsInfo;
    private String breedId;
    String contentId;
    private IntentFilter refreshFilter;
    boolean manualBrightness;
    private boolean offlineMode;
    private String offlinePath;
    ReaderDisplaySettingView displaySettingView;
    private int brightness;
    TTSMoreView ttsMoreView;
    SynthesizerPlayer synthesizerPlayer;
    boolean ttsActive;
    private int voiceIndex;
    int voiceSpeed;
    long startTime;
    public LogionLoadingHintView loadingHintView;
    public DialogManager loadingDialog;
    /**
     * While true, loadNextPage and loadPreviousPage do nothing. It is set true when a multi-page
     * MEB package is opened, and false whenever loadPaper or showPaperContent starts a page load.
     */
    boolean pageReady;
    /**
     * The MEB cover image is decoded only while this is false.
     */
    boolean coverShown;
    /**
     * Set by showPaperList once an article list has been rendered. Together with contentReadyFlag
     * it lets handleBack return from an article to the list.
     */
    boolean contentLoaded;
    boolean finishOnBack = true;
    private boolean closeOnBack = true;
    boolean contentIdMode = false;
    private boolean backPressed = false;
    private boolean fromNotice = false;
    private boolean backToNewsPaper = false;
    private boolean fromC = false;
    private boolean pushInfo = false;
    boolean fromLocalMeb = false;
    /**
     * True after a local article is shown and false while the list is shown, so back from an
     * article reloads the list and back from the list closes the reader.
     */
    boolean contentReadyFlag = true;
    boolean waitingContent = false;
    boolean firstLoad = true;
    /**
     * Font level sent to pages, kept between 1 and 5. appendParams resets any value outside that
     * range to 3, and updateFontLevel clamps it at the ends.
     */
    int fontLevel = 3;
    // 当前阅读的url
    String url = null;
    /**
     * Recorded by onLoaded for the page currently in the web view and consumed by loadNextPage.
     */
    private String nextUrl = null;
    /**
     * Recorded by onFailed for the page currently in the web view and consumed by
     * loadPreviousPage.
     */
    private String prevUrl = null;
    private PaperHelper paperHelper = null;
    private MnPaperCommentBar commentBar = null;
    private FrameLayout contentFrame = null;
    FrameLayout coverFrame = null;
    private ImageView coverImage = null;
    private PaperPanel paperPanel = null;
    PaperScrollWebView webView = null;
    DialogManager primaryDialog = null;
    DialogManager secondaryDialog = null;
    RelativeLayout rootLayout = null;
    private TouchBlockingLayout readerWidget = null;
    /**
     * Request data of the page being shown. It is built in readIntentExtras, replaced through
     * setRequest and passed to loadPaper on a first load or a reload.
     */
    BundleBean currentRequest = null;
    private BundleBean nextCallback = null;
    private BundleBean prevCallback = null;
    private Button backButton = null;
    private TextView titleText = null;
    MebParser paperLoader = null;
    PaperDataCache dataCache = null;
    ContentEntry currentPaper = null;
    /**
     * Paging runs only in EIdle. It is set to EWaitingData when the MEB loader is asked for a
     * neighbouring article, and back to EIdle when showing content fails.
     */
    public ReaderState readerStatus = ReaderState.EInit;
    /**
     * Set when speakText got empty text or markPending is called; refreshTtsHighlight, stopTts and
     * a successful speak clear it.
     */
    boolean textPending = false;
    /**
     * Character offset into pageContent of the sentence being spoken; -1 means none.
     * refreshTtsHighlight uses it only while it lies inside the text.
     */
    int spokenIndex = -1;
    boolean stopRequested = false;
    boolean onlineVoice = false;
    /**
     * Intent action prefix shared by the broadcasts this screen sends and listens for: DO_COLLECT,
     * CANCEL_COLLECT, the refresh action and the plugin unzip action.
     */
    int cacheFlag = 0;
    /**
     * Set only by a successful collect in onStatus; doItBeforeFinish then broadcasts the collect
     * action so other screens can refresh.
     */
    boolean collectDone = false;
    boolean ttsPausedByUser = false;
    int ttsErrorCount = 0;
    int ttsCharOffset = 0;
    ContentEntryHandler ttsHelper = null;
    ArticleLoadListenerBase bookListener = new ArticleLoadListener(this);
    boolean initialLoad = true;
    private boolean updateCallback = true;
    private String newsTip = "";
    String mediaQuality = null;
    HashMap mediaParams = null;
    private BroadcastReceiver refreshReceiver = new RefreshReceiver(this);
    ResultListener paperDataListener = new ReaderDataListener(this);
    PaperEventHandler paperEventListener = new PaperEventHandler(this);
    private boolean pageFinished = false;
    private final Handler refreshHandler = new ReaderHandler(this);
    LoginCallback2 loginCallback = new OpenUrlTask(this);
    LoginCallback2 logoutCallback = new OpenSecondUrlTask(this);
    private final Handler destroyHandler = new ControlHandler(this);
    private View.OnTouchListener touchListener = new TouchListener(this);
    private View.OnKeyListener keyListener = new KeyListener(this);
    private ToolActionListener toolbarListener = new ToolActionHandler(this);
    DisplaySettingListener pageListener = new PaperFontSizeListener(this);
    BottomBarListener ttsMoreListener = new PaperTtsControlListener(this);
    // 视频可适配的终端媒体能力
    ArrayList paragraphs = new ArrayList<>();
    // 视频默认码率
    ArrayList rates = new ArrayList<>();
    /**
     * Page-script and TTS handler objects hold this reader, so their callbacks can reach the
     * fields above.
     */
    Handler ttsHandler = new PaperReaderHandler(this);
    private Handler dataHandler = new PaperVideoHandler(this);
    /**
     * Receives message 3, delayed 15 seconds by each restartTts, and message 1 carrying a TTS
     * error code. doItBeforeFinish removes message 3 and drops the handler.
     */
    Handler ttsTimerHandler = new PaperTtsHandler(this);
    private SynthesizerPlayerListener synthListener = new TtsSynthListener(this);
    private TtsListener ttsContentListener = new PaperReaderRef(this);
    private com.obletec.bplusc.reader.PageChangeListener ttsVoiceListener = new PageChangeListener(this);
    private BroadcastReceiver connectivityReceiver = new PaperReaderReceiver(this);
    private final long delayMillis;

    public MnPaperReader()
    {
        delayMillis = 1500L;
    }

    /**
     * Stops the hint animation before detaching it from contentFrame. onDestroy calls this before
     * dropping the reference.
     */
    final void removeLoadingHint()
    {
        if (loadingHintView != null)
        {
            loadingHintView.stopHint();
            contentFrame.removeView(loadingHintView);
        }
    }

    /**
     * Persists online mode, speed and voice index together and commits, so showTtsMore can restore
     * the same voice next time.
     */
    final void saveTtsSettings()
    {
        ReaderPreferences.setTtsVoiceOnline(onlineVoice);
        ReaderPreferences.setTtsVoiceSpeed(voiceSpeed);
        ReaderPreferences.setTtsVoiceType(voiceIndex);
        ReaderPreferences.commitPrefs();
    }

    /**
     * Cancels synthesis, resets the sentence source and clears pending and position state. Text is
     * then split again from pageContent on the next getContentText(false).
     */
    final void stopTts()
    {
        if (synthesizerPlayer != null)
        {
            synthesizerPlayer.cancel();
            ttsActive = false;
            ttsMoreView.setPlaying(ttsActive, false);
        }
        if (ttsTextSource != null)
        {
            ttsTextSource.reset();
        }
        textPending = false;
        spokenIndex = -1;
    }

    /**
     * Returns false when no speech user exists. Returns false after a login and logout when the
     * synthesis licence check returns non-zero. Returns true only when the check returns 0.
     * speakText uses the result to choose the offline service mode.
     */
    final boolean checkSpeechLicence()
    {
        boolean licensed;
        if (SpeechUser.getUser() == null)
        {
            licensed = false;
        }
        else if (SpeechUser.getUser().checkLicence(this, SPEECH_APP_ID, SpeechUser.ResourceType.SYNTH) != 0)
        {
            SpeechUser.getUser().login(this, null, null,
                "appid=" + SPEECH_APP_ID + ",surl=" + SPEECH_SERVER_URL + ",bsts=0", speechListener);
            SpeechUser.getUser().logout();
            licensed = false;
        }
        else
        {
            licensed = true;
        }
        return licensed;
    }

    /**
     * Loads an online page into the web view for one of three request types: 1000 for a first load
     * or reload, 1999 for the previous page and 2001 for the next page (see loadPreviousPage and
     * loadNextPage).
     */
    private void loadPaper(int requestType, String sendUrl, BundleBean request)
    {
        Logger.info(TAG, "174..paperRequestType=" + requestType);
        // A null, empty or literal "null" URL ends the reader at the final else branch.
        if (sendUrl != null && !"".equals(sendUrl) && !"null".equalsIgnoreCase(sendUrl))
        {
            // Only URLs with the plain http scheme prefix are loaded; anything else closes the
            // reader.
            if (!sendUrl.startsWith("http://"))
            {
                Logger.info(TAG, "174.. cancel 2");
                finishReader();
                // The format error toast appears only for the three known request types.
                switch (requestType)
                {
                    case 1000:
                    case 1999:
                    case 2001:
                        Toast.makeText(this, getString(R.string.bookreader_format_error), Toast.LENGTH_SHORT)
                            .show();
                        break;
                    default:
                        break;
                }
            }
            else
            {
                // Session and token ids are stripped from both URLs, so the same page with a fresh
                // token counts as already shown.
                if (currentRequest != null
                    && PaperUtils.stripTokenId(PaperUtils.stripSessionId(sendUrl)).equals(
                        PaperUtils.stripTokenId(PaperUtils.stripSessionId(webView.getUrl()))))
                {
                    Logger.info(TAG, "174.. cancel 3");
                    // For 1999 or 2001 a repeat of the current page means there is no neighbour,
                    // so a toast is shown and loading stops. Type 1000 falls through and reloads
                    // the page without the network check.
                    if (requestType == 1999)
                    {
                        Toast.makeText(this, R.string.mnpaper_have_no_previous, Toast.LENGTH_SHORT).show();
                        dismissDialogs();
                        return;
                    }
                    else if (requestType == 2001)
                    {
                        Toast.makeText(this, R.string.mnpaper_have_no_next, Toast.LENGTH_SHORT).show();
                        dismissDialogs();
                        return;
                    }
                }
                else if (!NetworkMonitor.isNetworkConnected())
                {
                    Logger.info(TAG, "174.. cancel 4");
                    finishReader();
                    Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
                    return;
                }
                Logger.info(TAG, "174..load url");
                // The device-info header is added only for toutiaoNews pages, before the request
                // starts.
                if (toutiaoNews)
                {
                    webView.addHeader(PicNewsHelper.buildDeviceInfo(this, instance.getWindow()));
                }
                webView.loadUrl(sendUrl);
                // The request data travels with the page, and pageReady is cleared so paging is
                // possible once the page reports back.
                webView.setPageInfo(request);
                pageReady = false;
            }
        }
        else
        {
            Logger.info(TAG, "174.. cancel 1");
            finishReader();
        }
    }

    /**
     * Builds the share text as the trimmed title in 【】 followed by the digest. The width is
     * applied after show() because the dialog window's attributes are changed only at that point.
     */
    private void showShareDialog(CollectData collect)
    {
        String title = collect.title.trim();
        String digest = collect.digest;
        ShareListDialog shareListDialog = new ShareListDialog(instance, true, contentId,
            "【" + title + "】" + digest, "", "", collect.imageUrl, "", url, collect.shareUrl);
        shareListDialog.show();
        WindowManager.LayoutParams layoutParams = shareListDialog.getWindow().getAttributes();
        layoutParams.width = (int) getResources().getDimension(R.dimen.share_list_dialog_width);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        shareListDialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Steps the brightness by 30 within 30..255, starting from the stored preference rather than
     * the field. Example: a stored 50 with LIGHTDOWN gives max(20, 30) = 30 and disables the down
     * button. A stored 240 with LIGHTUP gives 255. Any other type just applies the stored value.
     */
    void adjustBrightness(ReaderButtonType type)
    {
        brightness = ReaderPreferences.getSettingNight();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        Log.v("MnPaperDebug", "mBrightNess " + brightness);
        switch (type)
        {
            case LIGHTDOWN:
                brightness = Math.max(brightness - 30, 30);
                updateBrightnessLimits();
                break;
            case LIGHTUP:
                brightness = Math.min(brightness + 30, 255);
                updateBrightnessLimits();
                break;
            default:
                break;
        }
        // The window takes a 0..1 fraction, so 30 becomes 30 / 255 ≈ 0.118.
        lp.screenBrightness = brightness / 255.0F;
        getWindow().setAttributes(lp);
        ReaderPreferences.setSettingNight(brightness);
        ReaderPreferences.commitPrefs();
    }

    // 清除缓存后重新加载当前页
    void reloadPage()
    {
        webView.clearCache(true);
        webView.clearCookies(instance);
        loadPaper(1000, appendParams(url), currentRequest);
    }

    // 解析本地文章并显示
    void showPaperContent(ContentEntry entry, String path, String baseUrl)
    {
        if (path != null && !"".equals(path))
        {
            refreshDialogs();
            PaperDocument paper = PaperParser.getInstance().parse(path);
            if (paper != null && paperInfo != null && webView != null)
            {
                paper.setId(entry.bookName);
                paper.setTitle(paperInfo.bookName);
                paper.setCreator(paperInfo.creator);
                paper.setPublisherDate(paperInfo.publisherDate);
                paper.setAuthor(entry.author);
                // The media lists are emptied first, so an article without video sends empty lists
                // to loadMediaParams.
                paragraphs.clear();
                rates.clear();
                ArrayList elements = paper.getBlocks();
                int size = elements.size();
                // Each video block overwrites both lists, so the last video block in the article
                // decides the capacities and rates.
                for (int i = 0; i < size; i++)
                {
                    BaseBlock element = (BaseBlock) elements.get(i);
                    switch (element.bodyTag)
                    {
                        case video:
                            paragraphs = ((VideoBlock) element).getMediaCapacities();
                            rates = ((VideoBlock) element).getDefaultRates();
                            break;
                        default:
                            break;
                    }
                }
                // The HTML is built from the current font level and the night mode flag, so later
                // changes reach it through updateFontLevel's script call.
                String html = new PaperPageHtmlBuilder(paper, fontLevel, instance, ThemeHelper.isNightMode()).toHtml();
                String logHtml = "------------------" + html;
                // Speech of the previous article stops before new content is loaded.
                stopTts();
                toolsBar.setArticleMode(true);
                webView.loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null);
                webView.requestFocus();
                webView.invalidate();
                // Records the shown article for next and previous lookups, re-enables paging,
                // marks an article as shown for handleBack and clears url because no online page
                // is displayed.
                currentPaper = entry;
                pageReady = false;
                contentReadyFlag = true;
                url = null;
                return;
            }
            Toast.makeText(instance, R.string.format_error, Toast.LENGTH_SHORT).show();
            dismissDialogs();
            finishReader();
            readerStatus = ReaderState.EIdle;
        }
    }

    // 显示本地期刊的文章列表
    void showPaperList(ArrayList list, String baseUrl)
    {
        if (list != null && list.size() > 0)
        {
            try
            {
                String html = new PaperListHtmlBuilder(list, instance, paperName, ThemeHelper.isNightMode()).toHtml();
                Logger.info("MnPaperTrace", "_html=" + html);
                webView.loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null);
                stopTts();
                toolsBar.setArticleMode(false);
                webView.requestFocus();
                webView.invalidate();
                contentLoaded = true;
                contentReadyFlag = false;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Toast.makeText(instance, R.string.format_error, Toast.LENGTH_SHORT).show();
                finishReader();
                readerStatus = ReaderState.EIdle;
            }
        }
    }

    /**
     * Opens the TTS resource management screen, first warning when asked to, for example when no
     * local voice plugin is present.
     */
    void openTtsManager(boolean showHint)
    {
        if (showHint)
        {
            Toast.makeText(instance, R.string.tts_local_res_not_found, Toast.LENGTH_LONG).show();
        }
        startActivity(new Intent(this, TTSManagement.class));
    }

    /**
     * Uses the static instance as context, so it needs a live reader.
     */
    private static void showToast(int resId)
    {
        Toast.makeText(instance, resId, Toast.LENGTH_SHORT).show();
    }

    // 更换语音
    void switchVoice(ReaderButtonType voiceType)
    {
        int index;
        switch (voiceType)
        {
            case VOICE_MALE:
                index = 0;
                break;
            default:
                index = 1;
                break;
        }
        if (index != voiceIndex)
        {
            // In online mode with a connection, the new index is applied and the current sentence
            // is re-spoken with the new voice.
            if (onlineVoice)
            {
                NetworkMonitor.getInstance(instance);
                if (NetworkMonitor.isNetworkConnected())
                {
                    voiceIndex = index;
                    ttsMoreView.setOnlineVoiceChecked(true);
                    restartTts(false);
                    return;
                }
            }
            // In online mode without a connection, only a toast is shown and voiceIndex stays
            // unchanged.
            if (onlineVoice)
            {
                Toast.makeText(instance, R.string.tts_online_voice_disconnect_toast, Toast.LENGTH_LONG).show();
            }
            else
            {
                // In local mode both voice plugins are checked. With neither present, the manager
                // opens; otherwise the chosen voice must have its own plugin.
                boolean primaryPresent = PluginUtils.isPrimaryPluginPresent();
                boolean secondaryPresent = PluginUtils.isSecondaryPluginPresent();
                if (!primaryPresent && !secondaryPresent)
                {
                    openTtsManager(true);
                }
                else
                {
                    onlineVoice = false;
                    ttsMoreView.setOnlineVoiceChecked(false);
                    // Index 0 needs the primary plugin and index 1 the secondary plugin. When it
                    // is missing, the manager opens and the panel is set back to the other gender
                    // so it matches the unchanged voiceIndex.
                    if (index == 0)
                    {
                        if (!primaryPresent)
                        {
                            openTtsManager(true);
                            ttsMoreView.setVoiceGender(ReaderButtonType.VOICE_FEMALE);
                            return;
                        }
                        voiceIndex = 0;
                    }
                    if (index == 1)
                    {
                        if (!secondaryPresent)
                        {
                            openTtsManager(true);
                            ttsMoreView.setVoiceGender(ReaderButtonType.VOICE_MALE);
                            return;
                        }
                        voiceIndex = 1;
                    }
                    restartTts(false);
                }
            }
        }
    }

    // 重建语音合成器；resume为true时从头朗读，否则重读当前句
    void restartTts(boolean resume)
    {
        ttsActive = false;
        if (ttsMoreView != null)
        {
            ttsMoreView.setPlaying(ttsActive, false);
        }
        // Index 0 shows the male voice in the panel; any other index shows the female voice.
        ReaderButtonType activeVoice = ReaderButtonType.VOICE_FEMALE;
        if (voiceIndex == 0)
        {
            activeVoice = ReaderButtonType.VOICE_MALE;
        }
        else if (voiceIndex == 1)
        {
            activeVoice = ReaderButtonType.VOICE_FEMALE;
        }
        // The old player is cancelled and dropped before a new one is created, so two players
        // never speak at once.
        if (synthesizerPlayer != null)
        {
            synthesizerPlayer.cancel();
            synthesizerPlayer = null;
        }
        Setting.checkNetwork(false);
        // Local synthesis checks the licence first and points res_path at the male or female
        // plugin resource by voiceIndex. Online synthesis only sets ltts=0.
        if (!onlineVoice)
        {
            checkSpeechLicence();
            String femaleVoicePath = PluginPaths.femaleVoicePath;
            synthesizerPlayer = SynthesizerPlayer.createSynthesizerPlayer(this,
                "appid=" + SPEECH_APP_ID + ",res_path=." + (voiceIndex == 0 ? PluginPaths.maleVoicePath : femaleVoicePath)
                    + ",ltts=1,surl=" + SPEECH_SERVER_URL + ",bsts=0");
        }
        else
        {
            synthesizerPlayer = SynthesizerPlayer.createSynthesizerPlayer(this,
                "appid=" + SPEECH_APP_ID + ",ltts=0,surl=" + SPEECH_SERVER_URL + ",bsts=0");
        }
        if (ttsMoreView != null)
        {
            ttsMoreView.setVoiceGender(activeVoice);
            ttsMoreView.setOnlineVoiceChecked(onlineVoice);
        }
        setVoiceSpeed(voiceSpeed);
        ttsActive = true;
        if (!resume)
        {
            pauseTts();
        }
        else
        {
            resumeTts();
        }
        // Each rebuild queues message 3 to the TTS timer handler 15 seconds later.
        ttsTimerHandler.sendEmptyMessageDelayed(3, 15000L);
    }

    // 取出朗读文本：current为true时取当前句，否则取下一段
    String getContentText(boolean current)
    {
        String contentText;
        if (current)
        {
            contentText = ttsTextSource.getCurrentText();
        }
        else
        {
            if (ttsTextSource.content == null)
            {
                ttsTextSource.findSentences(pageContent);
                ttsTextSource.splitChunks();
            }
            contentText = ttsTextSource.nextChunk();
        }
        return contentText;
    }

    /**
     * Delivers the error code as message 1 two seconds later, and only while TTS is active; a
     * stopped reader drops the message.
     */
    void sendTtsError(int errorCode)
    {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("errorCode", errorCode);
        message.setData(bundle);
        message.what = 1;
        if (ttsActive)
        {
            ttsTimerHandler.sendMessageDelayed(message, 2000L);
        }
    }

    // TTS在线/离线模式切换
    void switchTtsMode(boolean online)
    {
        if (online != onlineVoice)
        {
            if (online)
            {
                NetworkMonitor.getInstance(instance);
                if (NetworkMonitor.isNetworkConnected())
                {
                    NetworkMonitor.getInstance(this);
                    if (NetworkMonitor.isNetworkConnected())
                    {
                        onlineVoice = online;
                        ttsMoreView.setOnlineVoiceChecked(true);
                        restartTts(false);
                        return;
                    }
                    ttsMoreView.setVoiceSource(ReaderButtonType.TTS_LOCAL);
                    Toast.makeText(this, R.string.tts_online_voice_disconnect_toast, Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // Local mode needs at least one voice plugin. With none, the panel is set back to
            // online and the manager opens.
            boolean primaryPresent = PluginUtils.isPrimaryPluginPresent();
            boolean secondaryPresent = PluginUtils.isSecondaryPluginPresent();
            if (!primaryPresent && !secondaryPresent)
            {
                ttsMoreView.setVoiceSource(ReaderButtonType.TTS_ONLINE);
                openTtsManager(true);
            }
            else
            {
                onlineVoice = false;
                ttsMoreView.setOnlineVoiceChecked(false);
                // Picks whichever voice has a plugin. For example, index 0 without the primary
                // plugin switches to index 1.
                if (voiceIndex == 0 && !primaryPresent)
                {
                    voiceIndex = 1;
                }
                else if (voiceIndex == 1 && !secondaryPresent)
                {
                    voiceIndex = 0;
                }
                restartTts(false);
            }
        }
    }

    public static MnPaperReader getInstance()
    {
        return instance;
    }

    /**
     * Asks the MEB loader for one item with request type 1000; the result comes back through
     * paperDataListener.
     */
    private void requestContent(String contentId)
    {
        paperLoader.startLoad(contentId, 1000);
    }

    /**
     * Chooses the content source. offlineMode reads a serialized page file. fromLocalMeb opens a
     * content id, an MEB package or an MMS message. Anything else loads url online. The source
     * link in the title bar is shown only for the online case.
     */
    void loadOfflineOrContent()
    {
        if (offlineMode)
        {
            coverFrame.setVisibility(View.GONE);
            // An empty offlinePath loads nothing; only the cover is hidden and the source link
            // turned off.
            if (!"".equals(offlinePath))
            {
                dismissDialogs();
                try
                {
                    // The file is closed in the finally block, so it is released even when reading
                    // or casting fails.
                    FileInputStream fileIn = new FileInputStream(offlinePath);
                    try
                    {
                        ObjectInputStream in = new ObjectInputStream(fileIn);
                        DetailPageBean news = (DetailPageBean) in.readObject();
                        in.close();
                        webView.loadDataWithBaseURL("file:///android_asset/", news.getBody(), "text/html", "utf-8", null);
                    }
                    finally
                    {
                        fileIn.close();
                    }
                }
                catch (StreamCorruptedException e)
                {
                    e.printStackTrace();
                    Toast.makeText(this, R.string.format_error, Toast.LENGTH_SHORT).show();
                    finishReader();
                }
                catch (FileNotFoundException e)
                {
                    e.printStackTrace();
                    Toast.makeText(this, R.string.format_error, Toast.LENGTH_SHORT).show();
                    finishReader();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    Toast.makeText(this, R.string.format_error, Toast.LENGTH_SHORT).show();
                    finishReader();
                }
                catch (ClassNotFoundException e)
                {
                    e.printStackTrace();
                    Toast.makeText(this, R.string.format_error, Toast.LENGTH_SHORT).show();
                    finishReader();
                }
            }
            secondaryPageLayout.setSourceUrlVisible(false);
        }
        else if (fromLocalMeb)
        {
            secondaryPageLayout.setSourceUrlVisible(false);
            try
            {
                toolsBar.hideToolbar();
                if (mmsInfo == null)
                {
                    // A "content_id:" URL asks the loader for that id: substring(11) skips the
                    // 11-character prefix, so "content_id:42" requests "42". contentIdMode keeps
                    // finishReader from closing the screen.
                    if (url != null && url.startsWith("content_id:"))
                    {
                        contentIdMode = true;
                        pageReady = false;
                        requestContent(url.substring(11));
                    }
                    else
                    {
                        contentList = new ArrayList<>();
                        // The parser is reused for the same package and rebuilt only when none
                        // exists or a new package was announced.
                        if (paperLoader == null || newMebFlag)
                        {
                            paperLoader = new MebParser(mebPath, paperDataListener, instance);
                            newMebFlag = false;
                        }
                        paperInfo = paperLoader.loadNavPoints();
                        pageList = paperLoader.readItemTable();
                        pageCount = pageList.size();
                        // A package with more than one item opens in list mode: the cover may be
                        // shown, paging is blocked through pageReady, and a block id is requested
                        // for every item.
                        if (pageList != null && pageCount > 1)
                        {
                            // 显示封面页
                            if (!coverShown && mebPath != null)
                            {
                                // The cover file name comes from the package path's hash, so each
                                // package looks up its own file in the fixed app-data image
                                // folder.
                                String coverName = "pre_cover_" + mebPath.hashCode();
                                paperLoader.findItem(coverName);
                                Bitmap bitmap =
                                    BitmapFactory.decodeFile("/data/data/com.solritra.client/bak_image/" + coverName);
                                // When no cover image can be decoded, the cover frame is hidden
                                // and the list shows directly.
                                if (bitmap == null)
                                {
                                    coverFrame.setVisibility(View.GONE);
                                }
                                else
                                {
                                    coverImage.setBackgroundDrawable(new BitmapDrawable(bitmap));
                                }
                            }
                            pageReady = true;
                            for (int pagei = 0; pagei < pageCount; pagei++)
                            {
                                paperLoader.getBlockId(((ContentEntry) pageList.get(pagei)).bookName);
                            }
                        }
                        else
                        {
                            coverFrame.setVisibility(View.GONE);
                            requestContent(null);
                        }
                    }
                }
                else
                {
                    // An MMS message is rendered as a paper: from the stored message id when no
                    // parsed data exists, otherwise from the parsed item list.
                    coverFrame.setVisibility(View.GONE);
                    if (!"".equals(mmsInfo.id))
                    {
                        dismissDialogs();
                        PaperDocument paper;
                        if (mmsHandler == null)
                        {
                            paper = MmsManager.buildPaper(mContext, mmsInfo.id);
                        }
                        else
                        {
                            MmsPaperParser.getInstance();
                            paper = MmsPaperParser.buildPaper(this, mmsHandler.getList());
                        }
                        // A missing paper is turned into an exception so the catch below shows the
                        // format error and closes the reader.
                        if (paper == null || mmsInfo == null)
                        {
                            throw new NullPointerException();
                        }
                        paper.setId(mmsInfo.id);
                        paper.setTitle(getResources().getString(R.string.loading_data_cancel_text1));
                        paper.setPublisherDate(mmsInfo.time);
                        paper.setAuthor(mmsInfo.title);
                        paper.setCreator("   " + mmsInfo.sender + mmsInfo.id);
                        String html = new PaperPageHtmlBuilder(paper, fontLevel, this, ThemeHelper.isNightMode()).toHtml();
                        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
                    }
                }
            }
            catch (Exception e)
            {
                Log.v("MnPaperDebug", "e " + e.getMessage());
                e.printStackTrace();
                dismissDialogs();
                finishReader();
                Toast.makeText(instance, R.string.format_error, Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            secondaryPageLayout.setSourceUrlVisible(true);
            loadPaper(1000, appendParams(url), currentRequest);
        }
    }

    /**
     * Builds the query suffix, for example "fontLevel=3&tokenid=T". The token is empty while
     * webView is null, as during the first readIntentExtras in onCreate.
     */
    private String buildQueryParams()
    {
        return new StringBuilder("fontLevel=").append(fontLevel).append("&tokenid=")
            .append(webView == null ? "" : ErrorMessages.getTokenId()).toString();
    }

    /**
     * Shows the clicked collect icon when collected, otherwise the theme-specific normal icon.
     */
    final void updateCollectButton()
    {
        if (collected)
        {
            ((ImageView) toolsBar.findViewById(R.id.button_collect))
                .setBackgroundResource(R.drawable.bottom_bar_collect_click);
        }
        else
        {
            ((ImageView) toolsBar.findViewById(R.id.button_collect)).setBackgroundResource(ThemeHelper
                .getModeResourceId(R.drawable.bottom_bar_collect, "drawable", "bottom_bar_collect"));
        }
    }

    /**
     * Reads every launch option from the current intent. onCreate and onNewIntent both call it, so
     * fields that are assigned only under a condition keep their old values across intents.
     */
    private void readIntentExtras()
    {
        Intent intent = getIntent();
        newMebFlag = intent.getBooleanExtra("MN_PAPER_MEB_NEW", false);
        fromLocalMeb = intent.getBooleanExtra("MN_PAPER_FROM_LOCAL_MEB", false);
        offlineMode = intent.getBooleanExtra("offLineNews", false);
        if (offlineMode)
        {
            offlinePath = intent.getStringExtra("URL").replace("file://", "");
        }
        Bundle extras = intent.getExtras();
        if (extras != null)
        {
            mmsInfo = (MmsInfo) extras.getSerializable("mmsInfo");
        }
        if (mmsInfo != null)
        {
            // Stored message data is parsed up front so loadOfflineOrContent can build the MMS
            // paper from it.
            mmsHandler = MmsDataLoader.load(MmsManager.loadMessage(this, mmsInfo.id), mmsInfo.id);
        }
        // The package path is replaced only on the first call or when a new package is flagged.
        if (mebPath == null || newMebFlag)
        {
            mebPath = intent.getStringExtra("MN_PAPER_MEB_PATH");
        }
        // The paper name is taken only once, from the first intent.
        if (paperName == null)
        {
            paperName = intent.getStringExtra("MN_PAPER_MEB_PAPER_NAME");
        }
        fromNotice = intent.getBooleanExtra("isFromNotice", false);
        backToNewsPaper = intent.getBooleanExtra("isBackNewsPaper", false);
        url = intent.getStringExtra("URL");
        fromC = intent.getBooleanExtra("MN_PAPER_FROM_C", false);
        pushInfo = intent.getBooleanExtra("isPushInf", false);
        // Marks the periodical from the intent as read, with status "1", on every call.
        PeriodicalReadStatus readStatus = new PeriodicalReadStatus();
        readStatus.breedId = intent.getStringExtra("breedId");
        readStatus.periodicalId = intent.getStringExtra("periodicalID");
        readStatus.publishTime = intent.getStringExtra("publishtime");
        readStatus.readStatus = "1";
        PeriodicalReadStatusManager.getInstance(instance).saveReadStatus(readStatus);
        breedId = intent.getStringExtra("breedId");
        contentId = intent.getStringExtra("contentId");
        // contentId falls back to the MEB content id extra; the collected state is then looked up
        // for whichever id was found.
        if (contentId == null)
        {
            contentId = intent.getStringExtra("MN_PAPER_MEB_CONTENT_ID");
        }
        collected = CollectDatabase.getInstance(this).isCollected(contentId);
        commentCount = intent.getStringExtra("COMMONT_COUNT");
        // Each share and comment URL is replaced only by a non-empty extra, so values from an
        // earlier intent remain when a later one omits them.
        if (getIntent().getStringExtra("SHARE_CONTENT_SHARE_URL") != null
            && getIntent().getStringExtra("SHARE_CONTENT_SHARE_URL").length() > 0)
        {
            shareUrl = getIntent().getStringExtra("SHARE_CONTENT_SHARE_URL");
        }
        if (getIntent().getStringExtra("COMMENT_CONTENT_COMMENT_URL") != null
            && getIntent().getStringExtra("COMMENT_CONTENT_COMMENT_URL").length() > 0)
        {
            commentUrl = getIntent().getStringExtra("COMMENT_CONTENT_COMMENT_URL");
        }
        if (getIntent().getStringExtra("COMMONLIST_URL") != null
            && getIntent().getStringExtra("COMMONLIST_URL").length() > 0)
        {
            commonListUrl = getIntent().getStringExtra("COMMONLIST_URL");
        }
        if (getIntent().getStringExtra("NEWSSOURCE_URL") != null
            && getIntent().getStringExtra("NEWSSOURCE_URL").length() > 0)
        {
            newsSourceUrl = getIntent().getStringExtra("NEWSSOURCE_URL");
        }
        if (getIntent().getStringExtra("SHARE_CONTENT_PIC_URL") != null
            && getIntent().getStringExtra("SHARE_CONTENT_PIC_URL").length() > 0)
        {
            sharePicUrl = getIntent().getStringExtra("SHARE_CONTENT_PIC_URL");
        }
        if (getIntent().getStringExtra("SHARE_CONTENT_SR") != null
            && getIntent().getStringExtra("SHARE_CONTENT_SR").length() > 0)
        {
            shareSr = getIntent().getStringExtra("SHARE_CONTENT_SR");
        }
        if (getIntent().getStringExtra("SET_COMMENT_IDS") != null
            && getIntent().getStringExtra("SET_COMMENT_IDS").length() > 0)
        {
            commentIds = getIntent().getStringExtra("SET_COMMENT_IDS");
        }
        toutiaoNews = getIntent().getBooleanExtra("TOUTIAO_NEWS", false);
        newsType = getIntent().getIntExtra("NEWS_TYPE", -1);
        newsTip = getIntent().getStringExtra("NEWS_TIP");
        // The request URL gets the font and token parameters. In onCreate this runs before the
        // stored font level is read, so the field default 3 is used there.
        currentRequest = new BundleBean(appendParams(url), shareUrl, sharePicUrl, shareSr, commentIds);
        Logger.info(TAG, "808..mebPath=" + mebPath + ", url=" + url + ", mShareUrl=" + shareUrl + ", mPicUrl="
            + sharePicUrl + ", mSR=" + shareSr + ", mIds=" + commentIds);
    }

    /**
     * Clamps the level to 1..5, for example 6 becomes 5 and the increase button is disabled. It
     * saves the level and tells the loaded page through its setFontLevel script.
     */
    final void updateFontLevel()
    {
        if (fontLevel >= 5)
        {
            fontLevel = 5;
            displaySettingView.setButtonEnabled(ReaderButtonType.FONTINCREASE, false);
        }
        else
        {
            displaySettingView.setButtonEnabled(ReaderButtonType.FONTINCREASE, true);
        }
        if (fontLevel <= 1)
        {
            fontLevel = 1;
            displaySettingView.setButtonEnabled(ReaderButtonType.FONTDECREASE, false);
        }
        else
        {
            displaySettingView.setButtonEnabled(ReaderButtonType.FONTDECREASE, true);
        }
        ReaderPreferences.setMnpaperFontLevel(fontLevel);
        String loadUrl = "javascript:setFontLevel('" + fontLevel + "')";
        webView.loadUrl(loadUrl);
    }

    /**
     * Clamps brightness to 30..255 and disables the button for whichever end was reached.
     */
    private void updateBrightnessLimits()
    {
        if (brightness >= 255)
        {
            brightness = 255;
            displaySettingView.setButtonEnabled(ReaderButtonType.LIGHTUP, false);
        }
        else
        {
            displaySettingView.setButtonEnabled(ReaderButtonType.LIGHTUP, true);
        }
        if (brightness <= 30)
        {
            brightness = 30;
            displaySettingView.setButtonEnabled(ReaderButtonType.LIGHTDOWN, false);
        }
        else
        {
            displaySettingView.setButtonEnabled(ReaderButtonType.LIGHTDOWN, true);
        }
    }

    // 为url追加字号和token参数
    public final String appendParams(String url)
    {
        if (url != null && !"".equals(url) && !"null".equalsIgnoreCase(url))
        {
            // A level outside 1..5 is reset to 3 before it is written into the URL.
            if (fontLevel <= 0 || fontLevel > 5)
            {
                fontLevel = 3;
            }
            // The whole suffix is matched, so a URL that already carries the same level and token
            // is left unchanged. A different level is not removed here, which is why the paging
            // code strips it first.
            if (!url.contains(buildQueryParams()))
            {
                if (url.split("[?]").length > 1)
                {
                    // 已经有过别的参数
                    url = new StringBuilder(String.valueOf(url)).append("&").append(buildQueryParams()).toString();
                }
                else
                {
                    url = new StringBuilder(String.valueOf(url)).append("?").append(buildQueryParams()).toString();
                }
            }
        }
        else
        {
            url = null;
        }
        return url;
    }

    /**
     * Marks the first completed load of a local article; the flag is set once and not reset here.
     */
    public final void onPageLoaded()
    {
        if (fromLocalMeb && contentReadyFlag && !pageFinished)
        {
            pageFinished = true;
        }
    }

    /**
     * Only stores the speed; speakText applies it to the player before each text.
     */
    protected final void setVoiceSpeed(int speed)
    {
        voiceSpeed = speed;
        Logger.debug("TTSPlayer", "mSynListener.setSpeed(), mVoiceSpeed=" + voiceSpeed);
    }

    public final void setRequest(BundleBean request)
    {
        currentRequest = request;
    }

    /*
     * javascript callback.
     * strSharedUrl : 要分享或收藏的新闻(JSON)
     * nNewsType : 1:分享  2:收藏
     */
    @Override
    public final void onStatus(String strSharedUrl, String nNewsType)
    {
        NewsItemParser db = NewsItemParser.getInstance(mContext);
        CollectData data = db.parseNews(strSharedUrl);
        if (data != null && data.title != null && !data.title.equals(""))
        {
            if ("1".equals(nNewsType))
            {
                showShareDialog(data);
            }
            else if ("2".equals(nNewsType))
            {
                // The collect type comes from the image. With an image, an unset (-1) or 10 type
                // becomes 2 and any other value is kept. Without an image it becomes 1.
                if (data.imageUrl != null && !data.imageUrl.equals(""))
                {
                    if (newsType == -1 || newsType == 10)
                    {
                        newsType = 2;
                    }
                }
                else
                {
                    newsType = 1;
                }
                data.newsType = newsType;
                data.newsTip = newsTip;
                if (toutiaoNews)
                {
                    data.mcpTag = "toutiao";
                }
                // 将数据加入数据库中
                if (-1L != CollectDatabase.getInstance(this).insertCollect(data))
                {
                    Toast.makeText(this, R.string.collect_success, Toast.LENGTH_SHORT).show();
                    collected = true;
                    collectDone = true;
                    postHandler.post(new ReaderUpdateTask(this));
                }
            }
        }
        else if ("1".equals(nNewsType))
        {
            Toast.makeText(mContext, R.string.news_share_err, Toast.LENGTH_SHORT).show();
        }
        else
        {
            Toast.makeText(mContext, R.string.news_collect_err, Toast.LENGTH_SHORT).show();
        }
    }

    /*
     * javascript callback.
     * url : 当前页URL
     * deleveryNext : 下一页URL
     */
    @Override
    public final void onLoaded(String url, String deleveryNext, BundleBean request)
    {
        if (url != null && !"".equals(url) && !"null".equalsIgnoreCase(url) && url.equals(webView.getUrl()))
        {
            if ("null".equalsIgnoreCase(deleveryNext))
            {
                nextUrl = null;
            }
            else if (deleveryNext != null && !"".equals(deleveryNext.trim()))
            {
                Logger.info(TAG, "1172..deleveryNext=" + deleveryNext);
                nextCallback = request;
                nextUrl = deleveryNext;
            }
        }
    }

    /**
     * Params with an isLocal key go to the media capability request; all others go to the player
     * launcher with a confirmation.
     */
    public final void openMedia(HashMap params)
    {
        if (params.get("isLocal") != null)
        {
            // 本地
            loadMediaParams(params);
        }
        else
        {
            MediaPlayLauncher.getInstance().playWithConfirm(params, mContext);
        }
    }

    /**
     * Closes the screen unless a content-id load is in progress, in which case only the dialogs
     * are dismissed.
     */
    public final void finishReader()
    {
        dismissDialogs();
        if (!contentIdMode)
        {
            finish();
        }
    }

    /**
     * Speaks one piece of text once a player exists and audio focus is granted; otherwise nothing
     * happens. Empty text only marks pending.
     */
    protected final void speakText(String content)
    {
        spokenIndex = -1;
        if (synthesizerPlayer != null && AudioFocusManager.getInstance(instance).requestAudioFocus())
        {
            textPending = false;
            if (!TextUtils.isEmpty(content))
            {
                Logger.debug("TTSPlayer", "mSynListener.playText(), setSpeed=" + voiceSpeed);
                Logger.debug("TTSPlayer", "mSynListener.playText(), content=" + content);
                synthesizerPlayer.setSpeed(voiceSpeed);
                if (ttsMoreView != null)
                {
                    ttsSpeaking = true;
                    ttsMoreView.setPlaying(true, ttsSpeaking);
                }
                // The voice name is chosen from four fixed names by online mode and voice index.
                synthesizerPlayer.setVoiceName(onlineVoice ? (voiceIndex == 1 ? "vixy" : "vivixiaohong")
                    : (voiceIndex == 1 ? "xiaoyan" : "xiaofeng"));
                ttsMoreView.setSwitchText(content);
                // Local voices use service mode 2 when the licence check passes; online voices, or
                // a failed check, use mode 0.
                if (!onlineVoice && checkSpeechLicence())
                {
                    synthesizerPlayer.playText(content, "svc_mode=2", synthListener);
                }
                else
                {
                    synthesizerPlayer.playText(content, "svc_mode=0", synthListener);
                }
                ttsActive = true;
                stopRequested = false;
                // A successful start also persists the voice settings so showTtsMore restores
                // them.
                saveTtsSettings();
            }
            else
            {
                textPending = true;
            }
        }
    }

    /*
     * javascript callback.
     * url : 当前页URL
     * deleveryPrev : 上一页URL
     */
    @Override
    public final void onFailed(String url, String deleveryPrev, BundleBean request)
    {
        if (url != null && !"".equals(url) && !"null".equalsIgnoreCase(url) && url.equals(webView.getUrl()))
        {
            if ("null".equalsIgnoreCase(deleveryPrev))
            {
                prevUrl = null;
            }
            else if (deleveryPrev != null && !"".equals(deleveryPrev.trim()))
            {
                Logger.info(TAG, "1172..deleveryPrev=" + deleveryPrev);
                prevCallback = request;
                prevUrl = deleveryPrev;
            }
        }
    }

    /**
     * Remembers the params and derives a quality code from the URL. "high" gives "3", then "mid"
     * "2", then "low" "1", checked in that order. A missing URL throws inside the try and leaves
     * the quality unchanged.
     */
    public final void loadMediaParams(HashMap params)
    {
        refreshDialogs();
        mediaParams = params;
        try
        {
            String url = (String) params.get("URL");
            if (url.contains("high"))
            {
                mediaQuality = "3";
            }
            else if (url.contains("mid"))
            {
                mediaQuality = "2";
            }
            else if (url.contains("low"))
            {
                mediaQuality = "1";
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // The capacity and rate lists from the article are sent to the presenter, whose reply goes
        // to dataHandler.
        Bundle bundle = new Bundle();
        bundle.putSerializable("adapterTerminalMediaCapacity", paragraphs);
        bundle.putSerializable("defaultRate", rates);
        dataPresenter.sendRequestWithBundle(bundle);
    }

    /**
     * Hands a refresh to refreshHandler as message 0.
     */
    public final void postRefresh()
    {
        refreshHandler.sendEmptyMessage(0);
    }

    /**
     * Forces local voice mode first, then code "0401" selects the male voice and "0402" the female
     * voice; other codes change only the mode.
     */
    public final void onVoiceCodeSelected(String voiceCode)
    {
        if (ttsMoreView == null && !ttsActive)
        {
            showTtsMore();
        }
        switchTtsMode(false);
        if ("0401".equals(voiceCode))
        {
            switchVoice(ReaderButtonType.VOICE_MALE);
        }
        else if ("0402".equals(voiceCode))
        {
            switchVoice(ReaderButtonType.VOICE_FEMALE);
        }
    }

    // 显示加载提示框
    public final void refreshDialogs()
    {
        if (fromLocalMeb)
        {
            if (secondaryDialog != null && secondaryDialog.isShowing())
            {
                secondaryDialog.dismiss();
                secondaryDialog = null;
            }
            if (secondaryDialog == null)
            {
                secondaryDialog = new DialogManager(mContext, false);
            }
            secondaryDialog.show();
        }
        else if (primaryDialog != null && !primaryDialog.isShowing()
            && readerToolbar.getVisibility() != View.VISIBLE)
        {
            primaryDialog.dismiss();
            primaryDialog = null;
            if (primaryDialog == null)
            {
                primaryDialog = new DialogManager(instance, true);
            }
            primaryDialog.show();
        }
        else if (secondaryDialog != null && !secondaryDialog.isShowing()
            && readerToolbar.getVisibility() == View.VISIBLE)
        {
            secondaryDialog.dismiss();
            secondaryDialog = null;
            if (secondaryDialog == null)
            {
                secondaryDialog = new DialogManager(mContext, false);
            }
            secondaryDialog.show();
        }
    }

    /**
     * strIndex is placed unquoted into the script call, so it must already be valid script text
     * such as a number.
     */
    public final void requestCollectContent(String strIndex)
    {
        String loadUrl = "javascript:f_getCollectContent(" + strIndex + ")";
        webView.loadUrl(loadUrl);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && getCurrentFocus() != null)
        {
            getCurrentFocus().clearFocus();
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
        {
            event.getAction();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        event.getAction();
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void doItBeforeFinish()
    {
        if (collectDone)
        {
            sendBroadcast(new Intent("DO_COLLECTcom.solritra.client"));
        }
        else if (cancelCollect)
        {
            sendBroadcast(new Intent("CANCEL_COLLECTcom.solritra.client"));
        }
        if (ttsTimerHandler != null)
        {
            ttsTimerHandler.removeMessages(3);
        }
        ttsTimerHandler = null;
        ttsActive = false;
        if (synthesizerPlayer != null)
        {
            synthesizerPlayer.cancel();
            synthesizerPlayer.destory();
        }
    }

    /*
     * javascript callback.
     * pageContent : 当前显示页面内容（用于tts播放）
     */
    @Override
    public final void onMessage(String pageContent)
    {
        if (ttsTextSource != null)
        {
            ttsTextSource.content = null;
        }
        if (ttsMoreView != null)
        {
            ttsMoreView.speakInBackground("");
        }
        // 跳页后重头播放
        stopTts();
        // Entities are decoded with &amp; last, so "&amp;lt;" ends as the literal "&lt;" rather
        // than "<". Non-breaking spaces and line-break tags are dropped, &#xD; becomes a newline
        // and HTML comments are removed.
        this.pageContent = pageContent != null
            ? pageContent.replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&apos;", "'")
                .replaceAll("&quot;", "\"").replaceAll("&nbsp;", "").replaceAll("(<br />|<br/>|<br>)", "")
                .replaceAll("&amp;", "&").replace("&#xD;", "\n").replaceAll("<!--[\\w\\W\r\\n]*?-->", "").trim()
            : null;
    }

    /**
     * Only dialogs that are showing are dismissed and dropped; a hidden dialog is kept for
     * refreshDialogs.
     */
    public final void dismissDialogs()
    {
        if (primaryDialog != null && primaryDialog.isShowing())
        {
            primaryDialog.dismiss();
            primaryDialog = null;
        }
        if (secondaryDialog != null && secondaryDialog.isShowing())
        {
            secondaryDialog.dismiss();
            secondaryDialog = null;
        }
    }

    /**
     * From a local article (list loaded, article flag set) back reloads the list; in every other
     * state the screen finishes.
     */
    public final void handleBack()
    {
        if (fromLocalMeb && contentLoaded && contentReadyFlag)
        {
            loadOfflineOrContent();
        }
        else
        {
            finish();
        }
    }

    @Override
    public final void loadNextPage()
    {
        Logger.info("MnPaperTrace", "808..mReaderStatus=" + readerStatus);
        if (readerStatus == ReaderState.EIdle && !pageReady && mmsInfo == null)
        {
            if (fromLocalMeb && readerStatus == ReaderState.EIdle)
            {
                if (currentPaper != null)
                {
                    String nextId = currentPaper.md5;
                    if (nextId != null && !"".equals(nextId))
                    {
                        readerStatus = ReaderState.EWaitingData;
                        paperLoader.startLoad(nextId, 2001);
                        return;
                    }
                }
                showToast(R.string.mnpaper_have_no_next);
            }
            else if (nextUrl != null && !"".equals(nextUrl) && !"null".equalsIgnoreCase(nextUrl)
                && !nextUrl.equalsIgnoreCase(webView.getUrl()))
            {
                if (!PaperUtils.isNetworkConnected(instance))
                {
                    Toast.makeText(this, getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
                }
                else if (contentFrame != null)
                {
                    refreshDialogs();
                    // A stored URL whose font level differs from the current one has its level
                    // stripped and the current query added before loading.
                    if (!nextUrl.contains(buildQueryParams()))
                    {
                        nextUrl = appendParams(PaperUtils.stripFontLevel(nextUrl));
                    }
                    loadPaper(2001, nextUrl, nextCallback);
                }
            }
            else
            {
                // 没有下一页时滑动到评论部分
                webView.loadUrl("javascript:slideToComments()");
            }
        }
    }

    @Override
    public final void loadPreviousPage()
    {
        Logger.info("MnPaperTrace", "808..mReaderStatus=" + readerStatus);
        if (readerStatus == ReaderState.EIdle && !pageReady && mmsInfo == null)
        {
            if (fromLocalMeb && readerStatus == ReaderState.EIdle && !pageReady)
            {
                if (currentPaper != null)
                {
                    String prevId = currentPaper.format;
                    if (prevId != null && !"".equals(prevId))
                    {
                        readerStatus = ReaderState.EWaitingData;
                        paperLoader.startLoad(prevId, 1999);
                        return;
                    }
                }
                showToast(R.string.mnpaper_have_no_previous);
            }
            else if (prevUrl != null && !"".equals(prevUrl) && !"null".equalsIgnoreCase(prevUrl)
                && !prevUrl.equalsIgnoreCase(webView.getUrl()))
            {
                if (!PaperUtils.isNetworkConnected(instance))
                {
                    Toast.makeText(this, getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
                }
                else if (contentFrame != null)
                {
                    refreshDialogs();
                    if (!prevUrl.contains(buildQueryParams()))
                    {
                        prevUrl = appendParams(PaperUtils.stripFontLevel(prevUrl));
                    }
                    loadPaper(1999, prevUrl, prevCallback);
                }
            }
            else
            {
                finish();
            }
        }
    }

    @Override
    public final void onFinish()
    {
        toolsBar.dismissPopup();
    }

    public final void enableContentIdMode()
    {
        contentIdMode = true;
    }

    public final void disableFinishOnBack()
    {
        finishOnBack = false;
    }

    public final BundleBean getCurrentRequest()
    {
        return currentRequest;
    }

    // 显示TTS窗口，未在播放时按保存的设置重新开始朗读
    protected final void showTtsMore()
    {
        if (ttsMoreView == null)
        {
            ttsMoreView = new TTSMoreView(this);
            ttsMoreView.showSpeedSettings();
            ttsMoreView.setControlListener(ttsVoiceListener);
            ttsMoreView.setCallback(ttsMoreListener);
        }
        toolsBar.showPopup(ttsMoreView, ReaderButtonType.TTSBUTTON);
        if (toolsBar.popupWindow != null && toolsBar.popupWindow.isShowing()
            && (synthesizerPlayer == null || !ttsActive
                || synthesizerPlayer.getState() != PcmPlayer.PLAY_STATE.PLAYING
                    && synthesizerPlayer.getState() != PcmPlayer.PLAY_STATE.PAUSED
                    && synthesizerPlayer.getState() != PcmPlayer.PLAY_STATE.BUFFERING))
        {
            voiceSpeed = ReaderPreferences.getTtsVoiceSpeed();
            boolean primaryPresent = PluginUtils.isPrimaryPluginPresent();
            boolean secondaryPresent = PluginUtils.isSecondaryPluginPresent();
            boolean prefsTtsVoiceOnline = ReaderPreferences.isTtsVoiceOnline();
            Logger.debug("TTSPlayer", "mSynListener.getVoiceAttr(), mVoiceSpeed=" + voiceSpeed);
            // Online is used when the preference asks for it or when no plugin is present, keeping
            // the stored voice index.
            if (prefsTtsVoiceOnline || !primaryPresent && !secondaryPresent)
            {
                onlineVoice = true;
                ReaderPreferences.setTtsVoiceOnline(true);
                voiceIndex = ReaderPreferences.getTtsVoiceType();
            }
            // Local preference falls back between voices. Example: female (1) stored and only the
            // primary plugin present gives index 0, local. No plugins gives online with the stored
            // index.
            if (!prefsTtsVoiceOnline)
            {
                int ttsVoiceType = ReaderPreferences.getTtsVoiceType();
                // 选male，无male时用female
                if (ttsVoiceType == 0)
                {
                    if (primaryPresent)
                    {
                        voiceIndex = 0;
                        onlineVoice = false;
                    }
                    else if (secondaryPresent)
                    {
                        voiceIndex = 1;
                        onlineVoice = false;
                    }
                    else
                    {
                        voiceIndex = ttsVoiceType;
                        onlineVoice = true;
                    }
                }
                // 选female，无female时用male
                if (ttsVoiceType == 1)
                {
                    if (secondaryPresent)
                    {
                        voiceIndex = 1;
                        onlineVoice = false;
                    }
                    else if (primaryPresent)
                    {
                        voiceIndex = 0;
                        onlineVoice = false;
                    }
                    else
                    {
                        voiceIndex = ttsVoiceType;
                        onlineVoice = true;
                    }
                }
            }
            saveTtsSettings();
            restartTts(true);
            if (ttsMoreView != null)
            {
                ttsMoreView.setOnlineVoiceChecked(onlineVoice);
            }
        }
        ttsMoreView.hideMoreLayout();
    }

    /**
     * Same clamp and button update as updateBrightnessLimits, exposed for callers outside the
     * class.
     */
    public final void updateBrightnessButtons()
    {
        if (brightness >= 255)
        {
            brightness = 255;
            displaySettingView.setButtonEnabled(ReaderButtonType.LIGHTUP, false);
        }
        else
        {
            displaySettingView.setButtonEnabled(ReaderButtonType.LIGHTUP, true);
        }
        if (brightness <= 30)
        {
            brightness = 30;
            displaySettingView.setButtonEnabled(ReaderButtonType.LIGHTDOWN, false);
        }
        else
        {
            displaySettingView.setButtonEnabled(ReaderButtonType.LIGHTDOWN, true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only one reader lives at a time: an older instance is finished before this one takes the
        // static slot.
        if (instance != null && instance != this)
        {
            instance.finish();
        }
        instance = this;
        collectDone = false;
        ReaderPreferences.initPreferences(instance);
        paperHelper = new PaperHelper(instance);
        readIntentExtras();
        setContentView(R.layout.mn_paper_readonline);
        displaySettingView = new ReaderDisplaySettingView(this);
        displaySettingView.settingListener = pageListener;
        displaySettingView.buttonListener = toolbarListener;
        fontLevel = ReaderPreferences.getMnpaperFontLevel();
        Logger.info("NewsTime", "entry Detail Page End\t \t" + System.currentTimeMillis());
        rootLayout = (RelativeLayout) findViewById(R.id.readonline_layout);
        rootLayout.setBackgroundColor(getResources().getColor(
            ThemeHelper.getModeResourceId(R.color.booklist_bg_color, "color", "booklist_bg_color")));
        toolsBar = (PaperToolsBar) findViewById(R.id.tool_bar);
        toolsBar.switchShowing2();
        toolsBar.setVisibility(View.VISIBLE);
        LayoutInflater.from(instance);
        backButton = (Button) findViewById(R.id.secondary_title_back_button);
        titleText = (TextView) findViewById(R.id.secondary_title_text);
        secondaryPageLayout = (CommonSecondaryPageLayout) findViewById(R.id.titlebar);
        secondaryPageLayout.setCallback(instance);
        secondaryPageLayout.setSourceInfo(newsSourceUrl, commentCount, commonListUrl);
        secondaryPageLayout.enableEditing();
        backButton.setOnClickListener(new ToggleClickListener(this));
        readerToolbar = (MnPaperReaderToolbar) rootLayout.findViewById(R.id.readerToolbar);
        commentBar = (MnPaperCommentBar) readerToolbar.findViewById(R.id.bottomtoolbar);
        readerToolbar.setVisibility(View.GONE);
        // Screens opened with fromC or from a local package drop the fullscreen flags so the
        // status bar shows.
        if (fromC || fromLocalMeb)
        {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        commentBar.setCommentClickListener(new LoginClickListener(this));
        commentBar.setShareClickListener(new OrderClickListener(this));
        contentFrame = (FrameLayout) rootLayout.findViewById(R.id.simple_page_content_frameLayout);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        contentFrame.setBackgroundColor(getResources().getColor(
            ThemeHelper.getModeResourceId(R.color.booklist_bg_color, "color", "booklist_bg_color")));
        coverFrame = (FrameLayout) findViewById(R.id.cover_frameLayout);
        coverImage = (ImageView) findViewById(R.id.cover_image);
        // The cover frame starts visible only for local packages; loadOfflineOrContent hides it
        // when no cover applies.
        if (!fromLocalMeb)
        {
            coverFrame.setVisibility(View.GONE);
        }
        else
        {
            coverFrame.setVisibility(View.VISIBLE);
        }
        coverImage.setOnClickListener(new HideViewClickListener(this));
        // The web view is told whether an MMS message is shown and is added to fill the content
        // frame.
        webView = new ReaderRefreshView(this, instance, instance, mmsInfo != null);
        contentFrame.addView(webView, params);
        webView.setVisibility(View.VISIBLE);
        webView.setBackgroundColor(getResources().getColor(
            ThemeHelper.getModeResourceId(R.color.booklist_bg_color, "color", "booklist_bg_color")));
        loadingHintView = (LogionLoadingHintView) LayoutInflater.from(instance)
            .inflate(R.layout.logion_loading_data_hint, null);
        contentFrame.addView(loadingHintView);
        if (!fromNotice)
        {
            readerWidget = new TouchBlockingLayout(this);
        }
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
        updateCollectButton();
        toolsBar.setReaderListener(toolbarListener);
        loadOfflineOrContent();
        checkSpeechLicence();
        // Both receivers registered here are unregistered in onDestroy; the second listens for
        // plugin unzip and connectivity changes.
        refreshFilter = new IntentFilter();
        refreshFilter.addAction("WEB_VIEW_REFRESH_ACTION_NEWSPAPER_ETcom.solritra.client");
        registerReceiver(refreshReceiver, refreshFilter);
        IntentFilter filter = new IntentFilter();
        filter.addAction("PLUGIN_UNZIP_COMPLETED_NEWSPAPER_ETcom.solritra.client");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectivityReceiver, filter);
        CallStateListener.startListening(instance);
        // The sentence source exists only after the first content load starts; resumeTts and
        // appendTtsBuffer do nothing while it is null.
        ttsTextSource = new TtsContentManager(this);
        ttsTextSource.setListener(ttsContentListener);
        postHandler = new Handler();
        dataPresenter = new AdapterTerminalMediaCapacityPresenter(mContext, dataHandler);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (destroyHandler != null)
        {
            destroyHandler.removeMessages(0);
        }
        try
        {
            File file = new File(new StringBuilder(String.valueOf(StorageUtil.getBooksDir())).append("file.txt")
                .toString());
            if (file.exists())
            {
                file.delete();
            }
            if (webView != null)
            {
                PaperScrollWebView.clearHTTPCache();
                webView.clearCookies(instance);
                webView.destroy();
                webView = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        unregisterReceiver(refreshReceiver);
        if (networkReceiver != null)
        {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        unregisterReceiver(connectivityReceiver);
        if (loadingHintView != null)
        {
            removeLoadingHint();
            loadingHintView = null;
        }
        if (toolsBar != null)
        {
            toolsBar.release();
        }
        dismissDialogs();
        if (paperHelper != null)
        {
            paperHelper.release();
            paperHelper = null;
        }
        primaryDialog = null;
        secondaryDialog = null;
        loadingHintView = null;
        // The static slot is cleared only when it still refers to this activity, so a newer reader
        // keeps it.
        if (this == instance)
        {
            instance = null;
        }
        // Restores the system brightness mode saved in preferences.
        ScreenSettings.setBrightnessMode(this, ReaderPreferences.getSystemScreenBrightnessMode());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean ret = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            backPressed = true;
            // 此页是收藏跳转过来，点返回时回到阅报亭
            if (backToNewsPaper)
            {
                Intent intent = new Intent(this, MainScreen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                finish();
            }
        }
        else
        {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean ret = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
        {
            if (backPressed)
            {
                backPressed = false;
                handleBack();
            }
        }
        else
        {
            ret = super.onKeyUp(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        setIntent(intent);
        readIntentExtras();
        readerToolbar.setVisibility(View.GONE);
        if (fromC || fromLocalMeb)
        {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        dismissDialogs();
        paperHelper.reset();
        if (webView != null)
        {
            finishOnBack = true;
            contentIdMode = false;
            webView.stopLoading();
            if (url != null && url.startsWith("content_id:"))
            {
                fromLocalMeb = true;
            }
            else
            {
                webView.clearView();
            }
            refreshDialogs();
        }
        loadOfflineOrContent();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        dismissDialogs();
        toolsBar.dismissPopup();
    }

    @Override
    public void onPhoneIdle()
    {
        if (!stopRequested && ttsActive)
        {
            pauseTts();
        }
    }

    @Override
    public void onPhoneRing()
    {
        if (ttsActive)
        {
            if (ttsActive && synthesizerPlayer != null)
            {
                synthesizerPlayer.pause();
                ttsMoreView.setPlaying(false, false);
            }
            textPending = false;
            spokenIndex = -1;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        WXEntryActivity.stopWaiting = false;
        // 字号更改时刷新阅读页
        int nFontLevel = ReaderPreferences.getMnpaperFontLevel();
        boolean needUpdateFontLevel;
        if (nFontLevel != fontLevel)
        {
            needUpdateFontLevel = true;
            fontLevel = nFontLevel;
        }
        else
        {
            needUpdateFontLevel = false;
        }
        if (needUpdateFontLevel)
        {
            updateFontLevel();
        }
        brightness = ReaderPreferences.getSettingNight();
        adjustBrightness(ReaderButtonType.LISTBUTTON);
        manualBrightness = false;
        if (manualBrightness)
        {
            ContentResolver contentResolver = getContentResolver();
            int systemBrightness;
            try
            {
                systemBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                systemBrightness = brightness;
            }
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.screenBrightness = Float.valueOf(systemBrightness) / 255.0F;
            getWindow().setAttributes(lp);
            lp.screenBrightness = brightness / 255.0F;
            getWindow().setAttributes(lp);
            if (displaySettingView != null)
            {
                displaySettingView.setButtonEnabled(ReaderButtonType.LIGHTUP, false);
                displaySettingView.setButtonEnabled(ReaderButtonType.LIGHTDOWN, false);
            }
        }
        else if (displaySettingView != null)
        {
            updateFontLevel();
            updateBrightnessButtons();
        }
        updateCollectButton();
    }

    // 重读当前句并追加后续内容
    public final void pauseTts()
    {
        if (ttsActive && synthesizerPlayer != null)
        {
            if (loadingDialog != null)
            {
                loadingDialog.dismiss();
            }
            synthesizerPlayer.pause();
            speakText(getContentText(true));
            appendTtsBuffer();
        }
    }

    // 从头朗读当前页内容
    public final synchronized void resumeTts()
    {
        if (pageContent == null)
        {
            requestNewsContent();
        }
        if (ttsTextSource != null && synthesizerPlayer != null)
        {
            resumeFlag = false;
            textPending = false;
            // A stop request cancels the player before the source is reset and split again from
            // pageContent.
            if (stopRequested)
            {
                synthesizerPlayer.cancel();
            }
            ttsTextSource.reset();
            ttsTextSource.findSentences(pageContent);
            ttsTextSource.splitChunks();
            ttsActive = true;
            speakText(getContentText(false));
            appendTtsBuffer();
        }
    }

    public final synchronized void appendTtsBuffer()
    {
        if (synthesizerPlayer != null && ttsTextSource != null)
        {
            String ttsMode = !onlineVoice ? "svc_mode=2" : "svc_mode=0";
            String appendContent = ttsTextSource.getNextText();
            Logger.debug("TTSPlayer", "appendNextBlockContent() appendContent = " + appendContent);
            synthesizerPlayer.appendBufferText(appendContent, ttsMode);
        }
    }

    // 取出文章内容
    public final void requestNewsContent()
    {
        webView.loadUrl("javascript:f_getNewsContent()");
    }

    // 按播放器状态刷新播放按钮
    final void refreshTtsState()
    {
        if (ttsMoreView != null && synthesizerPlayer != null)
        {
            ttsMoreView.setPlaying(synthesizerPlayer.getState() == PcmPlayer.PLAY_STATE.PLAYING, false);
        }
    }

    // 新页面加载完成，朗读进度到达时刷新显示
    final void markPending()
    {
        textPending = true;
    }

    /**
     * Clears the stored media request so the next one starts fresh.
     */
    final void finishMediaRequest()
    {
        mediaParams = null;
        mediaQuality = null;
    }

    // 一段文本朗读结束
    static void onSpeechEnd(MnPaperReader reader)
    {
        reader.ttsSpeaking = false;
    }

    // 开始出声：在线合成的加载提示结束
    static void onSpeechProgress(MnPaperReader reader)
    {
        reader.ttsSpeaking = false;
        if (reader.loadingDialog != null)
        {
            reader.loadingDialog.dismiss();
        }
    }

    // 显示正在朗读的句子
    static void refreshTtsHighlight(MnPaperReader reader)
    {
        reader.textPending = false;
        if (reader.ttsMoreView != null && reader.pageContent != null && reader.spokenIndex >= 0
            && reader.spokenIndex < reader.pageContent.length())
        {
            reader.ttsMoreView.setSwitchText(reader.pageContent.substring(reader.spokenIndex));
        }
    }

    public final synchronized void pauseIfPlaying()
    {
        if (ttsActive || synthesizerPlayer.getState() == PcmPlayer.PLAY_STATE.PLAYING
            || synthesizerPlayer.getState() == PcmPlayer.PLAY_STATE.INIT)
        {
            synthesizerPlayer.pause();
            speakText(getContentText(true));
            appendTtsBuffer();
        }
    }
}
