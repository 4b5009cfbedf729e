/*
 * Groups several ImgBlock entries into one body block, alongside a group-level src, alt text,
 * imgGroupSource and a count. The count is a separate string that addImg never updates, so it need
 * not match the list size.
 */
package com.obletec.bplusc.reader.paper;

import java.util.ArrayList;

public final class ImgGroupBlock extends BaseBlock
{
    ArrayList imgGroup;
    private String groupCount;
    private String imgSrc;
    private String imgAlt;
    private String imgGroupSource;
    
    public ImgGroupBlock() {
        this.imgGroup = new ArrayList();
    }
    
    public final void addImg(ImgBlock img) {
        this.imgGroup.add(img);
    }
    
    public final void setGroupCount(String groupCount) {
        this.groupCount = groupCount;
    }
    
    /**
     * Returns the live list, so a caller that modifies it changes this block.
     */
    public final ArrayList getImgGroup() {
        return this.imgGroup;
    }
    
    public final void setImgSrc(String imgSrc) {
        this.imgSrc = imgSrc;
    }
    
    public final String getGroupCount() {
        return this.groupCount;
    }
    
    public final void setImgAlt(String imgAlt) {
        this.imgAlt = imgAlt;
    }
    
    public final String getImgSrc() {
        return this.imgSrc;
    }
    
    public final void setImgGroupSource(String imgGroupSource) {
        this.imgGroupSource = imgGroupSource;
    }
    
    public final String getImgAlt() {
        return this.imgAlt;
    }
    
    /**
     * Prints the list through each ImgBlock's toString; groupCount appears as groupimgnum.
     */
    public String toString() {
        return "ImgGroupBlock [imgGroup=" + this.imgGroup + ", groupimgnum=" + this.groupCount + ", imgSrc=" + this.imgSrc + ", imgAlt=" + this.imgAlt + ", imgGroupSource=" + this.imgGroupSource + ", orderNum=" + this.orderNum + ", bodyTag=" + this.bodyTag + "]";
    }
}
