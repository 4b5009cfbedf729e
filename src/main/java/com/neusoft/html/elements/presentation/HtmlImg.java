/*
 * Lays out an img element as its own line inside the current paragraph's line. It first counts the
 * image's content length against the page's start offset in the first paragraph, to decide whether
 * the image falls before the page and must be skipped. A kept image is sized to the layout area as
 * an ImageObject and wrapped in an Image node inside a new LineEntry. The parent line then breaks
 * around that entry, and block images get a line alignment before stage-1 layout. Finally an
 * ImageAnnotation and the image path are recorded on the page entry.
 */
package com.neusoft.html.elements.presentation;

import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.elements.AbsHtmlElement;
import com.neusoft.html.elements.support.attributes.AttributeHelper;
import com.neusoft.html.elements.support.attributes.PositionType;
import com.neusoft.html.elements.support.graphic.GraphicHelper;
import com.neusoft.html.elements.support.graphic.ImageObject;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutInfoImpl;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.nodes.CustomizeNode;
import com.neusoft.html.layout.nodes.Image;
import com.neusoft.html.layout.nodes.LineEntry;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.parser.nodes.Attributes;
import com.neusoft.html.parser.tree.Tag;
import com.neusoft.reader.annotation.ImageAnnotation;

import java.util.List;

public class HtmlImg extends AbsHtmlElement {

    public static final String ELEMENT = "img";

    public HtmlImg(Tag tag, String baseUri) {
        super(tag, baseUri);
    }

    public HtmlImg(Tag tag, String baseUri, Attributes attributes) {
        super(tag, baseUri, attributes);
    }

    @Override
    public boolean forceToBlock() {
        // Any type other than INLINE, including whatever parseImageType returns for a missing
        // class, forces block layout.
        return AttributeHelper.parseImageType(getImageClass()) != PositionType.INLINE;
    }

    @Override
    protected void layoutStageInvariant(MebPageEntry mPageEntry, LayoutInfo layoutInfo, LayoutStage layoutStage, LayoutContext layoutContext) {
        boolean layoutForward = mPageEntry.isLayoutForward();
        int startInFirstPara = mPageEntry.getStartInFirstPara();
        int skipCount = mPageEntry.getFirstParaSkipCount();
        int contentLength = this.getContentLength();
        // Forward layout skips content until the start offset is passed. For example, with start
        // 5, skip 3 and length 1, the sum of 4 is not above 5, so it is stored and the image is
        // skipped; with skip 5, the sum of 6 exceeds 5, so skip is clamped to 5, layout starts,
        // and the image is laid out.
        if(layoutForward) {
            if(!mPageEntry.hasStartLayout()) {
                skipCount += contentLength;
                if(skipCount > startInFirstPara) {
                    mPageEntry.setFirstParaSkipCount(startInFirstPara);
                    mPageEntry.setHasStartLayout(true);
                } else {
                    mPageEntry.setFirstParaSkipCount(skipCount);
                    return;
                }
            }
        } else if(!mPageEntry.isFirstParaLayouted()) {
            skipCount += contentLength;
            if(skipCount > startInFirstPara) {
                mPageEntry.setFirstParaSkipCount(startInFirstPara);
                mPageEntry.setFirstParaLayouted(true);
                return;
            }
            mPageEntry.setFirstParaSkipCount(skipCount);
        } else if(mPageEntry.getCurParaId() == mPageEntry.getFirstParaId()) {
            return;
        }
        // May be null, in which case no line breaking happens below.
        CustomizeNode parentLineEntry = (CustomizeNode) layoutInfo.getLayoutInfoContainer().getOwner();
        float layoutWidth = layoutInfo.getLayoutWidth();
        float layoutHeight = layoutInfo.getLayoutHeight();
        PositionType pt = AttributeHelper.parseImageType(this.getImageClass());
        String imagePath = this.getImageLocalPath();
        ImageObject imageObject = GraphicHelper.createImageObject(imagePath, this
                .getImageWidth(), this.getImageHeight(), layoutWidth,
                layoutHeight);
        layoutInfo.addGraphicsObject(imageObject);
        layoutInfo.setWidth(imageObject.width);
        layoutInfo.setHeight(imageObject.height);
        layoutInfo.setPositionType(pt);
        // Marker character recorded for the image in place of text.
        layoutInfo.setFakeCharactor((char)0xE004);
        layoutInfo.setIsContainer(false);
        layoutInfo.setContentLength(this.getContentLength());
        Image imageEntry = new Image(this, layoutInfo);
        imageEntry.setOffset(mOffset);
        layoutInfo.setOwner(imageEntry);
        // The image gets its own line, with a fresh LayoutInfo whose owner is the new LineEntry.
        LayoutInfo lineDefine = new LayoutInfoImpl();
        LineEntry lineEntry = new LineEntry(parentLineEntry, lineDefine);
        lineDefine.setOwner(lineEntry);
        lineEntry.addChild(imageEntry);
        mPageEntry.addInnerAnnotion(new ImageAnnotation(imageEntry));
        if(parentLineEntry != null)
            parentLineEntry.lineBreaking(mPageEntry, parentLineEntry.getLayoutInfo(), parentLineEntry.getLayoutContext(), this, lineEntry, lineDefine, true);
        // Only a line still at stage NONE after line breaking is positioned and laid out here.
        // Block positions map to line alignment, and any other type leaves the line's default.
        if (LayoutStage.NONE.equals(lineDefine.getLayoutStage())) {
            switch (pt) {
                case BLOCK_RIGHT:
                    lineDefine.setPositionType(PositionType.RIGHT);
                    break;
                case BLOCK_CENTER:
                    lineDefine.setPositionType(PositionType.CENTER);
                    break;
                case BLOCK_LEFT:
                    lineDefine.setPositionType(PositionType.LEFT);
                    break;
                default:
                    break;
            }
            lineEntry.layoutStage1(mPageEntry, lineDefine, LayoutStage.STAGE1, null);
        }
        mPageEntry.addImage(imagePath);
    }

    public List getChildrenToDraw() {
        return null;
    }

    public List getChildrenToLayout() {
        return null;
    }

    protected String getImageClass() {
        return attr("class");
    }

    protected String getImageHeight() {
        return attr("height");
    }

    public String getImageLocalPath() {
        // A non-empty filepath attribute takes precedence over src; if neither is set, the result
        // is null.
        String filePath = attr("filepath");
        if(filePath != null && filePath.length() > 0) {
            return filePath;
        } else {
            return getImagePath();
        }
    }

    protected String getImagePath() {
        return attr("src");
    }

    protected String getImageWidth() {
        return attr("width");
    }

    public boolean isBlockLayoutNode() {
        return false;
    }
}
