package com.neusoft.html.layout.nodes;

import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutableNode;

/**
 * One character of a line; its layout info holds the character, its advance as width, and the
 * font's ascent and descent.
 */
public class Character extends CustomizeNode {

	public Character(LayoutableNode original, LayoutInfo layoutInfo) {
		super(original, layoutInfo);
	}
}
