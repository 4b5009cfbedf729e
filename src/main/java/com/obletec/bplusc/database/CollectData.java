/*
 * Holds one saved (favorited) news item as a plain mutable record whose public fields are copied
 * to and from the columns of the "collect" table. equals and hashCode compare rowId and the
 * fourteen string fields from title to commentListUrl. Both ignore newsType, newsTip and mcpTag,
 * so the two methods stay consistent with each other. toString also leaves out those three fields.
 */
package com.obletec.bplusc.database;

/**
 * 描述：收藏数据表bean
 */
public final class CollectData {
    /**
     * Row key from the table's _id column. It stays 0 unless read back from the database, and
     * insertCollect never reads it.
     */
    public int rowId;
    public String title;
    public String digest;
    /**
     * Kept as text and stored in the ptime column, so no date parsing happens here.
     */
    public String publishTime;
    public String source;
    /**
     * A string rather than a number, stored in the comment_count column.
     */
    public String commentCount;
    public String imageUrl;
    public String readUrl;
    public String breedId;
    /**
     * Key that insertCollect checks before inserting, to avoid saving the same item twice.
     * removeByContentId and getCollectByContentId also look rows up by it.
     */
    public String contentId;
    /**
     * Grouping value that getNewsByType, countByType and removeByType filter on.
     */
    public String type;
    
    public String sourceUrl;
    public String shareUrl;
    public String commentUrl;
    public String commentListUrl;
    /**
     * Stored as an int in news_type; getNewsByType parses it back and falls back to 2 if parsing
     * fails.
     */
    public int newsType;
    public String newsTip;
    /**
     * Stored in the mcp column; getNewsByType puts it into each block's info map.
     */
    public String mcpTag;
    

    @Override
    public String toString() {
        // Labels follow the column names (ptime, img) or other names (replyCount), not the field
        // names. newsType, newsTip and mcpTag are not printed.
        return "CollectData [_id=" + rowId + ", title=" + title + ", digest=" + digest + ", ptime=" + publishTime + ", source=" + source
                + ", replyCount=" + commentCount + ", img=" + imageUrl + ", readUrl=" + readUrl + ", breedId=" + breedId + ", contentId=" + contentId
                + ", type=" + type + ", sourceUrl=" + sourceUrl + ", shareUrl=" + shareUrl + ", commentUrl=" + commentUrl + ", commentListUrl=" + commentListUrl + "]";
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier combine in which a null field contributes 0. Overflow wraps
        // silently, which is harmless for a hash.
        final int prime = 31;
        int result = 1;
        // Example: with rowId 5 the result after this step is 31 * 1 + 5 = 36.
        result = prime * result + rowId;
        result = prime * result + ((breedId == null) ? 0 : breedId.hashCode());
        result = prime * result + ((commentListUrl == null) ? 0 : commentListUrl.hashCode());
        result = prime * result + ((commentUrl == null) ? 0 : commentUrl.hashCode());
        result = prime * result + ((contentId == null) ? 0 : contentId.hashCode());
        result = prime * result + ((digest == null) ? 0 : digest.hashCode());
        result = prime * result + ((imageUrl == null) ? 0 : imageUrl.hashCode());
        result = prime * result + ((publishTime == null) ? 0 : publishTime.hashCode());
        result = prime * result + ((readUrl == null) ? 0 : readUrl.hashCode());
        result = prime * result + ((commentCount == null) ? 0 : commentCount.hashCode());
        result = prime * result + ((shareUrl == null) ? 0 : shareUrl.hashCode());
        result = prime * result + ((source == null) ? 0 : source.hashCode());
        result = prime * result + ((sourceUrl == null) ? 0 : sourceUrl.hashCode());
        result = prime * result + ((title == null) ? 0 : title.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The class is final, so this exact-class check accepts the same objects as instanceof
        // would.
        if (getClass() != obj.getClass())
            return false;
        CollectData other = (CollectData) obj;
        // rowId is compared first, so two copies of the same article stored under different rows
        // are never equal.
        if (rowId != other.rowId)
            return false;
        // Each field follows the same pattern: two nulls match, one null does not, and otherwise
        // String.equals decides.
        if (breedId == null) {
            if (other.breedId != null)
                return false;
        } else if (!breedId.equals(other.breedId))
            return false;
        if (commentListUrl == null) {
            if (other.commentListUrl != null)
                return false;
        } else if (!commentListUrl.equals(other.commentListUrl))
            return false;
        if (commentUrl == null) {
            if (other.commentUrl != null)
                return false;
        } else if (!commentUrl.equals(other.commentUrl))
            return false;
        if (contentId == null) {
            if (other.contentId != null)
                return false;
        } else if (!contentId.equals(other.contentId))
            return false;
        if (digest == null) {
            if (other.digest != null)
                return false;
        } else if (!digest.equals(other.digest))
            return false;
        if (imageUrl == null) {
            if (other.imageUrl != null)
                return false;
        } else if (!imageUrl.equals(other.imageUrl))
            return false;
        if (publishTime == null) {
            if (other.publishTime != null)
                return false;
        } else if (!publishTime.equals(other.publishTime))
            return false;
        if (readUrl == null) {
            if (other.readUrl != null)
                return false;
        } else if (!readUrl.equals(other.readUrl))
            return false;
        if (commentCount == null) {
            if (other.commentCount != null)
                return false;
        } else if (!commentCount.equals(other.commentCount))
            return false;
        if (shareUrl == null) {
            if (other.shareUrl != null)
                return false;
        } else if (!shareUrl.equals(other.shareUrl))
            return false;
        if (source == null) {
            if (other.source != null)
                return false;
        } else if (!source.equals(other.source))
            return false;
        if (sourceUrl == null) {
            if (other.sourceUrl != null)
                return false;
        } else if (!sourceUrl.equals(other.sourceUrl))
            return false;
        if (title == null) {
            if (other.title != null)
                return false;
        } else if (!title.equals(other.title))
            return false;
        if (type == null) {
            if (other.type != null)
                return false;
        } else if (!type.equals(other.type))
            return false;
        // Reached only when rowId and all fourteen compared strings match.
        return true;
    }
}
