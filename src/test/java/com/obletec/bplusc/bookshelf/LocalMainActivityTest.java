package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obletec.bplusc.TestAccount;
import com.obletec.bplusc.TestEnv;
import com.obletec.bplusc.reader.ui.mainscreen.MainScreen;
import com.obletec.bplusc.reader.ui.mainscreen.SMS_wakeup;
import com.obletec.bplusc.reader.ui.mms.MmsListPanel;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalMainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void loadGraphics() {
        new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)).drawColor(0);
    }

    @After
    public void finishAll() {
        for (ActivityController<?> c : started) {
            c.pause().stop().destroy();
        }
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    /** The next activity the app starts of the given class (others it starts are passed over). */
    private Intent nextStarted(Class<?> type) {
        Intent[] found = new Intent[1];
        TestEnv.waitFor(type.getSimpleName() + " started", () -> {
            Intent i;
            while (found[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null) {
                found[0] = type.getName().equals(i.getComponent().getClassName()) ? i : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private LocalMainActivity startShelf(Intent intent) {
        LocalMainActivity shelf = start(LocalMainActivity.class, intent);
        TestEnv.waitFor("the shelf ready", () -> shelf.isReady());
        return shelf;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void startsFromTheWakeupIntentToReadyWithBothTabs() throws Exception {
        TestAccount.start("reader_one", "secret1");
        SMS_wakeup wakeup = start(SMS_wakeup.class, new Intent(app, SMS_wakeup.class).putExtra("jump_loading", true));
        start(MainScreen.class, shadowOf(wakeup).getNextStartedActivity());
        LocalMainActivity shelf = startShelf(nextStarted(LocalMainActivity.class));

        shelf.tabSecond.performClick();
        TestEnv.waitFor("the newsstand page", () -> find(shelf.tabContainer, WebView.class) != null);
        assertTrue(shadowOf(find(shelf.tabContainer, WebView.class)).getLastLoadedUrl()
                .startsWith("http://wap.newsreader.example/bbc/p/newsstand.jsp?tokenid="));
        shelf.tabFirst.performClick();
        assertEquals(0, shelf.tabContainer.getChildCount());
    }

    @Test
    public void aChannelTagOpensMainScreenOnThatChannel() throws Exception {
        TestEnv.start();
        LocalMainActivity shelf = startShelf(new Intent(app, LocalMainActivity.class));

        shelf.channelNavigation.findViewWithTag("11").performClick();
        Intent intent = nextStarted(MainScreen.class);
        assertEquals("11", intent.getStringExtra("CHANNEL_TAG_KEY"));
        MainScreen screen = start(MainScreen.class, intent);
        TestEnv.waitFor("the MMS page", () -> find(screen.getWindow().getDecorView(), MmsListPanel.class) != null);
    }
}
