/*
 * Turns a rightward horizontal fling into a back action for a GestureActivity; every other gesture
 * callback does nothing and reports the event as not handled.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 手势返回
 *
 */
public final class SwipeBackListener implements GestureDetector.OnGestureListener {
    final GestureActivity owner;
    
	public SwipeBackListener(GestureActivity activity) {
		owner=activity;
	}

	@Override
	public final boolean onDown(MotionEvent ev) {		
		return false;
	}

	@Override
	public final boolean onFling(MotionEvent ev1, MotionEvent ev2,
			final float velocityX2, final float velocityY2) {
		boolean result = false;
		
    	// ev1x and ev2x hold Y coordinates and ev1y and ev2y hold X coordinates, so the test asks
    	// whether horizontal travel beats vertical travel. For example, a fling from (100, 500) to
    	// (400, 520) moves 300 across and 20 down, so it counts as a right swipe.
    	float ev1x = ev1.getY();
    	float ev2x = ev2.getY();
    	float ev1y = ev1.getX();
    	float ev2y = ev2.getX();
    	
    	if (Math.abs(ev1x - ev2x) < Math.abs(ev1y - ev2y)) {
    		if(ev2y > ev1y ) { 
    			// When mNeedShowIndex is set and mWindowManager is non-null, the first swipe
    			// removes mWindowView and nulls the manager, so the next swipe finishes the
    			// activity; fling speed is not used.
    			if(owner.mNeedShowIndex && owner.mWindowManager != null) {//屏蔽家宽手势
    				owner.mWindowManager.removeView(owner.mWindowView);
    				owner.mWindowManager = null;
    			} else {
    				owner.finish();
    			}
            	result = true;
    		}     
    	} 
        
        return result; 
	}
	
	@Override   
    public final boolean onSingleTapUp(MotionEvent ev) {   
   
        return false;   
    }   
  
    @Override   
    public final boolean onScroll(MotionEvent ev1, MotionEvent ev2, float distX,   
            float distY) {   
  
        
        return false;   
    }   
  
    @Override   
    public final void onLongPress(MotionEvent ev) {   
 
    }   
  
    @Override   
    public final void onShowPress(MotionEvent ev) {   
  
    }
}
