package com.neusoft.html.layout;

import com.neusoft.html.elements.support.attributes.PositionType;

import java.util.List;

/**
 * Where a node sits on the page and how large it is. posX/posY are its top left corner; layout
 * width and height are the room it is given; the container is the layout info of the block its
 * lines go into, whose owner is that block's node.
 */
public interface LayoutInfo {

	float getPosX();

	void setPosX(float posX);

	float getPosY();

	void setPosY(float posY);

	float getWidth();

	void setWidth(float width);

	float getHeight();

	void setHeight(float height);

	float getLayoutWidth();

	void setLayoutWidth(float layoutWidth);

	float getLayoutHeight();

	void setLayoutHeight(float layoutHeight);

	float getAscent();

	void setAscent(float ascent);

	float getDescent();

	void setDescent(float descent);

	LayoutStage getLayoutStage();

	void setLayoutStage(LayoutStage stage);

	LayoutInfo getLayoutInfoContainer();

	void setLayoutInfoContainer(LayoutInfo container);

	LayoutableNode getOwner();

	void setOwner(LayoutableNode owner);

	PositionType getPositionType();

	void setPositionType(PositionType type);

	List getGraphicsObjects();

	void addGraphicsObject(Object graphics);

	/** The character a node stands for in the page text. */
	char getFakeCharactor();

	void setFakeCharactor(char c);

	void setIsContainer(boolean isContainer);

	int getContentLength();

	void setContentLength(int length);
}
