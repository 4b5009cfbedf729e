package com.obletec.bplusc.presenter.parser;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A parsed server reply (<Response><XxxRsp>...), queried by dotted paths from the root element,
 * e.g. "Response.GetUserInfoRsp.UserInfo".
 */
public class ResponseData implements Serializable {
	/** Holds the root element as its only child. */
	final MessageNode document = new MessageNode(null);

	/** The elements at this path (its first name is the root's), or null when none. */
	public ArrayList<MessageNode> getNodes(String path) {
		return document.getNodes(path);
	}

	/** Drops the parsed tree. */
	public void release() {
		document.children.clear();
	}
}
