package com.neusoft.html.elements.support;

import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.parser.nodes.Element;

import java.util.ArrayList;
import java.util.List;

public final class ElementListSupport {

	private ElementListSupport() {
	}

	/**
	 * The element's children that take part in layout, in document order.
	 */
	public static List getChildList(Element element) {
		List list = new ArrayList();
		for (Object child : element.children()) {
			if (child instanceof LayoutableNode) {
				list.add(child);
			}
		}
		return list;
	}
}
