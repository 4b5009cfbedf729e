package com.obletec.bplusc.presenter.parser;

import java.util.ArrayList;

/**
 * Reads the adapterTerminalMediaCapacity reply:
 * Response.AdapterTerminalMediaCapacityRsp.MediaUrlList.MediaUrl/{quality,url}.
 */
public class MediaUrlParser {

	/** The streams in reply order, or null when the reply has none. */
	public ArrayList<MediaUrlItem> parse(ResponseData data) {
		ArrayList<MessageNode> urls = data.getNodes("Response.AdapterTerminalMediaCapacityRsp.MediaUrlList.MediaUrl");
		if (urls == null)
			return null;
		ArrayList<MediaUrlItem> list = new ArrayList<MediaUrlItem>();
		for (MessageNode url : urls)
			list.add(new MediaUrlItem(ResponseParser.text(url, "quality"), ResponseParser.text(url, "url")));
		return list;
	}
}
