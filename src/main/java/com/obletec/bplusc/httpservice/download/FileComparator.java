package com.obletec.bplusc.httpservice.download;

import java.io.File;
import java.util.Comparator;

/**
 * Oldest file first, so a trim deletes from the front.
 */
final class FileComparator implements Comparator {
	@Override
	public int compare(Object a, Object b) {
		return Long.compare(((File) a).lastModified(), ((File) b).lastModified());
	}
}
