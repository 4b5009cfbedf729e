package com.obletec.bplusc.presenter.parser;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One element of a parsed reply: its name, its text and its child elements.
 */
public class MessageNode implements Serializable {
	String name;
	String value = "";
	ArrayList<MessageNode> children = new ArrayList<MessageNode>();

	MessageNode(String name) {
		this.name = name;
	}

	/** The element's own text. */
	public String getValue() {
		return value;
	}

	/** The child elements with this name, or null when there are none. */
	public ArrayList<MessageNode> getChildren(String name) {
		ArrayList<MessageNode> list = new ArrayList<MessageNode>();
		for (MessageNode child : children) {
			if (child.name.equals(name))
				list.add(child);
		}
		return list.isEmpty() ? null : list;
	}

	/**
	 * The elements reached from this one by a dotted path of element names, e.g.
	 * "ParameterList.Parameter" gives every Parameter of every ParameterList; null when none.
	 */
	public ArrayList<MessageNode> getNodes(String path) {
		ArrayList<MessageNode> nodes = new ArrayList<MessageNode>();
		nodes.add(this);
		for (String name : path.split("\\.")) {
			ArrayList<MessageNode> next = new ArrayList<MessageNode>();
			for (MessageNode node : nodes) {
				ArrayList<MessageNode> found = node.getChildren(name);
				if (found != null)
					next.addAll(found);
			}
			if (next.isEmpty())
				return null;
			nodes = next;
		}
		return nodes;
	}
}
