package com.obletec.bplusc.reader.ui.mms;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads an MMS's SMIL layout into the parts to show, in play order: each text and img element
 * becomes MmsFields named read_text or read_img, with the part's content location (the src) as
 * number and the message id as body, as MmsManager.loadPartContent looks them up.
 */
public final class MmsDataLoader {

	private MmsDataLoader() {
	}

	/**
	 * @return null when the message has no SMIL part or it cannot be read
	 */
	public static MmsData load(String smil, String id) {
		if (smil == null) {
			return null;
		}
		List list = new ArrayList();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(smil));
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				String tag = parser.getName();
				if (event == XmlPullParser.START_TAG && ("text".equals(tag) || "img".equals(tag))) {
					MmsFields field = new MmsFields();
					field.setName("text".equals(tag) ? "read_text" : "read_img");
					field.setNumber(parser.getAttributeValue(null, "src"));
					field.setBody(id);
					list.add(field);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		MmsData data = new MmsData();
		data.setList(list);
		return data;
	}
}
