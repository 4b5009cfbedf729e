/*
 * Handles results of a media URL request for an MnPaperReader, acting only on what 106 and reading
 * arg1 as the result code. Code 0 parses the response into quality and URL pairs, picks one URL,
 * launches local-mode playback and tells the reader the request is done. Code 2004 shows a network
 * error toast. Codes -1 and 7071 start the session-error flow, whose callback can reload the media
 * after login.
 */
package com.obletec.bplusc.reader.paper;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.presenter.parser.MediaUrlItem;
import com.obletec.bplusc.presenter.parser.MediaUrlParser;
import com.obletec.bplusc.presenter.parser.ResponseData;
import com.obletec.bplusc.reader.playmedia.MediaPlayLauncher;
import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.util.Logger;
import com.solritra.client.R;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class PaperVideoHandler extends Handler {
	final MnPaperReader reader;

	PaperVideoHandler(MnPaperReader mnpaperreader) {
		super();
		reader = mnpaperreader;
	}

	public final void handleMessage(Message message) {
		super.handleMessage(message);
		// Every message, whatever its what, first sends an empty what 0 to the reader's TTS
		// handler.
		reader.ttsHandler.sendEmptyMessage(0);
		String s = String.valueOf(message.arg1);
		if (message.what == 106) {
			ResponseData responsedata = (ResponseData) message.obj;
			if (s != null && s.equals("0")) {
				MediaUrlParser parser = new MediaUrlParser();
				ArrayList arraylist = parser.parse(responsedata);

				List<String> list = new ArrayList<String>();
				List<String> list1 = new ArrayList<String>();
				// Both lists are filled in parse order, so index i in either list matches item i
				// of the parse result; a null or empty result leaves them empty and no URL is
				// chosen.
				if (arraylist != null && arraylist.size() != 0) {
					for (int i = 0; i < arraylist.size(); i++) {
						list.add(((MediaUrlItem) arraylist.get(i)).getQuality());
						list1.add(((MediaUrlItem) arraylist.get(i)).getUrl());
						Logger.error("qxc",
								(new StringBuilder("url = "))
										.append(URLDecoder
												.decode(((MediaUrlItem) arraylist.get(i))
														.getUrl())).toString());
					}

				}
				String url = "";
				// A quality the reader already holds wins; otherwise the network type picks it:
				// WIFI or 4G want quality 3, 2G wants 1, and any other type wants 2.
				if (reader.mediaQuality != null) {
					for (int j = 0; j < list.size(); j++) {
						// No loop breaks, so with duplicate qualities the last match is used; with
						// no match url stays empty and is still passed on to the player.
						if (reader.mediaQuality.equals(list.get(j)))
							url = URLDecoder.decode(((MediaUrlItem) arraylist.get(j)).getUrl());
					}

				} else if ("WIFI".equals(NetworkMonitor.getNetworkTypeName())
						|| "4G".equals(NetworkMonitor.getNetworkTypeName())) {
					for (int k = 0; k < list.size(); k++) {
						if ("3".equals(list.get(k))) {
							url = URLDecoder.decode(((MediaUrlItem) arraylist.get(k))
									.getUrl());
						}
					}
				} else if ("2G".equals(NetworkMonitor.getNetworkTypeName())) {
					for (int l1 = 0; l1 < list.size(); l1++) {
						if ("1".equals(list.get(l1))) {
							url = URLDecoder
									.decode(((MediaUrlItem) arraylist.get(l1)).getUrl());
						}

					}

				} else {
					for (int i2 = 0; i2 < list.size(); i2++) {
						if ("2".equals(list.get(i2)))
							url = URLDecoder
									.decode(((MediaUrlItem) arraylist.get(i2)).getUrl());

					}

				}
				// Only the listed rtsp prefix is rewritten to the http host form; other URLs pass
				// through unchanged.
				url = url
						.replace("rtsp://media.example/",
								"http://203.0.113.53:8088/");

				HashMap hashmap = new HashMap();
				hashmap.put("URL", url);
				hashmap.put("isLocal", "local");
				MediaPlayLauncher mediaplaylauncher = MediaPlayLauncher
						.getInstance();
				mediaplaylauncher.play(hashmap, reader.mContext);
				reader.finishMediaRequest();
			} else if (s != null
					&& s.equalsIgnoreCase("2004")) {
				Toast.makeText(reader.mContext, R.string.network_error_hint, 0)
						.show();
			} else if (s != null
					&& (s.equalsIgnoreCase("-1") || s
							.equalsIgnoreCase("7071"))
					&& !ErrorDialogHelper.dismissDialogs(reader.mContext)) {
				// Reached only when dismissDialogs returned false; ResendLoginCallback keeps this
				// handler so it can reach the reader after login.
				ErrorDialogHelper errordialoghelper = new ErrorDialogHelper(
						reader.mContext);
				errordialoghelper.handleSessionError(s,
						new ResendLoginCallback(this));
			}
		}
	}
}
