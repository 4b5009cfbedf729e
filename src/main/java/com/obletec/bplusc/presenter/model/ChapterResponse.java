package com.obletec.bplusc.presenter.model;

/**
 * The getChapterInfo reply: the content's id and its title, description, author and publisher.
 */
public class ChapterResponse {
	public String title;
	public String description;
	public String author;
	public String publisher;
	public String contentId;

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getAuthor() {
		return author;
	}

	public String getPublisher() {
		return publisher;
	}

	public String getContentId() {
		return contentId;
	}
}
