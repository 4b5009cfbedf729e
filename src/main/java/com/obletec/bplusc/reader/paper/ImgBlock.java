/*
 * Holds the attributes of one image in an article body as strings, on top of BaseBlock's position
 * and kind. Only src, alt text, position and content can be read back. Width, height, title and
 * class are set but appear only in toString, and imgSource has no setter, so it stays null.
 */
package com.obletec.bplusc.reader.paper;

public final class ImgBlock extends BaseBlock
{
    private String imgSrc;
    private String imgAlt;
    private String imgWidth;
    private String imgHeight;
    private String imgTitle;
    private String imgPosition;
    private String imgClass;
    private String imgContent;
    private String imgSource;
    
    /**
     * Every attribute starts as null, which is also the field default, so unset attributes print
     * as null in toString.
     */
    public ImgBlock() {
        this.imgSrc = null;
        this.imgAlt = null;
        this.imgWidth = null;
        this.imgHeight = null;
        this.imgTitle = null;
        this.imgPosition = null;
        this.imgClass = null;
        this.imgContent = null;
        this.imgSource = null;
    }
    
    public final void setImgAlt(final String imgAlt) {
        this.imgAlt = imgAlt;
    }
    
    public final String getImgAlt() {
        return this.imgAlt;
    }
    
    public final void setImgWidth(final String imgWidth) {
        this.imgWidth = imgWidth;
    }
    
    public final String getImgPosition() {
        return this.imgPosition;
    }
    
    public final void setImgHeight(final String imgHeight) {
        this.imgHeight = imgHeight;
    }
    
    public final String getImgSrc() {
        return this.imgSrc;
    }
    
    public final void setImgTitle(final String imgTitle) {
        this.imgTitle = imgTitle;
    }
    
    public final String getImgContent() {
        return this.imgContent;
    }
    
    public final void setImgPosition(final String imgPosition) {
        this.imgPosition = imgPosition;
    }
    
    public final void setImgClass(final String imgClass) {
        this.imgClass = imgClass;
    }
    
    public final void setImgSrc(final String imgSrc) {
        this.imgSrc = imgSrc;
    }
    
    public final void setImgContent(final String imgContent) {
        this.imgContent = imgContent;
    }
    
    /**
     * Lists every attribute plus orderNum and bodyTag; imgClass is labelled _class, and offset and
     * length are left out.
     */
    public String toString() {
        return "ImgBlock [imgSrc=" + this.imgSrc + ", imgAlt=" + this.imgAlt + ", imgWidth=" + this.imgWidth + ", imgHeight=" + this.imgHeight + ", imgTitle=" + this.imgTitle + ", imgPosition=" + this.imgPosition + ", _class=" + this.imgClass + ", imgContent=" + this.imgContent + ", imgSource=" + this.imgSource + ", orderNum=" + this.orderNum + ", bodyTag=" + this.bodyTag + "]";
    }
}
