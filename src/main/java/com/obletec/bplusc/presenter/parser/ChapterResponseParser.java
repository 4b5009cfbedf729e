package com.obletec.bplusc.presenter.parser;

import java.util.ArrayList;

import com.obletec.bplusc.presenter.model.ChapterResponse;

/**
 * Reads the getChapterInfo reply:
 * Response.GetChapterInfoRsp/{contentId,title,description,author,publisher}.
 */
public class ChapterResponseParser {
	private static ChapterResponse response;

	/** Starts a fresh result for the next parse. */
	public static void initialize() {
		response = new ChapterResponse();
	}

	/** Fills the result that initialize() started; null when the reply has no GetChapterInfoRsp. */
	public static ChapterResponse parse(ResponseData data) {
		ArrayList<MessageNode> nodes = data.getNodes("Response.GetChapterInfoRsp");
		if (nodes == null)
			return null;
		MessageNode rsp = nodes.get(0);
		response.contentId = ResponseParser.text(rsp, "contentId");
		response.title = ResponseParser.text(rsp, "title");
		response.description = ResponseParser.text(rsp, "description");
		response.author = ResponseParser.text(rsp, "author");
		response.publisher = ResponseParser.text(rsp, "publisher");
		return response;
	}
}
