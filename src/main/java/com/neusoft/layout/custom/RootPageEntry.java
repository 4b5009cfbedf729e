package com.neusoft.layout.custom;

import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.layout.nodes.CustomizeNode;
import com.neusoft.html.layout.nodes.MebPageEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 页根元素.<br>
 * 
 * @see {@link com.neusoft.layout.custom.TextLayoutElement}
 * @see {@link com.neusoft.layout.custom.ParagraphBlock}
 * @see {@link com.neusoft.layout.custom.BaseLayoutElement}
 */
public final class RootPageEntry extends MebPageEntry {

	public RootPageEntry() {
		super(null, null);
	}

	/**
	 * 添加一个块容器.<br>
	 * 1,在子元素列表中添加此容器(最前面或最后面)<br>
	 * 2,在mBlockNodesMap中添加original,container对<br>
	 * 
	 * @param original
	 *        原始元素
	 * @param container
	 *        原始元素对应的容器.
	 * @param replace
	 *        为true时添加到最前面,否则添加到最后面.
	 */
	public final void appendBlockContainer(LayoutableNode original,
			CustomizeNode container, boolean replace) {
		// The list is fetched again before and after the insert, so mChildrenNodes always holds
		// what getChildrenToLayout returns.
		mChildrenNodes = getChildrenToLayout();

		if (replace) {
			mChildrenNodes.add(0, container);
		} else {
			mChildrenNodes.add(container);
		}

		mChildrenNodes = getChildrenToLayout();
		mBlockNodesMap.put(original, container);
	}

	/**
	 * 获取所有字符信息,同时依次设置各节点的偏移量.<br>
	 * 
	 * @return 返回字符列表.
	 * @see {@link com.neusoft.html.layout.nodes.Character}
	 */
	public final List getSequenceCharacters() {

		// Built only once; while the list is non-empty, later calls return it without setting
		// offsets again.
		if (mCharacters == null || mCharacters.size() <= 0) {
			mCharacters = new ArrayList();
			mNodes = getSequenceNodes();
			int offset = 0;
			Iterator iter = mNodes.iterator();
			LayoutableNode node = null;
			while (iter.hasNext()) {
				node = (LayoutableNode) iter.next();
				// Each offset is the sum of the lengths before it: lengths 3, 0 and 5 give offsets
				// 0, 3 and 3.
				node.setOffset(offset);
				offset += node.getContentLength();
				// 只收集字符节点
				if (node instanceof com.neusoft.html.layout.nodes.Character) {
					mCharacters.add((com.neusoft.html.layout.nodes.Character) node);
				}
			}
		}

		return mCharacters;
	}

	/**
	 * 执行布局第一阶段.生成字符列表并设置偏移量.
	 * 
	 * @param pageEntry 页面根元素
	 * @param parentLayoutInfo 父容器布局信息
	 * @param layoutReason 布局原因
	 * @param context 布局上下文
	 * @see #getSequenceCharacters()
	 */
	public final void layoutStage1(MebPageEntry pageEntry,
			LayoutInfo parentLayoutInfo, LayoutStage layoutReason,
			LayoutContext context) {

		List nodes = getSequenceNodes();

		// update character information and node offsets
		//
		getSequenceCharacters();

		if ((nodes != null) && (nodes.size() > 0)) {

			setOffset(((LayoutableNode) nodes.get(0)).getOffset());
		}
	}
}
