/*
 * Checks the line breaking of TextLayoutMeasurer. Each test measures a string into a given width
 * and joins the reported lines back together. The joined lines must rebuild the text exactly, so
 * no character may be dropped or repeated at a break.
 */
package com.obletec.bplusc.reader.listeningbook;

import static org.junit.Assert.assertEquals;

import android.text.TextPaint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TextLayoutMeasurerTest {

    private static String joined(String text, List lines) {
        StringBuilder out = new StringBuilder();
        for (Object line : lines) {
            // Each line is an int pair holding its first and last character index, with the end
            // inclusive, hence the +1.
            int[] pos = (int[]) line;
            out.append(text, pos[0], pos[1] + 1);
        }
        return out.toString();
    }

    @Test
    public void wordLongerThanTheLineIsBrokenAtTheLineEnd() {
        TextPaint paint = new TextPaint();
        paint.setTextSize(16);
        TextLayoutMeasurer measurer = new TextLayoutMeasurer();
        String text = "unbelievablylongword news";

        // The width fits only "unbel", so the 20-letter word has to be split across several lines.
        measurer.measureLines(text, null, null, -1, (int) paint.measureText("unbel"), paint);

        assertEquals(text, joined(text, measurer.getLines()));
    }

    @Test(timeout = 10000)
    public void characterWiderThanTheLineTakesALineOfItsOwn() {
        TextPaint paint = new TextPaint();
        paint.setTextSize(16);
        TextLayoutMeasurer measurer = new TextLayoutMeasurer();
        String text = "a b";

        // Width 0 is what an unspecified-width measure of the view passes.
        measurer.measureLines(text, null, null, -1, 0, paint);

        // At width 0 no character fits, so "a", the space and "b" each get a line of their own,
        // which makes three lines; the timeout fails the test instead of letting it hang if
        // measuring never ends.
        assertEquals(3, measurer.getLines().size());
        assertEquals(text, joined(text, measurer.getLines()));
    }
}
