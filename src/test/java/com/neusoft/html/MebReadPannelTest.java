/*
 * Runs one end-to-end scenario under Robolectric's native graphics: a page is laid out through
 * MebReadPannel's HtmlViewer, drawn into a bitmap and checked by pixel, a touch selects a word, a
 * footnote region over that word is drawn with a red mark, and PageLayout turns to the next page
 * on a tap. The bitmap drawn in the first half becomes the current page of the turn. The static
 * helpers build test images, find nodes by character offset, send taps and render views, and
 * HtmlViewerTest reuses picture.
 */
package com.neusoft.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.neusoft.html.elements.presentation.HtmlImg;
import com.neusoft.html.elements.presentation.HtmlP;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.nodes.CustomizeNode;
import com.neusoft.html.layout.nodes.Image;
import com.neusoft.html.parser.nodes.Attributes;
import com.neusoft.html.parser.tree.Tag;
import com.neusoft.layout.custom.Paragraphs;
import com.neusoft.layout.custom.RootPageEntry;
import com.neusoft.reader.region.FootNoteRegion;
import com.neusoft.reader.region.SelectableRegion;
import com.neusoft.reader.ui.pageflip.PageLayout;
import com.neusoft.reader.ui.pageflip.PageFlipController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The page-layout engine's example: a page of two paragraphs and an image laid out through
 * MebReadPannel, drawn, a word selected and marked with a footnote, and the page turned in
 * PageLayout.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MebReadPannelTest {
    static final String FIRST = "The page engine lays out paragraphs into lines that break at the width of the page, "
            + "with the first line indented.";
    static final String SECOND = "A second paragraph follows, and an image sits under it.";

    @Test
    public void example() throws Exception {
        // The native graphics runtime loads on the main thread first.
        new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)).drawColor(0);
        // Android sets the canvas rules from the app's target SDK (34) at start; Robolectric does not.
        java.lang.reflect.Method compat = Canvas.class.getDeclaredMethod("setCompatibilityVersion", int.class);
        // setCompatibilityVersion is not public, hence setAccessible; it is static, so invoke
        // takes a null receiver.
        compat.setAccessible(true);
        compat.invoke(null, 34);
        // A solid blue 200x100 image, so any pixel inside its drawn area must be blue.
        File picture = picture(200, 100, Color.BLUE);

        // Lay out a 480x640 page: 24 px margins left and right, 40 at top and bottom, 24 px font.
        MebReadPannel panel = new MebReadPannel(RuntimeEnvironment.getApplication());
        panel.setLayoutScale(480, 640, 24, 16, 24, 16);
        panel.setFontSize(24);
        HtmlP holder = new HtmlP(new Tag("p"), "");
        HtmlImg image = new HtmlImg(new Tag("img"), "",
                new Attributes().put("src", picture.getPath()).put("class", "block_center"));
        // The image counts as one character of page text.
        image.setContentLength(1);
        holder.appendChild(image);
        RootPageEntry page = new RootPageEntry();
        ((HtmlViewer) panel.getLayoutLibrary()).layoutPage(page,
                Arrays.asList(Paragraphs.of(FIRST), Paragraphs.of(SECOND), holder));
        panel.setPageContent(page, false);

        // Draw it.
        panel.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        panel.layout(0, 0, 480, 640);
        Bitmap bitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        panel.draw(canvas);
        // Offset 0 is the first character of FIRST; dark pixels inside its box show that text was
        // drawn.
        LayoutInfo first = node(page, 0).getLayoutInfo();
        assertTrue("text drawn", darkPixels(bitmap, first) > 0);
        LayoutInfo picturePlace = imageNode(page).getLayoutInfo();
        // The image's centre, 100 and 50 px in from its top-left corner, must be blue.
        assertEquals(Color.BLUE, bitmap.getPixel((int) (picturePlace.getPosX() + 100), (int) (picturePlace.getPosY() + 50)));

        // Select the word under a touch and read it back.
        int word = FIRST.indexOf("engine");
        // FIRST.indexOf("engine") is 9, so offset 11 is the g; a touch at its centre lies inside
        // the word.
        LayoutInfo touched = node(page, word + 2).getLayoutInfo();
        float x = touched.getPosX() + touched.getWidth() / 2, y = touched.getPosY() + touched.getHeight() / 2;
        assertTrue(panel.setTouchSelect(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0)));
        assertEquals("engine", panel.getSelectText());
        SelectableRegion selected = panel.getSelectTextRegion();
        // The region must report the touch point itself as within it at radius 0.
        assertTrue(selected.isWithinRadius((int) x, (int) y, 0));
        canvas.drawColor(Color.WHITE);
        panel.draw(canvas);
        // After redrawing, the pixel one in from the g's top-left corner is no longer white, so
        // the highlight was painted.
        assertNotEquals("selection painted", Color.WHITE, bitmap.getPixel((int) touched.getPosX() + 1, (int) touched.getPosY() + 1));

        // A footnote on that word is found by its filter and marked with the footnote bitmap.
        SelectableRegion note = new SelectableRegion(new FootNoteRegion(word, word + 6, "engine", "1"), selected.getRects());
        assertTrue(SelectableRegion.footNoteFilter.matches(note));
        assertTrue(SelectableRegion.registeredFilter.matches(note));
        assertFalse(SelectableRegion.hyperlinkFilter.matches(note));
        Bitmap mark = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        mark.eraseColor(Color.RED);
        panel.setBookNoteFootBitmap(mark);
        // Drawn onto the same canvas, over the page with the selection.
        panel.drawBookAnnotations(canvas, page, Collections.singletonList(note));
        LayoutInfo lastOfWord = node(page, word + 5).getLayoutInfo();
        // Offset 14 is the word's last e; the red mark must cover the point 4 px right of its
        // right edge and 4 px below its top.
        assertEquals(Color.RED, bitmap.getPixel((int) (lastOfWord.getPosX() + lastOfWord.getWidth()) + 4, (int) lastOfWord.getPosY() + 4));
        // Written under target relative to the working directory; FileOutputStream fails if that
        // folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/page-layout-example.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // Turn to the next page in PageLayout: a tap in the right third.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PageLayout pages = new PageLayout(activity);
        activity.setContentView(pages);
        // Running pending main-thread work lets the layout pass give PageLayout its size before w
        // and h are read.
        shadowOf(Looper.getMainLooper()).idle();
        int w = pages.getWidth(), h = pages.getHeight();
        List<Bitmap> given = new ArrayList<>();
        // The first request gets the drawn page scaled to the view, each later one a plain yellow
        // page; given records every bitmap handed out.
        pages.setBitmapProvider(() -> {
            Bitmap b = given.isEmpty() ? Bitmap.createScaledBitmap(bitmap, w, h, true) : plain(w, h, Color.YELLOW);
            given.add(b);
            return b;
        });
        // 0.9 of the width at mid-height falls in the right third.
        tap(pages, w * 0.9f, h / 2f);
        assertEquals("current and next page asked for", 2, given.size());
        assertEquals(View.VISIBLE, pages.getChildAt(0).getVisibility());
        // 60 ms into the turn animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        draw(pages); // the curl follows the animation one frame behind
        Bitmap frame = draw(pages);
        try (FileOutputStream out = new FileOutputStream("target/page-turn-example.png")) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Mid-turn the left edge still shows the white current page and the right edge the yellow
        // next page.
        assertEquals(Color.WHITE, frame.getPixel(2, h / 2));
        assertEquals(Color.YELLOW, frame.getPixel(w - 2, h / 2));
        // A further second passes the end of the animation; two draws let the curl, one frame
        // behind, reach its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        draw(pages);
        draw(pages);
        assertTrue("turn finished", PageFlipController.idle);
        // After the turn child 0 is hidden again.
        assertEquals(View.INVISIBLE, pages.getChildAt(0).getVisibility());
    }

    /**
     * Writes a solid-color PNG to a new temp file.
     */
    static File picture(int width, int height, int color) throws Exception {
        File file = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            plain(width, height, color).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static Bitmap plain(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Linear search of the page's sequence nodes by character offset; a missing offset fails the
     * test.
     */
    static CustomizeNode node(RootPageEntry page, int offset) {
        for (Object node : page.getSequenceNodes()) {
            if (((CustomizeNode) node).getOffset() == offset) {
                return (CustomizeNode) node;
            }
        }
        throw new AssertionError("no node at " + offset);
    }

    /**
     * The first Image among the sequence nodes.
     */
    static Image imageNode(RootPageEntry page) {
        for (Object node : page.getSequenceNodes()) {
            if (node instanceof Image) {
                return (Image) node;
            }
        }
        throw new AssertionError("no image");
    }

    /**
     * DOWN at time 0 and UP at 50 ms at the same point: a tap with no movement.
     */
    static void tap(View view, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Renders the view at its current size into a new bitmap; the view must already be laid out
     * with a nonzero size.
     */
    static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Counts pixels in the node's box whose red channel is under 100; the white background has red
     * 255, so each counted pixel was drawn over it.
     */
    private static int darkPixels(Bitmap bitmap, LayoutInfo area) {
        int dark = 0;
        for (int x = (int) area.getPosX(); x < area.getPosX() + area.getWidth(); x++) {
            for (int y = (int) area.getPosY(); y < area.getPosY() + area.getHeight(); y++) {
                dark += Color.red(bitmap.getPixel(x, y)) < 100 ? 1 : 0;
            }
        }
        return dark;
    }
}
