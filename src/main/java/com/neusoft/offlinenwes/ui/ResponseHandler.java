/*
 * Receives the picture news result on the reader's handler, taken from a serializable response in
 * the message bundle. Status 0 with data installs it as the reader's newsData and builds the
 * pager, but only the first time. If the response is not marked completed, the reader's data is
 * saved under the news id. Statuses 8002 and 8001 show short toasts with two different error
 * strings, and other statuses are ignored.
 */
package com.neusoft.offlinenwes.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.neusoft.offlinenwes.NewsLoader;
import com.neusoft.offlinenwes.NewsResponse;
import com.neusoft.offlinenwes.PicNewsData;
import com.solritra.client.R;

final class ResponseHandler extends Handler {
	final PicNewsReader reader;

	ResponseHandler(final PicNewsReader reader) {
		this.reader = reader;
	}

	/**
	 * 处理从网络加载来的数据
	 */
	@Override
	public final void handleMessage(Message msg) {
		NewsResponse response = (NewsResponse) msg.getData().getSerializable("response");
		switch (response.getStatus()) {
		case 0:
			PicNewsData data = (PicNewsData)response.getData();
			if (data != null) {
				// Later responses do not replace the data or rebuild the pager.
				if (reader.newsData == null) {
					reader.newsData = data;
					reader.setupPager();
				}

				if (!response.isCompleted()) {
					NewsLoader.getInstance();
					// This saves reader.newsData, which is the first data received and not
					// necessarily this message's data.
					NewsLoader.saveBean(reader.newsId, reader.newsData);
				}
			}
			break;
		case 8002:
			Toast.makeText(reader.context, reader.getResources().getString(R.string.news_net_err), Toast.LENGTH_SHORT).show();
			break;
		case 8001:
			Toast.makeText(reader.context, reader.getResources().getString(R.string.news_json_parser_err), Toast.LENGTH_SHORT).show();
			break;
		default:
		}
	}
}
