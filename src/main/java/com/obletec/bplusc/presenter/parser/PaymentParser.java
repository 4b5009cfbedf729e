package com.obletec.bplusc.presenter.parser;

import java.util.ArrayList;

import com.obletec.bplusc.presenter.model.PaymentInfo;

/**
 * Reads the getLink reply: Response.GetLinkRsp/{url}.
 */
public class PaymentParser {
	private final ResponseData data;

	public PaymentParser(ResponseData data) {
		this.data = data;
	}

	/** Null when the reply has no GetLinkRsp; the url is null when it has none. */
	public PaymentInfo parse() {
		ArrayList<MessageNode> nodes = data.getNodes("Response.GetLinkRsp");
		return nodes == null ? null : new PaymentInfo(ResponseParser.text(nodes.get(0), "url"));
	}
}
