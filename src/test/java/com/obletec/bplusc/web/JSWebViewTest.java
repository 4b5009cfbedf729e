/*
 * Calls every action of the page-to-app bridge the way page script does and checks what the app
 * does in reply. Before each test the stub server and the app's singletons are prepared, the token
 * id is set to "T1" and a CommonWebPage is opened on a host URL. call() takes the "obletec"
 * interface from the web view, runs callBackClient on a separate thread, joins it and then runs
 * the main looper. Work the bridge posts to the main thread is therefore done when call() returns,
 * except for server replies, which the tests wait for. Checks read the next started activity,
 * toasts, dialogs, broadcasts, preferences and the web view's last loaded URL. The contact test
 * swaps the web view for a SimpleWebPage's.
 */
package com.obletec.bplusc.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.neusoft.offlinenwes.ui.PicNewsReader;
import com.obletec.bplusc.TestEnv;
import com.obletec.bplusc.bookshelf.BookshelfInitializer;
import com.obletec.bplusc.contacts.PickContactsNew20;
import com.obletec.bplusc.database.DownloadDao;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.download.AppInfo;
import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.layout.WLanLogin;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.BindPaymentNumber;
import com.obletec.bplusc.reader.PluginDownloadDialog;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.reader.paper.MnPaperRichReader;
import com.obletec.bplusc.reader.paper.PeriodicalActivity;
import com.obletec.bplusc.reader.paper.pic.MnPaperPicture;
import com.obletec.bplusc.reader.recentlyread.MySpaceSetSecurityQuestionActivity;
import com.obletec.bplusc.reader.recentlyread.WlanModifyPassword;
import com.obletec.bplusc.reader.ui.AlertDialog2;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.StorageUtil;
import com.solritra.client.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubserver.Downloads;

/** The page-to-app bridge: each action called as a page calls it, on the bridge's own thread. */
@RunWith(RobolectricTestRunner.class)
public class JSWebViewTest {
    /**
     * The application, also used for its broadcasts, toasts and popups.
     */
    private Application app;
    /**
     * Host page opened before each test; started activities are read from it.
     */
    private CommonWebPage page;
    /**
     * Web view whose bridge call() uses; the contact test replaces it with another page's.
     */
    private JSWebView web;

    @Before
    public void openHostPage() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestEnv.start();
        BookshelfInitializer.initialize(app);
        NetworkMonitor.initialize(app);
        AppInfo.setChannelId(app.getString(R.string.channel_id));
        // Token "T1" is the one the tests expect in the tokenid parameters and script calls.
        ErrorMessages.saveTokenId("T1");
        page = Robolectric.buildActivity(CommonWebPage.class, new Intent(app, CommonWebPage.class)
                .putExtra("URL", "http://wap.newsreader.example/bbc/p/host.jsp")).setup().get();
        web = page.mWebView;
    }

    /** obletec.callBackClient(action, json, tokenId) as page script calls it. */
    private void call(String action, String json) throws InterruptedException {
        // The bridge object registered under the script name "obletec".
        BPlusCWebView.AbsClientCallback bridge = (BPlusCWebView.AbsClientCallback) shadowOf(web)
                .getJavascriptInterface("obletec");
        // The page's calls arrive off the main thread, so the action runs on its own thread;
        // joining it and then running the main looper lets whatever it posted finish before the
        // checks.
        Thread pageThread = new Thread(() -> bridge.callBackClient(action, json, "tok"));
        pageThread.start();
        pageThread.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent started(Class<?> type) {
        // Takes the next started activity and checks that it has the expected class.
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void readerActionsOpenTheReaders() throws Exception {
        // JSON keys are expected to map to extras: URL to URL, shareUrl to
        // SHARE_CONTENT_SHARE_URL, commentUrl to COMMENT_CONTENT_COMMENT_URL, contentId to
        // contentId and source_url to NEWSSOURCE_URL.
        call("startNewsReader", "{\"URL\":\"http://h/n.jsp\",\"shareUrl\":\"http://h/s\",\"commentUrl\":\"http://h/c\","
                + "\"contentId\":\"9\",\"source_url\":\"http://src/a\"}");
        Intent news = started(MnPaperReader.class);
        assertEquals("http://h/n.jsp", news.getStringExtra("URL"));
        assertEquals("http://h/s", news.getStringExtra("SHARE_CONTENT_SHARE_URL"));
        assertEquals("http://h/c", news.getStringExtra("COMMENT_CONTENT_COMMENT_URL"));
        assertEquals("9", news.getStringExtra("contentId"));
        assertEquals("http://src/a", news.getStringExtra("NEWSSOURCE_URL"));

        // The string "true" for isLocal becomes a boolean extra.
        call("startPicReader", "{\"isLocal\":\"true\",\"source\":\"group1\"}");
        Intent pic = started(MnPaperPicture.class);
        assertTrue(pic.getBooleanExtra("MN_PAPER_FROM_LOCAL_MEB", false));
        assertEquals("group1", pic.getStringExtra("IMAGE_GROUP"));

        call("startPaperCoverAndCatalogue", "{\"URL\":\"http://h/cover.jsp\"}");
        Intent cover = started(MnPaperRichReader.class);
        assertEquals("http://h/cover.jsp", cover.getStringExtra("URL"));
        // The cover reader is asked to show its dialog.
        assertTrue(cover.getBooleanExtra("showDialog", false));

        call("getPeriodicalList", "{\"breedId\":\"b1\",\"breedName\":\"Weekly\"}");
        Intent list = started(PeriodicalActivity.class);
        assertEquals("b1", list.getStringExtra("PPID"));
        assertEquals("Weekly", list.getStringExtra("BREEDNAME"));

        call("startPicNewsReader", "{\"detail_url\":\"http://h/pic.jsp\",\"newsid\":\"n5\"}");
        Intent picNews = started(PicNewsReader.class);
        assertEquals("http://h/pic.jsp", picNews.getStringExtra("detail_url"));
        assertEquals("n5", picNews.getStringExtra("newsid"));

        call("startMagazineReader", "{\"contentID\":\"m1\"}");
        // Magazine m1 has not been downloaded, so only a toast appears and no reader starts.
        assertEquals(app.getString(R.string.mnpaper_download_notfinish), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageActionsOpenTheWebScreens() throws Exception {
        // isShare becomes a boolean extra, ids becomes SET_COMMENT_IDS, and closeSelf is passed on
        // as the string "true".
        call("startSimplePage", "{\"URL\":\"http://h/p.jsp\",\"isShare\":\"true\",\"shareUrl\":\"http://h/s\","
                + "\"ids\":\"1,2\",\"closeSelf\":\"true\"}");
        Intent simple = started(SimpleWebPage.class);
        assertEquals("http://h/p.jsp", simple.getStringExtra("URL"));
        assertTrue(simple.getBooleanExtra("isShare", false));
        assertEquals("http://h/s", simple.getStringExtra("SHARE_CONTENT_SHARE_URL"));
        assertEquals("1,2", simple.getStringExtra("SET_COMMENT_IDS"));
        assertEquals("true", simple.getStringExtra("SIMPLE_PAGE_CLOSE_TAG"));

        call("startExPage", "{\"URL\":\"http://other.example/x\"}");
        assertEquals("http://other.example/x", started(ExternalWebPage.class).getStringExtra("LOADING_URL_TAG"));

        // A download link is handed to the browser as a plain ACTION_VIEW intent.
        call("startIEForDownload", "{\"URL\":\"http://other.example/app.apk\"}");
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://other.example/app.apk", browser.getDataString());
    }

    @Test
    public void accountActionsOpenTheAccountScreens() throws Exception {
        call("authenticate", "{\"successAction\":\"http://h/done.jsp\"}");
        started(WLanLogin.class);
        // Running the callback stored by the login, as if the login had finished, must load the
        // success page with the token appended.
        LoginManager.getPendingCallback().execute();
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("http://h/done.jsp?tokenid=T1"));

        call("logout", "{}");
        started(WLanLogin.class);
        call("startBindPaymentNumber", "{}");
        // The bind screen is told it was opened from the web page.
        assertEquals("JSWebViewActivity", started(BindPaymentNumber.class).getStringExtra("CONTINUE_SHARE_TAG"));
        call("startSetSecurityQuestion", "{}");
        started(MySpaceSetSecurityQuestionActivity.class);
        call("startChangePassword", "{}");
        started(WlanModifyPassword.class);

        call("startUnbindPaymentNumber", "{}");
        // The first broadcast shows the loading hint; the server's answer comes later as a second
        // broadcast that hides it.
        assertTrue(shadowOf(app).getBroadcastIntents().get(0).getBooleanExtra("showLoadingHint", false));
        TestEnv.waitFor("the unbind answer", () -> shadowOf(app).getBroadcastIntents().size() > 1);
        Intent answer = shadowOf(app).getBroadcastIntents().get(1);
        assertEquals("PERSONAL_PAGE_BIND_BROADCAST_NEWSPAPER_ETcom.solritra.client", answer.getAction());
        assertFalse(answer.getBooleanExtra("showLoadingHint", true));
    }

    @Test
    public void downloadActionsQueueTheDownload() throws Exception {
        // Registers the storage path with 100000 blocks, 50000 of them free and available, so the
        // free space check passes.
        ShadowStatFs.registerStats(StorageUtil.getStoragePath(), 100000, 50000, 50000);
        // Content c1 on the server, with a 2000-byte file.
        TestEnv.server.downloads.addContent("c1", "Book", "c1.meb", Downloads.bytes(2000, 3), false);
        call("download", "{\"contentID\":\"c1\",\"contentType\":\"1\",\"contentName\":\"Book\"}");
        // The action names no cover, so the cover request fails with its own toast, before or after this one.
        TestEnv.waitFor("the download started", () -> ShadowToast.showedToast(app.getString(R.string.book_downloading_start)));
    }

    @Test
    public void aNewspaperDownloadAsksOnAMobileNetworkAndOffersADownloadedOne() throws Exception {
        call("download", "{\"contentID\":\"p7\",\"contentType\":\"7\"}");
        // The newspaper has not been downloaded; on a mobile network the app asks first, and the
        // test only checks that the dialog shows.
        AlertDialog2 notice = AlertDialog2.current;
        assertTrue(notice.isShowing());
        notice.dismiss();

        // A finished download as the app is expected to find it: content id in iconUrl, type in
        // localPath, file in summary, paper name in imagePath.
        DownloadItem paper = new DownloadItem();
        paper.iconUrl = "p7";
        paper.localPath = "7";
        paper.downloadState = DownloadState.DOWNLOAD_FINISH.ordinal();
        paper.summary = "/sdcard/p7.meb";
        paper.imagePath = "Daily";
        new DownloadDao(app).insertDownload(paper);
        call("download", "{\"contentID\":\"p7\",\"contentType\":\"7\"}");
        // For a downloaded paper the dialog offers to open it, and OK opens the reader on that
        // file.
        AlertDialog2.current.findViewById(R.id.button_ok).performClick();
        Intent reader = started(MnPaperReader.class);
        assertEquals("/sdcard/p7.meb", reader.getStringExtra("MN_PAPER_MEB_PATH"));
        assertEquals("Daily", reader.getStringExtra("MN_PAPER_MEB_PAPER_NAME"));

        call("startMagazineReader", "{\"contentID\":\"p7\"}");
        // Once p7 is downloaded, the magazine action opens the reader with that content id instead
        // of a toast.
        assertEquals("p7", started(MnPaperReader.class).getStringExtra("MN_PAPER_MEB_CONTENT_ID"));
    }

    @Test
    public void noticeActionsShowToastDialogAndPopup() throws Exception {
        call("notifyResultToast", "{\"responseInfo\":\"Saved\"}");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        call("notifyAlert", "{\"responseInfo\":\"Heads up\",\"buttonText\":\"OK\"}");
        assertTrue(AlertDialog2.current.isShowing());
        assertEquals("Heads up", ((TextView) AlertDialog2.current.findViewById(R.id.title)).getText().toString());

        // Confirming must load confirmAction with the token appended.
        call("notifyConfirm", "{\"responseInfo\":\"Sure?\",\"confirmAction\":\"http://h/yes.jsp\"}");
        AlertDialog2.current.findViewById(R.id.button_ok).performClick();
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://h/yes.jsp?tokenid=T1"));

        call("notifyPopup", "{\"responseInfo\":\"Popped\"}");
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertEquals("Popped", ((TextView) popup.getContentView().findViewById(R.id.pop_content)).getText().toString());
    }

    @Test
    public void refreshActionsBroadcastAndStateActionsAreKept() throws Exception {
        call("cityRefresh", "{}");
        call("periodicalRefresh", "{}");
        call("personalDataRefresh", "{}");
        call("weatherRefresh", "{}");
        call("setMemberOnlyCover", "{\"URL\":\"http://h/cover.png\"}");
        call("notifyFromPage", "{\"fontLevel\":\"3\"}");
        // Collects the broadcast actions in the order they were sent; the list expects one for
        // each call above and none from anything else.
        List<String> sent = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            sent.add(i.getAction());
        }
        assertEquals(Arrays.asList("CHANGE_CITY_REFRESH_ACTION_NEWSPAPER_ETcom.solritra.client",
                "NEWSTAB_LOCAL_ONRESUME_NEWSPAPER_ETcom.solritra.client",
                "PERSONAL_DATA_REFRESH_ACTION_NEWSPAPER_ETcom.solritra.client",
                "WEATHER_REFRESH_ACTION_NEWSPAPER_ETcom.solritra.client",
                "action_memberZoneImage_update_NEWSPAPER_ETcom.solritra.client",
                "NOTIFY_FONTLEVEL_CHANGED_NEWSPAPER_ETcom.solritra.client"), sent);
        // notifyFromPage also stores the font level it sends.
        assertEquals(3, ReaderPreferences.getMnpaperFontLevel());

        call("setToken", "{\"token\":\"T2\"}");
        // setToken replaces the token id used by later calls.
        assertEquals("T2", ErrorMessages.getTokenId());
        call("setPaperUpdateCount", "{\"updateCount\":\"4\"}");
        // The update count is kept as the string "4".
        assertEquals("4", web.getmUpdateCount());
    }

    @Test
    public void locationVideoRefreshAndCloseActions() throws Exception {
        // The city code is committed before the call, since startLocation hands it to the page
        // together with the token.
        ReaderPreferences.setLocationCityCode("0571");
        ReaderPreferences.commitPrefs();
        call("startLocation", "{}");
        assertEquals("javascript:f_getClientLocation('0571','T1')", shadowOf(web).getLastLoadedUrl());

        call("startVideoPlayer", "{\"URL\":\"http://h/v.jsp\"}");
        // The video action shows the plugin download dialog under the tag "dialog" and keeps its
        // parameters in the static playViedoparams map.
        assertTrue(page.getSupportFragmentManager().findFragmentByTag("dialog") instanceof PluginDownloadDialog);
        assertEquals("http://h/v.jsp", JSWebView.playViedoparams.get("URL"));

        // With history to go back to, goBack is expected to go back once.
        shadowOf(web).setCanGoBack(true);
        call("goBack", "{\"close\":\"true\"}");
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        call("viewRefresh", "{}");
        // viewRefresh clears the cache and reloads the host URL with the token appended.
        assertTrue(shadowOf(web).wasClearCacheCalled());
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://wap.newsreader.example/bbc/p/host.jsp?tokenid=T1"));
        call("closePage", "{}");
        // closePage finishes the host activity.
        assertTrue(page.isFinishing());
    }

    @Test
    public void contactActionPicksAContactAndHandsItToThePage() throws Exception {
        SimpleWebPage simple = Robolectric.buildActivity(SimpleWebPage.class, new Intent(app, SimpleWebPage.class)
                .putExtra("URL", "http://wap.newsreader.example/bbc/p/invite.jsp")).setup().get();
        // The bridge is taken from the SimpleWebPage's web view from here on, so the page's answer
        // lands there.
        web = simple.mWebView;
        call("startContact", "{}");
        // The contact action starts the app's own picker for a result.
        ShadowActivity.IntentForResult pick = shadowOf(simple).getNextStartedActivityForResult();
        assertEquals(PickContactsNew20.class.getName(), pick.intent.getComponent().getClassName());
        PickContactsNew20 picker = Robolectric.buildActivity(PickContactsNew20.class, pick.intent).setup().get();

        // The contacts app's part: the user picks Ann's number.
        ShadowActivity.IntentForResult system = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, system.intent.getAction());
        Uri ann = Uri.withAppendedPath(Phone.CONTENT_URI, "1");
        // Any cursor for Ann's URI gives "Ann" in column 0 and "555 0100" in every other column.
        shadowOf(app.getContentResolver()).setCursor(ann, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public String getString(int column) {
                return column == 0 ? "Ann" : "555 0100";
            }

            @Override
            public void close() {
            }
        });
        // Handing the picker the contacts app's answer makes it finish with its own result.
        shadowOf(picker).receiveResult(system.intent, Activity.RESULT_OK, new Intent().setData(ann));
        assertTrue(picker.isFinishing());

        // The picker's result goes back to the web page, which is expected to call addContact with
        // the token and a JSON array of the picked contact.
        shadowOf(simple).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("javascript:addContact('T1','[{\"name\":\"Ann\",\"phoneNumber\":\"555 0100\"}]')",
                shadowOf(web).getLastLoadedUrl());
    }
}
