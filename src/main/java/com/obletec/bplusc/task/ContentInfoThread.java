package com.obletec.bplusc.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obletec.bplusc.database.DownloadDao;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.presenter.ChapterInfoPresenter;
import com.obletec.bplusc.presenter.model.ChapterResponse;
import com.obletec.bplusc.presenter.parser.ChapterResponseParser;
import com.obletec.bplusc.presenter.parser.ResponseData;

/**
 * Asks getChapterInfo about charged content whose download has started (one content and chapter,
 * or each fascicle of a periodical) and keeps "contentId||title,description,author,publisher" in
 * the description of its stored download, as DownloadContentService does for listening books.
 */
public final class ContentInfoThread extends Thread {

	private final String[] contentIds;

	private final String chapterId;

	private final Context context;

	public ContentInfoThread(String[] fascicleIds, Context context) {
		this.contentIds = fascicleIds;
		this.chapterId = null;
		this.context = context;
	}

	/** The content type is not needed: only chapter content carries a chapter id. */
	public ContentInfoThread(String contentId, String chapterId, String contentType, Context context) {
		this.contentIds = new String[] { contentId };
		this.chapterId = chapterId;
		this.context = context;
	}

	@Override
	public void run() {
		for (final String contentId : contentIds) {
			Handler handler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					if (msg.arg1 == 0 && msg.obj instanceof ResponseData) {
						save(contentId, (ResponseData) msg.obj);
					}
				}
			};
			Bundle bundle = new Bundle();
			bundle.putString("contentId", contentId);
			bundle.putString("chapterId", chapterId);
			new ChapterInfoPresenter(context, handler).sendRequestWithBundle(bundle);
		}
	}

	final void save(String contentId, ResponseData data) {
		ChapterResponseParser.initialize();
		ChapterResponse info = ChapterResponseParser.parse(data);
		DownloadDao dao = new DownloadDao(context);
		DownloadItem item = dao.findDownloadByContentAndChapter(contentId, chapterId);
		if (info != null && item != null) {
			item.tag = info.getContentId() + "||" + info.getTitle() + "," + info.getDescription() + ","
					+ info.getAuthor() + "," + info.getPublisher();
			dao.updateDownload(item);
		}
	}
}
