/*
 * Holds one node's layout values without any checks: where it sits, its measured size, the width
 * it may fill, its ascent and descent, how far layout got, and what owns and contains it. Layout
 * steps write and read it in turn, so a value set early feeds a later step.
 */
package com.neusoft.html.layout;

import com.neusoft.html.elements.support.attributes.PositionType;

import java.util.ArrayList;
import java.util.List;

public class LayoutInfoImpl implements LayoutInfo {

	/**
	 * Top edge: LineEntry sets a child's posY to the line top plus the line ascent minus the
	 * child's height above its baseline.
	 */
	private float posX;
	private float posY;
	private float width;
	private float height;
	/**
	 * Width the node may fill. For a line with 100 here and children 80 wide, RIGHT shifts them by
	 * 20 and CENTER by 10.
	 */
	private float layoutWidth;
	private float layoutHeight;
	private float ascent;
	/**
	 * For a line, a value set before layoutStage1 is added to the deepest child's descent.
	 */
	private float descent;
	/**
	 * BlockEntry lays out its last line only while that line is still NONE.
	 */
	private LayoutStage stage = LayoutStage.NONE;
	private LayoutInfo container;
	private LayoutableNode owner;
	private PositionType positionType = PositionType.NORMAL;
	private final List graphicsObjects = new ArrayList();
	/**
	 * LineEntry counts ' ' as a space when it spreads free width.
	 */
	private char fakeCharactor;
	private boolean isContainer;
	private int contentLength;

	public float getPosX() {
		return posX;
	}

	public void setPosX(float posX) {
		this.posX = posX;
	}

	public float getPosY() {
		return posY;
	}

	public void setPosY(float posY) {
		this.posY = posY;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public float getLayoutWidth() {
		return layoutWidth;
	}

	public void setLayoutWidth(float layoutWidth) {
		this.layoutWidth = layoutWidth;
	}

	public float getLayoutHeight() {
		return layoutHeight;
	}

	public void setLayoutHeight(float layoutHeight) {
		this.layoutHeight = layoutHeight;
	}

	public float getAscent() {
		return ascent;
	}

	public void setAscent(float ascent) {
		this.ascent = ascent;
	}

	public float getDescent() {
		return descent;
	}

	public void setDescent(float descent) {
		this.descent = descent;
	}

	public LayoutStage getLayoutStage() {
		return stage;
	}

	public void setLayoutStage(LayoutStage stage) {
		this.stage = stage;
	}

	public LayoutInfo getLayoutInfoContainer() {
		return container;
	}

	public void setLayoutInfoContainer(LayoutInfo container) {
		this.container = container;
	}

	public LayoutableNode getOwner() {
		return owner;
	}

	public void setOwner(LayoutableNode owner) {
		this.owner = owner;
	}

	public PositionType getPositionType() {
		return positionType;
	}

	public void setPositionType(PositionType type) {
		this.positionType = type;
	}

	/**
	 * Returns the live list, so adding to it changes this info.
	 */
	public List getGraphicsObjects() {
		return graphicsObjects;
	}

	public void addGraphicsObject(Object graphics) {
		graphicsObjects.add(graphics);
	}

	public char getFakeCharactor() {
		return fakeCharactor;
	}

	public void setFakeCharactor(char c) {
		this.fakeCharactor = c;
	}

	public void setIsContainer(boolean isContainer) {
		this.isContainer = isContainer;
	}

	public int getContentLength() {
		return contentLength;
	}

	public void setContentLength(int length) {
		this.contentLength = length;
	}
}
