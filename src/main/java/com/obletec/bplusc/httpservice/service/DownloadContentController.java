/*
 * Turns a bundle of content parameters into a download request, using one shared instance.
 * download checks the network and free space, then copies the "DownloadParams" map into fields and
 * into a new DownloadItem. Unless the local download table already has a matching record, it shows
 * a progress dialog and sends the request through a presenter. Type 1 sends either a
 * single-content request or, for charged content, a subscribe request; type 2 sends a batch
 * fascicle request through startDownload. Every presenter built here gets the same Handler, and
 * the cover image is requested whenever a content type is known.
 */
package com.obletec.bplusc.httpservice.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.obletec.bplusc.database.DownloadDao;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.database.form.DownloadItemExtra;
import com.obletec.bplusc.httpservice.download.AppInfo;
import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.httpservice.network.PhoneStateHelper;
import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.login.LoginCallback2;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.BatchDownloadFascicklePresenter;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.presenter.SubscribeContentPresenter;
import com.obletec.bplusc.reader.ui.AlertDialog2;
import com.obletec.bplusc.task.ContentInfoThread;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.DialogManager;
import com.solritra.client.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DownloadContentController {

	private static boolean sEnabled = false;
	
	/**
	 * Created lazily by getInstance and then shared by all callers.
	 */
	public static DownloadContentController instance = null;

	private DownloadContentPresenter imagePresenter;
	DownloadContentPresenter downloadPresenter;
	private BatchDownloadFascicklePresenter contentPresenter;
	SubscribeContentPresenter verifyPresenter;
	String contentId;
	private String authorName;
	private String catalogId;
	private String contentType;
	private String description;
	String chargeMode;
	private String publishTime;
	private String firstSubtitle;
	private String secondSubtitle;
	private String thirdSubtitle;
	
	/**
	 * Sent as "counter" by requestSubscribe: the incremented PhoneStateHelper.simSlot under login
	 * type 2, otherwise 0.
	 */
	int counter;

	int pendingCount;
	boolean downloadPending;
	int count;
	DownloadItem downloadForm;
	// 进度
	DialogManager progressDialog;
	// 下载参数
	Bundle downloadBundle;
	public LoginCallback2 loginListener = new DownloadRequestTask(this);

	private Handler.Callback callback = new DownloadMessageHandler(this);
	
	private String unsetChapterId = "-99";
	private String unsetId = "-1";
	
	String productId;
	String catalogIdBundle;
	String fascicleId;
	String chapterId;

	static boolean sInitialized = false;
	/**
	 * Static and replaced by each non-null argument to getInstance; hasEnoughSpace and the toasts
	 * read it, so it must be set before download runs.
	 */
	static Context context;
	// 空间不足提示框
	AlertDialog2 spaceDialog;
	
	/**
	 * Built on the callback above, and passed to every presenter that download, startDownload,
	 * startFascicleDownload and requestSubscribe create.
	 */
	Handler handler = new Handler(callback);

	
	// imageUrl
	private Bundle imageBundle;
	
	String fileKey;
	
	/**
	 * Created on first use by download or findDownloadForm.
	 */
	DownloadDao db;

	/**
	 * Filled by requestSubscribe only under login type 2; otherwise both are null.
	 */
	String simsi;
	String stoken;
	
	public static void setEnabled(boolean enabled) {
		sEnabled = enabled;
	}

    private DownloadContentController() {
	}

	/**
	 * Synchronized so that two concurrent first calls still create one instance; a null argument
	 * keeps the earlier context.
	 */
	public static synchronized DownloadContentController getInstance(Context argContext) {
		if(argContext != null)
			context = argContext;
		if (instance == null) {
			instance = new DownloadContentController();
		}
		return instance;
	}

	static boolean shouldRetry() {
		return true;
	}

	/**
	 * 下载内容
	 * @param bundle
	 */
	public final void download(Bundle bundle)
	{
		// A new item replaces the old one on every call, even when the checks below stop the
		// download.
		downloadForm = new DownloadItem();
		// Offline: only a short toast is shown and nothing is sent.
		if (!NetworkMonitor.isNetworkConnected()) {
			if (null == context) {
				context = AppInfo.getContext();
			}
			Toast.makeText(context, ErrorMessages.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
		} else if (hasEnoughSpace()) {
			// There is no null check, so a bundle without this map fails at the first params.get.
			HashMap params = (HashMap) bundle.getSerializable("DownloadParams");
			int downloadType = bundle.getInt("DownloadType", -1);
			
			if (this.db == null) {
				this.db = new DownloadDao(context);
			}

			contentId = (String) params.get("contentID");
			authorName = (String) params.get("authorName");
			catalogId = (String) params.get("catalogId");

			String contentName = (String) params.get("contentName");
			if (contentName == null) {
				contentName = "";
			}

			String imagePath = (String) params.get("bigLogo");

			chargeMode = (String) params.get("chargeMode");
			publishTime = (String) params.get("publishTime");
			firstSubtitle = (String) params.get("firstSubtitle");
			secondSubtitle = (String) params.get("secondSubtitle");
			thirdSubtitle = (String) params.get("thirdSubtitle");
			String catalogName = null;
			// Type 1 takes the chapter id and chapter name only when contentType parses to 2 or 5.
			// Type 2 forces contentType "1" with no chapter or description. Any other type
			// (including the -1 default) clears only catalogName.
			switch (downloadType)
			{
				case 1: 
					contentType = (String) params.get("contentType");
					// The -1 fallback sends a null or non-numeric contentType to the default
					// branch.
					int downType = StringUtils.parseInt(contentType, -1);
					switch (downType)
					{
						case 2:
						case 5:
							chapterId = (String) params.get("chapterID");
							catalogName = (String) params.get("chapterName");
							break;
						default:
							chapterId = null;
							catalogName = null;
					}
					description = (String) params.get("description");
					break;
				case 2: 
					this.contentType = "1";							
					chapterId = null;
					description = null;
					break;
				default: 
		     		catalogName = null;
			}

			// Example: contentName "Title", chapterName "Ch1", author "Writer" gives "Title Ch1  (
			// Writer )", with two spaces before the parenthesis.
			String bookName = contentName;
			if (catalogName != null) {
				bookName = new StringBuilder(String.valueOf(contentName))
						.append(" ").append(catalogName).toString();
			}

			if (authorName != null) {
				bookName = new StringBuilder(String.valueOf(bookName))
						.append("  ( ").append(authorName).append(" )")
						.toString();
			}

			// With no content type, nothing is requested at all, not even the image.
			if(contentType != null) 
			{
				// Item fields carry other values: localPath holds the content type, iconUrl the
				// content id, imagePath the content name, language and publisher the big logo URL,
				// checksum the chapter name, tag the description, introduction the publish time,
				// and bookType, version and downloadUrl the three subtitles.
				downloadForm.bookName = bookName;
				downloadForm.localPath = contentType;
				downloadForm.downloadProgress = 0;
				downloadForm.iconUrl = contentId;
				downloadForm.imagePath = contentName;
				downloadForm.language = imagePath;
				downloadForm.publisher = imagePath;
				// A null charge mode gives status 0, which takes the free path below; a
				// non-numeric one makes Integer.valueOf throw.
				downloadForm.status = Integer.valueOf(chargeMode == null ? "0" : chargeMode);
				downloadForm.md5 = chapterId; // 新加字段 用来当章节的id
				downloadForm.checksum = catalogName;
				downloadForm.tag = description;
				downloadForm.fileName = catalogId; // 新字段用作 catalogId
				downloadForm.updateTime = new Date().getTime();
				downloadForm.introduction = publishTime;
				downloadForm.bookType = firstSubtitle;
				downloadForm.version = secondSubtitle;
				downloadForm.downloadUrl = thirdSubtitle;
				
				switch (downloadType)
				{
				case 1: 
				{
					int downType = StringUtils.parseInt(contentType, -1);
					// For an existing record only newspapers (type 7) get a toast; other types
					// return silently, though the image request below still goes out.
					DownloadItem dbpItem = findDownloadForm(contentId, chapterId, downType);
					if (dbpItem != null)
					{
						if (downType == 7)
						{
							if (dbpItem.downloadState == DownloadState.DOWNLOAD_FINISH.ordinal())
							{
								Toast.makeText(context, context.getString(R.string.newspaper_downloaded), 0).show();
							}
							else
							{
								Toast.makeText(context, context.getString(R.string.newspaper_downloading), 0).show();
							}
						}
					}
					else
					{
						showProgressDialog();

						downloadPresenter = new DownloadContentPresenter(context, handler, DownloadType.GENERALIZATION_HTTP);
						// The bundle is reused, so it is cleared to keep keys from an earlier
						// request out of this one.
						if (this.downloadBundle != null) {
							this.downloadBundle.clear();
						} else {
							this.downloadBundle = new Bundle();
						}
						DownloadItem clone = null;
						try {
							// The clone is sent so that later changes to downloadForm do not alter
							// the queued request.
							clone = (DownloadItem) downloadForm.clone();
						} catch (CloneNotSupportedException e) {
							e.printStackTrace();
						}
						downloadBundle.putSerializable("downloadData", clone);
						// Charged content is bought first; a bought one is then asked for (request 8 in DownloadMessageHandler).
						if (downloadForm.status != 0) {
							requestSubscribe();
						} else {
							downloadPresenter.sendRequestWithBundle(downloadBundle);
						}
					}
					break;
				}
				case 2: 
					// startDownload repeats the existing-record check for this path.
					startDownload();
					break;

				default: 
			}
								
				
				// Uses the big logo URL stored in language; this is sent for every download type
				// once contentType is set.
				imagePresenter = new DownloadContentPresenter(context, handler, DownloadType.DOWNLOAD_IMAGE_HTTP);
				imageBundle = new Bundle();
				imageBundle.putString("url", downloadForm.language);
				imagePresenter.sendRequestWithBundle(imageBundle);
			}
		}
	}
	
	/**
	 * Builds a where-clause from the content type and returns the first matching row, or null.
	 * Type 1 matches this.contentId rather than the argument. Types 2 and 5 match content and
	 * chapter, and type 3 matches content only. Type 7 uses a direct lookup by content and
	 * chapter. Type 4 and unknown types pass a null selection.
	 */
	final DownloadItem findDownloadForm(String argFascicleId, String argChapterId, int argContentType)
	{
		String selectionValue = null;
		String[] selectionArgs = null;
		switch (argContentType)
		{
		case 1: 
			selectionValue = "download.content_id= ?";
			selectionArgs = new String[] { String.valueOf(this.contentId) };
			break;
		case 2: 
		case 5: 
			selectionValue = "download.content_id= ? and chapter_id= ?";
			selectionArgs = new String[] { argFascicleId, argChapterId };
			break;
		case 3: 
			selectionValue = "download.content_id= ?";
			selectionArgs = new String[] { argFascicleId };
			break;
		case 7: 
			break;
		case 4: 
		}
		if (this.db == null)
			this.db = new DownloadDao(context);
		List list = new ArrayList();
		if (argContentType == 7)
		{
			DownloadItem item = this.db.findDownloadByContentAndChapter(argFascicleId, argChapterId);
			if (item != null)
				list.add(item);
		}
		else
		{
			list = this.db.queryDownloadsWithFascicles(selectionValue, selectionArgs);
		}
		// The DAO result may be null, so it is checked before taking the first element.
		if ((list != null) && (list.size() > 0))
			return (DownloadItem) list.get(0);
		return null;
	}

	/**
	 * Attaches the chapter list and sends a DOWNLOAD_START_FASCICLE request with downloadForm
	 * itself rather than a clone. It then passes each chapter's chapterTitle to ContentInfoThread.
	 * Every element must be a DownloadItemExtra; any exception is printed, possibly after the
	 * request has gone out.
	 */
	void startFascicleDownload(List list)
	{
		try {
			downloadForm.chapters = list;
			downloadPresenter = new DownloadContentPresenter(context, handler, DownloadType.DOWNLOAD_START_FASCICLE);
			Bundle bundle = new Bundle();
			bundle.putSerializable("downloadData", downloadForm);
			downloadPresenter.sendRequestWithBundle(bundle);
			String[] fascicleIds = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				fascicleIds[i] = ((DownloadItemExtra) list.get(i)).chapterTitle;
			}
			// 在当前线程中执行
			new ContentInfoThread(fascicleIds, context).run();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike startFascicleDownload, this starts a separate thread.
	 */
	static void startContentThread(String first, String second, String third)
	{
		try {
			new ContentInfoThread(first, second, third, context).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Type-2 path: the same duplicate check as download, then a batch request keyed by the content
	 * id held in iconUrl.
	 */
	final void startDownload()
	{
		int downType = StringUtils.parseInt(contentType, -1);
		DownloadItem dbpItem = findDownloadForm(contentId, chapterId, downType);
		if (dbpItem != null)
		{
			if (downType == 7)
			{
				if (dbpItem.downloadState == DownloadState.DOWNLOAD_FINISH.ordinal())
				{
					Toast.makeText(context, context.getString(R.string.newspaper_downloaded), 0).show();
				}
				else
				{
					Toast.makeText(context, context.getString(R.string.newspaper_downloading), 0).show();
				}
			}
		}
		else
		{
			// 显示进度对话框
			showProgressDialog();

			contentPresenter = new BatchDownloadFascicklePresenter(context, handler);
			if (this.downloadBundle != null) {
				this.downloadBundle.clear();
			} else {
				this.downloadBundle = new Bundle();
			}
			DownloadItem clone = null;
			try {
				clone = (DownloadItem) downloadForm.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			downloadBundle.putString("contentId", clone.iconUrl);
			downloadBundle.putSerializable("downloadData", clone);
			contentPresenter.sendRequestWithBundle(downloadBundle);
		}
	}

	/**
	 * Fills the subscribe fields before sending. With no chapter id and charge mode 2 or 3,
	 * chapterId becomes "-1" and count -1; otherwise count is 1 and chapterId is kept. fascicleId
	 * is always null.
	 */
	void requestSubscribe()
	{
		if (chapterId == null && chargeMode != null
				&& (chargeMode.equalsIgnoreCase("2") || chargeMode.equalsIgnoreCase("3"))) {
			if (LoginModel.getInstance().getLoginType() == 2) {
				chapterId = "-1";
				fascicleId = null;
				count = -1;
				// simSlot is a shared static, so each subscribe under login type 2 advances it by
				// one, and stoken is derived from that value.
				counter = ++PhoneStateHelper.simSlot;
				simsi = PhoneStateHelper.getInstance(context).getImsiDigest();
				PhoneStateHelper.getInstance(context);
				stoken = PhoneStateHelper.getSToken(PhoneStateHelper.getDecryptedImsi(), counter);
			} else {
				chapterId = "-1";
				fascicleId = null;
				count = -1;
				counter = 0;
				simsi = null;
				stoken = null;
			}
		} else if (LoginModel.getInstance().getLoginType() == 2) {
			fascicleId = null;
			count = 1;
			counter = ++PhoneStateHelper.simSlot;
			simsi = PhoneStateHelper.getInstance(context).getImsiDigest();
			PhoneStateHelper.getInstance(context);
			stoken = PhoneStateHelper.getSToken(PhoneStateHelper.getDecryptedImsi(), counter);
		} else {
			fascicleId = null;
			count = 1;
			counter = 0;
			simsi = null;
			stoken = null;
		}
		verifyPresenter = new SubscribeContentPresenter(context, handler);
		Bundle bundle = new Bundle();
		bundle.putString("productId", productId);
		bundle.putString("contentId", contentId);
		bundle.putString("chapterId", chapterId);
		bundle.putString("fascicleId", fascicleId);
		bundle.putString("catalogId", catalogIdBundle);
		bundle.putInt("count", count);
		bundle.putInt("counter", counter);
		bundle.putString("simsi", simsi);
		bundle.putString("stoken", stoken);
		bundle.putString("verifyCode", null);
		// The encoded account goes in a header map stored under the key "hesders".
		HashMap headers = new HashMap();
		headers.put("x-obletec-msisdn", LoginModel.getInstance().getEncodedAccount());
		bundle.putSerializable("hesders", headers);
		verifyPresenter.sendRequestWithBundle(bundle);
	}

	/**
	 * Dismisses only a dialog that is showing, then drops the reference so that the next
	 * showProgressDialog builds a new one.
	 */
	static void hideProgressDialog(DownloadContentController controller)
	{
		if (controller.progressDialog != null && controller.progressDialog.isShowing()) {
			controller.progressDialog.dismiss();
		}
		controller.progressDialog = null;
	}

	/**
	 * Drops the reference without dismissing the dialog.
	 */
	static void cancelDownload(DownloadContentController controller)
	{
		controller.progressDialog = null;
	}
	
	/**
	 * Requires 5242880 bytes (5 MiB) free on phone storage, otherwise 20971520 (20 MiB). For
	 * example, 10 MiB free on the second kind returns false and shows a non-cancelable dialog.
	 */
	public final boolean hasEnoughSpace()
	{
		
		String tipMessage = context.getString(R.string.download_notenough_space);
		long requiredSpace;
		if (StorageUtil.isPhoneStorage()) {
			requiredSpace = 5242880L;
		} else {
			requiredSpace = 20971520L;
		}
		boolean hasEnough = false;
		if (StorageUtil.getFreeSpace() < requiredSpace) {
			// A new dialog is built only when none is showing, so repeated calls do not stack
			// them.
			if (spaceDialog == null || !spaceDialog.isShowing()) {
				spaceDialog = new AlertDialog2(context, 1);
				spaceDialog.setMessage(tipMessage).setOkButton(R.string.button_confirm, new DismissClickListener(this));
				spaceDialog.setCancelable(false);
				spaceDialog.show();
			}
			hasEnough = false;
		} else {
			hasEnough = true;
		}
		
		return hasEnough;
	}
	
	
	/**
	 * 显示进度对话框
	 */
	public final void showProgressDialog()
	{
		// Does nothing while a dialog is held; hideProgressDialog clears it.
		if (progressDialog == null) {
			progressDialog = new DialogManager(context, false);
			progressDialog.setMessage(context.getString(R.string.boutique_reserve_progress_info));
			progressDialog.setNotCancelable();
			progressDialog.show();
		}
	}

}
