/*
 * Gallery that coordinates with an intercepting parent screen through broadcasts. A touch-down
 * sends an "abandon intercept" action so the gallery gets the gesture. Touch-up, cancel and fling
 * send the matching "recover" action. A fling is turned into a single left or right key step, and
 * the last key event is kept so layout can take focus back after horizontal key moves.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class CMGallery extends Gallery {

    /** A Context for this class */
    private Context context;
    
    /**
     * Stays null until the first key event arrives, and after that keeps the most recent one for
     * every later layout pass.
     */
    private KeyEvent lastKeyEvent = null;
    
    public CMGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        this.context = context;
        
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        
        // Here I record last key event on gallery
        lastKeyEvent = event;
        
        return super.dispatchKeyEvent(event);
    }
    
    @Override
    public boolean onDown(MotionEvent e) {
        // Sent on each touch-down, before the gallery handles the press, so the parent stops
        // intercepting for this gesture.
        context.sendBroadcast(new Intent("MAIN_SCREEN_ABANDON_INTERCEPT_ACTION_NEWSPAPER_ETcom.solritra.client"));
        return super.onDown(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // fling will send broadcast to recover intercept mode, and move by a left/right key press.
        context.sendBroadcast(new Intent("MAIN_SCREEN_RECOVER_INTERCEPT_ACTION_NEWSPAPER_ETcom.solritra.client"));
        // A rightward swipe maps to DPAD_LEFT, showing the previous item; any other swipe,
        // including one with no horizontal change, maps to DPAD_RIGHT.
        boolean left2Right = e2.getX() > e1.getX();
        onKeyDown(left2Right ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
        
        // Returns true without calling the superclass fling, so the gallery moves exactly one item
        // per fling, whatever the velocity.
        return true;
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        
        // Take focus back after a horizontal key move.
        if (lastKeyEvent != null) {
            // Up and down moves leave focus where the key sent it, so layout does not pull it back
            // onto the gallery.
            boolean upOrDown = lastKeyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                    || lastKeyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP;
            if (upOrDown) {
                return;
            }

            boolean left2Right = lastKeyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT;
            boolean right2Left = lastKeyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT;
            if (left2Right || right2Left) {
                requestFocus();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Recovery is sent on both up and cancel, so interception is restored even when the
        // gesture is taken away from the gallery.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            context.sendBroadcast(new Intent("MAIN_SCREEN_RECOVER_INTERCEPT_ACTION_NEWSPAPER_ETcom.solritra.client"));
        }
        return super.onTouchEvent(event);
    }
    
}
