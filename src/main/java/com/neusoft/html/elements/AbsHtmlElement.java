package com.neusoft.html.elements;

import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.elements.support.ElementListSupport;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutInfoImpl;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.parser.nodes.Attributes;
import com.neusoft.html.parser.nodes.Element;
import com.neusoft.html.parser.tree.Tag;

import java.util.List;

/**
 * An HTML element that lays itself out. Its style comes from the attributes text-indent, margin,
 * text-align, line-height and background-color. Its content length (the characters it holds, 1 for
 * an image) is set by whoever builds the element tree. The tag and base URI play no part in layout.
 */
public abstract class AbsHtmlElement extends Element implements LayoutableNode {

	protected int mContentLength;
	protected int mOffset;
	protected LayoutContext mLayoutContext;
	protected String mBackgroundColor;
	private Object mTag;

	public AbsHtmlElement(Tag tag, String baseUri) {
		this(tag, baseUri, new Attributes());
	}

	public AbsHtmlElement(Tag tag, String baseUri, Attributes attributes) {
		super(attributes);
	}

	/**
	 * Lays out each child in this element's container, with the room this element has, then runs
	 * this element's own step.
	 */
	public void layoutStage1(MebPageEntry pageEntry, LayoutInfo layoutInfo, LayoutStage layoutStage,
			LayoutContext layoutContext) {
		List children = getChildrenToLayout();
		if (children != null) {
			for (Object o : children) {
				LayoutableNode child = (LayoutableNode) o;
				LayoutInfo childInfo = new LayoutInfoImpl();
				childInfo.setLayoutInfoContainer(layoutInfo.getLayoutInfoContainer());
				childInfo.setLayoutWidth(layoutInfo.getLayoutWidth());
				childInfo.setLayoutHeight(layoutInfo.getLayoutHeight());
				LayoutContext childContext = child.applyStyleAttributes(layoutContext);
				child.setLayoutInformation(pageEntry, childInfo, childContext);
				child.layoutStage1(pageEntry, childInfo, layoutStage, childContext);
			}
		}
		layoutStageInvariant(pageEntry, layoutInfo, layoutStage, layoutContext);
	}

	protected abstract void layoutStageInvariant(MebPageEntry pageEntry, LayoutInfo layoutInfo,
			LayoutStage layoutStage, LayoutContext layoutContext);

	public void layoutStage2(MebPageEntry pageEntry, LayoutInfo layoutInfo, LayoutContext layoutContext) {
	}

	public void setLayoutInformation(MebPageEntry pageEntry, LayoutInfo layoutInfo, LayoutContext layoutContext) {
	}

	public boolean forceToBlock() {
		return false;
	}

	public LayoutContext applyStyleAttributes(LayoutContext parentContext) {
		return parentContext;
	}

	public List getChildrenToLayout() {
		return ElementListSupport.getChildList(this);
	}

	public List getChildrenToDraw() {
		return getChildrenToLayout();
	}

	public boolean isBlockLayoutNode() {
		return forceToBlock();
	}

	public int getOffset() {
		return mOffset;
	}

	public void setOffset(int offset) {
		mOffset = offset;
	}

	public int getContentLength() {
		return mContentLength;
	}

	public void setContentLength(int length) {
		mContentLength = length;
	}

	public void setTag(Object tag) {
		mTag = tag;
	}

	protected String getTextIndent() {
		return attr("text-indent");
	}

	protected String getMargin() {
		return attr("margin");
	}

	protected String getTextAlign() {
		return attr("text-align");
	}

	protected String getLineHeight() {
		return attr("line-height");
	}

	protected String getFontBackgroundColor() {
		return attr("background-color");
	}
}
