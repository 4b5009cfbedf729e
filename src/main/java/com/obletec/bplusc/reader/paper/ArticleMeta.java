/*
 * Holds one article's metadata in protected fields, reachable from this package, plus a creation
 * timestamp, and exposes only the URL through a getter. equals and hashCode both cover all nine
 * string fields and createTime, so two instances built from the same data are equal only when they
 * were created in the same millisecond.
 */
package com.obletec.bplusc.reader.paper;

import java.util.Date;

public final class ArticleMeta {
	
	protected String id;
	protected String title;
	protected String url;
	protected String category;
	protected String cover;
	protected String summary;
	protected String imageUrl;
	protected String source;
	protected String author;
	/**
	 * Milliseconds since the epoch at construction; it takes part in equality and hashing.
	 */
	private long createTime = new Date().getTime();
	
	public final String getUrl() {
		return url;
	}
	
	/**
	 * Compares field by field, treating two nulls as equal, and requires the same runtime class,
	 * which for this final class is the same as being an ArticleMeta.
	 */
	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ArticleMeta other = (ArticleMeta) obj;
		if (url == null) {
			if (other.url != null)
				return false;
		} else if (!url.equals(other.url))
			return false;
		if (source == null) {
			if (other.source != null)
				return false;
		} else if (!source.equals(other.source))
			return false;
		if (imageUrl == null) {
			if (other.imageUrl != null)
				return false;
		} else if (!imageUrl.equals(other.imageUrl))
			return false;
		if (author == null) {
			if (other.author != null)
				return false;
		} else if (!author.equals(other.author))
			return false;
		if (category == null) {
			if (other.category != null)
				return false;
		} else if (!category.equals(other.category))
			return false;
		if (cover == null) {
			if (other.cover != null)
				return false;
		} else if (!cover.equals(other.cover))
			return false;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		if (summary == null) {
			if (other.summary != null)
				return false;
		} else if (!summary.equals(other.summary))
			return false;
		if (createTime != other.createTime)
			return false;
		if (title == null) {
			if (other.title != null)
				return false;
		} else if (!title.equals(other.title))
			return false;
		return true;
	}
	
	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((url == null) ? 0 : url.hashCode());
		result = prime * result + ((source == null) ? 0 : source.hashCode());
		result = prime * result + ((imageUrl == null) ? 0 : imageUrl.hashCode());
		result = prime * result + ((author == null) ? 0 : author.hashCode());
		result = prime * result + ((category == null) ? 0 : category.hashCode());
		result = prime * result + ((cover == null) ? 0 : cover.hashCode());
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((summary == null) ? 0 : summary.hashCode());
		// Folds the 64-bit time into 32 bits by XOR of its high and low halves, the same mix
		// Long.hashCode uses.
		result = prime * result + (int) (createTime ^ (createTime >>> 32));
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		return result;
	}
}
