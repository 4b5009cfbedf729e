/*
 * Renders TextViewMultilineEllipse into a bitmap-backed canvas that records the text drawn on it.
 * The tests check that a new setText is drawn in place of the old text, and that a wrap-content
 * height leaves room for every line. frame() plays one frame: it measures and lays out only when a
 * layout is pending, then draws through a canvas that keeps each drawText string.
 */
package com.obletec.bplusc.reader.listeningbook;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class TextViewMultilineEllipseTest {

    private final TextViewMultilineEllipse view =
            new TextViewMultilineEllipse(RuntimeEnvironment.getApplication(), null);

    /** Runs one frame at width 200 and wrap-content height; returns the text drawn visibly. */
    private List<String> frame() {
        // Measures only when a layout is pending, as a real frame would, so the old layout is kept
        // if setText does not ask for a new one.
        if (view.isLayoutRequested()) {
            view.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        final List<String> drawn = new ArrayList<>();
        // Bitmap.createBitmap rejects a height of 0, which is the view's height before any layout.
        Bitmap bitmap = Bitmap.createBitmap(200, Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap) {
            @Override
            public void drawText(String text, int start, int end, float x, float y, Paint paint) {
                drawn.add(text.substring(start, end));
            }

            @Override
            public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
                // Text drawn with a fully transparent paint is left out, so only visible text is
                // recorded.
                if (paint.getAlpha() != 0) {
                    drawn.add(text.subSequence(start, end).toString());
                }
            }
        });
        return drawn;
    }

    @Test
    public void drawsTheTextEachSetTextGives() {
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setText("Morning news");
        assertEquals(Arrays.asList("Morning news"), frame());

        view.setText("Noon");
        assertEquals(Arrays.asList("Noon"), frame());
    }

    @Test
    public void wrapContentHeightHoldsEveryDrawnLine() {
        view.setText("one\ntwo\nthree");

        // The three lines, split at the newlines, must all be drawn within the height the view
        // measured for itself.
        assertEquals(Arrays.asList("one", "two", "three"), frame());
    }
}
