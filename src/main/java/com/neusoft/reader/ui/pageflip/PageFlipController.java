/*
 * Turns touches on the reader view into page turns carried out by a PageFlipWidget. handleTouch
 * passes each event to a gesture detector and also tracks drags, and both classify the touch
 * against the tap and drag rectangles that setPageSize lays out. A turn runs in two stages.
 * startPageTurn fetches the current page from the BitmapProvider, then handleStatus2 fetches the
 * target page, gives both to the widget and starts the animation. A failure at either stage
 * cancels the turn and releases the bitmaps. setFlipWidget must be called before setPageSize or
 * any touch, because both use the widget. The public static flags are class-wide, so every
 * instance shares them.
 */
package com.neusoft.reader.ui.pageflip;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import com.obletec.bplusc.util.Logger;

public final class PageFlipController {

	/**
	 * Stays 0 when no drag is running. It is set to 1 when a drag starts a turn and goes up by one
	 * on each later move, and only while it is positive are move and up events forwarded to the
	 * widget.
	 */
	public static int flipState = 0;
	/**
	 * Set false as soon as a page bitmap is requested, and set true again only by cancelPageTurn
	 * or the constructor. While it is false, new presses are rejected.
	 */
	public static boolean idle = true;
	/**
	 * True when the current turn goes to the next page. In mode 3 it flips each time the finger
	 * reverses direction during a turn.
	 */
	public static boolean forward;
	public static boolean reversed;
	public static boolean pendingNext;
	public static boolean wasFlipping;
	/**
	 * Set when a backward turn starts. Case 4 of handleStatus2 uses it to put the newly fetched
	 * page in the widget's first slot, then clears it.
	 */
	private boolean reversedOrder;
	private boolean direcLeft;
	/**
	 * The x value from which drag direction and the 10-pixel threshold are measured. Before a
	 * mode-3 turn starts, it moves along with the finger.
	 */
	private int x;
	/**
	 * True once the current touch has been classified, either as a mode-0 press or as a drag. Once
	 * set, the touch is not classified again and the tap listener ignores it.
	 */
	boolean touchRectChecked;
	/**
	 * Set by the tap listener. handleTouch clears it and returns false for that same event.
	 */
	boolean gestureHandled;
	private Rect centerRect;
	private boolean touchIgnored;
	/**
	 * Tells handleStatus2 to start the widget animation once the pages are in place. Only
	 * checkFlipRect sets it, so only taps start the animation here.
	 */
	private boolean needsFlipStart;
	/**
	 * The split-spread path runs only when singlePage is false and the size is landscape.
	 * Otherwise each page is a single bitmap.
	 */
	private boolean singlePage;
	private boolean landscape;
	/**
	 * Called once for the current page and once for the target page in each turn. It must be set
	 * before the first turn.
	 */
	BitmapProvider bitmapSource;
	PageFlipWidget flipWidget;
	/**
	 * The area given to the widget. In landscape double-page mode its size must exactly match each
	 * spread bitmap, or prepareDoublePages rejects the bitmap.
	 */
	private Rect pageRect;
	private Rect pageBoundsRect;
	private Rect visibleRect;
	private Rect lastRect;
	private Rect tempRect;
	/**
	 * These four bitmaps go to the widget. A double-page turn holds the left and right halves of
	 * the current and target pages, while a single-page turn fills only the right slots.
	 */
	private Bitmap currentLeft;
	private Bitmap currentRight;
	private Bitmap nextLeft;
	private Bitmap nextRight;
	/**
	 * The status code startPageTurn passes to handleStatus2. Codes 1 and 3 are double-page and 2
	 * and 4 are single-page; codes 1 and 2 go forward and 3 and 4 go backward.
	 */
	private int pendingFlipType;
	private Point touchDownPoint;
	private Rect prevTapRect;
	private Rect nextTapRect;
	private Rect leftDragRect;
	private Rect rightDragRect;
	private Rect centerDragRect;
	private Rect prevTapRectAlt;
	private Rect nextTapRectAlt;
	boolean enabled;
	private boolean touching;
	/**
	 * When this is false, cancelPageTurn drops the references to the right and next bitmaps
	 * without recycling them. currentLeft is recycled in both cases.
	 */
	private boolean recycleBitmaps;
	private GestureDetector gestureDetector;

	/**
	 * Starts idle and in single-page mode, with every rectangle empty until setPageSize runs.
	 */
	public PageFlipController() {
		centerRect = new Rect(0, 0, 0, 0);
		touchIgnored = false;
		needsFlipStart = false;
		singlePage = true;
		landscape = false;
		bitmapSource = null;
		flipWidget = null;
		pageRect = new Rect(0, 0, 0, 0);
		pageBoundsRect = new Rect(0, 0, 0, 0);
		visibleRect = new Rect(0, 0, 0, 0);
		lastRect = new Rect(0, 0, 0, 0);
		tempRect = new Rect(0, 0, 0, 0);
		currentLeft = null;
		currentRight = null;
		nextLeft = null;
		nextRight = null;
		pendingFlipType = 0;
		touchDownPoint = new Point();
		prevTapRect = new Rect(0, 0, 0, 0);
		nextTapRect = new Rect(0, 0, 0, 0);
		leftDragRect = new Rect(0, 0, 0, 0);
		rightDragRect = new Rect(0, 0, 0, 0);
		centerDragRect = new Rect(0, 0, 0, 0);
		prevTapRectAlt = new Rect(0, 0, 0, 0);
		nextTapRectAlt = new Rect(0, 0, 0, 0);
		enabled = true;
		touching = false;
		recycleBitmaps = true;
		gestureDetector = new GestureDetector(new FlipGestureListener(this));
		// idle is static, so creating a controller also makes every other instance look idle.
		idle = true;
	}

	/**
	 * Fetches one bitmap from the provider. Type 0 stores it as the current page, and types 1 and
	 * 2 store it as the target page. It returns false when the provider gives null or the type is
	 * anything else. idle is cleared even when it fails, so callers cancel the turn to set it
	 * back.
	 */
	private boolean loadSinglePage(int i) {
		idle = false;
		if (i == 0) {
			Bitmap b = bitmapSource.getBitmap();
			if (b != null) {
				currentRight = b;
				return true;
			}
		} else if (i == 1 || i == 2) {
			Bitmap b = bitmapSource.getBitmap();
			if (b != null) {
				nextRight = b;
				return true;
			}
		}
		return false;
	}

	/**
	 * Does anything only while a turn is running, that is, while idle is false. It resets the
	 * widget and all the turn state, then releases the four page bitmaps.
	 */
	private void cancelPageTurn() {
		if (!idle) {
			Logger.info("PageFlipController", "pageTurnCanceled()");
			flipWidget.reset();
			flipState = 0;
			idle = true;
			flipWidget.isAnimating = false;
			flipWidget.resetTouchState();
			pendingFlipType = 0;
			needsFlipStart = false;
			flipWidget.setAutoFlip(false);
			if (currentLeft != null && !currentLeft.isRecycled()) {
				currentLeft.recycle();
				currentLeft = null;
			}
			if (currentRight != null && !currentRight.isRecycled()) {
				if (recycleBitmaps)
					currentRight.recycle();
				currentRight = null;
			}
			if (nextLeft != null && !nextLeft.isRecycled()) {
				if (recycleBitmaps)
					nextLeft.recycle();
				nextLeft = null;
			}
			if (nextRight != null && !nextRight.isRecycled()) {
				if (recycleBitmaps)
					nextRight.recycle();
				nextRight = null;
			}
		}
	}

	/**
	 * The double-page form of loadSinglePage. The provider's bitmap must be wider than it is tall
	 * and exactly the size of pageRect, and it is cut into halves of width/2. For example, an
	 * 800x480 spread gives halves covering 0–400 and 400–800. Type 0 fills the current pair left
	 * to right and type 1 fills the target pair the same way, while type 2 swaps the halves so
	 * that the left half becomes nextRight. Any other type returns false.
	 */
	private boolean prepareDoublePages(int i) {
		boolean touched = false;
		idle = false;
		if (i == 1 || i == 2) {
			Bitmap b = bitmapSource.getBitmap();
			if (!(b != null && b.getWidth() > b.getHeight()
					&& b.getWidth() == pageRect.width()
					&& b.getHeight() == pageRect.height()))
				return false;
			if (i == 1) {
				nextLeft = Bitmap.createBitmap(b, 0, 0, b.getWidth() / 2,
						b.getHeight());
				nextRight = Bitmap.createBitmap(b, b.getWidth() / 2, 0,
						b.getWidth() / 2, b.getHeight());
			} else {
				nextRight = Bitmap.createBitmap(b, 0, 0, b.getWidth() / 2,
						b.getHeight());
				nextLeft = Bitmap.createBitmap(b, b.getWidth() / 2, 0,
						b.getWidth() / 2, b.getHeight());
			}
			touched = true;
		} else if (i == 0) {
			Bitmap b = bitmapSource.getBitmap();
			if (!(b != null && b.getWidth() > b.getHeight()
					&& b.getWidth() == pageRect.width()
					&& b.getHeight() == pageRect.height()))
				return false;
			currentLeft = Bitmap.createBitmap(b, 0, 0, b.getWidth() / 2, b
					.getHeight());
			currentRight = Bitmap.createBitmap(b, b.getWidth() / 2, 0, b
					.getWidth() / 2, b.getHeight());
			touched = true;
		}
		return touched;
	}

	/**
	 * The second stage of a turn. Code -1 cancels. Codes 1 to 4 fetch the target page, install
	 * both pages in the widget, bring it to the front and make it visible (0 is View.VISIBLE).
	 * They start the animation only if a tap asked for it, and cancel the turn if the fetch fails.
	 */
	private void handleStatus2(int i) {
		Logger.info("PageFlipController", "handleStatus() msg = " + i);
		switch (i) {
		case -1:
			cancelPageTurn();
			break;
		case 1:
			if (prepareDoublePages(2)) {
				flipWidget.setPagesWithAux(currentLeft, currentRight, nextLeft,
						nextRight);
				flipWidget.bringToFront();
				flipWidget.setVisibility(0);
				if (needsFlipStart) {
					flipWidget.startFlipAnimation();
					needsFlipStart = false;
				}
			} else {
				cancelPageTurn();
			}
			break;

		case 2:
			if (loadSinglePage(2)) {
				flipWidget.setPages(currentRight, nextRight);
				flipWidget.bringToFront();
				flipWidget.setVisibility(0);
				if (needsFlipStart) {
					flipWidget.startFlipAnimation();
					needsFlipStart = false;
				}
			} else {
				cancelPageTurn();
			}
			break;
		case 3:
			if (prepareDoublePages(1)) {
				flipWidget.setPagesWithAux(currentLeft, currentRight, nextLeft,
						nextRight);
				flipWidget.bringToFront();
				flipWidget.setVisibility(0);
				if (needsFlipStart) {
					flipWidget.startFlipBack();
					needsFlipStart = false;
				}
			} else {
				cancelPageTurn();
			}
			break;
		case 4:
			if (loadSinglePage(1)) {
				// In a backward single-page turn the page just fetched is the previous page, so it
				// goes in the first slot.
				if (reversedOrder) {
					flipWidget.setPages(nextRight, currentRight);
					reversedOrder = false;
				} else {
					flipWidget.setPages(currentRight, nextRight);
				}
				flipWidget.bringToFront();
				flipWidget.setVisibility(0);
				if (needsFlipStart) {
					flipWidget.startFlipBack();
					needsFlipStart = false;
				}
			} else {
				cancelPageTurn();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Uses the same zones as getFlipDirection but actually starts the turn. The next-page zones
	 * start a forward turn (startType 2), the previous-page zones start a backward one (startType
	 * 1), and the centre does nothing. For example, on a 480x800 view a tap at (400,400) falls in
	 * the right third and turns forward.
	 */
	void checkFlipRect(MotionEvent motionevent) {
		
		// A tap turn is not a drag, so flipState is set to zero and later move and up events are
		// not forwarded to the widget.
		flipState = 0;
		int lastX = (int) motionevent.getX();
		int lastY = (int) motionevent.getY();
		
		if (centerRect.contains(lastX, lastY)) {
			Logger.error("PageFlipController",
					"---------------------> checkFlipRect current");
		} else if (nextTapRect.contains(lastX, lastY)
				|| nextTapRectAlt.contains(lastX, lastY)) {
			Logger.error("PageFlipController",
					"---------------------> checkFlipRect nextPage");
			Logger.info("PageFlipController", "nextPage()");
			needsFlipStart = true;
			forward = true;
			pendingNext = true;
			startPageTurn(2);
		} else if (prevTapRect.contains(lastX, lastY)
				|| prevTapRectAlt.contains(lastX, lastY)) {
			reversedOrder = true;
			Logger.info("PageFlipController", "prePage()");
			needsFlipStart = true;
			forward = false;
			pendingNext = false;
			startPageTurn(1);

			Logger.error("PageFlipController",
					"---------------------> checkFlipRect prePage");
		}
	}

	/**
	 * The first stage of a turn. It fetches the current page in the form the mode needs, signals
	 * the widget through a static call, and runs handleStatus2 with the matching status code. It
	 * returns false only when the current page cannot be fetched, after cancelling. Any startType
	 * other than 1 or 2 does nothing and returns true.
	 */
	private boolean startPageTurn(int startType) {
		boolean result = false;
		pendingFlipType = 0;
		if (startType == 1) {
			if (!singlePage) {
				if (landscape) {
					if (prepareDoublePages(0)) {
						PageFlipWidget.onDoublePagesReady();
						pendingFlipType = 3;
					} else {
						handleStatus2(-1);
						return result;
					}
				} else if (loadSinglePage(0)) {
					PageFlipWidget.onSinglePageReady();
					pendingFlipType = 4;
				} else {
					handleStatus2(-1);
					return result;
				}
			} else if (loadSinglePage(0)) {
				PageFlipWidget.onSinglePageReady();
				pendingFlipType = 4;
			} else {
				handleStatus2(-1);
				return result;
			}
		} else if (startType == 2) {
			if (!singlePage) {
				if (landscape) {
					if (prepareDoublePages(0)) {
						PageFlipWidget.onDoublePagesReady();

						pendingFlipType = 1;
					} else {
						handleStatus2(-1);
						return result;
					}
				} else if (loadSinglePage(0)) {
					PageFlipWidget.onSinglePageReady();
					pendingFlipType = 2;
				} else {
					handleStatus2(-1);
					return result;
				}
			} else if (loadSinglePage(0)) {
				PageFlipWidget.onSinglePageReady();

				pendingFlipType = 2;
			} else {
				handleStatus2(-1);
				return result;
			}
		}
		if (pendingFlipType != 0) {
			handleStatus2(pendingFlipType);
		}
		return true;

	}

	/**
	 * Returns 2 for a next-page zone, 1 for a previous-page zone, and 0 for the centre or a point
	 * outside every zone. For example, on 480x800 the point (240,100) lies in the top strip of the
	 * middle column (160..320 by 0..266), so it returns 1.
	 */
	public final int getFlipDirection(MotionEvent me) {
		int lastX = (int) me.getX();
		int lastY = (int) me.getY();
		int direction = 0;
		if (centerRect.contains(lastX, lastY)) {
			// 中间区域：不翻页
		} else if (nextTapRect.contains(lastX, lastY)
				|| nextTapRectAlt.contains(lastX, lastY)) {
			direction = 2;

		} else if (prevTapRect.contains(lastX, lastY)
				|| prevTapRectAlt.contains(lastX, lastY)) {
			direction = 1;
		}
		return direction;
	}

	public final void setSinglePage() {
		singlePage = true;
	}

	/**
	 * Except in double-page landscape mode, the rect starts at -width, so it is twice the view
	 * width. Example: 480x800 gives (-480,0)-(480,800). Tap zones: the left third turns back, the
	 * right third forward, and in the middle column the top third back, the bottom third forward
	 * and the centre nothing. A forward drag takes the top corner in the top third, the bottom
	 * corner in the bottom third and sweeps straight between them.
	 */
	public final void setPageSize(int width, int height) {
		// These are integer thirds. For 480x800, w3 is 160 and h3 is 266, so the right zone covers
		// x from 320 to 480.
		int w3 = width / 3, h3 = height / 3;
		prevTapRect.set(0, 0, w3, height);
		nextTapRect.set(width - w3, 0, width, height);
		prevTapRectAlt.set(w3, 0, width - w3, h3);
		nextTapRectAlt.set(w3, height - h3, width - w3, height);
		centerRect.set(w3, h3, width - w3, height - h3);
		leftDragRect.set(0, 0, width, h3);
		centerDragRect.set(0, h3, width, height - h3);
		rightDragRect.set(0, height - h3, width, height);
		// landscape is recomputed on every call. setSinglePage must run before this call to affect
		// which rect is chosen.
		landscape = width > height;
		if (!singlePage) {
			if (landscape) {
				pageRect.set(0, 0, width, height);
				flipState = 0;
			} else {
				pageRect.set(-width, 0, width, height);
				flipState = 0;
			}
		} else {
			pageRect.set(-width, 0, width, height);
			flipState = 0;
		}
		flipWidget.setRect2(pageRect);
	}

	/**
	 * Gives the widget the current pageRect right away, so it has a rect before the first layout.
	 * setPageSize replaces it later.
	 */
	public final void setFlipWidget(PageFlipWidget pageflipwidget) {
		flipWidget = pageflipwidget;
		flipWidget.setRect2(pageRect);
	}

	/**
	 * Returns whether the event was consumed. It refuses a new press while a turn is running, and
	 * starts drag turns itself once the finger has moved far enough.
	 */
	public final boolean handleTouch(MotionEvent motionevent) {
		int touchAction = motionevent.getAction();
		int lastX = 0;
		// The press is recorded before the detector sees it, so the tap listener reads a
		// touchRectChecked value that has just been cleared.
		if (touchAction == MotionEvent.ACTION_DOWN) {
			if (!idle) {
				return false;
			}
			touching = true;
			x = lastX = (int) motionevent.getX();
			touchDownPoint.x = (int) motionevent.getX();
			touchDownPoint.y = (int) motionevent.getY();
			touchRectChecked = false;
			reversed = false;
			wasFlipping = false;
			flipWidget.foldOriginX = touchDownPoint.x;
		}
		// Every event goes to the detector, even when the controller is disabled. A tap recognised
		// on this event sets gestureHandled.
		gestureDetector.onTouchEvent(motionevent);
		// When disabled, events are consumed and no turn is started.
		if (!enabled) {
			return true;
		}
		if (gestureHandled) {
			// 单击事件
			gestureHandled = false;
			return false;
		} else if (touching || idle) {
			switch (touchAction) {
			default:
				return false;
			case MotionEvent.ACTION_DOWN:
				if (!idle) {
					return false;
				}
				touching = true;
				x = (int) motionevent.getX();
				touchDownPoint.x = (int) motionevent.getX();
				touchDownPoint.y = (int) motionevent.getY();
				touchRectChecked = false;
				reversed = false;
				wasFlipping = false;
				flipWidget.foldOriginX = touchDownPoint.x;

				// Mode 0 classifies the press at once and marks it as checked, so no drag turn can
				// start from it.
				if (flipWidget.getFlipMode() == 0) {

					getFlipDirection(motionevent);

					touchRectChecked = true;
				}

				break;
			// A positive flipState means the widget is following the finger, so it receives the
			// release. A touch that was never classified is then treated as a tap, and outside
			// mode 0 that tap may start a turn here.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touching = false;
				if (flipState > 0) {
					flipWidget.handleTouch(motionevent, -1);
				}
				if (touchRectChecked || gestureHandled) {
					// 判断是否进行了单击操作
					return true;
				} else {
					Log.i("PageFlipController",
							"onTouchEvent() MotionEvent.ACTION_UP checkflipping!");
					if (flipWidget.getFlipMode() == 0) {
						getFlipDirection(motionevent);

						return true;
					} else {
						// 检查矩形是哪种类型的翻转！
						checkFlipRect(motionevent);
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!touchRectChecked && flipWidget.getFlipMode() == 0) {
					getFlipDirection(motionevent);
					// 表示不进行拖动
					touchRectChecked = true;
				}
				lastX = (int) motionevent.getX();
				// Movement counts only after 10 pixels of horizontal travel from x, unless the
				// touch is already classified. Inside the ±10 band, direcLeft keeps its previous
				// value. For example, with x=300 and lastX=285 the difference is 15, so direcLeft
				// becomes true.
				if (touchRectChecked || Math.abs(x - lastX) >= 10) {
					if (x - lastX >= 10)
						direcLeft = true;
					else if (x - lastX <= -10)
						direcLeft = false;

					// Mode 3 lets a drag change direction. Before a turn starts, the anchor
					// follows the finger and classification is reopened. During a turn, moving
					// against forward toggles forward and reversed.
					if (touchRectChecked && flipWidget.getFlipMode() == 3) {
						if (flipState <= 0) {
							x = lastX;
							touchDownPoint.x = (int) motionevent.getX();
							touchDownPoint.y = (int) motionevent.getY();
							touchRectChecked = false;
							reversed = false;
							flipWidget.foldOriginX = touchDownPoint.x;
						}
						if (forward && x < lastX || !forward && x > lastX) {
							if (wasFlipping == false) {
								wasFlipping = true;
							}
							forward = !forward;
							reversed = !reversed;

						}
					}
					if (!touchRectChecked) {
						// A drag turn starts once horizontal travel exceeds 5% of the press x. A
						// press at x=400 needs more than 20 pixels, and a press at x=0 starts on
						// any movement.
						if (Math.abs(touchDownPoint.x
								- (int) motionevent.getX()) > touchDownPoint.x * 0.05f) {
							// The event is relabelled as a press before it reaches the widget.
							motionevent.setAction(MotionEvent.ACTION_DOWN);
							touchRectChecked = true;
							// Leftward movement means a forward turn, so forward and pendingNext
							// both take the value of direcLeft.
							forward = pendingNext = direcLeft;
							boolean direcleft = direcLeft;
							Logger.info("PageFlipController",
									"checkTouchRect() dircleft = " + direcleft);
							flipState = 1;
							if (!direcleft) {
								reversedOrder = true;
								startPageTurn(1);
								flipWidget.setAutoFlip(true);
								flipWidget.handleTouch(motionevent, 3);
								return true;
							} else {
								if (flipWidget.getFlipMode() == 3
										|| flipWidget.getFlipMode() == 2) {
									flipWidget.setAutoFlip(true);
									flipWidget.handleTouch(motionevent, 1);
									startPageTurn(2);
								} else {
									// In the remaining modes the widget's second argument depends
									// on the horizontal band the finger is in: the top band gives
									// 1, the bottom band gives 3, and the middle band turns on
									// auto-flip and gives 1.
									startPageTurn(2);
									if (leftDragRect.contains(
											(int) motionevent.getX(),
											(int) motionevent.getY())) {
										flipWidget.handleTouch(motionevent, 1);
									} else if (rightDragRect
											.contains((int) motionevent.getX(),
													(int) motionevent.getY())) {
										flipWidget.handleTouch(motionevent, 3);
									} else if (centerDragRect
											.contains((int) motionevent.getX(),
													(int) motionevent.getY())) {
										flipWidget.setAutoFlip(true);
										flipWidget.handleTouch(motionevent, 1);
									}
								}
							}
						}
						break;
					} else {
						// If a turn is already running, the move is counted and forwarded to the
						// widget. Otherwise the event is not consumed.
						if (flipState > 0) {
							flipState++;
							flipWidget.handleTouch(motionevent, -1);
							return true;
						}
						return false;
					}
				}
				return true;
			}
		} else {
			return false;
		}

		return true;
	}

}
