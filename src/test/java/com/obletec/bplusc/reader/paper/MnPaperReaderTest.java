/*
 * Robolectric tests that open MnPaperReader with the intent extras the app's screens use, against
 * a local stub server. startApp() prepares what the reader needs first. playPage() plays the
 * loaded page as a WebView would: it fetches the page, runs each obletec.callBackClient call in it
 * through the bridge, then answers the reader's last javascript: call. invoke() reaches bridge
 * methods by reflection and drains the main looper afterwards. Further tests cover a saved
 * periodical, an MMS paper read through a test content provider, and an offline item stored as a
 * serialized object.
 */
package com.obletec.bplusc.reader.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.neusoft.offlinenwes.DetailPageBean;
import com.neusoft.offlinenwes.NewsLoader;
import com.obletec.bplusc.TestEnv;
import com.obletec.bplusc.database.CollectDatabase;
import com.obletec.bplusc.httpservice.download.AppInfo;
import com.obletec.bplusc.reader.ui.mainscreen.MainScreen;
import com.obletec.bplusc.reader.ui.mms.MmsInfo;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.web.JSWebView;
import com.solritra.client.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MnPaperReaderTest {
    public static final String ARTICLE = "http://wap.newsreader.example/bbc/p/article.jsp?id=";

    @Before
    public void setUp() throws Exception {
        startApp();
    }

    /**
     * A fresh stand-in server, and what the app's start (BookshelfInitializer) has done before any
     * of its screens opens: its process id saved, ErrorMessages given the context.
     */
    public static StubServer startApp() throws Exception {
        // TestEnv.start gives each test a fresh server. The preferences are initialised before the
        // process id is set, and the change is then committed.
        StubServer server = TestEnv.start();
        Context app = RuntimeEnvironment.getApplication();
        ReaderPreferences.initPreferences(app);
        ReaderPreferences.setMyProgressId(android.os.Process.myPid());
        ReaderPreferences.commitPrefs();
        ErrorMessages.init(app);
        return server;
    }

    /** What the WebView does with the page the reader loaded: runs its bridge calls and answers the reader's script calls. */
    public static String playPage(MnPaperReader reader) throws Exception {
        // The shadow records the URL the reader loaded, and the page is fetched from that URL for
        // real, since Robolectric's WebView runs no page.
        ShadowWebView web = shadowOf(reader.webView);
        String url = web.getLastLoadedUrl();
        String html = fetch(url);
        // Page start and page finish are reported to the reader's WebViewClient around the bridge
        // calls, in the order a real load would follow.
        web.getWebViewClient().onPageStarted(reader.webView, url, null);
        Object bridge = web.getJavascriptInterface("obletec");
        // Matches calls with three single-quoted arguments; for example
        // obletec.callBackClient('a','b','') gives the groups a, b and the empty string. Arguments
        // that contain a quote are not matched.
        Matcher call = Pattern.compile("obletec\\.callBackClient\\('(\\w+)','([^']*)','([^']*)'\\)").matcher(html);
        while (call.find()) {
            invoke(bridge, "callBackClient", call.group(1), call.group(2), call.group(3));
        }
        web.getWebViewClient().onPageFinished(reader.webView, url);
        // Answers whichever javascript: URL the reader has loaded by the end of the page's play.
        answerScript(reader, html);
        return url;
    }

    /** The page's answer to the script call the reader made last. */
    static void answerScript(MnPaperReader reader, String html) throws Exception {
        ShadowWebView web = shadowOf(reader.webView);
        // Matches only f_getCollectContent with a one-digit argument, and that digit is passed
        // back to getCollectContent as its second argument.
        Matcher collect = Pattern.compile("javascript:f_getCollectContent\\((\\d)\\)").matcher(web.getLastLoadedUrl());
        if (collect.matches()) {
            // Takes the first getCollectContent call in the page's HTML and undoes its escaping,
            // turning an escaped quote into a quote and a doubled backslash into one. If the page
            // has no such call, group() throws and the test fails.
            Matcher news = Pattern.compile("mnpaper\\.getCollectContent\\('(.*?)',").matcher(html);
            news.find();
            invoke(web.getJavascriptInterface("mnpaper"), "getCollectContent",
                news.group(1).replace("\\'", "'").replace("\\\\", "\\"), collect.group(1));
        }
        if ("javascript:f_getNewsContent()".equals(web.getLastLoadedUrl())) {
            // Uses the first div with id con. Paragraph breaks become newlines and every other tag
            // is stripped, so <p>A</p><p>B</p> gives A and B on two lines.
            Matcher con = Pattern.compile("<div id=\"con\">(.*?)</div>").matcher(html);
            con.find();
            invoke(web.getJavascriptInterface("mnpaper"), "getNewsContent",
                con.group(1).replace("</p><p>", "\n").replaceAll("<[^>]+>", ""));
        }
    }

    public static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A page's call of a bridge method; then the UI thread runs the work the bridge posted to it. */
    public static void invoke(Object target, String name, String... args) throws Exception {
        // Finds methods by name only, not by parameter types, and makes each one accessible before
        // calling it with the string arguments.
        for (Method m : target.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                m.invoke(target, (Object[]) args);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    public static void swipe(MnPaperReader reader, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // A down, a move and an up at y 300, spread over 40 ms, make a horizontal swipe. The tests
        // use 400 to 50 (leftwards) for the next article and 50 to 400 for the previous one.
        reader.webView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        reader.webView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        reader.webView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    @Test
    public void anArticleFromANewsRowPagesToTheNextAndPreviousArticle() throws Exception {
        // The extras PicNewsHelper.openMnPaperReader puts for a news row.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MnPaperReader.class)
            .putExtra("URL", ARTICLE + "2").putExtra("SHARE_CONTENT_SHARE_URL", ARTICLE + "2&share=1")
            .putExtra("contentId", "2").putExtra("NEWS_TYPE", 1);
        MnPaperReader reader = Robolectric.buildActivity(MnPaperReader.class, intent).setup().get();

        // The reader appends fontLevel=3 and a tokenid parameter to the URL it was given.
        String first = playPage(reader);
        assertTrue(first, first.startsWith(ARTICLE + "2&fontLevel=3&tokenid="));
        // A right-to-left swipe loads the next article, id 3.
        swipe(reader, 400, 50);
        String next = playPage(reader);
        assertTrue(next, next.startsWith(ARTICLE + "3&fontLevel=3"));
        // Waits 600 ms of real time before swiping back. The test then checks only the URL the
        // reader loads, without playing that page.
        Thread.sleep(600);
        swipe(reader, 50, 400);
        assertTrue(shadowOf(reader.webView).getLastLoadedUrl().startsWith(ARTICLE + "2&fontLevel=3"));
    }

    @Test
    public void anArticleFromABridgeActionIsCollectedIntoTheFavourites() throws Exception {
        // A plain activity hosts the JSWebView whose bridge action startNewsReader starts the
        // reader, taking URL and shareUrl from the JSON argument.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        JSWebView web = new JSWebView(page);
        invoke(shadowOf(web).getJavascriptInterface("obletec"), "callBackClient", "startNewsReader",
            "{\"URL\":\"" + ARTICLE + "1\",\"shareUrl\":\"" + ARTICLE + "1&share=1\"}", "");
        Intent intent = shadowOf(page).getNextStartedActivity();
        MnPaperReader reader = Robolectric.buildActivity(MnPaperReader.class, intent).setup().get();
        // playPage returns the URL, which is fetched again to keep the page's HTML for answering
        // the collect call.
        String html = fetch(playPage(reader));

        reader.toolsBar.findViewById(R.id.button_collect).performClick();
        // The collect tap makes the reader load f_getCollectContent. Answering it passes the
        // page's news back through the mnpaper bridge, after which article 1 is in the favourites
        // database.
        answerScript(reader, html);

        assertTrue(CollectDatabase.getInstance(reader).isCollected("1"));
        // A full down and up of the back key finishes the reader. Its first broadcast carries the
        // collect action, DO_COLLECT followed by the package name.
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(reader.isFinishing());
        assertEquals("DO_COLLECTcom.solritra.client",
            shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void backOnAnArticleFromANotificationGoesToTheMainScreen() throws Exception {
        // What SMS_wakeup starts for a notification's article.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MnPaperReader.class)
            .putExtra("URL", ARTICLE + "1").putExtra("MN_PAPER_FROM_C", true).putExtra("isBackNewsPaper", true);
        MnPaperReader reader = Robolectric.buildActivity(MnPaperReader.class, intent).setup().get();

        // With MN_PAPER_FROM_C and isBackNewsPaper set, back opens MainScreen as well as finishing
        // the reader.
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(MainScreen.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
        assertTrue(reader.isFinishing());
    }

    @Test
    public void aDownloadedPeriodicalOpensWithItsCoverListAndArticles() throws Exception {
        // Saved where the download code puts a finished periodical.
        String source = "http://wap.newsreader.example/bbc/p/meb.jsp?id=p1-2";
        // The file is named by AppInfo.hashName of the source URL, under Books in the external
        // root. The reader is given this path and reads the copy fetched here from the stub
        // server.
        File meb = new File(StorageUtil.getExternalRootPath() + "/com.solritra.client/Books/" + AppInfo.hashName(source) + ".meb");
        meb.getParentFile().mkdirs();
        try (InputStream in = new URL(source).openStream()) {
            Files.write(meb.toPath(), in.readAllBytes());
        }
        // The extras PeriodicalItemClickListener puts for a downloaded issue.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MnPaperReader.class)
            .putExtra("MN_PAPER_FROM_LOCAL_MEB", true).putExtra("MN_PAPER_MEB_CONTENT_ID", "p1-2")
            .putExtra("MN_PAPER_MEB_PAPER_NAME", "Morning Paper").putExtra("MN_PAPER_MEB_PATH", meb.getPath())
            .putExtra("contentId", "4");
        ActivityController<MnPaperReader> controller = Robolectric.buildActivity(MnPaperReader.class, intent).setup();
        MnPaperReader reader = controller.get();
        ShadowWebView web = shadowOf(reader.webView);

        // The cover has a background and the issue's article list is loaded as data. Tapping the
        // cover hides the cover frame.
        assertNotNull(reader.findViewById(R.id.cover_image).getBackground());
        String list = web.getLastLoadDataWithBaseURL().data;
        assertTrue(list, list.contains("Harbour festival") && list.contains("Interview"));
        reader.findViewById(R.id.cover_image).performClick();
        assertEquals(View.GONE, reader.coverFrame.getVisibility());

        // Each list entry calls startNewsReader with a content_id: URL. Successive find() calls
        // step through the entries, first the free article, then the second one, which leads to a
        // ticket request.
        Matcher items = Pattern.compile("startNewsReader\\(\"(content_id:[^\"]*)\"").matcher(list);
        items.find();
        openFromList(controller, items.group(1));
        TestEnv.waitFor("the free article", () -> web.getLastLoadDataWithBaseURL().data.contains("The festival ends on Sunday."));
        // The first item is free, so its text is shown and the collect button is visible.
        assertEquals(View.VISIBLE, reader.toolsBar.findViewById(R.id.button_collect).getVisibility());

        items.find();
        openFromList(controller, items.group(1));
        // Opening the second item sends one ticket request, for cert-5, to the server, while the
        // reader still shows the first article's text.
        TestEnv.waitFor("the ticket request", () -> !TestEnv.server.papers.ticketRequests.isEmpty());
        assertEquals("cert-5", TestEnv.server.papers.ticketRequests.get(0));
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("The festival ends on Sunday."));
    }

    /** A tap on a list item: the page's startNewsReader reaches the bridge; the reader gets the intent it starts. */
    private static void openFromList(ActivityController<MnPaperReader> controller, String url) throws Exception {
        MnPaperReader reader = controller.get();
        invoke(shadowOf(reader.webView).getJavascriptInterface("obletec"), "callBackClient", "startNewsReader",
            "{\"URL\":\"" + url + "\"}", "");
        // controller.newIntent hands the intent that the bridge started to the running reader,
        // rather than building a second reader.
        controller.newIntent(shadowOf(reader).getNextStartedActivity());
    }

    /** The phone's MMS store: the parts of the test's messages. */
    public static class MmsProvider extends ContentProvider {
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // SQLiteDatabase.create(null) opens an in-memory database, so the rows last only as
            // long as this provider.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE part (_id INTEGER PRIMARY KEY, mid TEXT, ct TEXT, cl TEXT, text TEXT, _data TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query(uri.getLastPathSegment(), projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            db.insert(uri.getLastPathSegment(), null, values);
            return uri;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates and deletes change nothing and report 0 rows.
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private static void part(MmsProvider mms, String ct, String cl, String text) {
        ContentValues values = new ContentValues();
        // Every part belongs to message 7, the id that the test's MmsInfo names.
        values.put("mid", "7");
        values.put("ct", ct);
        values.put("cl", cl);
        values.put("text", text);
        mms.insert(Uri.parse("content://mms/part"), values);
    }

    @Test
    public void anMmsPaperShowsItsText() throws Exception {
        MmsProvider mms = Robolectric.setupContentProvider(MmsProvider.class, "mms");
        // The SMIL part points at t1.txt, which is the content location of the text part.
        part(mms, "application/smil", "smil.xml", "<smil><body><par><text src=\"t1.txt\"/></par></body></smil>");
        part(mms, "text/plain", "t1.txt", "Morning edition\r\nRain is expected.");
        MmsInfo info = new MmsInfo();
        info.id = "7";
        info.title = "Morning edition";
        info.sender = "10658000";
        info.time = "2013-05-02";
        // The extras MmsListPanel.openMms puts.
        Bundle extras = new Bundle();
        extras.putSerializable("mmsInfo", info);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MnPaperReader.class).putExtras(extras)
            .putExtra("MN_PAPER_FROM_LOCAL_MEB", true);
        MnPaperReader reader = Robolectric.buildActivity(MnPaperReader.class, intent).setup().get();

        // The message's parts reach the reader's WebView as HTML loaded as data, which must hold
        // both the title line and the body.
        String html = shadowOf(reader.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Morning edition") && html.contains("Rain is expected."));
    }

    @Test
    public void anOfflineItemShowsItsSavedBody() throws Exception {
        File saved = new File(NewsLoader.CACHE_DIR + "9");
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The startNewsReader call comes before the file exists, and the saved object is only read
        // when the reader starts below.
        invoke(shadowOf(new JSWebView(page)).getJavascriptInterface("obletec"), "callBackClient", "startNewsReader",
            "{\"URL\":\"file://" + saved.getPath() + "\"}", "");
        DetailPageBean news = new DetailPageBean();
        news.setBody("<p>Saved for the train.</p>");
        saved.getParentFile().mkdirs();
        // The item is stored as a serialized DetailPageBean, named by its id, in NewsLoader's
        // cache directory. The reader shows its body unchanged.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(saved))) {
            out.writeObject(news);
        }
        MnPaperReader reader = Robolectric.buildActivity(MnPaperReader.class, shadowOf(page).getNextStartedActivity())
            .setup().get();

        assertEquals("<p>Saved for the train.</p>", shadowOf(reader.webView).getLastLoadDataWithBaseURL().data);
    }
}
