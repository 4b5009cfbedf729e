package com.obletec.bplusc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.bookshelf.LoginFlowManager;
import com.obletec.bplusc.reader.ui.mainscreen.MainScreen;
import com.renvilia.reader.wifi.connecter.WifiState;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts activities as the host would and ends them after each test (the app keeps its screens in
 * static fields); finds views and the activities the app starts.
 */
public abstract class ActivityTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void newProcess() {
        // The screens, the login flow and the network watcher keep themselves (and their context)
        // in static fields.
        ReflectionHelpers.setStaticField(LocalMainActivity.class, "instance", null);
        ReflectionHelpers.setStaticField(MainScreen.class, "instance", null);
        ReflectionHelpers.setStaticField(LoginFlowManager.class, "instance", null);
        ReflectionHelpers.setStaticField(WifiState.class, "receiver", null);
    }

    @Before
    public void loadGraphics() {
        // The native graphics runtime must load on the main thread before the app's threads decode images.
        new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)).drawColor(0);
    }

    @After
    public void finishAll() {
        for (int i = started.size() - 1; i >= 0; i--) {
            started.get(i).pause().stop().destroy();
        }
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    /** The next activity the app starts of the given class (others it starts are passed over). */
    protected Intent nextStarted(Class<?> type) {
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

    /** The first view of the type in the tree, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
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

    protected static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }
}
