package com.obletec.bplusc.presenter.parser;

import java.util.ArrayList;

import com.obletec.bplusc.presenter.model.LinkInfo;

/**
 * Reads the bindWeibo reply: Response.BindWeiboRsp/{url}.
 */
public class LinkParser {
	private final ResponseData data;

	public LinkParser(ResponseData data) {
		this.data = data;
	}

	/** Null when the reply has no BindWeiboRsp; the url is null when it has none. */
	public LinkInfo parse() {
		ArrayList<MessageNode> nodes = data.getNodes("Response.BindWeiboRsp");
		return nodes == null ? null : new LinkInfo(ResponseParser.text(nodes.get(0), "url"));
	}
}
