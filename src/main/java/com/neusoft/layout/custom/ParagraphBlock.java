/*
 * Lays out a paragraph made of LineEntry children. lineBreaking places each new line right under
 * the last one, or below the top margin and first-line indent when it is the first line, and
 * appends it. layoutStage1 takes the block height from the bottom of the last line, while
 * layoutStage2 adds up all line heights plus the block's ascent and descent. The margin flags and
 * trimDescent are set after construction (TextLayoutElement does this) and change both layout
 * stages. The setup and update hooks do nothing here, so the block's layout info must be prepared
 * by whoever creates it.
 */
package com.neusoft.layout.custom;

import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.context.Parameter;
import com.neusoft.html.elements.support.attributes.Margin;
import com.neusoft.html.elements.support.attributes.PositionType;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.layout.nodes.BlockEntry;
import com.neusoft.html.layout.nodes.CustomizeNode;
import com.neusoft.html.layout.nodes.LineEntry;
import com.neusoft.html.layout.nodes.MebPageEntry;

import java.util.Iterator;
import java.util.List;

public final class ParagraphBlock extends BlockEntry {

    /** 是否启用块顶部边距以及末行左对齐 */
    private boolean topMarginEnabled = true;
    private boolean leftAlignEnabled = true;
    /**
     * Once set, trimDescent stays true; it removes the last line's descent from the block height,
     * but only while the page is laid out backward.
     */
    private boolean trimDescent = false;

    public ParagraphBlock(LayoutableNode original, LayoutInfo layoutInfo) {
        super(original, layoutInfo);
    }
    
    public final void setTrimDescent() {
        this.trimDescent = true;
    }
    
    /**
     * 设置是否启用块顶部边距以及末行左对齐
     * 
     * @param topMarginEnabled
     * @param leftAlignEnabled
     */
    public final void setMarginFlags(boolean topMarginEnabled, boolean leftAlignEnabled) {
        // With topMarginEnabled false, the first line gets neither the top margin nor the
        // first-line indent in lineBreaking.
        this.topMarginEnabled = topMarginEnabled;
        this.leftAlignEnabled = leftAlignEnabled;
    }
    
    public final boolean isBlock() {

        return true;
    }

    public final boolean isBlockLayoutNode() { return true;    }

    public final void layoutStage1(MebPageEntry pageEntry, LayoutInfo parentLayoutInfo, 
            LayoutStage layoutReason, LayoutContext context) {

        float height = 0;
        List nodes = getChildrenToDraw(); 
	   	// TEXT_ALIGN is read before the empty check, so the context must carry it even for an
	   	// empty block.
	   	PositionType textAlign = (PositionType)context.getParameter(Parameter.TEXT_ALIGN).getValue();
        if ((nodes != null) && (nodes.size() > 0)) {
            
            // Only the last line is examined, and every child is cast to LineEntry.
            LineEntry lineEntry = (LineEntry)nodes.get(nodes.size() - 1);
            LayoutInfo lineEntryLayoutInfo = lineEntry.getLayoutInfo();
            
            // The last line is switched to LEFT only when it has content, so an empty trailing
            // line keeps the paragraph alignment.
            if(PositionType.NORMAL.equals(textAlign) && lineEntry.hasChildrenNode() && leftAlignEnabled) {
                lineEntryLayoutInfo.setPositionType(PositionType.LEFT);
            }

            // The last line is laid out here if nothing has laid it out yet, because its height is
            // needed below.
            if (LayoutStage.NONE.equals(lineEntryLayoutInfo.getLayoutStage())) {
                lineEntry.layoutStage1(pageEntry, lineEntryLayoutInfo, LayoutStage.STAGE1, null);
            }
            
            // The height runs from the block top to the bottom of the last line, for example block
            // posY 100 and line posY 160 with height 20 give 80.
            height = lineEntryLayoutInfo.getPosY() + lineEntryLayoutInfo.getHeight() - 
                parentLayoutInfo.getPosY();

            if (this.trimDescent && !pageEntry.isLayoutForward()) {
                height -= lineEntryLayoutInfo.getDescent();
            }
            
            setOffset(((LayoutableNode)nodes.get(0)).getOffset());
        }
        
        // An empty block gets height 0 but is still marked with layoutReason.
        parentLayoutInfo.setHeight(height);
        parentLayoutInfo.setLayoutStage(layoutReason);
    }

    public final void layoutStage2(MebPageEntry pageEntry, LayoutInfo parentLayoutInfo, 
            LayoutContext context) {

        List lineNodes = getChildrenToDraw();

        if ((lineNodes != null) && (lineNodes.size() != 0)) {

            float height    = 0;
            LayoutInfo childLayoutInfo = null;

            Iterator iterator = lineNodes.iterator();
            LayoutableNode childLayoutNode = null;

            while (iterator.hasNext()) {

                childLayoutNode = (LayoutableNode)iterator.next();
                
                // After the loop this holds the last line's info, which the descent trim below
                // uses.
                childLayoutInfo = ((CustomizeNode)childLayoutNode).getLayoutInfo();
                height += ((CustomizeNode)childLayoutNode).getLayoutInfo().getHeight();
            }

            // Ascent holds the top margin set in lineBreaking, for example 12 + (20 + 20) + 0 =
            // 52.
            height = parentLayoutInfo.getAscent() + height + parentLayoutInfo.getDescent();
            
            if (trimDescent && !pageEntry.isLayoutForward()) {
                height -= childLayoutInfo.getDescent();
            }

            parentLayoutInfo.setHeight(height);
            setOffset(((LayoutableNode)lineNodes.get(0)).getOffset());
        } else {

            // With no lines, ascent, descent and height are all cleared, so a stale top margin
            // does not remain.
            parentLayoutInfo.setAscent(0);
            parentLayoutInfo.setDescent(0);
            parentLayoutInfo.setHeight(0);
        }
    }

    /**
     * 实现的具体行换行方式:<br>
     * 1.如果块内已有行,新行放在最后一行之下;<br>
     * 否则(启用顶部边距时)加入顶部边距,并在没有不可打断子元素时加入首行缩进.<br>
     * 2.根据行高计算新行的下沉量,设置新行布局信息并加入子元素列表.
     * 
     * @param pageEntry 页面根元素
     * @param parentLayoutInfo 父容器布局信息
     * @param context 页面布局上下文
     * @param originalNode 原始节点
     * @param newNode 当前正在添加子元素的容器
     * @param childLayoutInfo new node child layout informaton
     * @param hasUnBreakableChild 是否具有不可打断的子元素
     */
    public final void lineBreaking(MebPageEntry pageEntry, LayoutInfo parentLayoutInfo, LayoutContext context, 
            LayoutableNode originalNode, LineEntry newNode, LayoutInfo childLayoutInfo, 
            boolean hasUnBreakableChild) {

        float posx                  = parentLayoutInfo.getPosX();
        float posy                  = parentLayoutInfo.getPosY();
        float width                 = parentLayoutInfo.getLayoutWidth();

		// margin.top is relative and is scaled by the base font height below.
		Margin margin = (Margin)context.getParameter(Parameter.BLOCK_RELATIVE_MARGIN);
		float baseFontHeight = ((Float)context.getParameter(Parameter.BASE_FONT_HEIGHT).getValue()).floatValue();

        List lineNodes = getChildrenToLayout();
        PositionType textAlign = (PositionType)context.getParameter(Parameter.TEXT_ALIGN).getValue();

        // add top border for the paragraph
        int size = 0;
        
        // When lines already exist, the new line starts at the bottom of the last one.
        if ((lineNodes!= null) && ((size = lineNodes.size()) > 0)) {
        	
        	LineEntry lineEntry = (LineEntry)lineNodes.get(size - 1);
            LayoutInfo lineEntryLayoutInfo = lineEntry.getLayoutInfo();
            
            if (LayoutStage.NONE.equals(lineEntryLayoutInfo.getLayoutStage())) {
            	// Before an image line, the preceding NORMAL-aligned line is set to LEFT, but only
            	// when that line has not been laid out yet.
            	if(textAlign == PositionType.NORMAL && newNode.isImageBlock()) {
            		lineEntryLayoutInfo.setPositionType(PositionType.LEFT);            		
            	}
                lineEntry.layoutStage1(pageEntry, lineEntryLayoutInfo, LayoutStage.STAGE1, null);
            }
        
            posy = lineEntryLayoutInfo.getPosY() + lineEntryLayoutInfo.getHeight();
        }else if(topMarginEnabled){
        	// For example, margin.top 0.5 with baseFontHeight 24 gives a 12 top margin, which is
        	// also stored as the block ascent.
        	float topMargin = margin.top*baseFontHeight;
        	posy += topMargin;
        	parentLayoutInfo.setAscent(topMargin);
        	if(!hasUnBreakableChild){
        		// The indent is TEXT_RELATIVE_INDENT × BASE_FONT_SIZE, for example 2 × 16 = 32: x
        		// moves right by 32 and the width shrinks by 32. It is skipped when the line has
        		// an unbreakable child.
        		float leftMargin = ((Float)context.getParameter(Parameter.TEXT_RELATIVE_INDENT).getValue()).floatValue()*((Float)context.getParameter(Parameter.BASE_FONT_SIZE).getValue()).floatValue();
        		posx += leftMargin;
        		width -= leftMargin;
        	}
        }
        
        // The extra line spacing is (line relative height × base line relative height − 1) ×
        // baseFontHeight, for example (1.5 × 1.0 − 1) × 24 = 12. It is stored as the new line's
        // descent.
        float height = (((Float)context.getParameter(Parameter.LINE_RELATIVE_HEIGHT).getValue()).floatValue()*((Float)context.getParameter(Parameter.BASE_LINE_RELATIVE_HEIGHT).getValue()).floatValue()-1.0F)*baseFontHeight;
        
        // When the product of the two relative heights is below 1, the spacing is clamped to 0
        // instead of pulling lines together.
        if(height < 0) {
            height = 0;
        }

        childLayoutInfo.setPositionType(textAlign);
        childLayoutInfo.setLayoutWidth(width);
        childLayoutInfo.setPosX(posx);
        childLayoutInfo.setPosY(posy);
        childLayoutInfo.setDescent(height);
        
        newNode.applyStyleAttributes(context);
        // The line is appended to the list returned by getChildrenToLayout, which the two layout
        // stages read back through getChildrenToDraw.
        lineNodes.add(newNode);
    }

    /**
     * 块级子容器不需要在此方法布局
     * 
     * @param pageEntry 页面根元素
     * @param parentLayoutInfo 父容器布局信息
     * @param context 页面布局上下文
     * @param child 子元素节点
     * @param childLayoutInfo 子元素布局信息
     * @param hasUnBreakableChild 是否已经添加不可分割的子元素
     */
    public final void setChildLayoutInformation(MebPageEntry pageEntry, LayoutInfo parentLayoutInfo,
            LayoutContext context, LayoutableNode child, LayoutInfo childLayoutInfo, boolean hasUnBreakableChild) {
    }

    /**
     * 不在此设置初始布局信息.
     * 
     * @param pageEntry 页面根元素
     * @param parentLayoutInfo 页面布局信息
     * @param context 页面布局上下文
     */
    public final void setLayoutInformation(MebPageEntry pageEntry, LayoutInfo parentLayoutInfo,
            LayoutContext context) {
    }

    /**
     * 不根据已布局的子元素更新当前容器.
     * 
     * @param pageEntry 页面根元素
     * @param parentLayoutInfo 父容器布局信息
     * @param context 页面布局上下文
     * @param child 子元素
     * @param childLayoutInfo 子元素布局信息
     */
    public final void updateFromLayoutedChild(MebPageEntry pageEntry, LayoutInfo parentLayoutInfo,
            LayoutContext context, LayoutableNode child, LayoutInfo childLayoutInfo) {
    }
}
