package com.obletec.bplusc.presenter.parser;

import java.util.ArrayList;

/**
 * Reads the downloadContent reply: Response.DownloadContentRsp/{url,uri,size,mimeType,fileType},
 * size in bytes as a decimal number.
 */
public class ChapterParser {
	private final ResponseData data;

	public ChapterParser(ResponseData data) {
		this.data = data;
	}

	/** Null when the reply has no DownloadContentRsp; a missing size reads as 0. */
	public ParsedChapter parse() {
		ArrayList<MessageNode> nodes = data.getNodes("Response.DownloadContentRsp");
		if (nodes == null)
			return null;
		MessageNode rsp = nodes.get(0);
		String size = ResponseParser.text(rsp, "size");
		return new ParsedChapter(ResponseParser.text(rsp, "url"), ResponseParser.text(rsp, "uri"),
				size == null ? 0 : Long.parseLong(size), ResponseParser.text(rsp, "mimeType"),
				ResponseParser.text(rsp, "fileType"));
	}
}
