/*
 * Checks HtmlViewer's layout against fixed numbers: setUp builds a fresh panel with one page
 * geometry and font size for each test, layout turns a list of nodes into a new RootPageEntry, and
 * the tests walk the resulting tree of blocks, lines and per-character or image nodes through
 * getChildrenToDraw, comparing each node's LayoutInfo. Line breaking and justification, indent,
 * margins and line spacing, and image sizing and placement each have their own test.
 */
package com.neusoft.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.neusoft.html.elements.presentation.HtmlImg;
import com.neusoft.html.elements.presentation.HtmlP;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.layout.nodes.CustomizeNode;
import com.neusoft.html.parser.nodes.Attributes;
import com.neusoft.html.parser.tree.Tag;
import com.neusoft.layout.custom.Paragraphs;
import com.neusoft.layout.custom.RootPageEntry;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The layout rules the page rests on, on a 480x640 page with 30 px margins and a 24 px font: the
 * text area runs from x 30 to 450 and from y 30.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HtmlViewerTest {
    private MebReadPannel panel;
    private HtmlViewer viewer;

    @Before
    public void setUp() {
        // Drawing once on a small bitmap loads the native graphics runtime before any panel is
        // created.
        new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)).drawColor(0);
        panel = new MebReadPannel(RuntimeEnvironment.getApplication());
        panel.setLayoutScale(480, 640, 30, 10, 20, 10);
        panel.setFontSize(24);
        viewer = (HtmlViewer) panel.getLayoutLibrary();
    }

    @Test
    public void linesBreakBeforeTheWordThatPassesTheWidth() {
        String words = "Lines break between words once the next word would pass the width of the page, "
                + "and every full line is spread out to that width.";
        // Eighty letters with no space force breaks inside a single word, so this paragraph checks
        // breaking where no space is available.
        String letters = "x".repeat(80);
        RootPageEntry page = layout(Paragraphs.of(words), Paragraphs.of(letters));
        Paint paint = viewer.getPaint();
        for (String text : new String[] {words, letters}) {
            // Compares by reference to pick the first block for the words and the second for the
            // letters.
            List lines = children(page.getChildrenToDraw().get(text == words ? 0 : 1));
            StringBuilder all = new StringBuilder();
            for (int i = 0; i < lines.size(); i++) {
                LayoutInfo line = info(lines.get(i));
                String lineText = text(lines.get(i));
                all.append(lineText);
                // The last non-space character marks where the visible text ends, so a trailing
                // space is left out of the right edge.
                LayoutInfo lastShown = info(children(lines.get(i)).get(lineText.trim().length() - 1));
                float right = lastShown.getPosX() + lastShown.getWidth();
                if (i < lines.size() - 1) {
                    // the next word (or letter) would not have fit; the line is spread flush right
                    String next = text(lines.get(i + 1)).split(" ")[0];
                    // The line plus the next line's first word must be wider than the layout
                    // width, so the break came no earlier than needed.
                    assertTrue(lineText, width(paint, lineText + next) > line.getLayoutWidth());
                    assertEquals(lineText, line.getPosX() + line.getLayoutWidth(), right, 0.5f);
                    // Word lines end in a space; lines of the letters paragraph may end in a
                    // letter.
                    assertTrue(lineText, text == letters || lineText.endsWith(" "));
                } else {
                    // the last line stays left
                    assertTrue(right < 450);
                }
            }
            // Joining all lines must give the paragraph back exactly, so no character is dropped
            // or repeated at a break.
            assertEquals(text, all.toString());
        }
    }

    @Test
    public void marginsIndentAndLineSpacing() {
        RootPageEntry page = layout(Paragraphs.of("A paragraph long enough to take two lines of this page at least."),
                block("1 2", image("block_left", "40", "20")));
        List lines = children(page.getChildrenToDraw().get(0));
        LayoutInfo first = info(lines.get(0)), second = info(lines.get(1));
        Paint.FontMetrics metrics = viewer.getPaint().getFontMetrics();
        // first line indented two font sizes, at the top margin
        assertEquals(30 + 48, first.getPosX(), 0.01f);
        assertEquals(420 - 48, first.getLayoutWidth(), 0.01f);
        assertEquals(30, first.getPosY(), 0.01f);
        // next lines at the left margin, 1.5 font heights apart: 0.5 x 24 over the font's own height
        assertEquals(30, second.getPosX(), 0.01f);
        assertEquals(420, second.getLayoutWidth(), 0.01f);
        assertEquals(metrics.descent - metrics.ascent + 12, second.getPosY() - first.getPosY(), 0.01f);
        // a block margin "1 2" (top 1, sides 2, in font sizes) moves and narrows its lines
        LayoutInfo block = info(page.getChildrenToDraw().get(1));
        LayoutInfo imageLine = info(children(page.getChildrenToDraw().get(1)).get(0));
        assertEquals(30 + 48, imageLine.getPosX(), 0.01f);
        assertEquals(420 - 96, imageLine.getLayoutWidth(), 0.01f);
        assertEquals(block.getPosY() + 24, imageLine.getPosY(), 0.01f);

        // With line space 2 the extra gap is 24 instead of 12, which fits (line space − 1) × font
        // size: 0.5 × 24 = 12 and 1 × 24 = 24. The metrics read earlier still hold because the
        // font size is unchanged.
        panel.setLineSpace(2f);
        lines = children(layout(Paragraphs.of("A paragraph long enough to take two lines of this page at least.")).getChildrenToDraw().get(0));
        assertEquals(metrics.descent - metrics.ascent + 24, info(lines.get(1)).getPosY() - info(lines.get(0)).getPosY(), 0.01f);
    }

    @Test
    public void imagesArePlacedBySizeAndClass() throws Exception {
        // All three images use the same 60x30 green file made by image(); only the class and size
        // attributes differ.
        RootPageEntry page = layout(Paragraphs.of("Above the pictures."),
                block(null, image("block_center", "200", "100")),
                block(null, image("block_right", null, null)),
                block(null, image(null, "1000", "500")));
        List blocks = page.getChildrenToDraw();
        LayoutInfo text = info(blocks.get(0));
        LayoutInfo centred = picture(blocks.get(1)), right = picture(blocks.get(2)), wide = picture(blocks.get(3));
        // sized by its attributes, centred, under the paragraph
        assertEquals(200, centred.getWidth(), 0.01f);
        assertEquals(100, centred.getHeight(), 0.01f);
        // Centred: 30 + (420 − 200) / 2 = 140.
        assertEquals(30 + (420 - 200) / 2f, centred.getPosX(), 0.01f);
        assertEquals(text.getPosY() + text.getHeight(), centred.getPosY(), 0.01f);
        // sized by its file (60x30), at the right margin, under the one before
        assertEquals(60, right.getWidth(), 0.01f);
        assertEquals(450 - 60, right.getPosX(), 0.01f);
        // Blocks stack with no gap: the right-aligned image starts exactly 100 px, the centred
        // one's height, below it.
        assertEquals(centred.getPosY() + 100, right.getPosY(), 0.01f);
        // too wide: scaled to the text width, keeping its proportions
        assertEquals(420, wide.getWidth(), 0.01f);
        // 1000x500 scaled by 420/1000 gives 420x210, placed at the left margin.
        assertEquals(210, wide.getHeight(), 0.01f);
        assertEquals(30, wide.getPosX(), 0.01f);
        // each image stands for one character of the page text
        viewer.setPageEntry(page);
        // 19 characters of text plus 3 images of content length 1 give a page length of 22.
        assertEquals("Above the pictures.".length() + 3, viewer.getPageLength());
    }

    /**
     * Each call lays out into a new, empty page.
     */
    private RootPageEntry layout(LayoutableNode... elements) {
        RootPageEntry page = new RootPageEntry();
        viewer.layoutPage(page, Arrays.asList(elements));
        return page;
    }

    /**
     * Wraps one image in a paragraph, adding a margin attribute only when margin is given.
     */
    private static HtmlP block(String margin, HtmlImg image) {
        HtmlP p = new HtmlP(new Tag("p"), "", margin == null ? new Attributes() : new Attributes().put("margin", margin));
        p.appendChild(image);
        return p;
    }

    private static HtmlImg image(String type, String width, String height) {
        try {
            Attributes attributes = new Attributes().put("src", MebReadPannelTest.picture(60, 30, Color.GREEN).getPath())
                    .put("class", type).put("width", width).put("height", height);
            HtmlImg image = new HtmlImg(new Tag("img"), "", attributes);
            image.setContentLength(1);
            return image;
        } catch (Exception e) {
            // picture throws checked exceptions; here they surface as test failures.
            throw new AssertionError(e);
        }
    }

    /**
     * Block, then its first line, then that line's first node: the image itself.
     */
    private static LayoutInfo picture(Object block) {
        return info(children(children(block).get(0)).get(0));
    }

    private static List children(Object node) {
        return ((LayoutableNode) node).getChildrenToDraw();
    }

    private static LayoutInfo info(Object node) {
        return ((CustomizeNode) node).getLayoutInfo();
    }

    /**
     * Joins the text of a line's character nodes in order, spaces included.
     */
    private static String text(Object line) {
        StringBuilder text = new StringBuilder();
        for (Object c : children(line)) {
            text.append(((CustomizeNode) c).getText());
        }
        return text.toString();
    }

    /**
     * Adds up each character measured alone, which can differ from measuring the whole string at
     * once.
     */
    private static float width(Paint paint, String text) {
        float width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += paint.measureText(text, i, i + 1);
        }
        return width;
    }
}
