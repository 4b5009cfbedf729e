/*
 * Image region data that runs from the image node's offset to the offset plus its content length,
 * so offset 120 and length 1 give 120 to 121.
 */
package com.neusoft.reader.region;

import com.neusoft.html.layout.nodes.Image;

/**
 * 指定一个图像区域。
 * <p/>
 * 区域的范围取自图像节点的offset和contentLength。
 */

public final class TextImageRegion extends Region2
{
    public static String typeName = "TextImageRegionSoul";

    @Override
    public final String getTypeName()
    {
        return typeName;
    }
    public TextImageRegion(Image image)
    {
        super(image.getOffset(), image.getOffset() + image.getContentLength(), image.getText());
        this.image = image;
    }

    private Image image; // 图像节点。
}
