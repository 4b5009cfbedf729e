/*
 * Processes messages posted for a TouchView on the thread whose Looper it was created on, using
 * the no-argument Handler constructor. Code 2 calls TouchView.dispatchPending. Code 3 calls the
 * long-press callback only when one is set and owner.longPressPending is false. Code 1 reads the
 * point callback and the last event. Any other code throws a RuntimeException.
 */
package com.neusoft.offlinenwes.ui;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

 final class TouchEventHandler extends Handler {

    final  TouchView owner;

    TouchEventHandler(TouchView touchView) {
        super();
        this.owner = touchView;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 2:
            TouchView.dispatchPending(owner);
            break;
            
        case 3:
            final LongPressCallback callback = owner.longPressCallback;
            if(callback != null  && !owner.longPressPending){
	            final MotionEvent inputEvent = owner.lastEvent;
	            if(callback.onLongPress())
	            	break;
            }
            break;
            

        case 1:
        	 final PointTouchCallback callback2 = owner.pointCallback;
	            final MotionEvent inputEvent2 = owner.lastEvent;
	            if(callback2 == null ) break;
            break;
            
        default:
            throw new RuntimeException("Unknown message " + msg); 
        }
    }
}
