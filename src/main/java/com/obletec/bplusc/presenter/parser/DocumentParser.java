package com.obletec.bplusc.presenter.parser;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a cached reply document into a ResponseData.
 */
public class DocumentParser extends DefaultHandler {
	private ArrayList<MessageNode> open = new ArrayList<MessageNode>();

	/** systemId is the file the stream reads, used in parse errors. */
	/** The cached reply at this path; null when the file cannot be read or parsed. */
	static ResponseData parseFile(String path) {
		try {
			FileInputStream is = new FileInputStream(path);
			try {
				return new DocumentParser().parse(is, path);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public ResponseData parse(InputStream is, String systemId) throws Exception {
		ResponseData data = new ResponseData();
		open.clear();
		open.add(data.document);
		SAXParserFactory.newInstance().newSAXParser().parse(is, this, systemId);
		return data;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		MessageNode node = new MessageNode(qName);
		open.get(open.size() - 1).children.add(node);
		open.add(node);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		MessageNode node = open.get(open.size() - 1);
		node.value += new String(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		open.remove(open.size() - 1);
	}
}
