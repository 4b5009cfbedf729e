package com.obletec.bplusc.reader.playmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.widget.SeekBar;

import com.obletec.bplusc.TestEnv;
import com.obletec.bplusc.bookshelf.BookshelfInitializer;
import com.solritra.client.R;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Downloads;
import stubserver.StubServer;

/** A video of a page: its stream found on the server, the player opened, played, paused, moved and ended. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    private static final String PAGE = "http://wap.newsreader.example/bbc/video/page1.html";
    private StubServer server;
    private String stream;
    private Activity page;

    @Before
    public void setUp() throws Exception {
        server = TestEnv.start();
        // The video is registered for the page URL, and the returned path is joined to the video
        // host to give the URL the launcher is expected to hand on.
        stream = "http://wap.videoportal.example" + server.downloads.addVideo(PAGE, Downloads.bytes(5000, 3));
        page = Robolectric.buildActivity(Activity.class).setup().get();
        // The app's start-up, as the main screen runs it.
        BookshelfInitializer.initialize(page);
    }

    private Intent play() {
        HashMap<String, String> params = new HashMap<>();
        params.put("URL", PAGE);
        MediaPlayLauncher.getInstance().play(params, page);
        // Not on Wi-Fi: the user confirms in the dialog's play button.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_cancel).performClick();
        // The player intent arrives after the stream lookup, so it is polled for and then taken
        // off the queue with getNextStartedActivity.
        TestEnv.waitFor("the player", () -> shadowOf(page).peekNextStartedActivity() != null);
        return shadowOf(page).getNextStartedActivity();
    }

    private static void installVideoPlugin() throws Exception {
        File library = new File("/data/data/com.solritra.client/Plugins/video/libPEHttpBase.so");
        library.getParentFile().mkdirs();
        library.createNewFile();
    }

    /** The host's part: the app's task, with this activity on top. */
    private static void topOfTask(Class<?> top) {
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        info.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), top);
        ((ShadowAppTask) Shadow.extract(task)).setTaskInfo(info);
        // The list holds just this task, with the given class as its top activity.
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setAppTasks(Collections.singletonList(task));
    }

    @Test
    public void aPlayerResumedBelowAnotherScreenClosesAndLetsThePlayerGo() throws Exception {
        installVideoPlugin();
        // With a plain Activity on top instead of the player, setup ends with the player finishing
        // and no player object made.
        topOfTask(Activity.class);
        PEPlayerActivity player = Robolectric.buildActivity(PEPlayerActivity.class,
                new Intent().putExtra("url", stream)).setup().get();
        assertTrue(player.isFinishing());
        assertNull(player.player);
    }

    @Test
    public void withoutThePluginTheStreamGoesToAnyVideoViewer() {
        Intent view = play();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        assertEquals(stream, view.getDataString());
    }

    @Test
    public void thePlayerPlaysPausesSeeksAndEnds() throws Exception {
        installVideoPlugin();
        Intent open = play();
        assertEquals(PEPlayerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(stream, open.getStringExtra("url"));

        // The host's part: the player on top of the app's task, and its surface made.
        topOfTask(PEPlayerActivity.class);
        PEPlayerActivity player = Robolectric.buildActivity(PEPlayerActivity.class, open).setup().get();
        // Robolectric's surface holder has no frame: the host's holder reports the surface's size.
        SurfaceHolder fake = player.surfaceView.getHolder();
        Field holder = PEPlayerActivity.class.getDeclaredField("surfaceHolder");
        holder.setAccessible(true);
        // The proxy answers getSurfaceFrame with a 1280x720 rect and forwards every other call to
        // Robolectric's holder. It is written into the private surfaceHolder field by reflection,
        // because the activity reads the holder from that field.
        holder.set(player, Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(), new Class<?>[] {SurfaceHolder.class},
                (proxy, method, args) -> method.getName().equals("getSurfaceFrame") ? new Rect(0, 0, 1280, 720) : method.invoke(fake, args)));
        // surfaceCreated is called by hand with Robolectric's holder, and after it the player must
        // still be running.
        player.surfaceCreated(fake);
        assertFalse(player.isFinishing());

        // Playback moves on in the background, so selectedIndex is polled until it reaches 1000.
        TestEnv.waitFor("playing", () -> player.selectedIndex >= 1000);
        assertEquals("00:05", player.totalTimeView.getText().toString());

        player.playPauseButton.performClick();
        assertTrue(player.paused);
        int pausedAt = player.selectedIndex;
        // The wait of one and a half seconds is a waitFor on the clock, and while paused
        // selectedIndex must not move during it.
        long later = System.currentTimeMillis() + 1500;
        TestEnv.waitFor("a while", () -> System.currentTimeMillis() > later);
        assertEquals(pausedAt, player.selectedIndex);

        // A drag of the seek bar to 60%, as the touch system delivers it.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(player.seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(player.seekBar);
        drag.onProgressChanged(player.seekBar, 60, true);
        drag.onStopTrackingTouch(player.seekBar);
        // With the total shown as 00:05, the 60 mark shows 00:03, and the seek also ends the
        // pause.
        assertEquals("00:03", player.currentTimeView.getText().toString());
        assertFalse(player.paused);

        // ended turns true once the stream finishes, and the fps text then shows the completion
        // message.
        TestEnv.waitFor("the end", () -> player.ended);
        assertEquals(player.getString(R.string.mn_videoplayer_videocompleted), player.fpsTextView.getText().toString());
    }
}
