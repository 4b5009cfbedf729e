package com.obletec.bplusc.presenter.parser;

import java.util.ArrayList;

import com.obletec.bplusc.presenter.model.PersonalLinkItem;

/**
 * Reads the getPersonalLinkList reply:
 * Response.GetPersonalLinkListRsp.PersonalLinkList.PersonalLink/{type,description,url}.
 */
public class PersonalLinkParser {

	/** The links in reply order, or null when the reply has none. */
	public ArrayList<PersonalLinkItem> parse(ResponseData data) {
		ArrayList<MessageNode> links = data.getNodes("Response.GetPersonalLinkListRsp.PersonalLinkList.PersonalLink");
		if (links == null)
			return null;
		ArrayList<PersonalLinkItem> list = new ArrayList<PersonalLinkItem>();
		for (MessageNode link : links)
			list.add(new PersonalLinkItem(ResponseParser.text(link, "type"),
					ResponseParser.text(link, "description"), ResponseParser.text(link, "url")));
		return list;
	}
}
