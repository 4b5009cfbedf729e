package com.neusoft.layout.custom;

import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.context.Parameter;
import com.neusoft.html.elements.support.text.TextHelper;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.layout.nodes.CustomizeNode;
import com.neusoft.html.layout.nodes.LineEntry;
import com.neusoft.html.layout.nodes.MebPageEntry;

import java.util.List;

/**
 * 此类继承自BaseLayoutElement.<br>
 * 不支持嵌套静态元素.<br>
 * 
 * @see BaseLayoutElement
 * 
 */
public final class TextLayoutElement extends BaseLayoutElement {

    /**
     * Constructor.
     */
    public TextLayoutElement() {
    }

    /**
     * 布局文本,然后对所属块容器执行第一阶段布局.
     * 
     * @param pageEntry
     * @param layoutInfo
     */
    protected final void layoutContent(MebPageEntry pageEntry,
            LayoutInfo layoutInfo) {
        // The text is laid out from this node's offset, so the offset must already be set, as
        // RootPageEntry.getSequenceCharacters does.
        TextHelper.textLayout(this, layoutInfo, this.offset);
        layoutInfo.setLayoutStage(LayoutStage.STAGE1);
        // The container's owner is the ParagraphBlock set in setLayoutInformation, which must run
        // first. Laying out the block again keeps its height in step with the new text.
        CustomizeNode blockEntry = (CustomizeNode)layoutInfo.getLayoutInfoContainer().getOwner();
        blockEntry.layoutStage1(pageEntry, blockEntry.getLayoutInfo(), LayoutStage.STAGE1, blockEntry.getLayoutContext());
    }
    
    /**
     * 获取需要绘制的子元素。
     * 
     * @return null;
     */
    public final List getChildrenToDraw() {

        // A text element has no child nodes, so getNextNode always returns null for it.
        return null;
    }

    /**
     * 获取用于布局所有子元素.
     * 
     * @return null.
     * @see com.neusoft.html.layout.LayoutableNode#getChildrenToLayout()
     */
    public final List getChildrenToLayout() {

        return null;
    }

    /**
     * 获取父容器.
     * 
     * @return 父节点为可布局节点时返回父节点,否则返回null。
     */
    public final LayoutableNode getParentLayoutNode() {

        return (parent() instanceof LayoutableNode) ? (LayoutableNode)parent() : null;
    }

    /**
     * 第一阶段布局,交由layoutContent处理。
     * 
     * @param pageEntry 页面根元素
     * @param parentLayoutInfo 父容器布局信息
     * @param layoutReason 导致布局出发的原因
     * @param context 布局上下文
     */
    public final void layoutStage1(MebPageEntry pageEntry, LayoutInfo parentLayoutInfo, 
            LayoutStage layoutReason, LayoutContext context) {

        layoutContent(pageEntry, parentLayoutInfo);
    }

    /**
     * 第二阶段布局.
     * 
     * @param pageEntry 页面根元素
     * @param parentLayoutInfo 父容器布局信息
     * @param context 布局上下文
     */
    public final void layoutStage2(MebPageEntry pageEntry, LayoutInfo parentLayoutInfo, 
            LayoutContext context) {
    }

    /**
     * 行换行操作。
     * 
     * @param pageEntry 页面根元素
     * @param parentLayoutInfo 父容器布局信息
     * @param context 布局上下文
     * @param parentLayoutNode 元素的父元素
     * @param newNode 当前正在添加子元素的容器
     * @param childLayoutInfo 子元素所属容器的布局信息
     * @param hasUnBreakableChild 是否具有不可打断的子元素
     */
    public final void lineBreaking(MebPageEntry pageEntry, LayoutInfo parentLayoutInfo, LayoutContext context, 
            LayoutableNode parentLayoutNode, LineEntry newNode, 
            LayoutInfo childLayoutInfo, boolean hasUnBreakableChild) {
    }

    /**
     * 为正在布局的子元素设置初始布局信息
     * 
     * @param pageEntry 页面根元素
     * @param parentLayoutInfo 父容器布局信息
     * @param context 父容器布局上下文
     * @param childLayout 子元素期望布局方式
     * @param childLayoutInfo 子元素布局信息
     * @param parentLineBreaked 当前容器是否被断开
     */
    public final void setChildLayoutInformation(MebPageEntry pageEntry, LayoutInfo parentLayoutInfo, 
            LayoutContext context, LayoutableNode childLayout, 
            LayoutInfo childLayoutInfo, boolean parentLineBreaked) {
    }

    /**
     * 为自身设置初始布局信息.
     * 
     * @param pageEntry 页面根元素
     * @param parentLayoutInfo 父容器布局信息
     * @param context 布局上下文
     */
    public final void setLayoutInformation(MebPageEntry pageEntry, LayoutInfo parentLayoutInfo, LayoutContext context) {
        
        parentLayoutInfo.setLayoutWidth(((Float)context.getParameter(Parameter.LAYOUT_WIDTH).getValue()).floatValue());
        parentLayoutInfo.setLayoutHeight(((Float)context.getParameter(Parameter.LAYOUT_HEIGHT).getValue()).floatValue());

        // A ParagraphBlock is always created, whatever isBlockLayoutNode returns.
        ParagraphBlock block = new ParagraphBlock(this, parentLayoutInfo);
        block.applyStyleAttributes(context);

        parentLayoutInfo.setLayoutInfoContainer(parentLayoutInfo);

        block.setContentLength(contentLength);
        parentLayoutInfo.setOwner(block);
        
        // Both flags are false unless set by the element, which turns off the block's default top
        // margin and last line left alignment.
        block.setMarginFlags(this.blockTopMargin, this.blockLeftAlign);

        // When the page already holds a paragraph, the block drops its last line's descent in
        // backward layout.
        if (pageEntry.exsitParagraph()) {
            block.setTrimDescent();
        }
        
        // The block goes to the front when laying out backward and to the end otherwise.
        pageEntry.appendBlockContainer(this, block, !pageEntry.isLayoutForward());
    }

    /**
     * 获取元素中包含的文本内容.
     * 
     * @return 返回文本
     */
    public final String text() {
        return super.getText();
    }

	public final void updateFromLayoutedChild(MebPageEntry pageEntry, LayoutInfo parentLayoutInfo, LayoutContext context,
			LayoutableNode childLayout, LayoutInfo childLayoutInfo) {
	}
}
