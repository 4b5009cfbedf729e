/*
 * Lays out a p element as a block. setLayoutInformation narrows the layout width by the relative
 * left and right margins, scaled by the base font size, and shifts the x position by the left
 * margin. It then creates a BlockEntry that owns the layout info, which is made its own container,
 * and hands it to the page entry. layoutStageInvariant runs stage 1 on that container's owner and
 * tags it when this paragraph is the page's start paragraph; stage 2 does nothing.
 * applyStyleAttributes builds the paragraph's style context once and caches it.
 */
package com.neusoft.html.elements.presentation;

import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.context.Parameter;
import com.neusoft.html.context.StyleAttributeLayoutContext;
import com.neusoft.html.elements.AbsHtmlElement;
import com.neusoft.html.elements.support.attributes.AttributeHelper;
import com.neusoft.html.elements.support.attributes.Margin;
import com.neusoft.html.elements.support.font.FontAttribute;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.layout.nodes.BlockEntry;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.parser.nodes.Attributes;
import com.neusoft.html.parser.tree.Tag;

public class HtmlP extends AbsHtmlElement {
    public static final String ELEMENT = "p";

    public HtmlP(Tag tag, String baseUri) {
        super(tag, baseUri);
    }

    public HtmlP(Tag tag, String baseUri, Attributes attributes) {
        super(tag, baseUri, attributes);
    }

    @Override
    protected void layoutStageInvariant(MebPageEntry mPageEntry, LayoutInfo layoutInfo, LayoutStage layoutStage, LayoutContext layoutContext) {
        LayoutableNode node = layoutInfo.getLayoutInfoContainer().getOwner();
        node.layoutStage1(mPageEntry, layoutInfo, LayoutStage.STAGE1, layoutContext);
        if(mPageEntry.getStartParagraphTag() == this) {
            node.setTag(this);
        }
    }

    @Override
    public void layoutStage2(MebPageEntry mPageEntry, LayoutInfo layoutInfo, LayoutContext layoutContext) {
    }

    @Override
    public void setLayoutInformation(MebPageEntry mPageEntry, LayoutInfo layoutInfo, LayoutContext layoutContext) {
        // Example with defaults: width 480, base font 24 and margin left 1, right 1 give a left
        // shift of 24 and a width of 480 - 24 - 24 = 432.
        float layoutWidth = (float) layoutContext.getParameter(Parameter.LAYOUT_WIDTH).getValue();
        float layoutHeight = (float) layoutContext.getParameter(Parameter.LAYOUT_HEIGHT).getValue();
        Margin m = (Margin) layoutContext.getParameter(Parameter.BLOCK_RELATIVE_MARGIN);
        if (m != null) {
            float baseFontSize = (float) layoutContext.getParameter(Parameter.BASE_FONT_SIZE).getValue();
            float left = (m.left * baseFontSize);
            layoutWidth -= (m.left * baseFontSize);
            layoutWidth -= (m.right * baseFontSize);
            layoutInfo.setPosX(layoutInfo.getPosX() + left);
        }
        layoutInfo.setLayoutWidth(layoutWidth);
        layoutInfo.setLayoutHeight(layoutHeight);
        BlockEntry blockEntry = new BlockEntry(this, layoutInfo);
        blockEntry.applyStyleAttributes(layoutContext);
        layoutInfo.setLayoutInfoContainer(layoutInfo);
        blockEntry.setContentLength(mContentLength);
        layoutInfo.setOwner(blockEntry);
        // The last argument is true when the page is being laid out backward.
        mPageEntry.appendBlockContainer(this, blockEntry, !mPageEntry.isLayoutForward());
    }

    @Override
    public boolean forceToBlock() {
        return true;
    }

    @Override
    public LayoutContext applyStyleAttributes(LayoutContext parentContext) {
        // Computed only on the first call; later calls return the cached context even if a
        // different parent is passed.
        if (this.mLayoutContext == null) {
            String indent = this.getTextIndent();
            String margin = this.getMargin();
            String align = this.getTextAlign();
            String lineHeight = this.getLineHeight();
            String bgColor = this.getFontBackgroundColor();
            LayoutContext lookup = parentContext;
            LayoutContext wrapper;
            // A wrapper over the parent is created only when a parsed value differs by identity
            // from the parent's value. Otherwise the identical object is written back to the
            // parent, so its values do not change.
            if (indent != null) {
                FontAttribute parentIndent = lookup.getParameter(Parameter.TEXT_RELATIVE_INDENT);
                FontAttribute attrValue = AttributeHelper.parseTextIndent(indent, parentIndent);
                if (attrValue != parentIndent) {
                    wrapper = new StyleAttributeLayoutContext(lookup);
                    lookup = wrapper;
                }
                lookup.setParameter(Parameter.TEXT_RELATIVE_INDENT, attrValue);
            }

            if (margin != null) {
                FontAttribute parentMargin = lookup.getParameter(Parameter.BLOCK_RELATIVE_MARGIN);
                Margin attrValue = AttributeHelper.parseMargin(margin, parentMargin);
                if (attrValue != parentMargin) {
                    // The lookup == parentContext test ensures at most one wrapper is created for
                    // all four attributes.
                    if (lookup == parentContext) {
                        wrapper = new StyleAttributeLayoutContext(lookup);
                        lookup = wrapper;
                    }
                }
                lookup.setParameter(Parameter.BLOCK_RELATIVE_MARGIN, attrValue);
            }
            if (align != null) {
                FontAttribute parentAlign = lookup.getParameter(Parameter.TEXT_ALIGN);
                FontAttribute attrValue = AttributeHelper.parseTextAlign(align, parentAlign);
                if (parentAlign != attrValue && lookup == parentContext) {
                    lookup = new StyleAttributeLayoutContext(lookup);
                }
                lookup.setParameter(Parameter.TEXT_ALIGN, attrValue);
            }
            if (lineHeight != null) {
                FontAttribute parentSize = lookup.getParameter(Parameter.LINE_RELATIVE_HEIGHT);
                FontAttribute attrValue = AttributeHelper.parseRelativeSize(lineHeight, parentSize);
                if (parentSize != attrValue && lookup == parentContext) {
                    lookup = new StyleAttributeLayoutContext(lookup);
                }
                lookup.setParameter(Parameter.LINE_RELATIVE_HEIGHT, attrValue);
            }
            // The raw attribute string is stored, and it may be null.
            this.mBackgroundColor = bgColor;
            this.mLayoutContext = lookup;
        }
        return this.mLayoutContext;
    }
}
