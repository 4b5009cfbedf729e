/*
 * Holds what is shared: text, work name, style, type and content id. Only content and book name
 * have getters; style, type and content id are set but never read through this class.
 */
package com.obletec.bplusc.reader;

public final class ReaderShareInfo {
	private String content; // 分享的内容
	private String bookName; // 作品名
	private int style;	// 分享的书、期刊、彩报等
	private int type;	// 目前没用到
	private String contentId; // 作品ID
	
	public final String getBookName() {
		return this.bookName;
	}
	public final void setStyle(final int style) {
		this.style = style;
	}
	public final void setContentId(final String contentId) {
		this.contentId = contentId;
	}
	public final String getContent() {
		return this.content;
	}
	public final void setType(final int type) {
		this.type = type;
	}
	public final void setBookName(final String bookName) {
		this.bookName = bookName;
	}
	public final void setContent(final String contentOpt) {
		this.content = contentOpt;
	}
}
