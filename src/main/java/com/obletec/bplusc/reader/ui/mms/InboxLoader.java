/*
 * Background thread that pages through the MMS inbox provider, keeps messages whose first address
 * passes the sender filter, and turns each into an MmsInfo. Paging state lives in the shared
 * static MmsManager.readPosition, so each run resumes where the previous one stopped and collects
 * up to maxCount accepted messages. The list goes to the caller's handler as message what=0,
 * stored under the "DataList" bundle key. If the inbox query throws, nothing is sent.
 */
package com.obletec.bplusc.reader.ui.mms;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solritra.client.R;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class InboxLoader extends Thread {
	Context context;
	int maxCount;
	private Handler handler;
	final MmsManager owner;

	public InboxLoader(MmsManager owner, Context context, Handler handler) {
		this.owner = owner;
		this.context = context;
		// Page size: at most 20 accepted messages per run; rows from rejected senders do not count
		// toward it.
		maxCount = 20;
		this.handler = handler;
	}

	public final void run() {
		Cursor cs = null;
		try {
			final Uri MMS_INBOX = Uri.parse("content://mms/inbox");
			cs = context.getContentResolver().query(MMS_INBOX, null, "m_id is not null", null, null);
		} catch (Exception e){
			e.printStackTrace();
			return;
		}
		List list = new ArrayList();
		// moveToPosition fails when readPosition is past the last row, so an exhausted inbox
		// yields an empty list.
		if (cs != null && cs.moveToPosition(MmsManager.readPosition)) {
			int count = 0;// record the msg count have read.
			String str;
			do {
				// Advanced for every row visited, accepted or not, so the next run skips rows
				// already seen.
				MmsManager.readPosition += 1;
				try {
					str = new String(cs.getString(cs.getColumnIndex("_id")));
					String address = MmsManager.getAddress(context, str);
					if (MmsManager.isAllowedSender(address)) {
						count += 1;
						MmsInfo info = new MmsInfo();
						String title = cs.getString(cs.getColumnIndex("sub"));
						if (title != null) {
							Charset charset = Charset.forName("ISO-8859-1");
							CharsetEncoder encoder = charset.newEncoder();
							// Titles that fit ISO-8859-1 are taken as raw bytes and re-decoded as
							// UTF-8; titles with other characters are kept as stored. Any
							// mms_data_err text is then replaced by mms_no_title.
							if (encoder.canEncode(title)) {
								try {
									info.title = new String(title.getBytes("ISO8859_1"), "UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							} else {
								info.title = title;
							}

							String strCompare = context.getResources().getString(
									R.string.mms_data_err);
							String strReplace = context.getResources().getString(
									R.string.mms_no_title);
							info.title = info.title.replace(strCompare, strReplace);
						} else {
							String strTitle = context.getResources().getString(
									R.string.mms_no_title);
							info.title = strTitle;
						}

						info.id = new String(cs.getString(cs.getColumnIndex("_id")));
						SimpleDateFormat  format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						// The provider's date is in seconds, and Date expects milliseconds, e.g. 5
						// s becomes 5000 ms.
						Long time = cs.getLong(cs.getColumnIndex("date")) * 1000L ;
						info.time = format.format(new Date(time));
						info.sender = address;
						info.imagePath = MmsManager.getImageId(context, info.id);
						info.readStatus = cs.getString(cs.getColumnIndex("read"));
						list.add(info);
					}

				} catch (Exception e) {
					// In a do-while, continue jumps to the loop condition, so a failing row is
					// skipped but has already advanced readPosition.
					continue;
				}
			} while ((cs.moveToNext()) && (count < maxCount));
		}
		if (cs != null) {
			cs.close();
		}
		Message msg = new Message();
		msg.what = 0;
		Bundle b = new Bundle();
		b.putSerializable("DataList", (Serializable) list);
		msg.setData(b);
		handler.sendMessage(msg);
	}
}
