/*
 * Value holder for a book or chapter entry. Its equality and hash use only chapterId, bookId and
 * title, and null matches null. Entries that differ only in other fields, such as coverUrl, are
 * therefore equal.
 */
package com.obletec.bplusc.view;

public final class BookInfo {
	public String chapterId;
	public String bookId;
	public String title;
	public String author;
	public String status;
	public String description;
	public String category;
	public String coverUrl;
	public String url;

	@Override
	public final boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (getClass() != o.getClass())
			return false;

		BookInfo bookinfo = (BookInfo) o;

		if (chapterId == null) {
			if (bookinfo.chapterId != null)
				return false;
		} else
			if (!chapterId.equals(bookinfo.chapterId))
				return false;
		if (bookId == null) {
			if (bookinfo.bookId != null)
				return false;
		} else if (!bookId.equals(bookinfo.bookId))
			return false;
		if (title == null) {
			if (bookinfo.title != null)
				return false;
		} else if (!title.equals(bookinfo.title))
			return false;
		return true;
	}

	@Override
	public final int hashCode() {
        int result;
        if (chapterId == null)
            result = 0;
        else
            result = chapterId.hashCode();
        // Equals ((31 + h(chapterId)) * 31 + h(bookId)) * 31 + h(title), where null hashes to 0
        // and int overflow wraps. With all three null the result is 961 * 31 = 29791.
        int values = result + 31;
        result = values * 31;
        result = ((bookId == null ? 0 : bookId.hashCode()) + result) * 31;
        return result + (title == null ? 0 : title.hashCode());
	}
}
