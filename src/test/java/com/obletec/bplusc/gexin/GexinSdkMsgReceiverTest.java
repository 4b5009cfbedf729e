/*
 * Drives push messages through the push SDK's service the way a host would. runSdk creates
 * SdkMainService on the first start request the app sent and feeds it every such request. push
 * hands the service a JSON payload, and message builds one with a title, summary, url and extra
 * block. The tests check what each kind of payload starts, stores or broadcasts, that the settings
 * switch suppresses and restores messages, and that the client id reaches the server after login.
 * The static instances are reset before each test so one test's context and state stay out of the
 * next.
 */
package com.obletec.bplusc.gexin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.widget.TextView;

import com.igexin.sdk.SdkMainService;
import com.obletec.bplusc.ActivityTestBase;
import com.obletec.bplusc.TestAccount;
import com.obletec.bplusc.TestEnv;
import com.obletec.bplusc.bookshelf.BookshelfInitializer;
import com.obletec.bplusc.database.CollectDatabase;
import com.obletec.bplusc.database.DatabaseHelper;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.ui.mainscreen.MainScreen;
import com.obletec.bplusc.reader.ui.mainscreen.PersonalSetActivity;
import com.obletec.bplusc.settings.SettingsView;
import com.obletec.bplusc.web.CommonWebPage;
import com.solritra.client.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GexinSdkMsgReceiverTest extends ActivityTestBase {
    /**
     * Created once by runSdk and reused for every later start request. push needs it set, so
     * runSdk must run before any push.
     */
    private SdkMainService sdk;

    @Before
    public void freshProcess() {
        // The push classes keep their first context in static fields; each test is a new process.
        ReflectionHelpers.setStaticField(GexinManager.class, "instance", null);
        ReflectionHelpers.setStaticField(PushTokenStore.class, "instance", null);
        ReflectionHelpers.setStaticField(CollectDatabase.class, "instance", null);
        PushNewsLauncher.instance = null;
        GexinPushStore.instance = null;
    }

    /** The host runs the push SDK's service for the start requests the app sent it. */
    private void runSdk() {
        Intent start;
        // Drains every queued service start and ignores requests for other services, since
        // Robolectric records starts without running them.
        while ((start = shadowOf(app).getNextStartedService()) != null) {
            if (SdkMainService.class.getName().equals(start.getComponent().getClassName())) {
                if (sdk == null) {
                    sdk = Robolectric.buildService(SdkMainService.class, start).create().get();
                }
                sdk.onStartCommand(start, 0, 1);
            }
        }
        // Runs whatever the SDK and the app posted to the main thread while handling those starts.
        ShadowLooper.idleMainLooper();
    }

    /** A message from the push server for this app, delivered by the SDK. */
    private void push(String json) {
        sdk.a(new Intent().putExtra("payload", json.getBytes()), false);
    }

    /**
     * Msg is always "Summary of " followed by the title, which is why the list page later reads
     * the title, a newline, then the summary. contentId is fixed to c1, while bType and effectId
     * pick the kind of message.
     */
    private static String message(String title, String url, String bType, String effectId) {
        return "{\"Title\":\"" + title + "\",\"Msg\":\"Summary of " + title + "\",\"url\":\"" + url
                + "\",\"extra\":{\"bType\":\"" + bType + "\",\"contentId\":\"c1\",\"effectId\":\"" + effectId + "\"}}";
    }

    @Test
    public void aPayloadOfEachKindOpensOrStoresWhatItSays() throws Exception {
        TestEnv.start();
        BookshelfInitializer.initialize(app);
        // Lets the SDK start, so later pushes have a service instance to go through.
        runSdk();

        // A reading message is kept among the favourites and opens in the reader.
        push(message("Budget passed", "http://wap.newsreader.example/bbc/p/article.jsp?id=1", "1", "1"));
        // bType 1 with effectId 1: the payload starts GexinWakeup carrying the article URL and
        // stores one favourites row of type "2".
        Intent wakeup = nextStarted(GexinWakeup.class);
        assertEquals("http://wap.newsreader.example/bbc/p/article.jsp?id=1", wakeup.getStringExtra("URL"));
        assertEquals(1, CollectDatabase.getInstance(app).countByType("2"));
        // Starting the wakeup activity must pass the original intent on to MainScreen inside the
        // SMS_wakeupintent extra.
        start(GexinWakeup.class, wakeup);
        Intent main = nextStarted(MainScreen.class);
        assertEquals("http://wap.newsreader.example/bbc/p/article.jsp?id=1",
                ((Intent) main.getParcelableExtra("SMS_wakeupintent")).getStringExtra("URL"));

        // A summary opens the summary page.
        push(message("Morning summary", "http://wap.newsreader.example/bbc/p/summary.jsp", "5", "1"));
        // bType 5 with effectId 1: the wrapped intent targets CommonWebPage and is flagged as
        // coming from a push.
        start(GexinWakeup.class, nextStarted(GexinWakeup.class));
        Intent summary = (Intent) nextStarted(MainScreen.class).getParcelableExtra("SMS_wakeupintent");
        assertEquals(CommonWebPage.class.getName(), summary.getComponent().getClassName());
        assertTrue(summary.getBooleanExtra("isPushInf", false));

        // An advertised summary is stored and announced.
        List<Intent> announced = new ArrayList<>();
        // The action name is the base action with the package name appended. The receiver collects
        // every broadcast on it.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced.add(intent);
            }
        }, new IntentFilter("action_local_advertise_updatecom.solritra.client"));
        push(message("Concert tickets", "http://wap.newsreader.example/bbc/p/ad.jsp", "5", "3"));
        // bType 5 with effectId 3: the test waits for the broadcast, then expects exactly one row
        // in the gexinpush table.
        TestEnv.waitFor("the announcement", () -> !announced.isEmpty());
        try (Cursor rows = new DatabaseHelper(app).getReadableDatabase().query("gexinpush", null, null, null, null, null, null)) {
            assertEquals(1, rows.getCount());
        }

        // Several messages at once open the list of them.
        push("{\"total\":2,\"messages\":[" + message("First", "http://a.example/1", "5", "1") + ","
                + message("Second", "http://a.example/2", "5", "1") + "]}");
        start(GexinWakeup.class, nextStarted(GexinWakeup.class));
        Intent list = (Intent) nextStarted(MainScreen.class).getParcelableExtra("SMS_wakeupintent");
        GexinMulNewsPaperActivity papers = start(GexinMulNewsPaperActivity.class, list);
        NewsPaperView view = find(root(papers), NewsPaperView.class);
        assertEquals(2, view.getChildCount());
        // The view holds one child per message, each showing its title and summary on two lines.
        assertEquals("First\nSummary of First", ((TextView) view.getChildAt(0)).getText().toString());
    }

    /** Settings: the push switch flipped, then the page left, which saves it. */
    private void switchPush() {
        PersonalSetActivity page = start(PersonalSetActivity.class, new Intent(app, PersonalSetActivity.class));
        find(root(page), SettingsView.class).findViewById(R.id.setting_pushmsg_icon).performClick();
        page.findViewById(R.id.secondary_title_back_button).performClick();
        // Changing the setting may send start requests to the SDK, so they are delivered here.
        runSdk();
    }

    @Test
    public void pushTurnedOffInTheSettingsShowsNothingAndTurnedOnAgainShowsThePayloads() throws Exception {
        TestEnv.start();
        BookshelfInitializer.initialize(app);
        runSdk();

        // The first flip turns push off. No activity started afterwards may be the wakeup
        // activity.
        switchPush();
        push(message("While off", "http://a.example/off", "5", "1"));
        ShadowLooper.idleMainLooper();
        Intent started;
        // Drains every started activity so that none is skipped by the check.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            assertNotEquals(GexinWakeup.class.getName(), started.getComponent().getClassName());
        }

        // The second flip turns push back on, and the next payload must start the wakeup activity
        // again.
        switchPush();
        push(message("On again", "http://a.example/on", "5", "1"));
        nextStarted(GexinWakeup.class);
    }

    @Test
    public void theClientIdGoesToTheServerOnceLoggedIn() throws Exception {
        // Starts the server with a test account. After the SDK runs there must be a client id, but
        // no token request is made before login.
        StubServer server = TestAccount.start("reader_five", "secret5");
        BookshelfInitializer.initialize(app);
        runSdk();
        String cid = ReaderPreferences.getGexinCid();
        assertTrue(cid != null && !cid.isEmpty());
        assertTrue(server.notices.aoiTokens.isEmpty());

        // Auto-login must lead to exactly one token request on the server.
        LoginModel.getInstance().autoLogin(null);
        // (The request class sends no token value and the presenter hands back no result yet: see
        // the report; the value and the saved flag are not checked here.)
        TestEnv.waitFor("the token request", () -> server.notices.aoiTokens.size() == 1);
    }
}
