/*
 * A body block whose text is an array of paragraph strings, stored and returned as the same array
 * without copying.
 */
package com.obletec.bplusc.reader.paper;

import java.util.Arrays;

public final class TextBlock extends BaseBlock {
	
	private String[] paragraphs;
 
	public final void setParagraphs(String[] paragraphs) {
		this.paragraphs = paragraphs;
	}
	
	public final String[] getParagraphs() {
		return paragraphs;
	}
	public String toString() {
		return "TextBlock [paraphs=" + Arrays.toString(paragraphs) + ", orderNum="
				+ orderNum + ", bodyTag=" + bodyTag + "]";
	}
}
