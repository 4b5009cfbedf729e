package com.neusoft.html;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.neusoft.html.elements.support.attributes.Margin;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.layout.nodes.CustomizeNode;
import com.neusoft.reader.region.RegionRect;
import com.neusoft.reader.region.SelectableRegion;
import com.neusoft.reader.region.TextSelectRegion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Selects text of the page shown by its page view and paints the selection and the area read
 * aloud, as page offsets from a start up to an end (-1 for none).
 */
public class HtmlSelectView extends View {

	private HtmlViewer mPageView;
	private SelectStatusNotify mNotify;
	private final Paint mPaint = new Paint();
	private final RectF mContentRect = new RectF();
	private int mSelectStart = -1;
	private int mSelectEnd = -1;
	private int mVoiceStart = -1;
	private int mVoiceEnd = -1;
	private int mDragArea;
	private boolean mSelectAble;

	public HtmlSelectView(Context context) {
		super(context);
		mPaint.setColor(0x6633B5E5);
	}

	public void setPageView(HtmlViewer pageView) {
		mPageView = pageView;
	}

	/** Touches outside the margins select nothing. */
	public void setLayoutScale(int width, int height, Margin margin) {
		mContentRect.set(margin.left, margin.top, width - margin.right, height - margin.bottom);
	}

	public void setHightlightColor(int color) {
		mPaint.setColor(color);
	}

	public void registerSelectedNotify(SelectStatusNotify notify) {
		mNotify = notify;
	}

	public void setSelectAble(boolean able) {
		mSelectAble = able;
	}

	public boolean isSelectAble() {
		return mSelectAble;
	}

	/** 0: a drag moves the start of the selection; any other value: its end. */
	public void setDragArea(int dragDirection) {
		mDragArea = dragDirection;
	}

	public void getLocationOnScreen2(int[] location) {
		getLocationOnScreen(location);
	}

	public boolean getGlobalVisibleRect2(Rect rect) {
		return getGlobalVisibleRect(rect);
	}

	/**
	 * Selects the word under the point, or the one character there when it is no letter or digit.
	 * Returns false when no character is there.
	 */
	public boolean setTouchSelect(PointF point) {
		List nodes = sequenceNodes();
		int hit = indexAt(nodes, point.x, point.y);
		if (hit < 0 || !mContentRect.contains(point.x, point.y)) {
			return false;
		}
		int first = hit;
		int last = hit;
		if (isWordChar(nodes.get(hit))) {
			while (first > 0 && isWordChar(nodes.get(first - 1))) {
				first--;
			}
			while (last < nodes.size() - 1 && isWordChar(nodes.get(last + 1))) {
				last++;
			}
		}
		mSelectStart = ((LayoutableNode) nodes.get(first)).getOffset();
		mSelectEnd = end(nodes.get(last));
		if (mNotify != null) {
			mNotify.onSelectStart();
		}
		invalidate();
		return true;
	}

	/**
	 * A drag moves the end chosen by setDragArea to the character under the finger; lifting the
	 * finger ends the selection.
	 */
	public void touchEvent(MotionEvent event) {
		if (mSelectStart < 0) {
			return;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (mNotify != null) {
				mNotify.onSelectEnd();
			}
			return;
		}
		List nodes = sequenceNodes();
		int hit = indexAt(nodes, event.getX(), event.getY());
		if (hit < 0) {
			return;
		}
		LayoutableNode node = (LayoutableNode) nodes.get(hit);
		if (mDragArea == 0) {
			mSelectStart = Math.min(node.getOffset(), mSelectEnd - 1);
		} else {
			mSelectEnd = Math.max(end(node), mSelectStart + 1);
		}
		if (mNotify != null) {
			mNotify.onSelectChanged();
		}
		invalidate();
	}

	public String getSelectedText() {
		return mSelectStart < 0 ? "" : mPageView.getPartText(mSelectStart, mSelectEnd - mSelectStart);
	}

	/** The selection with one rectangle a character, or null with no selection. */
	public SelectableRegion getSelectTextRegion() {
		if (mSelectStart < 0) {
			return null;
		}
		return new SelectableRegion(new TextSelectRegion(mSelectStart, mSelectEnd, getSelectedText()),
				rects(mSelectStart, mSelectEnd));
	}

	/**
	 * Marks the text read aloud: from character startWordIndex of line lineId (lines counted down
	 * the page from 0) to the start of line nextLineId; to the end of line lineId when
	 * forceToEndOfLine is set, and to the end of the page when nextLineId is past it.
	 */
	public void caculateVoiceArea(int lineId, int nextLineId, int startWordIndex, boolean forceToEndOfLine) {
		List lines = new ArrayList();
		if (mPageView != null && mPageView.mPageEntry != null) {
			for (Object block : mPageView.mPageEntry.getChildrenToDraw()) {
				lines.addAll(((LayoutableNode) block).getChildrenToDraw());
			}
		}
		if (lineId >= lines.size()) {
			return;
		}
		mVoiceStart = ((LayoutableNode) children(lines, lineId).get(0)).getOffset() + startWordIndex;
		if (forceToEndOfLine || nextLineId >= lines.size()) {
			List line = children(lines, forceToEndOfLine ? lineId : lines.size() - 1);
			mVoiceEnd = end(line.get(line.size() - 1));
		} else {
			mVoiceEnd = ((LayoutableNode) children(lines, nextLineId).get(0)).getOffset();
		}
		invalidate();
	}

	public void clearVoiceArea() {
		mVoiceStart = -1;
		mVoiceEnd = -1;
		invalidate();
	}

	/** Drops the selection and the voice area, as a new page comes. */
	public void clearCache() {
		boolean selected = mSelectStart >= 0;
		mSelectStart = -1;
		mSelectEnd = -1;
		clearVoiceArea();
		if (selected && mNotify != null) {
			mNotify.onSelectCleared();
		}
	}

	public void clear() {
		clearCache();
		mPageView = null;
		mNotify = null;
	}

	public void drawTextSelector(Canvas canvas) {
		for (RegionRect rect : rects(mVoiceStart, mVoiceEnd)) {
			canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, mPaint);
		}
		for (RegionRect rect : rects(mSelectStart, mSelectEnd)) {
			canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, mPaint);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawTextSelector(canvas);
	}

	private List sequenceNodes() {
		return mPageView == null || mPageView.mPageEntry == null ? Collections.EMPTY_LIST
				: mPageView.mPageEntry.getSequenceNodes();
	}

	private RegionRect[] rects(int start, int end) {
		List rects = new ArrayList();
		for (Object o : sequenceNodes()) {
			CustomizeNode node = (CustomizeNode) o;
			if (node.getOffset() >= start && node.getOffset() < end) {
				LayoutInfo info = node.getLayoutInfo();
				rects.add(new RegionRect(info.getPosX(), info.getPosY(), info.getPosX() + info.getWidth(),
						info.getPosY() + info.getHeight()));
			}
		}
		return (RegionRect[]) rects.toArray(new RegionRect[rects.size()]);
	}

	private static List children(List lines, int index) {
		return ((LayoutableNode) lines.get(index)).getChildrenToDraw();
	}

	private static int end(Object node) {
		return ((LayoutableNode) node).getOffset() + ((LayoutableNode) node).getContentLength();
	}

	private static int indexAt(List nodes, float x, float y) {
		for (int i = 0; i < nodes.size(); i++) {
			LayoutInfo info = ((CustomizeNode) nodes.get(i)).getLayoutInfo();
			if (x >= info.getPosX() && x < info.getPosX() + info.getWidth() && y >= info.getPosY()
					&& y < info.getPosY() + info.getHeight()) {
				return i;
			}
		}
		return -1;
	}

	private static boolean isWordChar(Object node) {
		return node instanceof com.neusoft.html.layout.nodes.Character
				&& Character.isLetterOrDigit(((CustomizeNode) node).getText().charAt(0));
	}
}
