package com.obletec.bplusc.reader.ui.mms;

import java.util.List;

/**
 * Simple holder of a list.
 */
public final class MmsData {
	/**
	 * Raw List; the element type is left to callers.
	 */
	private List list;

	public final List getList() {
		return list;
	}

	public final void setList(List list) {
		this.list = list;
	}
}
