package com.neusoft.html.elements.support.attributes;

/**
 * Line alignment (NORMAL spreads a line over the full width) and image placement.
 */
public enum PositionType {
	NORMAL, LEFT, RIGHT, CENTER, INLINE, BLOCK_LEFT, BLOCK_RIGHT, BLOCK_CENTER
}
