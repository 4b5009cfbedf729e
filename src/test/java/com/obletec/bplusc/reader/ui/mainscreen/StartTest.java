package com.obletec.bplusc.reader.ui.mainscreen;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obletec.bplusc.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    public void start() throws Exception {
        // The native graphics runtime must load on the main thread before the app's own threads
        // decode images.
        new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)).drawColor(0);
        TestEnv.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.solritra.client");
        ActivityController<MainScreen> controller = Robolectric.buildActivity(MainScreen.class, launch).setup();
        MainScreen screen = controller.get();
        TestEnv.waitFor("main view", () -> screen.contentReady);
        assertTrue(screen.contentReady);
        android.view.View decor = screen.getWindow().getDecorView();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(bitmap));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream("target/start.png")) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
