package com.neusoft.html.layout.nodes;

import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.elements.support.attributes.PositionType;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.LayoutableNode;

/**
 * A line of characters and images inside a block.
 */
public class LineEntry extends CustomizeNode {

	public LineEntry(CustomizeNode parent, LayoutInfo layoutInfo) {
		super(parent, layoutInfo);
	}

	public boolean hasChildrenNode() {
		return !mChildrenNodes.isEmpty();
	}

	public boolean isImageBlock() {
		return hasChildrenNode() && mChildrenNodes.get(0) instanceof Image;
	}

	public void addChild(LayoutableNode child) {
		mChildrenNodes.add(child);
	}

	/**
	 * Sets the children side by side on one baseline, from the line's posX, by its position type:
	 * LEFT, RIGHT, CENTER, or NORMAL, which spreads the free width over the spaces (over every gap
	 * when there is none). A space ending the line takes no room in the alignment. The line's ascent is the tallest child's part above the baseline; the
	 * descent set by lineBreaking (the extra line spacing) is added to the deepest child's descent.
	 */
	public void layoutStage1(MebPageEntry pageEntry, LayoutInfo layoutInfo, LayoutStage layoutReason,
			LayoutContext context) {
		float ascent = 0;
		float descent = 0;
		float width = 0;
		int spaces = 0;
		for (Object child : mChildrenNodes) {
			LayoutInfo info = ((CustomizeNode) child).getLayoutInfo();
			ascent = Math.max(ascent, info.getHeight() - info.getDescent());
			descent = Math.max(descent, info.getDescent());
			width += info.getWidth();
			spaces += info.getFakeCharactor() == ' ' ? 1 : 0;
		}
		float free = layoutInfo.getLayoutWidth() - width;
		int count = mChildrenNodes.size();
		if (count > 0) {
			LayoutInfo last = ((CustomizeNode) mChildrenNodes.get(count - 1)).getLayoutInfo();
			if (last.getFakeCharactor() == ' ') {
				free += last.getWidth();
				spaces--;
				count--;
			}
		}
		float x = layoutInfo.getPosX();
		float gap = 0;
		PositionType type = layoutInfo.getPositionType();
		if (PositionType.RIGHT.equals(type)) {
			x += free;
		} else if (PositionType.CENTER.equals(type)) {
			x += free / 2;
		} else if (PositionType.NORMAL.equals(type) && free > 0 && count > 1) {
			gap = free / (spaces > 0 ? spaces : count - 1);
		}
		for (Object child : mChildrenNodes) {
			LayoutInfo info = ((CustomizeNode) child).getLayoutInfo();
			info.setPosX(x);
			info.setPosY(layoutInfo.getPosY() + ascent - (info.getHeight() - info.getDescent()));
			x += info.getWidth() + (spaces == 0 || info.getFakeCharactor() == ' ' ? gap : 0);
		}
		layoutInfo.setWidth(width);
		layoutInfo.setAscent(ascent);
		layoutInfo.setDescent(descent + layoutInfo.getDescent());
		layoutInfo.setHeight(ascent + layoutInfo.getDescent());
		layoutInfo.setLayoutStage(layoutReason);
	}
}
