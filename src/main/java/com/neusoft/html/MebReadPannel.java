/*
 * A reading panel that stacks two full-size children: an HtmlSelectView underneath and a
 * transparent HtmlViewer on top, with the select view given a reference to the page view. Nearly
 * every public method forwards to one of the two children, while the panel itself keeps only the
 * last font size and line space it was given. Page content flows in through setPageContent, which
 * installs the entry in the page view and clears the select view's cache. Touch handling goes to
 * the select view only while selection is enabled. After clear(), both child fields are null, so
 * only the null-guarded methods and the static drawing helpers may still be called.
 */
package com.neusoft.html;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.neusoft.html.elements.support.attributes.Margin;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.reader.region.SelectableRegion;

import java.util.List;

public class MebReadPannel extends RelativeLayout implements LayoutView {

	private HtmlViewer mPageView;
	private HtmlSelectView mSelectView;

	private float mLineSpace;
	private float mFontSize;

	private Context mContext;

	/**
	 * A single params object that fills the parent, shared by the panel and both children.
	 */
	private ViewGroup.LayoutParams DEFAULT_PARAMS = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);

	public MebReadPannel(Context context) {
		super(context);
		mContext = context;
		setLayoutParams(DEFAULT_PARAMS);
		initView();
	}

	private void initView() {
		mPageView = new HtmlViewer(mContext);
		mSelectView = new HtmlSelectView(mContext);
		mSelectView.setPageView(mPageView);
		// Children added later draw on top, so the select view is added first and sits beneath the
		// page view; the transparent background set below lets it show through.
		addView(mSelectView, DEFAULT_PARAMS);
		addView(mPageView, DEFAULT_PARAMS);
		mPageView.setBackgroundColor(Color.TRANSPARENT);
	}

	// /////////////////////////////////////////////////////////////////////////////////////
	// ////////////////////////////////View
	// method//////////////////////////////////////////////////
	// /////////////////////////////////////////////////////////////////////////////////////
	public void caculateVoiceArea(int lineId, int nextLineId,
			int startWordIndex, boolean forceToEndOfLine) {
		if (mSelectView != null) {
			mSelectView.caculateVoiceArea(lineId, nextLineId, startWordIndex,
					forceToEndOfLine);
		}
	}

	/**
	 * Releases both children and nulls the fields; call it at most once, since a second call
	 * dereferences the nulled fields.
	 */
	public void clear() {
		mSelectView.clear();
		mPageView.clear();
		removeAllViews();

		mPageView = null;
		mSelectView = null;
	}

	public void clearVoiceArea() {
		if (mSelectView != null) {
			mSelectView.clearVoiceArea();
		}
	}

	/**
	 * Static call that does not touch this panel's views, so it still works after clear().
	 */
	public void drawBookAnnotations(Canvas canvas, MebPageEntry toDraw, List annotations) {
		HtmlViewer.drawBookAnnotations(canvas, toDraw, annotations);
	}

	/**
	 * toDraw must be a MebPageEntry, or the cast throws ClassCastException.
	 */
	public void drawPage(Canvas canvas, Object toDraw) {
		HtmlViewer.drawPage(canvas, (MebPageEntry)toDraw);
	}

	public void drawTextSelector(Canvas canvas) {
		if (mSelectView != null) {
			mSelectView.drawTextSelector(canvas);
		}
	}

	public int getCurPageWordCount() {
		return mPageView.getPageLength();
	}

	public float getDrawHeight() {
		return mPageView.getHeight();
	}

	public float getDrawWidth() {
		return mPageView.getWidth();
	}

	public Object getLayoutLibrary() {
		return mPageView;
	}

	public float getLineHeight() {
		return mPageView.getLineHeight();
	}

	public float getLineSpace() {
		return mLineSpace;
	}

	/**
	 * Returns {0, 0} when the select view has already been cleared.
	 */
	public int[] getLocation() {
		int[] res = new int[2];
		if (mSelectView != null) {
			mSelectView.getLocationOnScreen2(res);
		}
		return res;
	}

	public Paint getPaint() {
		return mPageView.getPaint();
	}

	public String getPartText(int start_index, int length) {
		if (mPageView != null) {
			return mPageView.getPartText(start_index, length);
		} else {
			return "";
		}

	}

	public String getSelectText() {
		return mSelectView.getSelectedText();
	}

	public SelectableRegion getSelectTextRegion() {
		if (mSelectView != null) {
			return mSelectView.getSelectTextRegion();
		} else {
			return null;
		}
	}

	public float getTextSize() {
		return mFontSize;
	}

	/**
	 * notify must implement SelectStatusNotify, or the cast throws.
	 */
	public void registSelectObserver(Object notify) {
		mSelectView.registerSelectedNotify((SelectStatusNotify)notify);
	}

	public void setBookNoteFootBitmap(Bitmap bitmap) {
		if (mPageView != null) {
			mPageView.setFootNoteBitmap(bitmap);
		}
	}

	public void setDefaultFont(String font_name) {
		if (font_name != null) {
			mPageView.setDefaultFont(font_name);
		}
	}

	public void setDragArea(int dragDirection) {
		if (mSelectView != null) {
			mSelectView.setDragArea(dragDirection);
		}
	}

	/**
	 * Cached so that getTextSize answers without asking the view; it reads 0 until this is first
	 * called.
	 */
	public void setFontSize(float fontSize) {
		mFontSize = fontSize;
		mPageView.setTextSize(fontSize);
	}

	public void setHightlightColor(int color) {
		if (mSelectView != null) {
			mSelectView.setHightlightColor(color);
		}
	}

	/**
	 * Both views receive the same Margin instance: the horizontal margin left and right, the
	 * vertical margin added to the empty space at top and bottom.
	 */
	public void setLayoutScale(int width, int height, float marginHorizontal,
			float emptyTop, float marginVertical, float emptyBottom) {
		// Example: marginHorizontal 20, emptyTop 30, marginVertical 10, emptyBottom 40 gives
		// Margin(20, 40, 20, 50).
		Margin margin = new Margin(marginHorizontal, emptyTop + marginVertical,
				marginHorizontal, emptyBottom + marginVertical);
		mPageView.setLayoutScale(width, height, margin);
		mSelectView.setLayoutScale(width, height, margin);
	}

	public void setLineSpace(float lineSpace) {
		mLineSpace = lineSpace;
		// The page view receives 0 as its first argument, and the value is cached for
		// getLineSpace.
		mPageView.setLineSpace(0, lineSpace);
	}

	public void setNeedDraw(boolean need_draw) {
		if (mPageView != null) {
			mPageView.setNeedDraw(need_draw);
		}
	}

	public void setPageContent(Object pageContent, boolean needSlip) {
		if (mPageView != null) {
			// pageContent must be a MebPageEntry; the select view's cache is then cleared so it is
			// rebuilt for the new entry.
			mPageView.setPageEntry((MebPageEntry) pageContent);
		}
		if (mSelectView != null) {
			mSelectView.clearCache();
		}
	}

	public void setPageContent(String pageContent) {
	}

	public void setSelectAble(boolean able) {
		mSelectView.setSelectAble(able);
	}

	public void setTextColor(int color) {
		mPageView.setTextColor(color);
	}

	/**
	 * Touches outside the select view's visible rectangle return false at once. Inside it, the
	 * point is shifted by the view's on-screen origin before being handed on. For example, event
	 * (300, 500) with origin (0, 120) becomes (300, 380).
	 */
	public boolean setTouchSelect(MotionEvent event) {
		boolean res = false;
		Rect rectRelative = new Rect();
		mSelectView.getGlobalVisibleRect2(rectRelative);
		if (!rectRelative.contains((int) event.getX(), (int) event.getY())) {
			return res;
		}
		int[] location = new int[2];
		mSelectView.getLocationOnScreen2(location);
		int x = (int) event.getX() - location[0];
		int y = (int) event.getY() - location[1];
		res = mSelectView.setTouchSelect(new PointF(x, y));

		return res;
	}

	/**
	 * Returns true whenever selection is enabled, whatever the select view did with the event.
	 */
	public boolean touchEvent(MotionEvent event) {
		boolean retval = true;
		if (mSelectView.isSelectAble()) {
			mSelectView.touchEvent(event);
		} else {
			// selection is off, the event is not consumed
			retval = false;
		}
		return retval;
	}
}
