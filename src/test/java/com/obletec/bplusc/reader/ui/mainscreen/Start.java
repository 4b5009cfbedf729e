package com.obletec.bplusc.reader.ui.mainscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.neusoft.location.LocationHelper;
import com.neusoft.offlinenwes.ui.MoreListView;
import com.obletec.bplusc.TestEnv;
import com.obletec.bplusc.database.PaperCatalogManager;
import com.obletec.bplusc.httpservice.block.PaperWelcomeActivity;
import com.renvilia.reader.wifi.connecter.WifiState;
import com.solritra.client.R;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * The program's start (README's start command: {@code mvn -B test -Dtest=Start}): the stand-in
 * server, MainScreen from the manifest's launcher intent, the welcome screen run until it closes
 * and its result handed back, the main screen once StartupHandler has shown it and the first
 * channel page has its list. The first launch shows the default channels and stores the server's
 * catalog (target/start-first.png); after Back twice a second start shows that catalog
 * (target/start.png), then its channel menu (start-menu.png) and city panel (start-city.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * A fresh install in a fresh process: the stand-in server and an empty data folder (TestEnv), and
     * none of the start's statics left by an earlier test in this JVM (PaperCatalogManager's database
     * handle, WifiState's receiver, LocationHelper's locator).
     */
    static StubServer install() throws IOException {
        ReflectionHelpers.setStaticField(LocationHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(PaperCatalogManager.class, "instance", null);
        ReflectionHelpers.setStaticField(PaperCatalogManager.class, "database", null);
        ReflectionHelpers.setStaticField(WifiState.class, "receiver", null);
        return TestEnv.start();
    }

    /**
     * Launches MainScreen as the launcher does and carries the start through. The host's part: the
     * platform's connectivity broadcast (sticky there: receivers get it once registered), and the
     * welcome screen MainScreen starts for result 11, run and its result delivered.
     */
    static ActivityController<MainScreen> launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage("com.solritra.client");
        ActivityController<MainScreen> controller = Robolectric.buildActivity(MainScreen.class, launcher).setup();
        MainScreen screen = controller.get();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowActivity.IntentForResult welcome = shadowOf(screen).getNextStartedActivityForResult();
        PaperWelcomeActivity page = Robolectric.buildActivity(PaperWelcomeActivity.class, welcome.intent).setup().get();
        TestEnv.waitFor("the welcome screen to close", page::isFinishing);
        shadowOf(screen).receiveResult(welcome.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        TestEnv.waitFor("the main view", () -> screen.contentReady);
        return controller;
    }

    /**
     * Leaves the app the program's way, Back twice on the home channel; the host then destroys the
     * finished activity.
     */
    static void exit(ActivityController<MainScreen> controller) {
        back(controller.get());
        back(controller.get());
        controller.pause().stop().destroy();
    }

    /** The first view of the type under the root that is shown, or null. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root) && root.isShown()) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the first channel page's list to hold rows. */
    static MoreListView firstPageList(MainScreen screen) {
        TestEnv.waitFor("the first channel page's list", () -> {
            MoreListView list = find(screen.contentView, MoreListView.class);
            return list != null && list.getChildCount() > 0;
        });
        return find(screen.contentView, MoreListView.class);
    }

    /** The Back key, as the platform hands it to the activity. */
    static void back(MainScreen screen) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** One frame of the screen, drawn as the display would draw it (this runs scroll animations). */
    static Bitmap frame(MainScreen screen) {
        View decor = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Frames for a second, time enough for an animation to end. */
    static void settle(MainScreen screen) {
        long end = System.currentTimeMillis() + 1000;
        TestEnv.waitFor("the screen to settle", () -> frame(screen) != null && System.currentTimeMillis() > end);
    }

    static void screenshot(MainScreen screen, String file) throws IOException {
        settle(screen);
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame(screen).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void start() throws Exception {
        install();
        ActivityController<MainScreen> first = launch();
        firstPageList(first.get());
        screenshot(first.get(), "target/start-first.png");
        exit(first);
        MainScreen screen = launch().get();
        firstPageList(screen);
        screenshot(screen, "target/start.png");
        screen.findViewById(R.id.top_title_channel_switch_button).performClick();
        screenshot(screen, "target/start-menu.png");
        back(screen);
        settle(screen);
        screen.findViewById(R.id.top_title_personal_switch_button).performClick();
        screenshot(screen, "target/start-city.png");
    }
}
