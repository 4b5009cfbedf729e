/*
 * Serializable row model so InboxLoader can pass lists through a Bundle; readStatus holds the
 * provider's raw read column as text.
 */
package com.obletec.bplusc.reader.ui.mms;

import java.io.Serializable;

/**
 * MMSInfo Object model.
 * 
 */
public final class MmsInfo implements Serializable {
	public String title;
	public String sender;
	public String time;
	public String id;
	public String imagePath;
	public String readStatus;

	public String toString() {
		return "MMSInfo [title=" + title + ", from=" + sender + ", time=" + time + ", id=" + id + "]";
	}
}
