package com.neusoft.html.layout.nodes;

import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.context.Parameter;
import com.neusoft.html.elements.support.attributes.Margin;
import com.neusoft.html.elements.support.attributes.PositionType;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.LayoutableNode;

/**
 * A block of lines stacked downward.
 */
public class BlockEntry extends CustomizeNode {

	public BlockEntry(LayoutableNode original, LayoutInfo layoutInfo) {
		super(original, layoutInfo);
	}

	public boolean isBlockLayoutNode() {
		return true;
	}

	/**
	 * Lays out the last line if it is not yet, and measures the block from its top to that line's
	 * bottom (0 with no lines).
	 */
	public void layoutStage1(MebPageEntry pageEntry, LayoutInfo layoutInfo, LayoutStage layoutReason,
			LayoutContext context) {
		LayoutInfo last = layoutLastLine(pageEntry);
		layoutInfo.setHeight(last == null ? 0 : last.getPosY() + last.getHeight() - layoutInfo.getPosY());
		layoutInfo.setLayoutStage(layoutReason);
	}

	/**
	 * Puts the new line under the last one, which is laid out first, or for the first line at the
	 * block top under the top margin (relative to the base font height). The line takes the block's
	 * x, width and text alignment.
	 */
	public void lineBreaking(MebPageEntry pageEntry, LayoutInfo layoutInfo, LayoutContext context,
			LayoutableNode originalNode, LineEntry newNode, LayoutInfo childLayoutInfo,
			boolean hasUnBreakableChild) {
		LayoutInfo last = layoutLastLine(pageEntry);
		float posY;
		if (last != null) {
			posY = last.getPosY() + last.getHeight();
		} else {
			Margin margin = (Margin) context.getParameter(Parameter.BLOCK_RELATIVE_MARGIN);
			posY = layoutInfo.getPosY() + margin.top
					* (Float) context.getParameter(Parameter.BASE_FONT_HEIGHT).getValue();
		}
		childLayoutInfo.setPosX(layoutInfo.getPosX());
		childLayoutInfo.setPosY(posY);
		childLayoutInfo.setLayoutWidth(layoutInfo.getLayoutWidth());
		childLayoutInfo.setPositionType((PositionType) context.getParameter(Parameter.TEXT_ALIGN).getValue());
		newNode.applyStyleAttributes(context);
		mChildrenNodes.add(newNode);
	}

	private LayoutInfo layoutLastLine(MebPageEntry pageEntry) {
		if (mChildrenNodes.isEmpty()) {
			return null;
		}
		LineEntry line = (LineEntry) mChildrenNodes.get(mChildrenNodes.size() - 1);
		LayoutInfo info = line.getLayoutInfo();
		if (LayoutStage.NONE.equals(info.getLayoutStage())) {
			line.layoutStage1(pageEntry, info, LayoutStage.STAGE1, null);
		}
		return info;
	}
}
