/*
 * Represents one block of a channel list: an integer type, a map of block-level strings and a list
 * of per-item string maps, all filled by ChannelNewsParser. Accessors either take an item index
 * and return null when it is out of range, or read item 0 as the block's first entry. Numbers such
 * as display time, target and tip are stored as strings and parsed on every call, falling back to
 * 0, null or false when absent or malformed. Only getItemCount checks for a null items list.
 * ChannelNewsBean uses getFirstNewsId, getType and getFirstDisplayTime to detect duplicates and
 * read display times.
 */
package com.neusoft.offlinenwes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 新闻数据区块
 * 
 */
public final class NewsBlock implements Serializable {
    /**
     * ChannelNewsBean treats type 10 specially at the head of a list.
     */
    private int type;
    /**
     * Keys set by ChannelNewsParser: "type", "mcp", "modify", "cursor" and "has_more", all
     * strings.
     */
    private HashMap info;
    /**
     * Each element is a HashMap of string fields such as "newsid", "title", "tip" and
     * "display_time".
     */
    private ArrayList items;

    public final int getType() {
        return this.type;
    }

    public final void setType(int newType) {
        this.type = newType;
    }

    public final void setItems(ArrayList arrItems) {
        this.items = arrItems;
    }

    public final void setInfo(HashMap mapInfo) {
        this.info = mapInfo;
    }

    /**
     * Maps each integer in the comma-separated tip to its position. Parts that are not integers
     * are skipped, and a repeated number keeps its last position. "3,x,5,3" gives {3:3, 5:2}, and
     * "3, 5" gives {3:0} because " 5" does not parse. Returns null when the index is out of range
     * or the tip is missing or empty.
     */
    private HashMap parseTipMap(int index) {
        if (index >= 0 && index < this.items.size()) {
            HashMap<Integer, Integer> tipPositions = new HashMap<Integer, Integer>();
            String tip = (String) ((HashMap) this.items.get(index)).get("tip");
            if ((tip != null) && (!("".equals(tip)))) {
                String[] tipParts = tip.split(",");
                for (int i = 0; i < tipParts.length; i++) {
                    try {
                        tipPositions.put(Integer.parseInt(tipParts[i]), i);
                    }
                    catch (Exception localException) {
                    }
                }
                return tipPositions;
            }
        }
        return null;
    }

    /**
     * 判断指定条目的tip中是否包含给定的值，有返回true，无返回false
     */
    public final boolean containsTip(int index, int tip) {
        // Only whether the key is present counts; its position is ignored.
        HashMap<Integer, Integer> tipsMap = parseTipMap(index);
        if ((tipsMap != null) && (tipsMap.containsKey(Integer.valueOf(tip))))
            return true;
        return false;
    }

    public final String getMcp() {
        return (String) this.info.get("mcp");
    }

    public final String getNewsId(int index) {
        if (index >= 0 && index < this.items.size())
            return (String) ((HashMap) this.items.get(index)).get("newsid");
        return null;
    }

    public final String getTitle(int index) {
        if (index >= 0 && index < this.items.size())
            return (String) ((HashMap) this.items.get(index)).get("title");
        return null;
    }

    public final boolean hasMore() {
        // Boolean.parseBoolean is true only for "true" in any letter case, and a missing value
        // gives false.
        return Boolean.parseBoolean((String) this.info.get("has_more"));
    }

    public final String getFirstNewsId() {
        // Null when the block has no items.
        return this.getNewsId(0);
    }

    /**
     * 得到指定条目的评论数
     */
    public final String getCommentCount(int index) {
        if (index >= 0 && index < this.items.size())
            return (String) ((HashMap) this.items.get(index)).get("comment_count");
        return null;
    }

    /**
     * 得到第一条新闻的标题
     */
    public final String getFirstTitle() {
        return this.getTitle(0);
    }

    /**
     * 得到指定条目的图片地址
     */
    public final String getImgSrc(int index) {
        if (index >= 0 && index < this.items.size())
            return (String) ((HashMap) this.items.get(index)).get("imgsrc");
        return null;
    }

    /**
     * 得到第一条新闻的headline
     */
    public final String getHeadline() {
        // Reads only the first item and returns null when there are none.
        return this.items.size() > 0 ? (String) ((HashMap) this.items.get(0)).get("headline")
                : null;
    }

    public final String getDetailUrl(int index) {
        if (index >= 0 && index < this.items.size()) {
            return (String) ((HashMap) this.items.get(index)).get("detail_url");
        }
        return null;
    }

    /**
     * 得到第一条新闻的来源
     */
    public final String getSource() {
        return this.items.size() > 0 ? (String) ((HashMap) this.items.get(0)).get("source")
                : null;
    }

    public final String getSourceUrl(int index) {
        if (index >= 0 && index < this.items.size()) {
            return (String) ((HashMap) this.items.get(index)).get("source_url");
        }
        return null;
    }

    public final String getPublishTime() {
        return this.items.size() > 0 ? (String) ((HashMap) this.items.get(0))
                .get("publish_time") : null;
    }

    public final String getShareUrl(int index) {
        if (index >= 0 && index < this.items.size()) {
            return (String) ((HashMap) this.items.get(index)).get("share_url");
        }
        return null;
    }

    /**
     * Same value as getFirstDisplayTime.
     */
    public final int getDisplayTime() {
        return this.getFirstDisplayTime();
    }

    public final String getCommentUrl(int index) {
        if (index >= 0 && index < this.items.size()) {
            return (String) ((HashMap) this.items.get(index)).get("comment_url");
        }
        return null;
    }

    /**
     * Returns 0 when there are no items or when the first item's display_time is missing, empty or
     * not an int. "3600" gives 3600, while "12.5" or anything above 2147483647 prints a stack
     * trace and gives 0.
     */
    public final int getFirstDisplayTime() {
        int r = 0;
        if (this.items.size() > 0
                && ((HashMap) this.items.get(0)).get("display_time") != null
                && !((String) ((HashMap) this.items.get(0)).get("display_time"))
                        .equals("")) {
            try {
                r = Integer.parseInt((String) ((HashMap) this.items.get(0))
                        .get("display_time"));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return r;
    }

    public final String getCommentListUrl(int index) {
        if (index >= 0 && index < this.items.size()) {
            return (String) ((HashMap) this.items.get(index)).get("comment_list_url");
        }
        return null;
    }

    public final String getTip() {
        // Returns "" rather than null when there are no items.
        return this.items.size() > 0 ? (String) ((HashMap) this.items.get(0)).get("tip") : "";
    }

    public final boolean hasFirstTip(int tip) {
        return this.containsTip(0, tip);
    }

    public final int getTarget(int index) {
        int target = 0;
        // There is no range check. An out-of-range index, null items, or a missing or non-numeric
        // target all throw inside the try and end as 0.
        try {
            target = Integer.parseInt((String) ((HashMap) this.items.get(index))
                    .get("target"));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return target;
    }

    public final String getFirstCommentCount() {
        return this.getCommentCount(0);
    }

    public final String getFirstImgSrc() {
        return this.getImgSrc(0);
    }

    public final String getFirstDetailUrl() {
        return this.getDetailUrl(0);
    }

    public final String getId() {
        // ChannelNewsParser does not put "_ID" into item maps, so blocks it builds return null
        // here.
        return this.items.size() > 0 ? (String) ((HashMap) this.items.get(0)).get("_ID")
                : null;
    }

    public final int getItemCount() {
        // 0 when items was never set, as happens for parsed blocks without an object in "extra".
        return (this.items == null) ? 0 : this.items.size();
    }
}
