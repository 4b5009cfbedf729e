package com.neusoft.layout.custom;

import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.context.Parameter;
import com.neusoft.html.elements.support.ElementListSupport;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.layout.nodes.BlockEntry;
import com.neusoft.html.layout.nodes.LineEntry;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.parser.nodes.Element;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 可布局元素的基类.<br>
 * 子元素通过ElementListSupport获取,并实现了布局处理逻辑的一部分.
 * 
 * @see TextLayoutElement
 * 
 */
public class BaseLayoutElement extends Element implements LayoutableNode {

    protected HashMap cache;
    protected int contentLength;
    protected LayoutContext layoutContext;
    protected Object tag;
    protected int offset;
    protected String text;
    /** 是否启用块顶部边距 */
    protected boolean blockTopMargin;
    /** 是否启用末行左对齐 */
    protected boolean blockLeftAlign;

    /**
     * 构造函数.
     */
    public BaseLayoutElement() {
    }

    /**
     * 将样式属性应用于内容并布局.
     * 
     * @param pageEntry
     * @param layoutInfo
     */
    protected void layoutContent(MebPageEntry pageEntry,
            LayoutInfo layoutInfo) {
    }

    /**
     * 保存布局上下文.
     * 
     * @param context 布局上下文
     * @return 返回自身布局上下文
     */
    public LayoutContext applyStyleAttributes(LayoutContext context) {

        // The context is kept, not copied, and is released again by clear().
        layoutContext = context;
        return layoutContext;
    }

    /**
     * 置空参数.
     */
    public void clear() {

        // The superclass is cleared first. The cache is then emptied and dropped, so code using it
        // after clear() must recreate it.
        super.clear();

        if (cache != null) {

            cache.clear();
            cache = null;
        }

        layoutContext = null;
    }

    /**
     * 是否强制本元素转换成块级显示方式.
     * 
     * @return 始终返回false
     */
    public boolean forceToBlock() {

        return false;
    }

    /**
     * 获取需要绘制的子元素。
     * 
     * @return 返回需要绘制的子元素数组;
     */
    public List getChildrenToDraw() {

        return ElementListSupport.getChildList(this);
    }

    /**
     * 获取用于布局所有子元素.第一阶段调用此方法
     * 
     * @return 返回元素列表.
     * @see com.neusoft.html.layout.LayoutableNode#getChildrenToLayout()
     */
    public List getChildrenToLayout() {

        return ElementListSupport.getChildList(this);
    }

    /**
     * 返回元素的正文长度.
     * 
     * @return 返回所含字符串长度
     * @see com.neusoft.html.layout.LayoutableNode#getContentLength()
     */
    public int getContentLength() {

        return contentLength;
    }

    /**
     * 获取布局上下文.
     * 
     * @return 返回布局上下文
     */
    public LayoutContext getLayoutContext() {

        return layoutContext;
    }

    /**
     * 获得布局信息.
     * 
     * @return 始终返回null
     */
    public LayoutInfo getLayoutInfo() {

        return null;
    }

    /**
     * 获取下一个元素.
     * 
     * @param length 正文偏移量
     * @return 内容范围越过该偏移量的第一个子节点,没有则返回null.
     */
    public LayoutableNode getNextNode(int length) {

        // Returns the first child, in list order, whose range offset..offset+contentLength-1
        // reaches past length. The test is strict: a child at offset 10 with length 5 ends at 14,
        // so getNextNode(14) returns it and getNextNode(15) skips it.
        Iterator elements = null;
        List list = getChildrenToLayout();

        // A null child list, as from subclasses that return null, yields null.
        if (list != null) {

            elements = list.iterator();
        }

        if (elements != null) {

            LayoutableNode element = null;

            while (elements.hasNext()) {

                element = (LayoutableNode) elements.next();
                int offset = element.getOffset();

                if ((offset + element.getContentLength()) > length) {
                    return element;
                }
            }
        } else {

            return null;
        }

        return null;
    }

    /**
     * 获取节点在HTML全文中的偏移量。
     * 
     * @return 返回偏移量
     * @see #setOffset(int)
     */
    public int getOffset() {

        return offset;
    }

    /**
     * 获取父容器.
     * 
     * @return null。
     */
    public LayoutableNode getParentLayoutNode() {

        return null;
    }

    /**
     * 检查是否需要独自占有一个块.
     * 
     * @return true
     * @see com.neusoft.html.layout.LayoutableNode#isBlockLayoutNode()
     */
    public boolean isBlockLayoutNode() {

        return true;
    }

    /**
     * 第一阶段布局,交由layoutContent处理。
     * 
     * @param pageEntry 页面根元素
     * @param parentLayoutInfo 父容器布局信息
     * @param layoutReason 导致布局出发的原因
     * @param context 布局上下文
     */
    public void layoutStage1(MebPageEntry pageEntry, LayoutInfo parentLayoutInfo,
            LayoutStage layoutReason, LayoutContext context) {

        // layoutReason and context are ignored; subclasses do their work in layoutContent.
        layoutContent(pageEntry, parentLayoutInfo);
    }

    /**
     * 第二阶段布局.
     * 
     * @param pageEntry 页面根元素
     * @param parentLayoutInfo 父容器布局信息
     * @param context 布局上下文
     */
    public void layoutStage2(MebPageEntry pageEntry, LayoutInfo parentLayoutInfo,
            LayoutContext context) {
    }

    /**
     * 行换行操作。
     * 
     * @param parentEntry 页面根元素
     * @param parentLayoutInfo 父容器布局信息
     * @param context 布局上下文
     * @param parentNode 元素的父元素
     * @param newNode 当前正在添加子元素的容器
     * @param childLayoutInfo 子元素所属容器的布局信息
     * @param hasUnBreakableChild 是否具有不可打断的子元素
     */
    public void lineBreaking(MebPageEntry parentEntry,
            LayoutInfo parentLayoutInfo, LayoutContext context,
            LayoutableNode parentNode, LineEntry newNode,
            LayoutInfo childLayoutInfo, boolean hasUnBreakableChild) {
    }

    /**
     * 为正在布局的子元素设置初始布局信息<br>
     * 注意:请求必须设置对应的容器(容器是层叠的)
     * 
     * @param pageEntry 页面根元素
     * @param parentLayoutInfo 父容器布局信息
     * @param context 父容器布局上下文
     * @param childLayout 子元素期望布局方式
     * @param childLayoutInfo 子元素布局信息
     * @param parentLineBreaked 当前容器是否被断开
     */
    public void setChildLayoutInformation(MebPageEntry pageEntry,
            LayoutInfo parentLayoutInfo, LayoutContext context,
            LayoutableNode childLayout, LayoutInfo childLayoutInfo,
            boolean parentLineBreaked) {

        // The child inherits the parent's container rather than getting its own; parentLayoutInfo
        // must already have one for the child to be placed in a block.
        childLayoutInfo.setLayoutInfoContainer(parentLayoutInfo.getLayoutInfoContainer());
    }

    /**
     * 为自身设置初始布局信息.
     * 
     * @param pageEntry 页面根元素
     * @param parentLayoutInfo 父容器布局信息
     * @param context 布局上下文
     */
    public void setLayoutInformation(MebPageEntry pageEntry,
            LayoutInfo parentLayoutInfo, LayoutContext context) {

        // Both parameters must hold Float values, or the cast throws.
        parentLayoutInfo.setLayoutWidth(((Float)context.getParameter(Parameter.LAYOUT_WIDTH).getValue()).floatValue());
        parentLayoutInfo.setLayoutHeight(((Float)context.getParameter(Parameter.LAYOUT_HEIGHT).getValue()).floatValue());

        if (isBlockLayoutNode()) {

            BlockEntry block = new BlockEntry(this, parentLayoutInfo);
            block.applyStyleAttributes(context);

            // This layout info becomes its own container, so children given it through
            // setChildLayoutInformation share this block's container.
            parentLayoutInfo.setLayoutInfoContainer(parentLayoutInfo);

            block.setContentLength(contentLength);
            parentLayoutInfo.setOwner(block);

            // The block goes to the front of the page when laying out backward and to the end when
            // laying out forward.
            pageEntry.appendBlockContainer(this, block, !pageEntry.isLayoutForward());
        } else {

            // Only nodes that override isBlockLayoutNode to return false reach here; without a
            // container, the page is asked to create a block for them.
            if (parentLayoutInfo.getLayoutInfoContainer() == null) {

                // a new block maybe necessary
                //
                pageEntry.needCreateExtraBlock(this);
            }
        }
    }

    /**
     * 设置正文长度.
     * 
     * @param length 长度
     * @see #getContentLength()
     */
    public void setContentLength(int length) {

        contentLength = length;
    }

    /**
     * 设置布局信息.
     * 
     * @param layoutInfo 设置
     */
    public void setLayoutInfo(LayoutInfo layoutInfo) {
    }

    /**
     * 设置所代表的节点在HTML全文中的起始偏移量。<br>
     * 请同时设置长度
     * 
     * @param offset 偏移量
     * @see #setContentLength(int)
     */
    public void setOffset(int offset) {

        this.offset = offset;
    }

    /**
     * 设置元素标记.
     * 
     * @param tag 用于识别节点
     */
    public void setTag(Object tag) {

        this.tag = tag;
    }

    /**
     * 根据布局完成的子元素更新当前容器.
     * 
     * @param pageEntry 页面根元素
     * @param parentLayoutInfo 父容器布局信息
     * @param context 布局上下文
     * @param childLayout 已完成布局的子元素
     * @param childLayoutInfo 子元素布局信息
     */
    public void updateFromLayoutedChild(MebPageEntry pageEntry,
            LayoutInfo parentLayoutInfo, LayoutContext context,
            LayoutableNode childLayout, LayoutInfo childLayoutInfo) {
    }

    public final String getText() {
        return text;
    }
}
