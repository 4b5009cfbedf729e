package com.neusoft.html.layout;

import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.layout.nodes.MebPageEntry;

import java.util.List;

/**
 * A node that takes part in page layout. A node is laid out by applyStyleAttributes,
 * setLayoutInformation, then layoutStage1; its offset and content length place it in the page text.
 */
public interface LayoutableNode {

	LayoutContext applyStyleAttributes(LayoutContext parentContext);

	void setLayoutInformation(MebPageEntry pageEntry, LayoutInfo layoutInfo, LayoutContext context);

	void layoutStage1(MebPageEntry pageEntry, LayoutInfo layoutInfo, LayoutStage layoutReason,
			LayoutContext context);

	void layoutStage2(MebPageEntry pageEntry, LayoutInfo layoutInfo, LayoutContext context);

	List getChildrenToLayout();

	List getChildrenToDraw();

	boolean isBlockLayoutNode();

	int getOffset();

	void setOffset(int offset);

	int getContentLength();

	void setTag(Object tag);
}
