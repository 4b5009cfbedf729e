package com.obletec.bplusc.presenter.parser;

/**
 * The downloadContent reply as the download uses it.
 */
public class ParsedChapter {
	private final String contentId;
	private final String subtitle;
	private final long size;
	private final String savePath;
	private final String fileType;

	ParsedChapter(String contentId, String subtitle, long size, String savePath, String fileType) {
		this.contentId = contentId;
		this.subtitle = subtitle;
		this.size = size;
		this.savePath = savePath;
		this.fileType = fileType;
	}

	/** The file's download URL. */
	public String getContentId() {
		return contentId;
	}

	/** The content's uri. */
	public String getSubtitle() {
		return subtitle;
	}

	/** The file size in bytes. */
	public long getSize() {
		return size;
	}

	/** The file's mime type. */
	public String getSavePath() {
		return savePath;
	}

	public String getFileType() {
		return fileType;
	}
}
