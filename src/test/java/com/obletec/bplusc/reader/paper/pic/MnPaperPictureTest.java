/*
 * Drives the picture reader end to end. A bridge call on a JSWebView's "obletec" interface starts
 * MnPaperPicture for a pictures page. A leftward swipe then makes that page load its next picture,
 * and a save call copied out of the page's own HTML stores the first picture on disk. The saved
 * bytes are then compared with the same picture fetched straight from the server.
 */
package com.obletec.bplusc.reader.paper.pic;

import static com.obletec.bplusc.reader.paper.MnPaperReaderTest.fetch;
import static com.obletec.bplusc.reader.paper.MnPaperReaderTest.invoke;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.obletec.bplusc.TestEnv;
import com.obletec.bplusc.reader.paper.MnPaperReaderTest;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.web.JSWebView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MnPaperPictureTest {
    @Test
    public void aPictureShowsAndIsSaved() throws Exception {
        // Starts the app as MnPaperReaderTest does, before any bridge call is made.
        MnPaperReaderTest.startApp();
        String pictures = "http://wap.newsreader.example/bbc/p/pictures.jsp?id=1";
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        invoke(shadowOf(new JSWebView(page)).getJavascriptInterface("obletec"), "callBackClient", "startPicReader",
            "{\"URL\":\"" + pictures + "\"}", "");
        // The bridge call leaves a start request on the calling activity, and the picture screen
        // is built from that intent.
        MnPaperPicture picture = Robolectric.buildActivity(MnPaperPicture.class, shadowOf(page).getNextStartedActivity())
            .setup().get();
        assertEquals(pictures, shadowOf(picture.webView).getLastLoadedUrl());
        String html = fetch(pictures);

        long t = SystemClock.uptimeMillis();
        // Down at x 400, a move to 200 and up at 50 make a 350-pixel swipe to the left within 40
        // ms, with all three events sharing one down time.
        picture.webView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
        picture.webView.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 300, 0));
        picture.webView.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 50, 300, 0));
        assertTrue(shadowOf(picture.webView).getLastLoadedUrl().startsWith("javascript:nextPicture("));

        // A tap on the first picture's save link.
        Matcher save = Pattern.compile("callBackClient\\('startPic','(.*?)','(.*?)'\\)").matcher(html);
        save.find();
        // The groups come from HTML attribute text, so &quot; and &amp; are turned back into a
        // quote and an ampersand before they become the call's arguments. find must succeed, or
        // group throws IllegalStateException.
        invoke(shadowOf(picture.webView).getJavascriptInterface("obletec"), "callBackClient", "startPic",
            save.group(1).replace("&quot;", "\"").replace("&amp;", "&"), save.group(2));
        File saved = new File(StorageUtil.getPaperPicDir() + "a1_1.png");
        // The file appears only after the call returns, so waitFor polls until it exists.
        TestEnv.waitFor("the saved picture", saved::exists);
        try (InputStream in = new URL("http://wap.newsreader.example/bbc/p/picture.png?id=1&n=1").openStream()) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(saved.toPath()));
        }
    }
}
