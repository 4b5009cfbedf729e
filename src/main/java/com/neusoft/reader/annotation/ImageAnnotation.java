/*
 * An annotation tied to an image node. It is valid only once the image has layout info, and it can
 * then turn that layout box into a selectable region over the image.
 */
package com.neusoft.reader.annotation;

import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.nodes.Image;
import com.neusoft.reader.region.RegionRect;
import com.neusoft.reader.region.SelectableRegion;
import com.neusoft.reader.region.TextImageRegion;

/**
 * 包含图片的注释。
 */
public final class ImageAnnotation extends Annotation
{
    private Image image;

    /**
     * 根据图像节点创建一个图像注释。
     * 
     * @param image 包含在注释中的图像节点。
     */
    public ImageAnnotation(Image image)
    {
        this.image = image;
    }

    @Override
    public final boolean isValid()
    {
        return image != null && image.getLayoutInfo() != null;
    }

    @Override
    public final SelectableRegion createRegion()
    {
        // Needs a non-null image. A position of (10, 20) with a size of 100 by 50 gives left 10,
        // top 20, right 110, bottom 70.
        LayoutInfo layoutInfo = image.getLayoutInfo();
        if (layoutInfo != null)
        {
            RegionRect rect = new RegionRect(layoutInfo.getPosX(), layoutInfo.getPosY(), layoutInfo.getPosX()
                    + layoutInfo.getWidth(), layoutInfo.getPosY() + layoutInfo.getHeight());
            return new SelectableRegion(new TextImageRegion(image), new RegionRect[]{rect});
        }
        else
        {
            return null;
        }
    }
}
