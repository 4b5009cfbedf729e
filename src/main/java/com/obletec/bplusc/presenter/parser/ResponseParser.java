package com.obletec.bplusc.presenter.parser;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the getDescriptions reply into a key to value map:
 * Response.GetDescriptionsRsp.ParameterList.Parameter/{name,value}.
 */
public class ResponseParser {

	/** Each Parameter's name mapped to its value; empty when there is no reply or it has none. */
	public static HashMap<String, String> parse(ResponseData data) {
		HashMap<String, String> map = new HashMap<String, String>();
		ArrayList<MessageNode> params = data == null ? null : data.getNodes("Response.GetDescriptionsRsp.ParameterList.Parameter");
		if (params != null) {
			for (MessageNode param : params)
				map.put(text(param, "name"), text(param, "value"));
		}
		return map;
	}

	/** The text of the node's first child with this name, or null when it has none. */
	static String text(MessageNode node, String name) {
		ArrayList<MessageNode> children = node.getChildren(name);
		return children == null ? null : children.get(0).getValue();
	}
}
