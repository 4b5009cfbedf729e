package com.neusoft.html.layout.nodes;

import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutInfoImpl;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.reader.annotation.Annotation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A page: the block containers laid out on it, in reading order. Its original node is the
 * paragraph it starts at; a page is laid out forward from the start of that paragraph.
 */
public abstract class MebPageEntry extends CustomizeNode {

	protected Map mBlockNodesMap = new HashMap();
	protected List mCharacters;
	protected List mNodes;
	private final List mInnerAnnotations = new ArrayList();
	private final List mImages = new ArrayList();
	private int mFirstParaSkipCount;
	private boolean mHasStartLayout;
	private boolean mFirstParaLayouted;

	public MebPageEntry(LayoutableNode startParagraph, LayoutInfo layoutInfo) {
		super(startParagraph, layoutInfo);
	}

	public abstract void appendBlockContainer(LayoutableNode original, CustomizeNode container,
			boolean replace);

	/** The characters and images of the page in reading order. */
	public List getSequenceNodes() {
		List nodes = new ArrayList();
		for (Object block : mChildrenNodes) {
			for (Object line : ((LayoutableNode) block).getChildrenToDraw()) {
				nodes.addAll(((LayoutableNode) line).getChildrenToDraw());
			}
		}
		return nodes;
	}

	public boolean isLayoutForward() {
		return true;
	}

	/** Gives a node that is no block and has no container a block of its own. */
	public void needCreateExtraBlock(LayoutableNode node) {
		LayoutInfo info = new LayoutInfoImpl();
		info.setLayoutInfoContainer(info);
		BlockEntry block = new BlockEntry(node, info);
		info.setOwner(block);
		appendBlockContainer(node, block, !isLayoutForward());
	}

	/** Whether a block is already on the page. */
	public boolean exsitParagraph() {
		return !mChildrenNodes.isEmpty();
	}

	public LayoutableNode getStartParagraphTag() {
		return mOriginal;
	}

	/** The page starts at the beginning of its first paragraph. */
	public int getStartInFirstPara() {
		return 0;
	}

	public int getFirstParaSkipCount() {
		return mFirstParaSkipCount;
	}

	public void setFirstParaSkipCount(int count) {
		mFirstParaSkipCount = count;
	}

	public boolean hasStartLayout() {
		return mHasStartLayout;
	}

	public void setHasStartLayout(boolean started) {
		mHasStartLayout = started;
	}

	public boolean isFirstParaLayouted() {
		return mFirstParaLayouted;
	}

	public void setFirstParaLayouted(boolean layouted) {
		mFirstParaLayouted = layouted;
	}

	/** Paragraphs are not numbered: every paragraph counts as the first. */
	public int getCurParaId() {
		return 0;
	}

	public int getFirstParaId() {
		return 0;
	}

	public void addInnerAnnotion(Annotation annotation) {
		mInnerAnnotations.add(annotation);
	}

	public void addImage(String path) {
		mImages.add(path);
	}
}
