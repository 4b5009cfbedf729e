package com.neusoft.html.layout.nodes;

import com.neusoft.html.elements.presentation.HtmlImg;
import com.neusoft.html.layout.LayoutInfo;

/**
 * An image of a line; its layout info holds the ImageObject to draw.
 */
public class Image extends CustomizeNode {

	public Image(HtmlImg original, LayoutInfo layoutInfo) {
		super(original, layoutInfo);
	}
}
