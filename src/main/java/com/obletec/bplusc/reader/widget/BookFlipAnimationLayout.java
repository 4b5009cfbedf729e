/*
 * Full-screen overlay that shows a page-flip animation over a decoded background bitmap and
 * swallows every touch. If decoding fails, it falls back to a solid colour. FlipHideHandler shares
 * the package-private fields flipDrawable, hideHandler and hideRequested. It reads hideRequested,
 * then hides the view and calls recycleBitmap.
 */
package com.obletec.bplusc.reader.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solritra.client.R;

public class BookFlipAnimationLayout extends FrameLayout {
    private Activity activity;
    private ImageView centerImage;
    private TextView hintText;
    private Bitmap background;
    AnimationDrawable flipDrawable;
    Handler hideHandler;
    /**
     * Read by FlipHideHandler on each message to decide whether to hide the overlay or check again
     * later.
     */
    boolean hideRequested = false;
    private boolean autoHide = true;
    /**
     * Static, so every instance shares the same re-check delay.
     */
    static long hideDelayMillis = 3000;

    /**
     * Skips initViews, so centerImage, hintText, flipDrawable and hideHandler stay null with this
     * constructor.
     */
    public BookFlipAnimationLayout(Context context, boolean unlock) {
        super(context);
        // The context must be an Activity, because the cast throws ClassCastException otherwise.
        activity = (Activity) context;
    }

    public BookFlipAnimationLayout(Context context) {
        super(context);
        activity = (Activity) context;
        initViews();
    }

    public BookFlipAnimationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
        initViews();
    }

    private void initViews() {
        LayoutInflater lif = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        lif.inflate(R.layout.bookreader_flip_anim, this, true);
        centerImage = (ImageView) findViewById(R.id.migu_center);
        hintText = (TextView) findViewById(R.id.text);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Decodes the background only when there is no live bitmap, so a recycled one is decoded
        // again.
        if (background == null || background.isRecycled()) {
            try {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                DisplayMetrics opt = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(opt);
                opts.outWidth = opt.widthPixels;
                opts.outHeight = opt.heightPixels;
                opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                background = BitmapFactory.decodeResource(activity
                        .getResources(), R.drawable.flip_background, opts);
                BitmapDrawable refreshDrawable = new BitmapDrawable(
                        getResources(), background);
                setBackgroundDrawable(refreshDrawable);
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
                setBackgroundColor(getResources().getColor(
                        R.color.flip_background_color));
            } catch (Exception ex) {
                ex.printStackTrace();
                setBackgroundColor(getResources().getColor(
                        R.color.flip_background_color));
            }
        }
        // The center image's background in the inflated layout must be an AnimationDrawable, or
        // this cast throws.
        flipDrawable = (AnimationDrawable) centerImage.getBackground();
        hideHandler = new FlipHideHandler(this);
    }

    /**
     * The guard makes repeated calls harmless. Nulling the field also lets initViews decode a
     * fresh bitmap later.
     */
    public final void recycleBitmap() {
        if (background != null && !background.isRecycled()) {
            background.recycle();
            background = null;
            System.gc();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        /**
         * 返回true，消费所有触摸事件，不再交给下层视图处理
         */
        return true;
    }
}
