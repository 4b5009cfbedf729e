/*
 * A FrameLayout that inflates two stacked images and turns itself in half-turn 3D flips about its
 * centre. Each flip animates from rotateAngle to rotateAngle + 180, and the animation and flip-end
 * listeners receive this view.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solritra.client.R;

public class Rotate3dView extends FrameLayout {

	private Context context;
    /**
     * 0 - 360 degree rotate               
     */
    int rotateAngle = 0;

    ImageView frontImage;
    ImageView backImage;

    Handler flipHandler = new FlipHandler(this);
	
    public Rotate3dView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.rotate_view, this);
        frontImage = (ImageView) findViewById(R.id.imageview1);
        backImage = (ImageView) findViewById(R.id.imageview2);
    }

    /**
     * Starts a half-turn 3D flip animation, or resets the angle after a full turn.
     */
    public final void flip() {
        // At 360 this call only resets the angle and starts no animation, so the next call
        // animates 0 to 180. From 180, a call animates 180 to 360.
        if (rotateAngle == 360) {
        	rotateAngle = 0;
        } else {
	        //get center x and y 
	        final float centerX = getWidth() / 2.0f;
	        // Width and height are 0 before layout, so a flip then would pivot on the top-left
	        // corner.
	        final float centerY = getHeight() / 2.0f;
	        Rotate3dAnimation rotateAnimation = new Rotate3dAnimation(
	        		rotateAngle,
	        		rotateAngle + 180,
	                centerX,
	                centerY);
	        rotateAnimation.setDuration(1500);
	        // Keeps the final rotated frame on screen after the 1.5 second animation ends.
	        rotateAnimation.setFillAfter(true);
			rotateAnimation.setAnimationListener(new FlipAnimationListener(this));
	        startAnimation(rotateAnimation);
	        rotateAnimation.setFlipListener(new FlipEndListener(this));
        }
    }
}
