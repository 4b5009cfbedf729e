/*
 * Checks the tap zones of PageLayout. A centre tap never asks for pages, while a tap in the left
 * edge zone asks the bitmap provider for two pages and shows the curl child during the turn. The
 * child hides again when the animation ends. The test drives time by idling the main looper and
 * draws the view into bitmaps to read pixels.
 */
package com.neusoft.reader.ui.pageflip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Tap zones of the page-curl view. The provider gives the current page (white) first, then the
 * page turned to (yellow).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageLayoutTest {

    @Test
    public void centreTapTurnsNothingAndLeftThirdTurnsBack() throws Exception {
        // One draw on the main thread loads the native graphics runtime before anything else uses
        // it.
        new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)).drawColor(0);
        // Android sets the canvas rules from the app's target SDK (34) at start; Robolectric does not.
        java.lang.reflect.Method compat = Canvas.class.getDeclaredMethod("setCompatibilityVersion", int.class);
        compat.setAccessible(true);
        compat.invoke(null, 34);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PageLayout pages = new PageLayout(activity);
        activity.setContentView(pages);
        // Idling the looper lets the layout pass run, so the width and height read next are real.
        shadowOf(Looper.getMainLooper()).idle();
        int w = pages.getWidth(), h = pages.getHeight();
        List<Bitmap> given = new ArrayList<>();
        // The first bitmap asked for is white and every later one is yellow; the list records how
        // many were asked for.
        pages.setBitmapProvider(() -> {
            Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            b.eraseColor(given.isEmpty() ? Color.WHITE : Color.YELLOW);
            given.add(b);
            return b;
        });
        View widget = pages.getChildAt(0);

        // A tap in the middle leaves the provider unasked and the curl child invisible.
        tap(pages, w / 2f, h / 2f);
        assertEquals(0, given.size());
        assertEquals(View.INVISIBLE, widget.getVisibility());

        // Back: the page turned to unrolls from the left edge over the current one.
        tap(pages, w * 0.1f, h / 2f);
        assertEquals(2, given.size());
        assertEquals(View.VISIBLE, widget.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        // The pixel is read from a second draw after 150 ms; at x 2 it already shows the yellow
        // page turned to.
        draw(pages);
        assertEquals(Color.YELLOW, draw(pages).getPixel(2, h / 2));
        // After a further second of looper time, two more draws let the animation finish, hide the
        // child and leave the controller idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        draw(pages);
        draw(pages);
        assertEquals(View.INVISIBLE, widget.getVisibility());
        assertEquals(true, PageFlipController.idle);
    }

    private static void tap(View view, float x, float y) {
        // The up event comes 50 ms after the down event at the same point, which makes a short tap
        // rather than a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
