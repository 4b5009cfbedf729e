/*
 * Serializable holder of one push message, all strings; NewsPaperView shows title and msg, and
 * PushTokenStore reports recommendId, recommendType, contentType, contentId and url.
 */
package com.obletec.bplusc.gexin;

import java.io.Serializable;

/**
 * 个推消息
 */
public final class PushMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	public String title;
	public String msg;
	public String url;
	public String bType;
	public String catalogId;
	public String contentId;
	public String chapterId;
	public String contentType;
	public String effectId;
	public String activityContType;
	public String recommendId;
	public String recommendType;
	public String picType;
	public String picUrl;
	public String date;
	public String isRead;
}
