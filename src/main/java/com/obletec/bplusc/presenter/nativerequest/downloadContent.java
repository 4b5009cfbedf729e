package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.util.DownloadType;

import java.util.HashMap;
import java.util.Map;

/**
 * One download job; DownloadContentPresenter sets its type. As GENERALIZATION_HTTP it is the
 * downloadContent interface, which answers a content's file URL: the query then comes from the
 * download data (contentId = iconUrl, chapterId = md5, catalogId = fileName). Every other type
 * goes to a download queue: the image and part queues fetch getRequestURL(), the caller's "url",
 * and the content and plugin queues take the URL from the download data's contentId.
 */
public class downloadContent extends NativeRequest {

	private static final long serialVersionUID = 1L;
	private DownloadType mDownloadType = DownloadType.GENERALIZATION_HTTP;
	private DownloadItem mDownloadData;
	private String mUrl;
	private Map mHeaders;
	/** "download_id": the plugin id, or the part flag a part download hands back. */
	String mDownloadId;
	/** "file_suffix": the plugin file's extension ("apk", "zip"). */
	private String mFileSuffix;

	@Override
	public void setRequestParams(Bundle params) {
		// Pause-all and a re-send without a saved bundle come with no bundle.
		if (params == null) {
			return;
		}
		mDownloadData = (DownloadItem) params.getSerializable("downloadData");
		mUrl = params.getString("url");
		mHeaders = (Map) params.getSerializable("hesders");
		mDownloadId = params.getString("download_id");
		mFileSuffix = params.getString("file_suffix");
	}

	@Override
	public String getRequestURL() {
		if (mDownloadType != DownloadType.GENERALIZATION_HTTP) {
			return mUrl;
		}
		return query("contentId", mDownloadData.iconUrl, "chapterId", mDownloadData.md5,
				"catalogId", mDownloadData.fileName);
	}

	@Override
	public DownloadType getRequestMsgType() {
		return mDownloadType;
	}

	public void setmDownloadType(DownloadType type) {
		mDownloadType = type;
	}

	public DownloadItem getmDownloadData() {
		return mDownloadData;
	}

	public void setmDownloadData(DownloadItem data) {
		mDownloadData = data;
	}

	/** The caller's "hesders" for a queue's own fetch; empty when it gave none. */
	public Map getReqHeader() {
		return mHeaders != null ? mHeaders : new HashMap();
	}

	/** No caller gives a length, so the queues size the body from the reply's Content-Length. */
	public int getmDownloadContentLength() {
		return 0;
	}

	/** The plugin file's extension; null for every other download. */
	@Override
	public String getCustomSuffix() {
		return mFileSuffix;
	}

	@Override
	protected void addCustomHeaders(Map headers) {
		if (mHeaders != null) {
			headers.putAll(mHeaders);
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
