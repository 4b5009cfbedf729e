/*
 * Holds one article's detail page in plain fields filled by DocJsonParser: body text, template,
 * title, publish time, source, picture flag, lists of image and video maps, and the section list
 * built from the body. getSize always reports 0, so callers cannot count content through the
 * NewsPayload interface.
 */
package com.neusoft.offlinenwes;

import java.io.Serializable;
import java.util.ArrayList;

public final class DetailPageBean implements NewsPayload, Serializable {

    public final String getBody() {
        return body;
    }

    @Override
    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public final long getTimestamp() {
        return timestamp;
    }

    @Override
    public final int getSize() {
        // Fixed 0 whatever the body or lists hold.
        return 0;
    }

    public final void setBody(String body) {
        this.body = body;
    }

    /**
     * Each element is a HashMap with "ref", "pixel", "alt" and "src" strings. DocJsonParser looks
     * up each "ref" inside the body.
     */
    public final void setImages(ArrayList images) {
        this.images = images;
    }

    public final void setPicnews(boolean picnews) {
        this.picnews = picnews;
    }

    public final ArrayList getImages() {
        return images;
    }

    public final void setTemplate(String template) {
        this.template = template;
    }

    /**
     * Each element is a HashMap of string fields such as "url_mp4", "url_m3u8" and "cover".
     */
    public final void setVideos(ArrayList videos) {
        this.videos = videos;
    }

    public final void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    /**
     * Holds the ImgBlock and TextBlock sections that DocJsonParser.buildSections produces from the
     * body.
     */
    public final void setExtraList(ArrayList extraList) {
        this.extraList = extraList;
    }

    public final void setSource(String source) {
        this.source = source;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    private String body;
    private String template;
    private String lastModify;
    private String publishTime;
    private String source;
    private ArrayList images;
    private ArrayList videos;
    private ArrayList extraList;
    private String extraText = "";
    private long timestamp;

    private String title;

    private String replyCount;

    private boolean picnews;

    private String primaryId = "380107999";

    private String secondaryId = "392760897";

    private String defaultName = "新闻早晚报";

    @Override
    public final String toString() {
        // extraList, the timestamp and the three fixed strings are left out of the text.
        return "DetailPageBean [source=" + source + ", title=" + title + ", picnews="
                + picnews + ", body=" + body + ", templatet=" + template + ", lmodify="
                + lastModify + ", ptimet=" + publishTime + ", replyCount=" + replyCount
                + ", img=" + images + ", video=" + videos + "]";
    }
}
