/*
 * Turns a JSON push payload into a list of PushMessage objects. The constructor parses the text at
 * once, throws JSONException if the text is not a JSON object, and exposes the result through
 * getMessages. parseMessages chooses the payload shape from the total field. parseMessage fills
 * one PushMessage from the top-level title, message and url, plus the nested extra and Pics
 * objects.
 */
package com.obletec.bplusc.gexin;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个推解析类
 * 
 * 
 */
public final class GexinMessageParser {

	private final String totalKey;
	private final String messagesKey;
	private final String titleKey;
	private final String msgKey;
	private final String urlKey;
	private final String extraKey;
	private final String bTypeKey;
	private final String contentIdKey;
	private final String catalogIdKey;
	private final String chapterIdKey;
	private final String effectIdKey;
	private final String contentTypeKey;
	private final String picsKey;
	private final String picTypeKey;
	private final String picUrlKey;
	private final String recommendIdKey;
	private final String activityContTypeKey;
	private final String valueOne;
	private final String valueTwo;
	private final String valueThree;

	private LinkedList<PushMessage> messages;

	public GexinMessageParser(String data) throws JSONException {
		totalKey = "total";
		messagesKey = "messages";
		titleKey = "Title";
		msgKey = "Msg";
		urlKey = "url";
		extraKey = "extra";
		bTypeKey = "bType";
		contentIdKey = "contentId";
		catalogIdKey = "catalogId";
		chapterIdKey = "chapterId";
		effectIdKey = "effectId";
		contentTypeKey = "contentType";
		picsKey = "Pics";
		picTypeKey = "picType";
		picUrlKey = "picUrl";
		recommendIdKey = "recommendId";
		activityContTypeKey = "activityContType";
		valueOne = "1";
		valueTwo = "2";
		valueThree = "3";
		this.messages = new LinkedList<PushMessage>();

		JSONObject object = new JSONObject(data);
		this.parseMessages(object);
	}

	/**
	 * 解析个推消息
	 * 
	 * @param object
	 *            个推消息
	 */
	private void parseMessages(JSONObject object) {
		// A missing total reads as 0, so the object itself is parsed as one message. A value of 1
		// means messages holds one object. Any other value, such as 3, expects messages to be an
		// array.
		int result = object.optInt(totalKey);

		if (result == 0) {
			this.parseMessage(object);
		} else if (result == 1) {
			this.parseMessage(object.optJSONObject(messagesKey));
		} else {
			JSONArray messageObject = object
					.optJSONArray(messagesKey);

			if (messageObject != null) {
				// Entries that are not objects come back as null, and parseMessage skips them.
				for (int i = 0; i < messageObject.length(); ++i) {
					this.parseMessage(messageObject.optJSONObject(i));
				}
			}
		}
	}

	/**
	 * 解析新闻报纸消息
	 * 
	 * @param object
	 *            消息内容
	 */
	private void parseMessage(final JSONObject object) {
		// This is null when messages is missing or is not an object, and then nothing is added.
		if (object == null) {
			return;
		}

		PushMessage message = new PushMessage();
		message.title = object.optString(titleKey);
		message.msg = object.optString(msgKey);
		message.url = object.optString(urlKey);

		// A missing "extra" object reads as empty, so its fields become "" as for missing keys.
		JSONObject extraObject = object.optJSONObject(extraKey);
		if (extraObject == null) {
			extraObject = new JSONObject();
		}
		message.bType = extraObject.optString(bTypeKey);
		message.catalogId = extraObject.optString(catalogIdKey);
		message.contentId = extraObject.optString(contentIdKey);
		message.chapterId = extraObject.optString(chapterIdKey);
		message.contentType = extraObject.optString(contentTypeKey);
		message.effectId = extraObject.optString(effectIdKey);
		message.activityContType = extraObject.optString(activityContTypeKey);
		message.recommendId = extraObject.optString(recommendIdKey);
		// recommendType comes from effectId: "3" gives "1", and every other value, including "1",
		// "2" or an empty string, gives "2".
		if (valueOne.equals(message.effectId) || valueTwo.equals(message.effectId)) {
			message.recommendType = valueTwo;
		} else if (valueThree.equals(message.effectId)) {
			message.recommendType = valueOne;
		} else {
			message.recommendType = valueTwo;
		}

		JSONObject picsObject = extraObject.optJSONObject(picsKey);
		// When Pics is absent, picType and picUrl are not set here.
		if (picsObject != null) {
			message.picType = picsObject.optString(picTypeKey);
			message.picUrl = picsObject.optString(picUrlKey);
		}

		this.messages.add(message);
	}

	/**
	 * Returns the internal list itself, so callers share it; the list is empty when nothing was
	 * parsed.
	 */
	public final LinkedList<PushMessage> getMessages() {
		return this.messages;
	}
}
