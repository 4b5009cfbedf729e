/*
 * Builds a PaperDocument from a list of MmsFields, one block per read_text or read_img entry,
 * fetching each part through MmsManager.loadPartContent. Text entries become paragraph blocks.
 * Image entries are copied to a file by saveImageToSdcard and referenced by its URL. Entries with
 * other names are skipped.
 */
package com.obletec.bplusc.reader.ui.mms;

import android.content.Context;

import com.obletec.bplusc.reader.paper.BlockType;
import com.obletec.bplusc.reader.paper.ImgBlock;
import com.obletec.bplusc.reader.paper.PaperDocument;
import com.obletec.bplusc.reader.paper.TextBlock;

import java.util.List;

/**
 * Builds a paper document from a list of mms parts.
 */
public final  class MmsPaperParser {
  	private static MmsPaperParser instance;

  	private MmsPaperParser() {
  	}

	public static PaperDocument buildPaper(Context context, List list) {
		PaperDocument paper = new PaperDocument();
		for (int i = 0; i < list.size(); i++) {
			String mmsName = ((MmsFields) list.get(i)).getName();
			String[] str;
			if ("read_text".equals(mmsName)) {
				TextBlock textBlock = new TextBlock();
				// Order numbers are list indexes starting at 0, so skipped entries leave gaps.
				textBlock.setOrderNum(i);
				textBlock.setBodyTag(BlockType.paragraph); 
				textBlock.setParagraphs(MmsManager.loadPartContent(context, (MmsFields) list.get(i)));
				paper.addBlock(textBlock);
			} else if ("read_img".equals(mmsName)) {
				ImgBlock img = new ImgBlock();
				img.setOrderNum(i);
				img.setBodyTag(BlockType.img);
				MmsImageLoader imgLoader = MmsImageLoader.getInstance();
				// str holds the part id and the slash-prefixed file name that saveImageToSdcard
				// expects.
				str = MmsManager.loadPartContent(context, (MmsFields) list.get(i));
				img.setImgSrc(imgLoader.saveImageToSdcard(context, str));
				img.setImgClass("twimg");
				paper.addBlock(img);
			}
		}
		String str = "paper_XMLDateParse.....=" + paper.toString();
		return paper;
	}

  	public static MmsPaperParser getInstance() {
  		if (instance == null) {
  			return new MmsPaperParser();
  		}
  		return instance;
  	}
}
