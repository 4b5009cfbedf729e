/*
 * The static parse builds a result instance from a DOM of the saved file. The header values go on
 * the instance, while the channel and issue lists go into static fields that every caller shares.
 * Both lists are replaced at the start of each parse, so they always reflect the latest call even
 * when it fails. On any exception, resultCode becomes -1, but entries added before the failure
 * stay in the lists.
 */
package com.obletec.bplusc.login;

import android.content.Context;

import com.obletec.bplusc.database.PaperCatalogRecord;
import com.obletec.bplusc.database.form.PaperCatalogData;
import com.obletec.bplusc.database.form.TextPair;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A catalog reply read from the file it was saved to: resultCode (0 OK, -1 when the file cannot
 * be read), timestamp, displayType and totalCount, the channels of getCatalog.jsp (each
 * Catalog/{channelId, channelName, url, navigationId, isMyChannel, tip}) and the issues of
 * getPeriodicals2.jsp (each Periodical with PaperCatalogRecord's field names as elements and
 * Item/{key, value} lines). The two lists are kept statically from the latest parse.
 */
public final class PaperCatalogResult {
	/**
	 * Replaced, not cleared, by each parse, so a list obtained from an earlier getCatalogList call
	 * keeps its old contents.
	 */
	private static List catalogList = new ArrayList();
	private static List items = new ArrayList();
	private int resultCode = -1;
	private String timestamp;
	private String displayType;
	private int totalCount;

	public static PaperCatalogResult parse(Context context, String path) {
		PaperCatalogResult result = new PaperCatalogResult();
		// Fresh lists come before parsing, so a failed parse leaves them empty or partly filled
		// rather than holding the previous reply.
		catalogList = new ArrayList();
		items = new ArrayList();
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path))
					.getDocumentElement();
			// The resultCode element is required: if it is missing, text returns null, trim
			// throws, and the catch sets -1.
			result.resultCode = Integer.parseInt(text(root, "resultCode").trim());
			result.timestamp = text(root, "timestamp");
			result.displayType = text(root, "displayType");
			String count = text(root, "totalCount");
			// totalCount is optional and defaults to 0.
			result.totalCount = count == null ? 0 : Integer.parseInt(count.trim());
			// getElementsByTagName searches all descendants in document order, so Catalog elements
			// are found at any depth.
			NodeList catalogs = root.getElementsByTagName("Catalog");
			for (int i = 0; i < catalogs.getLength(); i++) {
				Element e = (Element) catalogs.item(i);
				PaperCatalogData channel = new PaperCatalogData();
				channel.order = i;
				channel.channelId = text(e, "channelId");
				channel.channelname = text(e, "channelName");
				channel.url = text(e, "url");
				channel.navigationId = text(e, "navigationId");
				channel.ismychannel = text(e, "isMyChannel");
				channel.tip = text(e, "tip");
				// Each channel copies the reply-level timestamp and displayType, not values of its
				// own.
				channel.timestamp = result.timestamp;
				channel.displaytype = result.displayType;
				catalogList.add(channel);
			}
			NodeList periodicals = root.getElementsByTagName("Periodical");
			for (int i = 0; i < periodicals.getLength(); i++) {
				Element e = (Element) periodicals.item(i);
				PaperCatalogRecord record = new PaperCatalogRecord();
				record.order = i;
				record.breedId = text(e, "breedId");
				record.breedName = text(e, "breedName");
				record.periodicalId = text(e, "periodicalId");
				record.periodicalName = text(e, "periodicalName");
				record.navigationId = text(e, "navigationId");
				// This is the Periodical's own timestamp element; it is null when the Periodical
				// has none.
				record.timestamp = text(e, "timestamp");
				record.channelId = text(e, "channelId");
				record.extra = text(e, "extra");
				record.displayType = text(e, "displayType");
				record.tip = text(e, "tip");
				record.note = text(e, "note");
				record.url = text(e, "url");
				record.items = new ArrayList();
				// Only Item elements under this Periodical, in document order.
				NodeList lines = e.getElementsByTagName("Item");
				for (int j = 0; j < lines.getLength(); j++) {
					TextPair pair = new TextPair();
					pair.pairKey = text((Element) lines.item(j), "key");
					pair.pairValue = text((Element) lines.item(j), "value");
					record.items.add(pair);
				}
				items.add(record);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The code is reset to -1 even if resultCode had already been read, so -1 marks any
			// failure.
			result.resultCode = -1;
		}
		return result;
	}

	/**
	 * Returns the text of the first element with that name anywhere under parent, including text
	 * nested inside it, or null when there is none.
	 */
	private static String text(Element parent, String name) {
		NodeList nodes = parent.getElementsByTagName(name);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
	}

	public static List getCatalogList() {
		return catalogList;
	}

	public static List getItems() {
		return items;
	}

	public final int getResultCode() {
		return resultCode;
	}

	public final String getTimestamp() {
		return timestamp;
	}

	public final String getDisplayType() {
		return displayType;
	}

	public final int getTotalCount() {
		return totalCount;
	}
}
