/*
 * Queries the Android MMS content provider for inbox messages and their parts, filtered to an
 * allowed-sender list. Part content becomes HTML-escaped, linkified text or a saved image file.
 * Counting and inbox loading look up each message's address in its addr table and test it with
 * isAllowedSender. buildPaper assembles a PaperDocument from a message's non-SMIL parts, and inbox
 * paging is driven by the static readPosition, which InboxLoader advances.
 */
package com.obletec.bplusc.reader.ui.mms;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.obletec.bplusc.reader.paper.BlockType;
import com.obletec.bplusc.reader.paper.ImgBlock;
import com.obletec.bplusc.reader.paper.PaperDocument;
import com.obletec.bplusc.reader.paper.TextBlock;
import com.solritra.client.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MmsManager {
	private static MmsManager instance;

	/**
	 * Row index where the next InboxLoader run starts; each visited row increments it.
	 */
	public static int readPosition = 0;

	/**
	 * Exact-match sender addresses; an empty array admits every sender.
	 */
	private static final String[] allowedSenders = { "10658000" };

	private MmsManager() {
	}

	public static int deleteMms(Context context, String id) {
		Uri uri = Uri.parse("content://mms");
		// Returns the number of rows deleted, 0 when no message has that id.
		return context.getContentResolver().delete(uri, "_id=?", new String[]{id});
	}

	public final void loadInbox(Context context, Handler handler) {
		InboxLoader loader = new InboxLoader(this, context, handler);
		loader.start();
	}

	public static MmsManager getInstance() {
		if (instance == null) {
			instance = new MmsManager();
		}
		return instance;
	}

	/**
	 * mark the msg as had read.
	 * 
	 * @param id
	 *            of the msg which want to mark
	 */
	public static void markAsRead(Context context, String id) {
		Uri uri = Uri.parse("content://mms/inbox");
		ContentValues values = new ContentValues();
		values.put("read", "1");
		context.getContentResolver().update(uri, values, "_id=?", new String[] { id });
	}

	/**
	 * get the mms content.
	 * 
	 * @param field
	 *            the MmsFields object contains all information relative to mms
	 * @return String[]
	 */
	public static String[] loadPartContent(Context context, MmsFields field) {
		String[] content = null;
		Uri uri = Uri.parse("content://mms/part");
		// Selects parts by message id (getBody) and content location (getNumber); only the first
		// matching row is used.
		Cursor cs = context.getContentResolver().query(uri, null, "mid=? and cl=?", new String[] {
				field.getBody(), field.getNumber() }, null);
		if (cs.moveToFirst()) {
			if (field.getName().equals("read_text")) {
				String source = cs.getString(cs.getColumnIndex("text"));
				// The text is escaped and linkified, then split on CRLF into paragraphs.
				content = linkifyText(source).split("\r\n");
			} else if (field.getName().equals("read_img")) {
				content = new String[] { cs.getString(cs.getColumnIndex("_id")), "" };
				String filePath = cs.getString(cs.getColumnIndex("_data"));
				// Keeps the name from its last slash on, slash included: /a/b/c.jpg gives /c.jpg.
				// Other field names, or no matching row, leave null.
				content[1] = filePath.substring(filePath.lastIndexOf('/'), filePath.length());
			}
		}
		cs.close();
		return content;
	}

	/**
	 * count how many msg is inbox.
	 * 
	 * @param context
	 *            The application's context used to get ContextResolver
	 * @return The count of inbox message
	 */
	public static int countMms(Context context) {
		int count = 0;
		try {

			final Uri MMS_INBOX = Uri.parse("content://mms/inbox");
			Cursor result = context.getContentResolver().query(MMS_INBOX, null,
					"m_id is not null", null, null);
			if (result != null) {
				// One addr query per inbox row, so the cost grows with inbox size.
				while (result.moveToNext()) {
					String mmsId = result.getString(result.getColumnIndex("_id"));
					// check allowed sender
					if (isFromAllowedSender(context, mmsId)) {
						count++;
					}
				}
				result.close();
			}
		} catch (SecurityException e) {
			e.printStackTrace();

			// A permission denial is reported to the user with a short toast, and the count found
			// so far is returned.
			String strToast = context.getResources().getString(R.string.READ_SMS_permission_denial);
			Toast toast = Toast.makeText(context, strToast, Toast.LENGTH_SHORT);
			toast.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return count;
	}

	static public String getAddress(Context context, String id) {
		// Get from address from separate db
		String addr = null;
		Uri addressUri = Uri.parse("content://mms/" + id + "/addr");
		Cursor cursor = context.getContentResolver().query(addressUri, // URI
				null, // projection
				null, // selection
				null, // selection args
				null); 				   // sort order
		// Only the first addr row is read; the result is null when the message has none.
		if (cursor.moveToFirst()) {
			addr = cursor.getString(cursor.getColumnIndex("address"));
		}
		cursor.close();
		return addr;
	}

	/**
	 * get the id of the first jpeg part of the mms.
	 */
	static String getImageId(Context context, String mid) {
		String partId = null;
		Uri uri = Uri.parse("content://mms/part");
		Cursor cs = context.getContentResolver().query(uri, null, "mid=? and ct=?",
				new String[] { mid, "image/jpeg" }, null);
		// First image/jpeg part only; null when the message has none.
		if (cs.moveToFirst()) {
			partId = cs.getString(cs.getColumnIndex("_id"));
		}
		cs.close();
		return partId;
	}

	private static boolean isFromAllowedSender(Context context, String id) {
		return isAllowedSender(getAddress(context, id));
	}

	static boolean isAllowedSender(String addr) {
		if (allowedSenders.length == 0) {
			return true;
		}
		// A null address matches no entry, so it is rejected unless the array is empty.
		for (int i = 0; i < allowedSenders.length; i++) {
			if (allowedSenders[i].equals(addr)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * count how many msg is unread.
	 * 
	 * @param context
	 *            The application's context used to get ContextResolver
	 * @return The count of unread message
	 */
	public static int countUnreadMms(Context context) {
		int count = 0;
		try {

			final Uri MMS_INBOX = Uri.parse("content://mms/inbox");
			// Same filter as countMms plus read=0; errors are only logged, with no toast.
			Cursor result = context.getContentResolver().query(MMS_INBOX, null,
					"m_id is not null and read=0", null, null);
			if (result != null) {
				while (result.moveToNext()) {
					String mmsId = result.getString(result.getColumnIndex("_id"));
					// check allowed sender
					if (isFromAllowedSender(context, mmsId)) {
						count++;
					}
				}
				result.close();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return count;
	}

	/**
	 * get the smil(wap style) text of the mms.
	 * 
	 * @return text string
	 */
	public static String loadMessage(Context context, String body) {
		String text = null;
		Uri uri = Uri.parse("content://mms/part");
		Cursor cs = context.getContentResolver().query(uri, null, "ct=? and mid=?",
				new String[] { "application/smil", body }, null);
		// Returns the SMIL part's text, or null when the message has no SMIL part.
		if (cs.moveToFirst()) {
			text = cs.getString(cs.getColumnIndex("text"));
		}
		cs.close();
		return text;
	}

	private static String linkifyText(String source) {
		Pattern web;

		web = Pattern.compile("(((http|ftp|https|file)://)|((?<!((http|ftp|https|file)://))www\\."
				+ ")).*?(?=(&nbsp;|\\s|\u3000|<br />|$|[<>]))", Pattern.CASE_INSENSITIVE);

		Matcher matcher = web.matcher(source);

		StringBuffer sb = new StringBuffer();
		int last = 0;
		while (matcher.find()) {
			String url;
			if (matcher.group().substring(0, 3).equals("www")) {
				url = "http://" + matcher.group();
			} else {
				url = matcher.group();
			}

			sb.append(TextUtils.htmlEncode(source.substring(last, matcher.start())));
			sb.append("<a href=\"").append(TextUtils.htmlEncode(url)).append("\">")
					.append(TextUtils.htmlEncode(matcher.group())).append("</a>");
			last = matcher.end();
		}
		sb.append(TextUtils.htmlEncode(source.substring(last)));

		return sb.toString();
	}

	/**
	 * build the paper document from the mms parts.
	 * 
	 * @return Paper
	 */
	public static PaperDocument buildPaper(Context context, String body) {
		String content = null;
		int orderNo = 0;
		String[] str;
		String filePath;
		Uri uri = Uri.parse("content://mms/part");
		// Ordered by _id so blocks follow part order; SMIL layout parts are excluded.
		Cursor cs = context.getContentResolver().query(uri, null, "ct!=? and mid=?",
				new String[] { "application/smil", body }, "_id");
		PaperDocument paper = new PaperDocument();
		while (cs.moveToNext()) {
			// Incremented for every part, including types that add no block: parts text, audio,
			// jpeg get order numbers 1 and 3.
			orderNo += 1;
			String ct = cs.getString(cs.getColumnIndex("ct"));
			if ("text/plain".equals(ct)) {
				TextBlock block = new TextBlock();
				block.setOrderNum(orderNo);
				block.setBodyTag(BlockType.paragraph);

				content = cs.getString(cs.getColumnIndex("text"));
				block.setParagraphs(linkifyText(content).split("\r\n"));
				paper.addBlock(block);

			} else if ("image/jpeg".equals(ct)) {
				str = new String[2];
				str[0] = cs.getString(cs.getColumnIndex("_id"));
				filePath = cs.getString(cs.getColumnIndex("_data"));
				// The name keeps its leading slash, as in loadPartContent.
				str[1] = filePath.substring(filePath.lastIndexOf('/'), filePath.length());
				ImgBlock img = new ImgBlock();
				img.setOrderNum(orderNo);
				img.setBodyTag(BlockType.img);
				MmsImageLoader imgLoader = MmsImageLoader.getInstance();
				img.setImgSrc(imgLoader.saveImageToSdcard(context, str));
				img.setImgClass("twimg");
				paper.addBlock(img);
			}
		}
		cs.close();
		return paper;
	}
}
