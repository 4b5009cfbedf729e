/*
 * Plain serializable value holder for one catalog entry, with public fields for channel,
 * navigation and selection state alongside the breed and periodical identifiers. Equality depends
 * only on breedId, breedName, periodicalId, periodicalName and order. note, selected, extra, url,
 * tip, navigationId, channelId and the other fields are ignored, so entries from different
 * channels with the same breed and periodical data compare equal. hashCode uses the four string
 * fields but not order.
 */
package com.obletec.bplusc.database;

import java.io.Serializable;
import java.util.List;

public final class PaperCatalogRecord implements Serializable, Cloneable {

    public String breedId;

    public String breedName;

    public String periodicalId;

    public String periodicalName;

    /**
     * Untyped list; clone copies only this reference, so the copy and the original share the list.
     */
    public List items;

    public String timestamp;

    public int order;

    public String note;

    public boolean selected;

    public String extra;
    
    public String displayType;
    
    public String url;
    
    public String tip;
    
    public String navigationId;

    public String channelId;

    @Override
    public String toString() {
        return "PaperCatalogData [order=" + order + ", breedid=" + breedId + ", breedName=" + breedName
                + ", periodicalID=" + periodicalId + ", periodicalName=" + periodicalName + "]";
    }

    /**
     * Null-safe comparison of the four identity strings plus order; two nulls are treated as
     * equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (getClass() != obj.getClass()) {
            return false;
        }

        PaperCatalogRecord other = (PaperCatalogRecord) obj;
        if (breedId == null) {
            if (other.breedId != null) {
                return false;
            }
        } else if (!breedId.equals(other.breedId)) {
            return false;
        }

        if (breedName == null) {
            if (other.breedName != null) {
                return false;
            }
        } else if (!breedName.equals(other.breedName)) {
            return false;
        }

        if (order != other.order) {
            return false;
        }

        if (periodicalId == null) {
            if (other.periodicalId != null) {
                return false;
            }
        } else if (!periodicalId.equals(other.periodicalId)) {
            return false;
        }

        if (periodicalName == null) {
            if (other.periodicalName != null) {
                return false;
            }
        } else if (!periodicalName.equals(other.periodicalName)) {
            return false;
        }

        return true;
    }

    /**
     * Combines string hashes with multiplier 31 and uses 0 for null fields. Because order is left
     * out, records that differ only in order get the same hash, while equal records still always
     * hash alike.
     */
    @Override
    public int hashCode() {
        int prime = 31;
        int result = 1;
        result = prime * result + ((breedId == null)? 0 : breedId.hashCode());
        result = prime * result + ((breedName == null)? 0 : breedName.hashCode());
        result = prime * result + ((periodicalId == null)? 0 : periodicalId.hashCode());
        result = prime * result + ((breedId == null)? 0 : breedId.hashCode());
        result = prime * result + ((breedName == null)? 0 : breedName.hashCode());
        result = prime * result + ((periodicalId == null)? 0 : periodicalId.hashCode());
        result = prime * result + ((periodicalName == null)? 0 : periodicalName.hashCode());
        return result;
    }

    /**
     * Shallow copy through Object.clone, allowed because the class implements Cloneable.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
