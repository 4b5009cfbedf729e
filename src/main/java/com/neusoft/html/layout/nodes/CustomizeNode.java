package com.neusoft.html.layout.nodes;

import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.LayoutableNode;

import java.util.ArrayList;
import java.util.List;

/**
 * A node that layout makes for a page (a block, a line, a character or an image), made for an
 * original node and placed by its layout info. Its content length is kept in its layout info.
 */
public abstract class CustomizeNode implements LayoutableNode {

	protected List mChildrenNodes = new ArrayList();
	protected final LayoutableNode mOriginal;
	protected final LayoutInfo mLayoutInfo;
	protected LayoutContext mLayoutContext;
	private int mOffset;
	private Object mTag;

	public CustomizeNode(LayoutableNode original, LayoutInfo layoutInfo) {
		mOriginal = original;
		mLayoutInfo = layoutInfo;
	}

	public LayoutInfo getLayoutInfo() {
		return mLayoutInfo;
	}

	public LayoutContext getLayoutContext() {
		return mLayoutContext;
	}

	public LayoutContext applyStyleAttributes(LayoutContext context) {
		mLayoutContext = context;
		return context;
	}

	public void setLayoutInformation(MebPageEntry pageEntry, LayoutInfo layoutInfo, LayoutContext context) {
	}

	public void layoutStage1(MebPageEntry pageEntry, LayoutInfo layoutInfo, LayoutStage layoutReason,
			LayoutContext context) {
	}

	public void layoutStage2(MebPageEntry pageEntry, LayoutInfo layoutInfo, LayoutContext context) {
	}

	/**
	 * Places newNode, a line made for originalNode, in this container. Only blocks hold lines.
	 */
	public void lineBreaking(MebPageEntry pageEntry, LayoutInfo layoutInfo, LayoutContext context,
			LayoutableNode originalNode, LineEntry newNode, LayoutInfo childLayoutInfo,
			boolean hasUnBreakableChild) {
	}

	/** The live child list: adding to it adds a child. */
	public List getChildrenToLayout() {
		return mChildrenNodes;
	}

	public List getChildrenToDraw() {
		return mChildrenNodes;
	}

	public boolean isBlockLayoutNode() {
		return false;
	}

	public int getOffset() {
		return mOffset;
	}

	public void setOffset(int offset) {
		mOffset = offset;
	}

	public int getContentLength() {
		return mLayoutInfo.getContentLength();
	}

	public void setContentLength(int length) {
		mLayoutInfo.setContentLength(length);
	}

	public void setTag(Object tag) {
		mTag = tag;
	}

	/** The character a character or image node stands for in the page text. */
	public String getText() {
		return String.valueOf(mLayoutInfo.getFakeCharactor());
	}
}
