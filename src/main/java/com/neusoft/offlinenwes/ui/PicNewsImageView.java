/*
 * Shows one bitmap with pan and zoom by driving the ImageView's image matrix. The displayed matrix
 * is baseMatrix followed by suppMatrix; pans and zooms are posted onto suppMatrix, and getScale
 * reads its x scale. A zoom clamps the scale to 0.5 to 3, scales about a point and then calls
 * center, which centres an image smaller than the screen area or pulls an edge back so no gap
 * shows on a larger one. Zoom steps animate between the fit scale and twice it through
 * ImageAnimationHandler messages. Setting a bitmap recycles the previous one and scales the new
 * one to fit.
 */
package com.neusoft.offlinenwes.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

public class PicNewsImageView extends ImageView {
	// 图片宽度
	private int bitmapWidth;
	// 图片高度
	private int bitmapHeight;

	// 屏幕宽度
	int screenWidth;
	// 屏幕高度
	int screenHeight;

	 /** 最大放大倍数 */
    private final float maxScale;

    /** 最小缩小倍数 */
    private final float minScale;

    /** 双击时倍数 */
    private final float doubleTapScale;

    /** 正常大小倍数 */
    private final float normalScale;

    /** 单次动画时间 */
    private final int animDuration;

    /** 动画每帧时间 */
    private final int frameDelay;

    /** 图片解码后的图片 */
    private Bitmap bitmap;

    /** 基本转换matrix */
    protected Matrix baseMatrix;

    /** 支持转换matrix */
    protected Matrix suppMatrix;

    /** 绘制转换matrix */
    private final Matrix drawMatrix;

    /** 转换值数组 */
    private final float[] matrixValues;

    /** 图片适合窗口的缩放倍数，用来控制缩放到这个倍数时停止 */
    private float fitScale;

    /**
     * Each frame handled by ImageAnimationHandler posts the next one back to this handler.
     */
    Handler animHandler;

    /**
     * Both constructors set the same limits: scale between 0.5 and 3, a double-tap target of twice
     * the fit scale, and 150 ms animations stepped every 10 ms, which makes 15 frames.
     */
    public PicNewsImageView(Context context) {
        super(context);
        /* 最大放大3倍 */
        maxScale = 3.0f;
        /* 最小0.5倍 */
        minScale = 0.5f;
        /* 双击时为2倍 */
        doubleTapScale = 2.0f;
        /* 正常为1.0倍 */
        normalScale = 1.0f;
        /* 缩放动画时间 */
        animDuration = 150;
        /* 缩放动画帧时间 */
        frameDelay = 10;

        baseMatrix = new Matrix();
        suppMatrix = new Matrix();
        drawMatrix = new Matrix();
        matrixValues = new float[9];
        // Created with no explicit looper, so it binds to the looper of the thread that constructs
        // the view.
        animHandler = new ImageAnimationHandler(this);
        initScreen(context);
    }

    public PicNewsImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        maxScale = 3.0f;
        minScale = 0.5f;
        doubleTapScale = 2.0f;
        normalScale = 1.0f;
        animDuration = 150;
        frameDelay = 10;

        baseMatrix = new Matrix();
        suppMatrix = new Matrix();
        drawMatrix = new Matrix();
        matrixValues = new float[9];
        animHandler = new ImageAnimationHandler(this);
        initScreen(context);
    }

    private void initScreen(Context context) {
        setScaleType(ScaleType.MATRIX);
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager manager = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE));
        manager.getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;
        // Screen size is read once at construction, with 40 pixels taken off the height; center
        // and the zoom pivot work against these values, not the view's measured size.
        screenHeight = metric.heightPixels - 40;
    }

    private void applyTranslate(final float dx, final float dy) {
        suppMatrix.postTranslate(dx, dy);
        setImageMatrix(getDisplayMatrix());
    }

    /**
     * The stored value is already advanced by rate, so the handler receives the stepped scale.
     * Example: value 1.0 and rate 0.1 store 1.1.
     */
    static Message createAnimMessage(final float value, final float rate, final float toValue) {
        Message msg = Message.obtain();
        Bundle data = new Bundle();
        data.putFloat("value", value + rate);
        data.putFloat("rate", rate);
        data.putFloat("toValue", toValue);
        msg.setData(data);
        return msg;
    }

    /**
     * Get the current scale
     *
     * @return scale
     **/
    public final float getScale() {
        // Only suppMatrix is read. Every scale posted in this class is uniform, so its x entry
        // stands for both axes.
        suppMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * Zoom around the screen center by a pinch span change,
     * relative to the screen width.
     *
     * @param delta span change
     **/
    public final void zoomBy(float delta) {
        // The span change is treated as a fraction of screen width times maxScale. Example: on a
        // 1080-pixel-wide screen, a 360-pixel spread adds 360 / 1080 * 3 = 1.0 to the scale.
        delta = delta / screenWidth * maxScale;
        float newScale = delta  + getScale();
        scaleAround(newScale, screenWidth / 2, screenHeight / 2);
    }

    /**
     * scale around the coordinate: cx, cy
     * @param scale scale size
     * @param cx axis x
     * @param cy axis y
     */
    protected final void scaleAround(float scale, final float cx, final float cy) {
        if (scale > maxScale) {
            scale = maxScale;
        } else if (scale < minScale) {
            scale = minScale;
        }

        // postScale multiplies the current scale, so the ratio is applied. Example: current 1.5
        // and target 3 give a factor of 2.
        float deltaScale = scale / getScale();

        // The chain ends in center, which reads the bitmap, so a bitmap has to be set before any
        // scale call.
        suppMatrix.postScale(deltaScale, deltaScale, cx, cy);

        setImageMatrix(getDisplayMatrix());

        center();
    }


    /**
     * 移动图片
     *
     * @param dx 在x轴移动距离
     * @param dy 在y轴移动距离
     * @return 是否移动成功
     */
    public final boolean translateBy(float dx, float dy) {
        // Moves are not bounded here; ReaderGestureListener follows each move with center to pull
        // the edges back. The result is true on every call.
        applyTranslate(dx, dy);
        setImageMatrix(getDisplayMatrix());
        return true;
    }

    protected final Matrix getDisplayMatrix() {
        // drawMatrix is reused, so the returned object is overwritten by the next call.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    /**
     * 居中处理
     */
    protected final void center() {
        Matrix m = getDisplayMatrix();

        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        m.mapRect(rect);

        float height = rect.height();
        float width = rect.width();

        float deltaX = 0, deltaY = 0;

        // Each axis is handled on its own. An image shorter than the area is centred; otherwise a
        // gap at one end is closed by moving that edge to the border. Example: height 500 in a
        // 1000 area with top 100 gives deltaY = 250 - 100 = 150.
        if (height < screenHeight) {
            deltaY = (screenHeight - height) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < screenHeight) {
            deltaY = screenHeight - rect.bottom;
        }

        if (width < screenWidth) {
            deltaX = (screenWidth - width) / 2 - rect.left;
        } else if (rect.left > 0) {
            deltaX = -rect.left;
        } else if (rect.right < screenWidth) {
            deltaX = screenWidth - rect.right;
        }

        applyTranslate(deltaX, deltaY);
        setImageMatrix(getDisplayMatrix());
    }

    /**
     * 动画处理，在适合大小和2倍之间切换
     */
    public final void animateZoomStep() {
        if (bitmap == null) {
            return;
        }
        float scale = getScale();
        float toValue;

        // More than 0.001 away from fit, the step goes back to fit; at fit it goes to twice fit.
        // Example: with fit 0.5 and current 0.5, the target is 1.0 and the rate is (1.0 - 0.5) *
        // 10 / 150, about 0.033 per frame.
        if (Math.abs(scale - fitScale) > 0.001) {
            toValue = fitScale * normalScale;
        } else {
            toValue = fitScale * doubleTapScale;
        }
        float rate = (toValue - scale) * frameDelay / animDuration;
        Message msg = createAnimMessage(scale, rate, toValue);
        animHandler.sendMessageDelayed(msg, frameDelay);
    }

    /**
     * get fit scale.
     *
     * @return scale
     */
    public final float getFitScale() {
        return fitScale;
    }

    /**
     * get bitmap object deocded.
     *
     * @return image bitmap
     */
    public final Bitmap getBitmap() {
        return bitmap;
    }

    public final void resetZoom() {
        if (bitmap == null) {
            return;
        }
        // This is an exact float comparison, so any difference triggers a rescale about the screen
        // centre.
        if (fitScale != getScale()) {
            scaleAround(fitScale, screenWidth / 2.0f, screenHeight / 2.0f);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bmp) {
        super.setImageBitmap(bmp);
        // The previous bitmap is recycled once the superclass holds the new one, so it can't be
        // drawn or reused after being replaced.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = bmp;

        if (bitmap != null) {
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
            float widthScale = (float)screenWidth / bitmapWidth;
            float heightScale = (float)screenHeight / bitmapHeight;
            // Example: a 2000 by 1000 bitmap on a 1080 by 1880 area gives 0.54 and 1.88, so the
            // fit is 0.54 and the whole image shows.
            fitScale = Math.min(widthScale, heightScale);
            scaleAround(fitScale, screenWidth / 2.0f, screenHeight / 2.0f);
      }
    }

    @Override
    public void setImageMatrix(Matrix m) {
        super.setImageMatrix(m);
    }

}
