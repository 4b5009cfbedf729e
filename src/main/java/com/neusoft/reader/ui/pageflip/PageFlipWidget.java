/*
 * Draws an animated page turn for a reader view, either as a curled corner (flip mode 1 and any
 * mode other than 2 or 3) or as sliding pages (modes 2 and 3). Callers set the page rectangle with
 * setRect2, hand in bitmaps through setPages or setPagesWithAux, then pass touches to handleTouch
 * or start a scripted turn with startFlipAnimation or startFlipBack. Touches and the Scroller both
 * write the shared point mTouchP: dispatchDraw advances the Scroller each frame, and onDraw
 * rebuilds the fold geometry and clip paths from that point. When a finishing animation ends,
 * dispatchDraw calls reset, which hides the view, lets go of the bitmaps and sets the shared
 * PageFlipController flags back to idle.
 */
package com.neusoft.reader.ui.pageflip;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import com.obletec.bplusc.util.Logger;

/**
 * Hosts backPage as a real child, while pageContainer (shadowView under frontPage) is never added
 * to the layout and is only drawn by hand from onDraw in flip mode 2.
 */
class PageFlipWidget extends RelativeLayout {

	/**
	 * Cleared by setPages and setPagesWithAux; onDraw draws the flat front and back bitmaps first
	 * only while it is true.
	 */
	private boolean isBitmapReady = false;

	private int offsetX = 0;
	private int offsetY = 0;

	/**
	 * A 3x3 matrix in Matrix.setValues order; onDraw only rewrites slots 0, 1, 3 and 4, so slots 2
	 * and 5 stay 0 and the last row stays 0, 0, 1, leaving a purely linear map before the
	 * translations are added.
	 */
	private float[] mMatrixArray = { 0, 0, 0, 0, 0, 0, 0, 0, 1.0f };

	// 4112: idle, 4128: finger down, 4144: finishing animation
	private int mTouchState = 4112;


	/**
	 * Maps one touch event onto mTouchP and the touch state and returns true for every event. A
	 * nType of -1 keeps the corner chosen earlier; any other value replaces cornerType before the
	 * point is used.
	 */
	public final boolean handleTouch(MotionEvent event, int nType) {

		// Example of the clamp below: with bottomRightOrigin.x = 1080 in mode 1, a touch at x =
		// 1100 becomes 1070 and one at x = -5 becomes 2; other modes clamp to 1080 and 0.
		if (-1 != nType) {
			cornerType = nType;
		}

		// keep the touch inside the page horizontally
		int touchX = event.getX() > bottomRightOrigin.x
				? (flipMode == 1 ? (int) bottomRightOrigin.x - 10 : (int) bottomRightOrigin.x)
				: (event.getX() < 0 ? (flipMode == 1 ? 2 : 0) : (int) event.getX());
		// offsetX and offsetY move the event from view coordinates into the page coordinates that
		// all the origin points use.
		mTouchP.set(touchX - offsetX, event.getY() - offsetY);
		// During an auto flip the finger's y is ignored and the point is pinned to the bottom edge
		// for corner 3 or the top edge for corner 1, so the curl travels along that edge.
		if (isAutoFlip) {
			if (3 == cornerType) {
				mTouchP.y = getHeight();
			} else if (1 == cornerType) {
				mTouchP.y = 0;
			}
		}

		// Only the state changes and invalidations happen here; the drawing itself reads mTouchP
		// in dispatchDraw and onDraw.
		switch (event.getAction()) {

		// A press counts only from the idle state, so a press that arrives while a finishing
		// animation runs does not restart the drag.
		case MotionEvent.ACTION_DOWN:
			if (mTouchState == 4112) {
				postInvalidate();
				mTouchState = 4128;
			}
			break;

		// Moves redraw only while the finger is down; mTouchP has already been updated above in
		// every state.
		case MotionEvent.ACTION_MOVE:
			if (mTouchState == 4128) {
				postInvalidate();
			}
			break;

		// On release the code picks how far the Scroller must move the point from where it is now:
		// destX and destY are deltas for Scroller.startScroll, not target coordinates.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mTouchState == 4128) {
				mTouchState = 4144;
				// Each corner case picks one of two targets: the far corner when the drag passed
				// its threshold and cancelFlag is false, otherwise the corner the drag started
				// from; a true cancelFlag always takes the second branch.
				int destX = 0, destY = 0;
				// Corner codes follow selectTouchPoint: 0 top left, 1 top right, 2 bottom left, 3
				// bottom right; 4 uses the top corners with no vertical move.
				switch (cornerType) {
				case 0:
					if (foldOriginX > mTouchP.x && !cancelFlag) {
						destX = (int) (topLeftOrigin.x - mTouchP.x);
						destY = (int) (topLeftOrigin.y - mTouchP.y);
					} else {
						destX = (int) Math.abs(topRightOrigin.x - mTouchP.x);
						destY = (int) Math.abs(topRightOrigin.y - mTouchP.y);
					}
					break;
				case 1:
					// top right corner
					Logger.info("PageTurnerWidget",
							"goEnd() CORNERTYPE_TR mIsScrollChanged = " + PageFlipController.reversed);
					// Curl modes use the corner geometry; slide modes 2 and 3 take the else
					// branch, which measures the move from foldOriginX and depends on
					// PageFlipController.reversed.
					if (flipMode != 3 && flipMode != 2) {
						if (!isAutoFlip) {
							if (foldOriginX < mTouchP.x && !cancelFlag) {
								destX = (int) Math.abs(topRightOrigin.x - mTouchP.x);
								destY = (int) Math.abs(topRightOrigin.y - mTouchP.y);
							} else {
								destX = (int) (topLeftOrigin.x - mTouchP.x);
								destY = (int) (topLeftOrigin.y - mTouchP.y);
							}
						} else if (foldOriginX + (bottomRightOrigin.x - foldOriginX) * 0.5 < mTouchP.x && !cancelFlag) {
							destX = (int) Math.abs(topRightOrigin.x - mTouchP.x);
							destY = 0;
						} else {
							destX = (int) (topLeftOrigin.x - mTouchP.x);
							destY = 0;
						}
					} else {
						Logger.info("PageTurnerWidget",
								"goEnd() CORNERTYPE_TR mIsScrollChanged = " + PageFlipController.reversed);
						if (!PageFlipController.reversed) {
							destX = (int) (foldOriginX - topRightOrigin.x - mTouchP.x);
							destY = 0;
						} else {
							destX = (int) (foldOriginX - mTouchP.x);
							Logger.info("PageTurnerWidget", "goEnd() CORNERTYPE_TR  mObserve.dropFlip()");
							destY = 0;
						}
					}
					break;
				case 2:
					// For the bottom-left corner the threshold is foldOriginX itself: a touch left
					// of it goes on to bottomLeftOrigin, any other goes back to bottomRightOrigin.
					if (foldOriginX > mTouchP.x && !cancelFlag) {
						destX = (int) (bottomLeftOrigin.x - mTouchP.x);
						destY = (int) (bottomLeftOrigin.y - mTouchP.y);
					} else {
						destX = (int) Math.abs(bottomRightOrigin.x - mTouchP.x);
						destY = (int) Math.abs(bottomRightOrigin.y - mTouchP.y);
					}
					break;
				case 3:
					// bottom right corner
					if (flipMode != 3 && flipMode != 2) {
						// Without auto flip the threshold is halfway between foldOriginX and the
						// right edge. Example: foldOriginX 0 and right edge 1080 give 540; a
						// release at x = 700 gives destX = 380, back to the right edge, and one at
						// x = 400 gives destX = bottomLeftOrigin.x - 400.
						if (!isAutoFlip) {
							if (foldOriginX + (bottomRightOrigin.x - foldOriginX) * 0.5 < mTouchP.x && !cancelFlag) {
								destX = (int) Math.abs(bottomRightOrigin.x - mTouchP.x);
								destY = (int) Math.abs(bottomRightOrigin.y - mTouchP.y);
							} else {
								destX = (int) (bottomLeftOrigin.x - mTouchP.x);
								destY = (int) (bottomLeftOrigin.y - mTouchP.y);
							}
						} else if (foldOriginX > mTouchP.x && !cancelFlag) {
							// The sign is forced negative so the point always moves left in this
							// branch, whichever side of bottomLeftOrigin the touch is on.
							destX = (int) (mTouchP.x - bottomLeftOrigin.x);
							if (destX > 0) {
								destX *= -1;
							}
							destY = 0;
						} else {
							destX = (int) Math.abs(bottomRightOrigin.x - mTouchP.x);
							destY = 0;
						}
					} else {
						Logger.info("PageTurnerWidget",
								"goEnd() CORNERTYPE_BR mIsScrollChanged = " + PageFlipController.reversed);
						if (!PageFlipController.reversed) {
							destX = (int) (bottomRightOrigin.x + foldOriginX - mTouchP.x);
							destY = 0;
						} else {
							Logger.info("PageTurnerWidget", "goEnd() CORNERTYPE_BR TopRightCorner.x = "
									+ topRightOrigin.x + ", touchPoint.x = " + mTouchP.x);
							destX = (int) (foldOriginX - mTouchP.x);
							Logger.info("PageTurnerWidget", "goEnd() CORNERTYPE_BR mObserve.dropFlip()");
							destY = 0;
						}
					}
					break;
				// Corner 4 keeps the same row (destY 0) and chooses between the top-left and
				// top-right x by foldOriginX.
				case 4:
					if (foldOriginX > mTouchP.x && !cancelFlag) {
						destX = (int) (topLeftOrigin.x - mTouchP.x);
						destY = 0;
					} else {
						destX = (int) Math.abs(topRightOrigin.x - mTouchP.x);
						destY = 0;
					}
					break;
				default:
					destY = 0;
					destX = 0;
					break;
				}
				// Base duration before startScrollAnimation2 scales it by distance; the mode
				// checks below adjust both the duration and destX.
				int mDuration = 370;
				// Example for mode 1: destX = -300 on a view 1080 wide becomes -1380, and because
				// it is negative the base duration drops to 300.
				if (getFlipMode() == 2) {
					if (destX < 0) {
						destX -= 40;
					}
					if (PageFlipController.pendingNext) {
						mDuration = 320;
					}
				} else if (getFlipMode() == 3) {
					if (PageFlipController.reversed)
						mDuration = 370;
				} else if (getFlipMode() == 1) {
					if (destX <= 0) {
						destX -= getWidth();
					}
					if (destX < 0) {
						mDuration = 300;
					}
				} else {
					// Any mode outside 1, 2 and 3 gets the same extra view-width shift for zero or
					// leftward moves, without the duration change.
					destX = destX <= 0 ? destX - getWidth() : destX;
				}
				// In auto flip the vertical delta passed is the current touch y rather than destY.
				if (isAutoFlip) {
					startScrollAnimation2((int) mTouchP.x, (int) mTouchP.y,
							destX, (int) mTouchP.y, mDuration);
				} else {
					startScrollAnimation2((int) mTouchP.x, (int) mTouchP.y,
							destX, destY, mDuration);
				}
			}
			break;

		default:
			break;
		}
		// Consumed for every action, including ones the switch ignores.
		return true;
	}



    /**
     * Reused for each bitmap transform in onDraw; reset is called before each use, so no state
     * carries over between frames.
     */
    private Matrix cmatrix;

    private PageImageView shadowView;

	/**
	 * -1 until a corner is chosen; selectTouchPoint maps -1 and 4 to the bottom-right corner.
	 */
	private int cornerType = -1;

    /**
     * When true, every release branch in handleTouch takes its second target instead of completing
     * toward the far corner.
     */
    private boolean cancelFlag = false;

    /**
     * Set by markDropped and never cleared in this class; it switches onDraw to the single-page
     * diagonal, the portrait-style fold limits and the mirrored back-of-page drawing.
     */
    private boolean isDropped = false;

    /**
     * Set by selectTouchPoint; true for corners 0 and 2, and chooses both which fold limit onDraw
     * uses in landscape and where the next page bitmap is drawn.
     */
    private boolean flipFromLeft;

    /**
     * Set by selectTouchPoint; true for corners 1 and 2, and picks which side of each fold line
     * the shadow gradients go on.
     */
    private boolean foldRight = false;
    private boolean isLandscape = false;

    private Bitmap dropBitmap;

    private Bitmap foldBitmap;

    private Path foldPath;

	/**
	 * Straight distance from the dragged corner to the touch point; the fold shadow strip is a
	 * quarter of it wide.
	 */
	private float touchEdgeDistance;

    private GradientDrawable foldShadowLeft;
    private GradientDrawable foldShadowRight;
    private GradientDrawable backShadowLeft;
    private GradientDrawable backShadowRight;
    private GradientDrawable bottomShadowUp;
    private GradientDrawable bottomShadowDown;
    private GradientDrawable curlShadowLeft;
    private GradientDrawable curlShadowRight;
    private GradientDrawable dropShadow;

    /**
     * Drives every finishing and scripted animation; its current position is copied into mTouchP
     * in dispatchDraw.
     */
    private Scroller scroller;

    /**
     * Three-slot strip used in mode 3; it is laid out three pages wide and shifted by padding so
     * the wanted slot is on screen.
     */
    private SpreadPageView backPage;

    /**
     * Holds the page shown in mode 2; its left padding is updated every frame from the slide
     * offset.
     */
    private DoublePageView frontPage;

    public static void onSinglePageReady() {
    }
    
    public static void onDoublePagesReady() {
    }
    
    /**
     * Builds the paints, gradients, Scroller and child views; it reads the context field, so each
     * constructor must assign context before calling it.
     */
    private void init() {
		setFocusable(true);

        shadowPath = new Path();
        foldPath = new Path();
        paint = new Paint();
        cmatrix = new Matrix();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        // colorFilter wraps darkenMatrix and is applied only while the mirrored back of the page
        // is drawn, then cleared again.
        ColorMatrix cm = new ColorMatrix();
        cm.set(this.darkenMatrix);
        colorFilter = new ColorMatrixColorFilter(cm);

        int backShadowColors[] = new int[] { 0x00000000, 0x66000000 };
        backShadowRight = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                backShadowColors);
        backShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        backShadowLeft = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                backShadowColors);
        backShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        int foldShadowColors[] = new int[] { 0xFF333333, 0x00333333 };
        foldShadowRight = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                foldShadowColors);
        foldShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        foldShadowLeft = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                foldShadowColors);
        foldShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        int curlShadowColors[] = new int[] { 0x80333333, 0x00333333 };
        curlShadowLeft = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, curlShadowColors);
        curlShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        curlShadowRight = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, curlShadowColors);
        curlShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        bottomShadowDown = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, curlShadowColors);
        bottomShadowDown.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        bottomShadowUp = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, curlShadowColors);
        bottomShadowUp.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        
        int dropShadowColors[] = new int[] { 0x70333333, 0x00333333 };
        dropShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, dropShadowColors);
        dropShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // DecelerateInterpolator makes each animation slow down as it nears its end point.
        scroller = new Scroller(context, new DecelerateInterpolator(0.9f));


        backPage = new SpreadPageView(context);

        // The view is not laid out yet during construction, so getWidth() is 0 here and the real
        // offset is set later by setPages or onDraw.
        backPage.setPadding(-getWidth(), 0, 0, 0);
        this.addView(backPage);

        frontPage = new DoublePageView(context);
        
        // Never added to this layout, so it is measured and drawn only by the manual
        // pageContainer.draw call in onDraw.
        pageContainer = new RelativeLayout(context);
        
        // shadowView is added before frontPage, so frontPage is drawn on top of it.
        shadowView = new PageImageView(context);
        pageContainer.addView(shadowView);
        pageContainer.addView(frontPage);

        recycleOnReset = true;
    }

    // recomputes the fold control points after the touch point was moved
    private void recomputeFoldPoints() {
		// Repeats the geometry at the top of the curl branch of onDraw for the moved touch point:
		// D is the midpoint of the touch point and the corner, mFoldExtCX is where the
		// perpendicular bisector of that segment meets the corner's horizontal edge and mFoldExtSY
		// where it meets the vertical edge. Example: corner (1000,1500), touch (600,1300) gives D
		// (800,1400), mFoldExtCX.x = 800 - 100*100/200 = 750, mFoldExtSY.y = 1400 - 200*200/100 =
		// 1000, and mFoldExtEnd.x = 750 - 250/2 = 625.
		float mFoldDX = (mTouchP.x + mFoldP.x) / 2.0f;
		float mFoldDY = (mTouchP.y + mFoldP.y) / 2.0f;

		mFoldExtCX.x = mFoldDX - (mFoldP.y - mFoldDY) * (mFoldP.y - mFoldDY)
				/ (mFoldP.x - mFoldDX);
		mFoldExtCX.y = mFoldP.y;

		mFoldExtSY.x = mFoldP.x;
		mFoldExtSY.y = mFoldDY - (mFoldP.x - mFoldDX) * (mFoldP.x - mFoldDX)
				/ (mFoldP.y - mFoldDY);

		mFoldExtEnd.x = mFoldExtCX.x - (mFoldP.x - mFoldExtCX.x) / 2.0f;
		mFoldExtEnd.y = mFoldP.y;
    }

    /**
     * Points mFoldP at one of the origin PointF objects itself, not a copy, so mFoldP must only be
     * read; writing to it would move that page corner too.
     */
    private void selectTouchPoint() {
        switch (cornerType) {
        	case 0:
        		mFoldP = topLeftOrigin;
        		foldRight = false;
        		flipFromLeft = true;
        		break;
        	case 1:
        		mFoldP = topRightOrigin;
        		foldRight = true;
        		flipFromLeft = false;
        		break;
        	case 2:
        		mFoldP = bottomLeftOrigin;
        		foldRight = true;
        		flipFromLeft = true;
        		break;
        	default:
        		mFoldP = bottomRightOrigin;
        		foldRight = false;
        		flipFromLeft = false;
        		break;
        }
    }

    /**
     * Each constructor stores the context before init, which uses it to build the Scroller and
     * child views.
     */
    public PageFlipWidget(Context context) {
        super(context);
        this.context = context;
        init();
    }
    public PageFlipWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();

    }
    public PageFlipWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();

    }

    /**
     * Half the back bitmap width; used as the far reach of the curl shadow strips.
     */
    private float halfWidth;

    /**
     * Used as the length of the rotated shadow strips so they reach across the whole page; in
     * landscape without isDropped it is the diagonal of a double-width page.
     */
    private float diagonal;


    private Paint paint;

    /**
     * The origin points are set by setRect2 and read in page coordinates by the touch, animation
     * and drawing code.
     */
    private PointF bottomRightOrigin = new PointF();

    private PointF bottomLeftOrigin = new PointF();

    private PointF topLeftOrigin = new PointF();

    private PointF topRightOrigin = new PointF();

    private PointF middleTopOrigin = new PointF();
    private PointF middleBottomOrigin = new PointF();
    /**
     * Current fold point, written by handleTouch, by the Scroller in dispatchDraw, and clamped or
     * pulled back inside onDraw.
     */
    private PointF mTouchP = new PointF();

    /**
     * The dragged corner, chosen by selectTouchPoint.
     */
    private PointF mFoldP = new PointF();

    /**
     * Where the fold line meets the horizontal page edge through the dragged corner.
     */
    private PointF mFoldExtCX = new PointF();

    /**
     * Start of the fold curve on the horizontal edge, half the corner-to-mFoldExtCX distance
     * further from the corner.
     */
    private PointF mFoldExtEnd = new PointF();

    /**
     * Where the fold line meets the vertical page edge through the dragged corner.
     */
    private PointF mFoldExtSY = new PointF();

    /**
     * Start of the fold curve on the vertical edge, placed the same way as mFoldExtEnd.
     */
    private PointF mFoldExtSYEnd = new PointF();

    /**
     * Where the line from the touch point through mFoldExtCX crosses the line between the two
     * curve starts; end of the first curve.
     */
    private PointF mCircleFoldA = new PointF();

    private PointF mCircleFoldB = new PointF();

    /**
     * Midpoints of the two quadratic curves; they bound the uncovered area of the next page.
     */
    private PointF mFoldBezierA = new PointF();

    private PointF mFoldBezierB = new PointF();

    /**
     * Fold line angle in degrees, used to rotate the shadow strips and the landscape back page.
     */
    private float mFoldFloat = 0;

    private Bitmap frontBitmap = null;

    private Bitmap backBitmap = null;

    private Bitmap underBitmap = null;
    
    private Bitmap tempBitmap = null;

  
    private BitmapProvider observer = null;

	private boolean isPaused = false;
	
    public boolean isEnabled = true;

    
    private boolean isAutoFlip;
    public boolean isAnimating;
    
    /**
     * Reference x that the slide modes measure the page offset from, and one of the thresholds
     * handleTouch compares the release point with.
     */
    public float foldOriginX;
    
    private float foldOffsetX = 0;

    private float foldOffsetY = 0;

    // 1: page curl, 2 and 3: sliding pages
    private int flipMode = 1;

    /**
     * When true, reset recycles the page bitmaps instead of only dropping its references.
     */
    private boolean recycleOnReset = true;

    public final int getFlipMode() {
    	return flipMode;
    }

	private final boolean hasAlpha = false;

    /**
     * Read through the ColorMatrix layout, it scales red by 0.5 and green and blue by 0.55, adds
     * 150 to each, and scales alpha by 0.4; it tints the mirrored back of the page.
     */
    private final float[] darkenMatrix = { 
        0.5f, 0.0f, 0.0f, 0.0f, 150.0f, 
        0.0f, 0.55f, 0.0f, 0.0f, 150.0f, 
        0.0f, 0.0f, 0.55f, 0.0f, 150.0f, 
        0.0f,  0.0f,  0.0f,  0.4f,  0.0f,
    };
    
    private final float[] fadeMatrix = {
            1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 
            0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 
            0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 
            0.1f, 0.1f, 0.1f, 0.05f,  0.0f,};
    
    private final float[] brightMatrix = { 
            1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 
            0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 
            0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 
            0.0f,  0.0f,  0.0f,  0.8f,  0.0f,
        };
    
    
    private int pageWaitingEvent = 0;
    private long lastTouchTime = 0;
    /**
     * Copy of the final clamped fold point from the last curl frame.
     */
    private PointF lastTouch = new PointF();
    // 0xFF111111 disables the shadows
    private int backgroundColor = 0xFFDBDBDB;

    private Context context;
    private ColorMatrixColorFilter colorFilter;
    /**
     * Holds shadowView and frontPage for mode 2.
     */
    private RelativeLayout pageContainer;
    private Path shadowPath;

    /**
     * Intersects the line through mP1 and mP2 with the line through mP3 and mP4 using slope mA and
     * intercept mB for each. Example: (0,0)-(2,2) gives slope 1 and intercept 0, (0,2)-(2,0) gives
     * slope -1 and intercept 2, so x = (2 - 0) / (1 + 1) = 1 and y = 1. A vertical or parallel
     * pair divides by zero in float and yields infinite or NaN coordinates instead of throwing.
     */
    private static PointF intersect(PointF mP1, PointF mP2, PointF mP3, PointF mP4) {
        PointF pF = new PointF();
        float mB1, mB2, mA1, mA2;

        mA1 = (mP2.y - mP1.y) / (mP2.x - mP1.x);
        mB1 = (mP1.x * mP2.y - mP2.x * mP1.y) / (mP1.x - mP2.x);
        mA2 = (mP4.y - mP3.y) / (mP4.x - mP3.x);
        mB2 = (mP3.x * mP4.y - mP4.x * mP3.y) / (mP3.x - mP4.x);

        pF.x = (mB2 - mB1) / (mA1 - mA2);
        pF.y = mA1 * pF.x + mB1;
        return pF;
    }

    
    /**
     * Sets every corner and edge midpoint from one rectangle and sizes both page views; it must
     * run before touches or animations, which all read these points.
     */
    public final void setRect2(Rect rect) {
    	int left = rect.left, top = rect.top, right = rect.right, bottom = rect.bottom;
    	Logger.info("PageTurnerWidget", "setRect() right = " + right);
        bottomRightOrigin.set(right, bottom);
        // The left corners are placed at x = left + right, not at left.
        bottomLeftOrigin.set(left + right, bottom);
        middleTopOrigin.set((right + left) / 2, top);
        middleBottomOrigin.set((right + left) / 2, bottom);
        topLeftOrigin.set(left + right, top);
        topRightOrigin.set(right, top);
        // Starting the point at the bottom-right corner means the first curl frame has no visible
        // fold.
        mTouchP.set(bottomRightOrigin.x, bottomRightOrigin.y);
        
        
        backPage.setViewSize(right, bottom);
        // Three page widths wide so that padding of -right shows the middle slot.
        backPage.setLayoutParams(new LayoutParams(right * 3, bottom));
        frontPage.setViewSize(right, bottom);
        frontPage.setPadding(-right, 0, 0, 0);
    }


	final void setAutoFlip(boolean autoFly){
		isAutoFlip = autoFly;
	}

    public final void markDropped() {
    	isDropped = true;
    }
    
	/**
	 * Swaps in the bitmaps for a new turn and prepares the mode-specific views. In mode 2 it
	 * rebuilds the drop shadow and puts the page on the side given by
	 * PageFlipController.pendingNext; in mode 3 it resizes backPage to the bitmap and fills its
	 * three slots.
	 */
	public final void setPages(Bitmap underBack, Bitmap under) {
		this.backBitmap = underBack;
		this.underBitmap = underBack;
		this.foldBitmap = under;
		this.isBitmapReady = false;
		switch(flipMode) {
			case 2: {
				int pageWidth = (int)(topRightOrigin.x - topLeftOrigin.x);
				int pageHeight = (int)(bottomLeftOrigin.y - topLeftOrigin.y);
				foldOffsetX = this.mTouchP.x - this.foldOriginX ;
				// The old drop shadow is recycled before a new 40-pixel-wide strip of the page
				// height is rendered, so only one is kept at a time.
				if (backgroundColor != 0xFF111111) {
			         if ((dropBitmap == null)|| dropBitmap.isRecycled()) {
			        } else {
			             dropBitmap.recycle();
			             System.gc();
			        }
					dropBitmap = null;

					frontPage.setExtraVisibility(View.VISIBLE);
					Drawable drawable = dropShadow;
					drawable.setBounds(0, 0, 40, pageHeight);
					dropBitmap = PageImageView.drawToBitmap(drawable, pageHeight, Bitmap.Config.ARGB_8888);
					frontPage.setExtraPage(dropBitmap);
				} else {
					frontPage.setExtraVisibility(View.GONE);
				}
				// For a pending next page the bitmap sits at the right with no offset; otherwise
				// it is shifted a full page width left so it can slide in.
				if (PageFlipController.pendingNext){
					frontPage.showRightPage(underBitmap);
					frontPage.setPadding(0, 0, 0, 0);
				} else {
					frontPage.showLeftPage(underBitmap);
					frontPage.setPadding(-pageWidth, 0, 0, 0);
				}
				shadowView.setPageBitmap(foldBitmap);
				break;
			}
			case 3: {
				// Mode 3 takes its layout size from backBitmap, so backBitmap must not be null
				// here.
				int width = backBitmap.getWidth();
				int height = backBitmap.getHeight();
				backPage.setViewSize(width, height);
				backPage.setLayoutParams(new LayoutParams(width * 3, height));
				backPage.setPadding(-width, 0, 0, 0);
				// The slot order depends on direction: for a backward turn the new page is in the
				// left slot and the current page in the middle; for a forward turn the current
				// page is in the middle and the new one to the right. tempBitmap fills the
				// remaining slot only if it is still usable.
				if (!PageFlipController.pendingNext) {
					backPage.setLeftBitmap(underBitmap);
					backPage.setMiddleBitmap(foldBitmap);
					if (tempBitmap != null && !tempBitmap.isRecycled()) {
						backPage.setRightBitmap(tempBitmap);
					}
				} else {
					backPage.setMiddleBitmap(underBitmap);
					backPage.setRightBitmap(foldBitmap);
					if (tempBitmap != null && !tempBitmap.isRecycled()) {
						backPage.setLeftBitmap(tempBitmap);
					}
				}
				break;
			}
			default:
				break;
		}
	}
    
    /**
     * Same preparation as setPages but with separate front, back, fold and under bitmaps; in mode
     * 3 it keeps the backPage size set by setRect2 and only resets its offset from the page width.
     */
    public final void setPagesWithAux( Bitmap f, Bitmap b,Bitmap fb, Bitmap aux) {

        this.frontBitmap = f;
        this.backBitmap = b;
        this.foldBitmap = fb;
        this.underBitmap = aux;

		this.isBitmapReady = false;
		switch(flipMode) {
			case 2: {
				int pageWidth = (int)(topRightOrigin.x - topLeftOrigin.x);
				int pageHeight = (int)(bottomLeftOrigin.y - topLeftOrigin.y);
				foldOffsetX = this.mTouchP.x - this.foldOriginX ;
				if (backgroundColor != 0xFF111111) {
			         if ((dropBitmap == null)|| dropBitmap.isRecycled()) {
			        } else {
			             dropBitmap.recycle();
			             System.gc();
			        }
					dropBitmap = null;

					frontPage.setExtraVisibility(View.VISIBLE);
					Drawable drawable = dropShadow;
					drawable.setBounds(0, 0, 40, pageHeight);
					dropBitmap = PageImageView.drawToBitmap(drawable, pageHeight, Bitmap.Config.ARGB_8888);
					frontPage.setExtraPage(dropBitmap);
				} else {
					frontPage.setExtraVisibility(View.GONE);
				}
				if (PageFlipController.pendingNext){
					frontPage.showRightPage(underBitmap);
					frontPage.setPadding(0, 0, 0, 0);
				} else {
					frontPage.showLeftPage(underBitmap);
					frontPage.setPadding(-pageWidth, 0, 0, 0);
				}
				shadowView.setPageBitmap(foldBitmap);
				break;
			}
			case 3: {
				int pageWidth = (int)(topRightOrigin.x - topLeftOrigin.x);
				backPage.setPadding(-pageWidth, 0, 0, 0);
				if (!PageFlipController.pendingNext) {
					backPage.setLeftBitmap(underBitmap);
					backPage.setMiddleBitmap(foldBitmap);
					if (tempBitmap != null && !tempBitmap.isRecycled()) {
						backPage.setRightBitmap(tempBitmap);
					}
				} else {
					backPage.setMiddleBitmap(underBitmap);
					backPage.setRightBitmap(foldBitmap);
					if (tempBitmap != null && !tempBitmap.isRecycled()) {
						backPage.setLeftBitmap(tempBitmap);
					}
				}
				break;
			}
			default:
				break;

		}
    }
    
    /**
     * True only when both bitmaps that onDraw needs for a fold are present.
     */
    public final boolean hasPages() {
		if ((foldBitmap!=null)&&(underBitmap!=null)) 
			return true;
		else 
			return false;
	}
    
 	/**
 	 * Runs once per frame before the children draw: while the Scroller is moving it copies its
 	 * position into mTouchP and asks for another frame.
 	 */
 	@Override
	protected void dispatchDraw(Canvas canvas) {
 		// computeScrollOffset returns false once the animation has finished, which is what lets
 		// the else branch end the turn.
 		if (scroller.computeScrollOffset()) {
 			mTouchP.x = scroller.getCurrX();
 			mTouchP.y = scroller.getCurrY();
			postInvalidate();
		} else if ( isAnimating ) {
			// The first frame after a finished animation resets everything and returns without
			// drawing the children, so the last frame is not redrawn after the bitmaps are gone.
			reset();
			return;
		}
 		
		super.dispatchDraw(canvas);
	}
  
    /**
     * Synchronized, so two calls never run their recycle steps at the same time. A bitmap that is
     * already recycled keeps its reference; the null and isRecycled checks elsewhere skip it.
     */
    final synchronized void reset() {
    	setVisibility(View.INVISIBLE);
    	PageFlipController.idle = true;
		isAutoFlip = false;
		isAnimating = false;
		mTouchState = 4112;
		PageFlipController.flipState = 0;
		
		frontPage.showViews();
        // Each page bitmap is recycled only when recycleOnReset is set, but its reference is
        // always dropped.
        if (frontBitmap != null && !frontBitmap.isRecycled()) {
        	if (recycleOnReset) {
        		frontBitmap.recycle();
        	}
        	frontBitmap = null;
        }
        if (backBitmap != null && !backBitmap.isRecycled()) {
        	if (recycleOnReset) {
        		backBitmap.recycle();
        	}
        	backBitmap = null;
        }
        if (underBitmap != null && !underBitmap.isRecycled()) {
        	if (recycleOnReset) {
        		underBitmap.recycle();
        	}
        	underBitmap = null;
        }
        if (foldBitmap != null && !foldBitmap.isRecycled()) {
        	if (recycleOnReset) {
        		foldBitmap.recycle();
        	}
        	foldBitmap = null;
        }
        if (tempBitmap != null && !tempBitmap.isRecycled()) {
        	if (recycleOnReset) {
        		tempBitmap.recycle();
        	}
        	tempBitmap = null;
        }
		// The drop shadow belongs to this view, so it is recycled whatever recycleOnReset says.
		if (dropBitmap != null && !dropBitmap.isRecycled()) {
			dropBitmap.recycle();
			dropBitmap = null;
		}
    }

    public final void resetTouchState() {
        mTouchState = 4112;
    }
    
    /**
     * Starts a forward turn from the bottom-right corner with no finger, going straight to the
     * finishing state so handleTouch ignores moves. Example for mode 1 with width and right edge
     * 1080: start at x = 1079 with dx = -2160, and 2160 * 300 / 1080 = 600 equals the cap of 600
     * ms.
     */
    public final void startFlipAnimation() {
    	cornerType = 3;
    	mTouchState = 4144;
    	if (flipMode == 3) {
    		// Slide modes start at x 0 with foldOriginX 0, so the slide offset begins at zero and
    		// ends at minus one page width.
    		mTouchP.set(0, bottomRightOrigin.y);
    		foldOriginX = 0;
    		startScrollAnimation2((int)mTouchP.x, (int)mTouchP.y, (int)-bottomRightOrigin.x, 0, 370);
    	} else if (flipMode == 1) {
    		mTouchP.set(bottomRightOrigin.x -1, bottomRightOrigin.y);
    		startScrollAnimation2((int)mTouchP.x, (int)mTouchP.y, (int)(bottomRightOrigin.x * -2), 0, 300);
    	} else if (flipMode == 2) {
    		mTouchP.set(0, bottomRightOrigin.y);
    		foldOriginX = 0;
    		startScrollAnimation2((int)mTouchP.x, (int)mTouchP.y, (int)-bottomRightOrigin.x, 0, 320);
    	} else {
    		mTouchP.set(bottomRightOrigin.x - 1, bottomRightOrigin.y);
    		 startScrollAnimation2((int)bottomRightOrigin.x -1, (int)bottomRightOrigin.y,
                     (int)(bottomRightOrigin.x * -2), 0, 370);
    	}
    	
    }
    
    /**
     * Starts a backward turn: landscape drags the bottom-left corner and portrait the bottom-right
     * one, always starting from x 0.
     */
    public final void startFlipBack() {
    	if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
    		cornerType = 2;
    	} else {
    		cornerType = 3;
    	}
    	mTouchState = 4144;
    	selectTouchPoint();
    	// selectTouchPoint has just set mFoldP from the new cornerType, so the fold is built
    	// against the right corner from the first frame.
    	mTouchP.set(0, bottomRightOrigin.y);
    	if (flipMode != 3 && flipMode != 2) {
    		if (flipMode == 1) {
    			startScrollAnimation2(0, (int)bottomRightOrigin.y, (int)bottomRightOrigin.x, 0, 370);
    		} else {
    			startScrollAnimation2(0, (int)bottomRightOrigin.y, (int)bottomRightOrigin.x * 2, 0, 370);
    		}
    	} else {
    		// Slide modes measure from foldOriginX 0 and move one page width to the right.
    		foldOriginX = 0;
    		startScrollAnimation2(0, 0, (int)bottomRightOrigin.x, 0, 370);
    	}
    }
    
    /**
     * Marks the controller busy and starts the Scroller, scaling the time by horizontal distance
     * over the view width and capping it at twice the base. Example: dx = -540 on a 1080-wide view
     * with base 300 gives 150 ms. getWidth() must not be 0, since integer division by zero throws.
     */
    private void startScrollAnimation2(int startX, int startY, int dx, int dy, int duration) {
		PageFlipController.idle = false;
		// scale the duration by the distance, capped at twice the base duration
		int cDuration = Math.abs(dx) * duration / getWidth();
		if (cDuration >= (duration * 2)) {
			cDuration = duration * 2;
        }
		// dispatchDraw reads this Scroller every frame and calls reset once it stops while
		// isAnimating is true.
		scroller.startScroll(startX, startY, dx, dy, cDuration);
        isAnimating = true;
        postInvalidate();
        Logger.info("PageTurnerWidget", "startScrollAnimation() srcX = " + startX + ", destX = " + dx
                + ", duration = " + cDuration);
    }
    
    
    /**
     * Draws one frame for the current mTouchP: slide modes only shift the page views, while the
     * curl mode rebuilds the fold geometry and draws the flat pages, the uncovered next page, the
     * curled-over back and their shadows.
     */
    @Override
    public void onDraw(Canvas canvas) {
    
		 // isBitmapReady is cleared by both page setters, so this pre-draw happens only while it
		 // is still set.
		 if (isBitmapReady) {
			 if (frontBitmap != null && !frontBitmap.isRecycled()) {
	        	canvas.drawBitmap(frontBitmap, topLeftOrigin.x, topLeftOrigin.y, paint);
			 }
		     if (backBitmap != null && !backBitmap.isRecycled()) {
		       	canvas.drawBitmap(backBitmap, middleTopOrigin.x, middleTopOrigin.y, paint);
		     }
		 }

    	// Without both the fold and under bitmaps nothing more is drawn.
    	if ((foldBitmap==null)||(underBitmap==null))   return ;
        
        // Mode 2 slides frontPage by the touch offset from foldOriginX; for a pending next page
        // the offset is clamped to 0 or less so the page never moves right of its rest position.
        if (this.flipMode == 2) {
			int pageWidth = (int)(topRightOrigin.x - topLeftOrigin.x);
			foldOffsetX = this.mTouchP.x - this.foldOriginX;
			if (PageFlipController.pendingNext){
				foldOffsetX = foldOffsetX < 0 ? foldOffsetX : 0;
				frontPage.setPadding((int)(foldOffsetX), 0, 0, 0);
			} else {
				frontPage.setPadding((int) (foldOffsetX - pageWidth), 0, 0, 0);
			}
			// The container is drawn by hand only at rest or once the page has moved a full page
			// width or more.
			if (foldOffsetX == 0 || foldOffsetX <= -pageWidth || foldOffsetX >= pageWidth) {
				pageContainer.draw(canvas);
			}
        } else if (this.flipMode == 3) {
			// Mode 3 moves the whole three-slot strip; padding offset - pageWidth keeps the middle
			// slot on screen at offset 0.
			int pageWidth = (int)(topRightOrigin.x - topLeftOrigin.x);
			foldOffsetX = this.mTouchP.x - this.foldOriginX;
			foldOffsetY = this.mTouchP.x - this.foldOriginX + pageWidth;
			backPage.setPadding((int) foldOffsetX - pageWidth, 0, 0, 0);
			if (!PageFlipController.pendingNext) {
				backPage.setLeftBitmap(underBitmap);
				backPage.setMiddleBitmap(foldBitmap);
				backPage.setRightBitmap(underBitmap);
			} else {
				backPage.setMiddleBitmap(underBitmap);
				backPage.setRightBitmap(foldBitmap);
				backPage.setLeftBitmap(foldBitmap);
			}

			// Unlike mode 2 this needs an exact match, so backPage is drawn by hand only at
			// offsets of exactly 0 or one page width.
			if (foldOffsetX == 0 || foldOffsetX == -pageWidth || foldOffsetX == pageWidth) {
				backPage.draw(canvas);
			}
		} else {
			// Curl mode: orientation is taken from the view's own shape here, while the
			// back-of-page drawing below reads the device configuration.
			isLandscape = getWidth() > getHeight();
			halfWidth = backBitmap.getWidth() / 2;
			// The diagonal only sets shadow lengths; the double-width case covers a two-page
			// spread in landscape.
			if (isDropped) {
				diagonal = (float) Math.hypot(backBitmap.getWidth(), backBitmap.getHeight());
			} else {
				if (isLandscape) {
					diagonal = (float) Math.hypot(backBitmap.getWidth() * 2, backBitmap.getHeight());
				} else {
					diagonal = (float) Math.hypot(backBitmap.getWidth(), backBitmap.getHeight());
				}
			}
			// Keeping y at least 1 pixel inside the top and bottom edges makes mFoldP.y - mFoldDY
			// nonzero, since mFoldP is always on one of those edges and that value is the divisor
			// for mFoldExtSY.
			mTouchP.y = (mTouchP.y <= topLeftOrigin.y + 0.4f) ? topLeftOrigin.y + 1 : mTouchP.y;
			mTouchP.y = (mTouchP.y >= bottomRightOrigin.y - 0.4f) ? bottomRightOrigin.y - 1
					: mTouchP.y;
	        selectTouchPoint();

			// The 0.1 nudge keeps mFoldP.x - mFoldDX nonzero when the touch is straight above or
			// below the corner, where it would otherwise be the divisor for mFoldExtCX.
			float mFoldDX = (mTouchP.x + mFoldP.x) / 2.0f + 0.1f;
			float mFoldDY = (mTouchP.y + mFoldP.y) / 2.0f;

			// Same bisector geometry as recomputeFoldPoints; see the example there.
			mFoldExtCX.x = mFoldDX - (mFoldP.y - mFoldDY) * (mFoldP.y - mFoldDY)
					/ (mFoldP.x - mFoldDX);
			mFoldExtCX.y = mFoldP.y;

			mFoldExtSY.x = mFoldP.x;
			mFoldExtSY.y = mFoldDY - (mFoldP.x - mFoldDX) * (mFoldP.x - mFoldDX)
					/ (mFoldP.y - mFoldDY);
			// mFoldExtEnd.x is the outermost point of the fold on the horizontal edge and is what
			// the limits below check.
			mFoldExtEnd.x = mFoldExtCX.x - (mFoldP.x - mFoldExtCX.x) / 2.0f;
			mFoldExtEnd.y = mFoldP.y;

			// pull the touch point back when the fold would leave the page
			if (!isDropped) {
				// In landscape the fold must not cross the spine at middleBottomOrigin.x; if it
				// would, the touch point is pulled back toward the corner along its own line and
				// the points are rebuilt.
				if (isLandscape) {
					if (flipFromLeft) {
						if (mFoldExtEnd.x > middleBottomOrigin.x) {
							float fromP_to_Edge = Math.abs(mFoldP.x - mTouchP.x);
							float limitedX = middleBottomOrigin.x * fromP_to_Edge / mFoldExtEnd.x;

							mTouchP.x = Math.abs(mFoldP.x - limitedX);

							float limitedY = Math.abs(mFoldP.x - mTouchP.x)
									* Math.abs(mFoldP.y - mTouchP.y) / fromP_to_Edge;
							mTouchP.y = Math.abs(mFoldP.y - limitedY);

							recomputeFoldPoints();
						}
					} else {
						if (mFoldExtEnd.x < middleBottomOrigin.x) {
							mFoldExtEnd.x = bottomRightOrigin.x - mFoldExtEnd.x;

							float fromP_to_Edge = Math.abs(mFoldP.x - mTouchP.x);
							float limitedX = middleBottomOrigin.x * fromP_to_Edge / mFoldExtEnd.x;

							mTouchP.x = Math.abs(mFoldP.x - limitedX);

							float limitedY = Math.abs(mFoldP.x - mTouchP.x)
									* Math.abs(mFoldP.y - mTouchP.y) / fromP_to_Edge;
							mTouchP.y = Math.abs(mFoldP.y - limitedY);

							recomputeFoldPoints();
						}
					}
				} else {
					// Portrait limit, also used for dropped pages: if the fold start leaves
					// 0..right, x is pulled back by right over the fold start. Example: right
					// 1080, corner x 1080, touch x 180 and mFoldExtEnd.x = -120, which is mirrored
					// to 1200; limitedX = 1080 * 900 / 1200 = 810, so the touch moves to x 270.
					if (mTouchP.x > 0 && mTouchP.x < bottomRightOrigin.x) {
						if ((mFoldExtEnd.x < 0) || (mFoldExtEnd.x > bottomRightOrigin.x)) {
							if (mFoldExtEnd.x < 0) {
								mFoldExtEnd.x = bottomRightOrigin.x - mFoldExtEnd.x;
							}

							// fromP_to_Edge is the horizontal corner-to-touch distance before the
							// pull-back; it must be taken before mTouchP.x changes.
							float fromP_to_Edge = Math.abs(mFoldP.x - mTouchP.x);
							float limitedX = bottomRightOrigin.x * fromP_to_Edge / mFoldExtEnd.x;
							mTouchP.x = Math.abs(mFoldP.x - limitedX);

							float limitedY = Math.abs(mFoldP.x - mTouchP.x)
									* Math.abs(mFoldP.y - mTouchP.y) / fromP_to_Edge;
							// limitedY scales the vertical gap by new over old horizontal distance
							// (810 / 900 = 0.9 in the example above). An auto flip keeps its
							// pinned row instead.
							if (!isAutoFlip) {
								mTouchP.y = Math.abs(mFoldP.y - limitedY);
							}

							recomputeFoldPoints();
						}
					}
				}
			} else {
				if (mTouchP.x > 0 && mTouchP.x < bottomRightOrigin.x) {
					if ((mFoldExtEnd.x < 0) || (mFoldExtEnd.x > bottomRightOrigin.x)) {
						if (mFoldExtEnd.x < 0) {
							mFoldExtEnd.x = bottomRightOrigin.x - mFoldExtEnd.x;
						}

						float fromP_to_Edge = Math.abs(mFoldP.x - mTouchP.x);
						float limitedX = bottomRightOrigin.x * fromP_to_Edge / mFoldExtEnd.x;
						mTouchP.x = Math.abs(mFoldP.x - limitedX);

						float limitedY = Math.abs(mFoldP.x - mTouchP.x)
								* Math.abs(mFoldP.y - mTouchP.y) / fromP_to_Edge;
						mTouchP.y = Math.abs(mFoldP.y - limitedY);

						recomputeFoldPoints();
					}
				}
			}

			// Mirrors mFoldExtEnd on the vertical edge, using the final mFoldExtSY after any
			// pull-back.
			mFoldExtSYEnd.x = mFoldP.x;
			mFoldExtSYEnd.y = mFoldExtSY.y - (mFoldP.y - mFoldExtSY.y) / 2.0f;

			touchEdgeDistance = (float) Math.hypot(mTouchP.x - mFoldP.x, mTouchP.y - mFoldP.y);

			// The points where each fold curve ends and the straight edges of the lifted flap
			// begin.
			mCircleFoldA = intersect(mTouchP, mFoldExtCX, mFoldExtEnd, mFoldExtSYEnd);
			mCircleFoldB = intersect(mTouchP, mFoldExtSY, mFoldExtEnd, mFoldExtSYEnd);

			// (start + 2 * control + end) / 4 is the point halfway along a quadratic Bezier curve,
			// so these are the midpoints of the two fold curves.
			mFoldBezierA.x = (mFoldExtEnd.x + mFoldExtCX.x * 2 + mCircleFoldA.x) / 4.0f;
			mFoldBezierA.y = (mFoldExtCX.y * 2 + mFoldExtEnd.y + mCircleFoldA.y) / 4.0f;
			mFoldBezierB.x = (mFoldExtSYEnd.x + mFoldExtSY.x * 2 + mCircleFoldB.x) / 4.0f;
			mFoldBezierB.y = (mFoldExtSY.y * 2 + mFoldExtSYEnd.y + mCircleFoldB.y) / 4.0f;

			lastTouch.x = mTouchP.x;
			lastTouch.y = mTouchP.y;

			// foldPath outlines the area the turned page takes over. The clip below draws the flat
			// pages only outside it.
			foldPath.reset();
			foldPath.moveTo(mFoldExtEnd.x, mFoldExtEnd.y);
			foldPath.quadTo(mFoldExtCX.x, mFoldExtCX.y, mCircleFoldA.x, mCircleFoldA.y);
			foldPath.lineTo(mTouchP.x, mTouchP.y);
			foldPath.lineTo(mCircleFoldB.x, mCircleFoldB.y);
			foldPath.quadTo(mFoldExtSY.x, mFoldExtSY.y, mFoldExtSYEnd.x, mFoldExtSYEnd.y);
			foldPath.lineTo(mFoldP.x, mFoldP.y);
			foldPath.close();
			// Local copies keep one bitmap reference for the whole frame even if a field is
			// changed meanwhile.
			Bitmap frontBitmap = this.frontBitmap;
			Bitmap backBitmap = this.backBitmap;
			if (backBitmap != null && !backBitmap.isRecycled()) {
				canvas.save();
				// Everything outside the fold area shows the flat pages; the fold area is filled
				// in by the later passes.
				canvas.clipOutPath(foldPath);
				canvas.drawBitmap(backBitmap, middleTopOrigin.x, middleTopOrigin.y, null);
				if (frontBitmap != null && !frontBitmap.isRecycled()) {
					canvas.drawBitmap(frontBitmap, topLeftOrigin.x, topLeftOrigin.y, paint);
				}
				canvas.restore();
			}
			Bitmap foldBitmap = this.foldBitmap;
			// This shape runs from the two curve midpoints to the corner: the part of the fold
			// area where the next page shows through.
			shadowPath.reset();
			shadowPath.moveTo(mFoldExtEnd.x, mFoldExtEnd.y);
			shadowPath.lineTo(mFoldBezierA.x, mFoldBezierA.y);
			shadowPath.lineTo(mFoldBezierB.x, mFoldBezierB.y);
			shadowPath.lineTo(mFoldExtSYEnd.x, mFoldExtSYEnd.y);
			shadowPath.lineTo(mFoldP.x, mFoldP.y);
			shadowPath.close();

			// Angle of the fold line from the corner's two edge points; canvas.rotate takes
			// degrees. With the recomputeFoldPoints example, atan2(-250, -500) is about -153.4
			// degrees.
			mFoldFloat = (float) Math.toDegrees(Math.atan2(mFoldExtCX.x - mFoldP.x, mFoldExtSY.y - mFoldP.y));

			int leftx;
			int rightx;
			GradientDrawable mFolderShadowDrawable;
			// The fold shadow strip lies on the side of mFoldExtEnd away from the corner,
			// touchEdgeDistance / 4 wide.
			if (foldRight) {
				leftx = (int) (mFoldExtEnd.x);
				rightx = (int) (mFoldExtEnd.x + touchEdgeDistance / 4);
				mFolderShadowDrawable = foldShadowLeft;
			} else {
				leftx = (int) (mFoldExtEnd.x - touchEdgeDistance / 4);
				rightx = (int) mFoldExtEnd.x;
				mFolderShadowDrawable = foldShadowRight;
			}

			canvas.save();
			// Intersecting both clips keeps the next page and its shadow inside the uncovered part
			// of the fold.
			canvas.clipPath(foldPath);
			canvas.clipPath(shadowPath, Region.Op.INTERSECT);

			// The next page bitmap is placed at the page origin for a left-side turn and at the
			// spine for a right-side turn.
			if (flipFromLeft)
				canvas.drawBitmap(foldBitmap, topLeftOrigin.x, topLeftOrigin.y, paint);
			else
				canvas.drawBitmap(foldBitmap, middleTopOrigin.x, middleTopOrigin.y, paint);

			// The strip is drawn upright after rotating about mFoldExtEnd, so it lines up with the
			// fold line.
			canvas.rotate(mFoldFloat, mFoldExtEnd.x, mFoldExtEnd.y);
			if (backgroundColor != 0xFF111111) {
				mFolderShadowDrawable.setBounds(leftx, (int) mFoldExtEnd.y, rightx, (int) (diagonal + mFoldExtEnd.y));
				mFolderShadowDrawable.draw(canvas);
			}
			canvas.restore();

			// Curl shadows on the page underneath: two thin gradient strips along the lifted
			// flap's edges, outside the fold area.
			if (backgroundColor != 0xFF111111) {
				double angle;
				if (foldRight) {
					angle = (0.25f * Math.PI) - Math.atan2(mFoldExtCX.y - mTouchP.y, mTouchP.x - mFoldExtCX.x);
				} else {
					angle = (0.25f * Math.PI) - Math.atan2(mTouchP.y - mFoldExtCX.y, mTouchP.x - mFoldExtCX.x);
				}

				// newx and newy lie at this fixed distance from the touch point, off the flap
				// edge, and form the outer point of both shadow triangles.
				double r = 21.209999999999997;

				double xTouch = r * Math.cos(angle);
				double yTouch = Math.sin(angle) * r;
				float newx = (float) (xTouch + mTouchP.x);
				float newy;
				if (foldRight) {
					newy = (float) (yTouch + mTouchP.y);
				} else {
					newy = (float) (mTouchP.y - yTouch);
				}
				// Triangle along the flap edge from the touch point to the horizontal edge.
				shadowPath.reset();
				shadowPath.moveTo(newx, newy);
				shadowPath.lineTo(mTouchP.x, mTouchP.y);
				shadowPath.lineTo(mFoldExtCX.x, mFoldExtCX.y);
				shadowPath.lineTo(mFoldExtEnd.x, mFoldExtEnd.y);
				shadowPath.close();

				canvas.save();
				// Clipping out foldPath keeps this shadow on the flat page and off the flap.
				canvas.clipOutPath(foldPath);
				canvas.clipPath(shadowPath, Region.Op.INTERSECT);
				int leftx2;
				int rightx2;
				GradientDrawable mCurlShadowDrawable;
				if (foldRight) {
					leftx2 = (int) (mFoldExtCX.x);
					rightx2 = (int) mFoldExtCX.x + 15;
					mCurlShadowDrawable = curlShadowLeft;
				} else {
					leftx2 = (int) (mFoldExtCX.x - 15);
					rightx2 = (int) mFoldExtCX.x + 1;
					mCurlShadowDrawable = curlShadowRight;
				}

				// Rotates so the 15-pixel strip runs along the line from mFoldExtCX to the touch
				// point.
				canvas.rotate((float) Math.toDegrees(Math.atan2(mTouchP.x - mFoldExtCX.x,
						mFoldExtCX.y - mTouchP.y)), mFoldExtCX.x, mFoldExtCX.y);

				mCurlShadowDrawable.setBounds(leftx2, (int) (mFoldExtCX.y - diagonal), rightx2,
						(int) (mFoldExtCX.y + halfWidth));
				mCurlShadowDrawable.draw(canvas);
				canvas.restore();

				// Second triangle along the flap edge from the touch point to the vertical edge.
				shadowPath.reset();
				shadowPath.moveTo(newx, newy);
				shadowPath.lineTo(mTouchP.x, mTouchP.y);
				shadowPath.lineTo(mFoldExtSY.x, mFoldExtSY.y);
				shadowPath.lineTo(mFoldExtSYEnd.x, mFoldExtSYEnd.y);
				shadowPath.close();

				canvas.save();
				canvas.clipOutPath(foldPath);
				canvas.clipPath(shadowPath, Region.Op.INTERSECT);
				RectF r_left_rect = new RectF();
				r_left_rect.set(topLeftOrigin.x, topLeftOrigin.y, bottomRightOrigin.x, bottomRightOrigin.y);
				// This strip is also kept inside the page rectangle.
				canvas.clipRect(r_left_rect);
				int leftx3;
				int rightx3;
				GradientDrawable mCurlShadowDrawable2;
				if (foldRight) {
					leftx3 = (int) mFoldExtSY.y;
					rightx3 = (int) (mFoldExtSY.y + 15);
					mCurlShadowDrawable2 = bottomShadowDown;
				} else {
					leftx3 = (int) (mFoldExtSY.y - 15);
					rightx3 = (int) (mFoldExtSY.y + 1);
					mCurlShadowDrawable2 = bottomShadowUp;
				}
				canvas.rotate((float) Math.toDegrees(Math.atan2(mFoldExtSY.y - mTouchP.y,
						mFoldExtSY.x - mTouchP.x)), mFoldExtSY.x, mFoldExtSY.y);
				// The strip's length is limited by how far mFoldExtSY lies from the page origin; a
				// negative y above the page is pushed further by the page height before the
				// distance is taken.
				float extendLenght = mFoldExtSY.y;
				if (extendLenght < 0) {
					extendLenght -= bottomRightOrigin.y;
				}
				int hypotenuse = (int) Math.hypot(mFoldExtSY.x, extendLenght);
				// When that distance exceeds the diagonal the strip is shifted back by it so it
				// still ends near the page.
				if (hypotenuse > diagonal) {
					mCurlShadowDrawable2.setBounds((int) (mFoldExtSY.x - 15) - hypotenuse, leftx3,
							(int) (mFoldExtSY.x + diagonal) - hypotenuse, rightx3);
				} else {
					mCurlShadowDrawable2.setBounds((int) (mFoldExtSY.x - diagonal), leftx3,
							(int) (mFoldExtSY.x + halfWidth), rightx3);
				}
				mCurlShadowDrawable2.draw(canvas);
				canvas.restore();

			} 
			

			Bitmap underBitmap = this.underBitmap;
			// Half-gaps between each curve start and its control point; the smaller one sets the
			// width of the back shadow.
			int lMSMovedX = (int) (mFoldExtEnd.x + mFoldExtCX.x) / 2;
			int lMSMovedY = (int) (mFoldExtSYEnd.y + mFoldExtSY.y) / 2;

			float lSSDistance = Math.min(Math.abs(lMSMovedX - mFoldExtCX.x),
					Math.abs(lMSMovedY - mFoldExtSY.y));

			// Outline of the lifted flap: the two curve midpoints, the curve ends and the touch
			// point.
			shadowPath.reset();
			shadowPath.moveTo(mFoldBezierB.x, mFoldBezierB.y);
			shadowPath.lineTo(mFoldBezierA.x, mFoldBezierA.y);
			shadowPath.lineTo(mCircleFoldA.x, mCircleFoldA.y);
			shadowPath.lineTo(mTouchP.x, mTouchP.y);
			shadowPath.lineTo(mCircleFoldB.x, mCircleFoldB.y);
			shadowPath.close();

			int leftx4;
			int rightx4;
			GradientDrawable mBackShadowDrawable;
			// Like the fold shadow, the back shadow lies on the side of mFoldExtEnd away from the
			// corner.
			if (foldRight) {
				leftx4 = (int) (mFoldExtEnd.x - 1);
				rightx4 = (int) (lSSDistance + mFoldExtEnd.x + 1);
				mBackShadowDrawable = backShadowLeft;
			} else {
				leftx4 = (int) (mFoldExtEnd.x - lSSDistance - 1);
				rightx4 = (int) (mFoldExtEnd.x + 1);
				mBackShadowDrawable = backShadowRight;
			}


			// Everything drawn until restore lands only on the lifted flap.
			canvas.save();
			canvas.clipPath(foldPath);
			canvas.clipPath(shadowPath, Region.Op.INTERSECT);

			// The flap is filled with backgroundColor first, so any part the mirrored bitmap does
			// not cover shows that color.
			canvas.drawColor(backgroundColor);
			
			// The back of the page is drawn in one of two ways: a translate and rotate in device
			// landscape, or a true mirror across the fold line otherwise and for dropped pages.
			if (!isDropped){
	            // Landscape shifts the under page by one page width toward the turned side, then
	            // rotates it by twice the fold angle about mFoldExtSY.
	            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					cmatrix.reset();
					
					if (flipFromLeft)
						cmatrix.postTranslate(-middleTopOrigin.x, 0);
					else
						cmatrix.postTranslate(topRightOrigin.x, 0);
					
					// Twice the fold angle turns the page over onto the flap.
					cmatrix.postRotate(mFoldFloat*2, mFoldExtSY.x, mFoldExtSY.y);
					canvas.drawBitmap(underBitmap, cmatrix, paint);

		            canvas.rotate(mFoldFloat, mFoldExtEnd.x, mFoldExtEnd.y);
					mBackShadowDrawable.setBounds(leftx4, (int) mFoldExtEnd.y, rightx4,
							(int) (mFoldExtEnd.y + diagonal));
					mBackShadowDrawable.draw(canvas);
				} else {
					// mirror the page across the fold line
					this.paint.setColorFilter(colorFilter);
					// (effectiveFoldX, effectiveFoldTopY) is the unit direction from mFoldExtCX to
					// mFoldExtSY along the fold line.
					float dis = (float) Math.hypot(mFoldP.x - mFoldExtCX.x, mFoldExtSY.y - mFoldP.y);
					float effectiveFoldX = (mFoldP.x - mFoldExtCX.x) / dis;
					float effectiveFoldTopY = (mFoldExtSY.y - mFoldP.y) / dis;
					// [1 - 2b^2, 2ab; 2ab, 1 - 2a^2] reflects across a line of unit direction (a,
					// b). Example: direction (250, -500) over 559 gives a 0.447 and b -0.894, so
					// the slots become -0.6, -0.8, -0.8 and 0.6.
					mMatrixArray[0] = 1 - 2 * effectiveFoldTopY * effectiveFoldTopY;
					mMatrixArray[1] = effectiveFoldTopY * (2 * effectiveFoldX);
					mMatrixArray[3] = mMatrixArray[1];
					mMatrixArray[4] = 1 - effectiveFoldX * (2 * effectiveFoldX);

					cmatrix.reset();
					cmatrix.setValues(mMatrixArray);
					// Translating mFoldExtCX to the origin and back makes the mirror line pass
					// through mFoldExtCX instead of the page origin.
					cmatrix.preTranslate(-mFoldExtCX.x, -mFoldExtCX.y);
					cmatrix.postTranslate(mFoldExtCX.x, mFoldExtCX.y);
					canvas.drawBitmap(underBitmap, cmatrix, paint);
					// The filter is cleared straight away so later draws with the shared paint are
					// not tinted.
					paint.setColorFilter(null);


					canvas.rotate(mFoldFloat, mFoldExtEnd.x, mFoldExtEnd.y);

					if (backgroundColor != 0xFF111111) {
						mBackShadowDrawable.setBounds(leftx4, (int) mFoldExtEnd.y, rightx4,
								(int) (mFoldExtEnd.y + diagonal));
						mBackShadowDrawable.draw(canvas);
					}

				}
			}else{
				// Dropped pages always use the mirror path, with the same matrix and tint as the
				// portrait branch.
				paint.setColorFilter(colorFilter);
				float dis = (float) Math.hypot(mFoldP.x - mFoldExtCX.x, mFoldExtSY.y - mFoldP.y);
				float effectiveFoldX = (mFoldP.x - mFoldExtCX.x) / dis;
				float effectiveFoldTopY = (mFoldExtSY.y - mFoldP.y) / dis;
				mMatrixArray[0] = 1 - 2 * effectiveFoldTopY * effectiveFoldTopY;
				mMatrixArray[1] = effectiveFoldTopY * (2 * effectiveFoldX);
				mMatrixArray[3] = mMatrixArray[1];
				mMatrixArray[4] = 1 - effectiveFoldX * (2 * effectiveFoldX);

				cmatrix.reset();
				cmatrix.setValues(mMatrixArray);
				cmatrix.preTranslate(-mFoldExtCX.x, -mFoldExtCX.y);
				cmatrix.postTranslate(mFoldExtCX.x, mFoldExtCX.y);
				canvas.drawBitmap(underBitmap, cmatrix, paint);
				paint.setColorFilter(null);

				canvas.rotate(mFoldFloat, mFoldExtEnd.x, mFoldExtEnd.y);

				if (backgroundColor != 0xFF111111) {
					mBackShadowDrawable.setBounds(leftx4, (int) mFoldExtEnd.y, rightx4,
							(int) (mFoldExtEnd.y + diagonal));
					mBackShadowDrawable.draw(canvas);
				}
			
			}
			// Restores the clip and the rotation saved before the back-of-page pass.
			canvas.restore();
		}
	}
}
