package com.obletec.bplusc.presenter.parser;

import java.util.ArrayList;

import com.obletec.bplusc.database.form.DownloadItemExtra;

/**
 * Reads the fascicle list of a cached reply, whatever interface it answers (code 2016 of
 * getChapterInfo, downloadContent and batchDownloadFascicle, code 0 of batchDownloadFascicle):
 * Response.XxxRsp.FascicleList.Fascicle/{contentId,fascicleId,fascicleName,url,size,mimeType},
 * size in bytes as a decimal number.
 */
public class FascicleListLoader {

	/** The fascicles in reply order; null when the file cannot be read or parsed. */
	public static ArrayList<DownloadItemExtra> load(String cachePath) {
		ResponseData data = DocumentParser.parseFile(cachePath);
		if (data == null) {
			return null;
		}
		ArrayList<DownloadItemExtra> list = new ArrayList<DownloadItemExtra>();
		for (MessageNode rsp : data.document.children.get(0).children) {
			ArrayList<MessageNode> fascicles = rsp.getNodes("FascicleList.Fascicle");
			if (fascicles == null)
				continue;
			for (MessageNode fascicle : fascicles) {
				DownloadItemExtra item = new DownloadItemExtra();
				item.contentId = ResponseParser.text(fascicle, "contentId");
				item.chapterTitle = ResponseParser.text(fascicle, "fascicleId");
				item.chapterId = ResponseParser.text(fascicle, "fascicleName");
				item.volumeId = ResponseParser.text(fascicle, "url");
				item.extraData = ResponseParser.text(fascicle, "size");
				item.chapterSize = ResponseParser.text(fascicle, "mimeType");
				list.add(item);
			}
		}
		return list;
	}
}
