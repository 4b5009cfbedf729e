/*
 * Tests PaperPagerView's slots using the gesture listener and the slide animation, on a pager
 * built by the pager helper. That pager has three plain pages and a title view given the same
 * pages, and is laid out 480 px wide. One test drags the finger 100 px left and checks both slots'
 * scroll. The other starts goNext and samples the animation halfway through.
 */
package com.obletec.bplusc.httpservice.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The welcome pager's three slots, laid out 480 px wide on the first of three titles.
 */
@RunWith(RobolectricTestRunner.class)
public class PaperPagerViewTest {

    @Test
    public void dragMovesTheSlotsWithTheFinger() {
        PaperPagerView pager = pager();
        PagerGestureListener listener = new PagerGestureListener(pager, (byte) 0);
        // The finger goes down at x 300, then moves to 290 (10 px) and on to 200 (90 px more), 100
        // px to the left in total.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0);
        listener.onDown(down);
        listener.onScroll(down, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 290, 100, 0), 10, 0);
        // The drag began a second ago, so the 100 px drag is within the allowed travel.
        pager.dragStartTime -= 1000;
        listener.onScroll(down, MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 200, 100, 0), 90, 0);
        // Slot 0 scrolls by the full 100 px. Slot 1, one width of 480 further right, sits at 100 −
        // 480 = −380.
        assertEquals(100, pager.slots[0].currentScroll());
        assertEquals(-380, pager.slots[1].currentScroll());
    }

    @Test
    public void nextPageSlidesIn() {
        PaperPagerView pager = pager();
        pager.goNext();
        Transformation transformation = new Transformation();
        // The first sample, at time 1000, serves as the animation's start if none was set. The
        // second, half of slideDuration later, falls mid-slide.
        pager.animation.getTransformation(1000, transformation);
        pager.animation.getTransformation(1000 + pager.slideDuration / 2, transformation);
        int scroll = pager.slots[1].currentScroll();
        // Midway through, the next slot has left its resting −480 but not yet reached 0.
        assertTrue("next page at " + scroll, scroll > -480 && scroll < 0);
    }

    private static PaperPagerView pager() {
        Context context = RuntimeEnvironment.getApplication();
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < 3; i++)
            pages.add(new View(context));
        PollingTextView titles = new PollingTextView(context);
        titles.setData(pages, 3, true);
        PaperPagerView pager = new PaperPagerView(context, titles, pages, new FrameLayout(context), 3, -1L);
        // Slots are reset before the 480 px layout that the scroll values above are measured
        // against.
        pager.resetSlots();
        pager.layout(0, 0, 480, 800);
        return pager;
    }
}
