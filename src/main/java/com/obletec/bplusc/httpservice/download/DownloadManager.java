/*
 * Runs downloads one at a time on a dedicated HandlerThread. Requests reach it through the
 * singleton's enqueueRequest, which handles pause, all-pause and delete itself and queues every
 * other request as a Message. Each Message carries the request under "download", the caller's
 * callback in obj and the item position in what. For each task, startDownload opens one HTTP byte
 * range that resumes from the file already on disk, and writeDownloadedContent appends that range
 * to the file. If bytes remain, writeDownloadedContent queues the next range at the front of the
 * queue; in fascicle mode it then moves on to the next unfinished chapter. Callers and the
 * download thread share the static volatile currentId, lastState, pluginDeleteFlag and
 * allPauseFlag; the write loop checks them before each buffer so that it can stop early.
 */
package com.obletec.bplusc.httpservice.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.database.form.DownloadItemExtra;
import com.obletec.bplusc.httpservice.cache.HttpMethod;
import com.obletec.bplusc.httpservice.cache.ResponseCache;
import com.obletec.bplusc.httpservice.download.client.HttpClient2;
import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.presenter.nativerequest.downloadContent;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;
import com.solritra.client.httpservice.aidl.ICallBack;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;

public final class DownloadManager {
	// 最近一次插件请求的任务ID
	private static volatile int currentId = 0;
	// 最近一次插件请求的下载状态
	static volatile int lastState = 0;
	// handler回调对象
	Handler.Callback handlerCallback;
	// 下载任务队列Handler
	private Handler handler;
	// 下载工作线程
	private HandlerThread handlerThread;
	// 下载内容
	downloadContent downloadContent;
	// 正在下载列表
	private List downloadingUrls;
	// 下载队列实例
	private static DownloadManager instance = null;
	// 下载连接
	private ResponseCache connection;
	// loop
	private Looper looper;
	// 下载url
	String url;
	// 下载类型
	DownloadType downloadType;
	// 下载数据
	DownloadItem downloadData;
	// 回调对象
	ICallBack callBack;
	// 文件尺寸
	long totalLength = 0;
	/**
	 * Bytes already held for the current chapter in fascicle mode. advanceFascicle sets it from
	 * the chapter's downloadSize, and writeDownloadedContent uses it as the starting length in
	 * place of downloadProgress.
	 */
	private long downloadedLength;
	/**
	 * Appended after a dot to the hashed url to form the name of the output file in the Books
	 * directory.
	 */
	String fileExtension;
	/**
	 * Set by a delete request aimed at a task that is already running. The write loop reads it
	 * through isPluginDeleteRequested, which also clears it.
	 */
	static volatile boolean pluginDeleteFlag = false;
	// 全部暂停标识
	static volatile boolean allPauseFlag = false;

	// 私有构造函数.
	private DownloadManager() {
		// Receives every message on the download thread: queued requests, continuation ranges and
		// the 999999 and 888888 signals.
		handlerCallback = new DownloadMessageHandler(this);

		AppInfo.getContext();
		connection = new HttpClient2();
		handlerThread = new HandlerThread("DOWNLOAD_THREAD");
		// The thread must be started before getLooper. HandlerThread.getLooper blocks until the
		// looper exists, so the handler below is always bound to a live looper.
		handlerThread.start();
		looper = handlerThread.getLooper();
		handler = new Handler(looper, handlerCallback);
		// Holds the contentId of each queued or running task, with no duplicates. Every access
		// locks on the list itself, because enqueueRequest runs on the caller's thread and removal
		// happens on the download thread.
		downloadingUrls = new ArrayList();
	}

	// 获取实例
	public static DownloadManager getInstance() {
		// Creates the instance, and with it the download thread, on the first call.
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	/**
	 * Writes the state ordinal into downloadData and always pushes the item back into
	 * downloadContent. Each terminal state (pause, finish, fail) also removes the item from
	 * downloadingUrls, so that a later plugin request is not told to wait for it.
	 */
	private void updateState(DownloadState downloadState) {
		switch (downloadState) {
		case DOWNLOAD_STARTING:
			downloadData.downloadState = DownloadState.DOWNLOAD_STARTING.ordinal();
			break;
		case DOWNLOAD_PAUSE:
			downloadData.downloadState = DownloadState.DOWNLOAD_PAUSE.ordinal();
			removeDownloadingUrl(downloadData.contentId);
			break;
		case DOWNLOAD_FINISH:
			downloadData.downloadState = DownloadState.DOWNLOAD_FINISH.ordinal();
			// The finish case stores the completion time in totalBytes, and stores totalLength,
			// truncated to int, as the progress.
			downloadData.totalBytes = System.currentTimeMillis();
			downloadData.downloadProgress = (int) totalLength;
			removeDownloadingUrl(downloadData.contentId);
			break;
		case DOWNLOAD_FAIL:
			downloadData.downloadState = DownloadState.DOWNLOAD_FAIL.ordinal();
			removeDownloadingUrl(downloadData.contentId);
			break;
		default:
			break;
		}
		downloadContent.setmDownloadData(downloadData);
	}
	
	/**
	 * Skips the report only for the task whose position equals currentId, when its state differs
	 * from lastState and is 0 or 1. Every other report goes to the stored callBack field, not to
	 * the callback passed to enqueueRequest, and only when that field is non-null.
	 */
	void notifyCallback(NativeRequest nativeRequest) {
		// 当前插件任务的状态已改变且为0或1时不回调
		if (currentId == downloadData.position && downloadData.downloadState != lastState
				&& (downloadData.downloadState == 0 || downloadData.downloadState == 1))
			return;
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putSerializable("download", nativeRequest);
		msg.setData(bundle);
		if (callBack != null) {
			callBack.onComplete("0", bundle);
		}
	}

	/** A report of a download stopped for want of a network passes notifyCallback's state check. */
	static void onNetworkUnavailable() {
		lastState = DownloadState.DOWNLOAD_PAUSE.ordinal();
	}

	/**
	 * Copies state, progress, speed and summary from downloadData into each chapter whose volumeId
	 * equals url. A null or empty url leaves all chapters unchanged.
	 */
	private void updateEntryState(String url) {
		if (url == null || "".equals(url))
			return;
		List chapters = downloadData.chapters;
		for (Iterator insert = chapters.iterator(); insert.hasNext();) {
			DownloadItemExtra chapter = (DownloadItemExtra) insert.next();
			if (url.equals(chapter.volumeId)) {
				chapter.chapterDownloadState = downloadData.downloadState;
				chapter.downloadSize = downloadData.downloadProgress;
				chapter.downloadSpeed = downloadData.speed;
				chapter.chapterUrl = downloadData.summary;
			}
		}
		downloadData.chapters = chapters;
	}

	private void removeDownloadingUrl(String url) {
		// 将url从downLoadList移除
		synchronized (downloadingUrls) {
			if (downloadingUrls.contains(url))
				if (downloadingUrls.remove(url)) {
					Logger.error("dltrace3", "remove downloadingUrl from downLoadList when download finished");
				}
		}
	}

	/**
	 * 开始下载任务
	 * 
	 */
	final boolean startDownload() {
		// Locks on the singleton, so two calls cannot build headers on the shared connection at
		// the same time.
		synchronized (this) {
			boolean isSucceed = false;
			// 获取文件地址
			String fileId = AppInfo.hashName(url);
			File fDesFile = null;
			if (fileId != null) {
				File fDestDir = new File(StorageUtil.getExternalRootPath() + "/com.solritra.client/Books/");
				if (fDestDir.exists()) {
					File[] fileList = fDestDir.listFiles();
					for (File file : fileList) {
						if (file.getName().contains(fileId)) {
							fDesFile = file;
							break;
						}
					}
				} else {
					fDestDir.mkdirs();
				}
			}
			long currentDownloadedLen = 0;
			// Progress is taken from the file length, so the download resumes from the bytes
			// already on disk, e.g. a 500000-byte file gives progress 500000 and a range that
			// starts at 500000.
			if (fDesFile == null) {
				downloadData.downloadProgress = 0;
			} else {
				currentDownloadedLen = fDesFile.length();
				downloadData.downloadProgress = (int) currentDownloadedLen;

				// A file already at full size is marked finished without a request, and the method
				// returns false.
				if (currentDownloadedLen > 0 && currentDownloadedLen == totalLength) {
					downloadData.summary = StorageUtil.getExternalRootPath()
							+ "/com.solritra.client/Books/" + fDesFile.getName();
					updateState(DownloadState.DOWNLOAD_FINISH);
					return isSucceed;
				}
			}

			// 构造下载请求, 每次最多请求819200字节
			Map hashMap = new HashMap();
			// Asks for one chunk while the size is unknown or at least 819200 bytes remain, and
			// otherwise asks for the rest. Example: downloaded 0 with total 0 gives
			// "bytes=0-819200". Downloaded 1000000 with total 1500000 leaves 500000, which gives
			// "bytes=1000000-".
			if (totalLength == 0 || totalLength - currentDownloadedLen >= 819200L)
				hashMap.put("Range",
						new StringBuilder("bytes=").append(currentDownloadedLen).append("-")
								.append(currentDownloadedLen + 819200L).toString());
			else
				hashMap.put("Range", new StringBuilder("bytes=").append(currentDownloadedLen).append("-").toString());
			boolean reConnect;
			connection.remove(30000);
			connection.setMaxAge(30000);
			// The Range header must be on the connection before store sends the GET.
			connection.putAll(hashMap);

			// Tries up to three times, sleeping 4 s after each timeout or IOException. A third
			// failure marks the item failed, and the method then returns the last isSucceed, which
			// is false.
			for (int j = 1; j <= 3; j++) {
				try {
					reConnect = false;
					isSucceed = connection.store(url, HttpMethod.HTTP_GET);
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
					reConnect = true;
				} catch (ConnectTimeoutException e) {
					e.printStackTrace();
					reConnect = true;
				} catch (IOException e) {
					e.printStackTrace();
					reConnect = true;
				}
				if (reConnect) {
					if (j == 3)
						updateState(DownloadState.DOWNLOAD_FAIL);
					else
						try {
							Thread.sleep(4000L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
				} else {
					break;
				}
			}

			return isSucceed;
		}

	}

	/**
	 * Appends the body of the response that startDownload opened to the output file. It returns
	 * true when the task ended normally, was stopped, or had its file fail to open, and false when
	 * Content-Range is missing or the stream failed.
	 */
	final boolean writeDownloadedContent() {
		boolean unnormal = false;
		boolean isWritedSucceed = false;
		FileOutputStream fOutputStream = null;
		long currentLength; // 当前下载的长度
		String contentRangeStr = connection.get("Content-Range");
		if (contentRangeStr != null && !"".equals(contentRangeStr)) {
			// Takes the total size after the slash in Content-Range, e.g. "bytes 0-819200/1500000"
			// gives 1500000.
			totalLength = Long.parseLong(contentRangeStr.substring(contentRangeStr.indexOf("/") + 1));

			if (downloadType == DownloadType.DOWNLOAD_START_FASCICLE) {
				currentLength = downloadedLength;
			} else {
				currentLength = downloadData.downloadProgress;
			}
			// The stored length already equals the total, so the item is reported finished with no
			// body read.
			if (currentLength == totalLength) {
				isWritedSucceed = true;
				downloadData.categoryName = String.valueOf(totalLength);
				updateState(DownloadState.DOWNLOAD_FINISH);
				// 接口回调
				notifyCallback(downloadContent);
				return isWritedSucceed;
			} else {
				InputStream originInputStream = connection.openStream();
				BufferedInputStream fInputStream = new BufferedInputStream(originInputStream);
				connection.get("Content-disposition");
				final String fileName = AppInfo.hashName(this.url) + "." + this.fileExtension;
				File fDestDir = new File(StorageUtil.getExternalRootPath() + "/com.solritra.client/Books/");
				if(!fDestDir.exists()) {
					fDestDir.mkdirs();
				}
				File fDestFile = new File(StorageUtil.getExternalRootPath() + "/com.solritra.client/Books/" + fileName);
				try {
					// Opens the file in append mode, so each range continues where the previous
					// one ended.
					fOutputStream = new FileOutputStream(fDestFile, true);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				try {
					// If the file could not be opened, the item is set to state 1 and the method
					// returns true without reading the stream.
					if (fOutputStream == null) {
						downloadData.downloadState = 1;
						downloadContent.setmDownloadData(downloadData);
						fInputStream.close();
						originInputStream.close();
						return true;
					}

					int len = 0;
					byte[] bytes = new byte[8192];
					long lastTime = System.currentTimeMillis();
					long getLen = 0;
					// 将已经下载的数据写入本地文件
					while ((len = fInputStream.read(bytes, 0, 8192)) != -1) {
						unnormal = false;
						// A pause request sets lastState for currentId, so the running task with
						// that position sees its own state differ and stops at the next buffer.
						// Setting allPauseFlag stops any task.
						if (downloadData.position == currentId && downloadData.downloadState != lastState)
							unnormal = true;
						// 全部暂停
						if (allPauseFlag)
						    unnormal = true;

						// 停止下载
						if (unnormal) {
							removeDownloadingUrl(downloadData.contentId);
							downloadData.downloadState = 1;
							downloadContent.setmDownloadData(downloadData);
							fOutputStream.close();
							fInputStream.close();
							originInputStream.close();

							isWritedSucceed = true;
							return isWritedSucceed;
						}

						// 插件删除
						if (isPluginDeleteRequested()) {
							removeDownloadingUrl(downloadData.contentId);
							downloadData.downloadState = 1;
							downloadData.summary = StorageUtil.getExternalRootPath()
									+ "/com.solritra.client/Books/" + fileName;
							downloadContent.setmDownloadType(DownloadType.DOWNLOAD_PLUGIN_DELETE);
							downloadType = DownloadType.DOWNLOAD_PLUGIN_DELETE;
							downloadContent.setmDownloadData(downloadData);
							Logger.error("dltrace_8", "~~~~~~~~delete url and close stream ,starting...........");
							fOutputStream.close();
							fInputStream.close();
							originInputStream.close();
							 Logger.error("dltrace_8", "~~~~~~~~close stream,end!");
							isWritedSucceed = true;
							return isWritedSucceed;
						}

						// Every check above runs before the write, so a stop request never writes
						// the buffer it has just read.
						fOutputStream.write(bytes, 0, len);
						currentLength += len;
						getLen += len;
						
						// Bytes per millisecond since the last report, e.g. 20480 bytes in 10 ms
						// gives 2048.0. When no time has passed, positive bytes over zero ms give
						// infinity, which is stored as 0. Finite values are rounded half-up to two
						// decimals.
						double speed = (double) getLen / (System.currentTimeMillis() - lastTime);
						if (speed > 0) {
							if (speed == Double.NaN || speed == Double.POSITIVE_INFINITY
									|| speed == Double.NEGATIVE_INFINITY)
								speed = 0;
							else {
								BigDecimal temp = new BigDecimal(speed);
								speed = temp.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
							}
						}
						// 单位B/ms
						String downloadSpeed = String.valueOf(speed);
						downloadData.speed = downloadSpeed;

						// 保存文件总大小
						downloadData.categoryName = String.valueOf(totalLength);
						// 保存图书地址
						downloadData.summary = StorageUtil.getExternalRootPath()
								+ "/com.solritra.client/Books/" + fileName;
						// 设置下载进度
						downloadData.downloadProgress = (int) currentLength;
						if (downloadType == DownloadType.DOWNLOAD_START_FASCICLE) {
							updateEntryState(url);
						}
						updateState(DownloadState.DOWNLOAD_STARTING);

						downloadContent.setmDownloadData(downloadData);

						// Sends a progress report once more than 102400 bytes have arrived since
						// the last one, e.g. after 13 reads of 8192 bytes (106496), and then
						// restarts the byte and time counts.
						if (getLen > 1024 * 100) {
							if (downloadType == DownloadType.DOWNLOAD_START_FASCICLE) {
								updateEntryState(url);
							}
							downloadData.downloadState = DownloadState.DOWNLOAD_STARTING.ordinal();
							downloadContent.setmDownloadData(downloadData);

							if (downloadType == DownloadType.DOWNLOAD_START_FASCICLE) {
								downloadContent hContent = null;
								DownloadItem dItem = null;
								try {
									// In fascicle mode the report carries clones, so the callback
									// gets a snapshot that this loop's later updates do not
									// change.
									hContent = (downloadContent) this.downloadContent.clone();
									dItem = (DownloadItem) downloadData.clone();
								} catch (CloneNotSupportedException e) {
									e.printStackTrace();
								}
								hContent.setmDownloadData(dItem);
								notifyCallback(hContent);
							} else {
								notifyCallback(this.downloadContent); 
							}

							lastTime = System.currentTimeMillis();
							getLen = 0;
						}
					}
				} catch (FileNotFoundException e) {
					isWritedSucceed = false;
					updateState(DownloadState.DOWNLOAD_FAIL);
					e.printStackTrace();
					return isWritedSucceed;
				} catch (IOException e) {
					isWritedSucceed = false;
					updateState(DownloadState.DOWNLOAD_FAIL);
					switch (downloadType) {
					case DOWNLOAD_PAUSE:
					case DOWNLOAD_DELETE:
						isWritedSucceed = true;
						break;
					default:
						isWritedSucceed = false;
					}

					e.printStackTrace();
					return isWritedSucceed;
				} finally {
					try {
						if (null != fOutputStream) {
							fOutputStream.close();
						}
						fInputStream.close();
						if (null != originInputStream) {
							originInputStream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			// No Content-Range means the total size is unknown, so no data is written.
			downloadData.downloadState = 1;
			isWritedSucceed = false;
			return isWritedSucceed;
		}

		// More bytes remain: the item stays in the starting state, and a continuation message goes
		// to the front of the queue. That message uses what 0 and the stored callBack, and its
		// handling opens the next range before other queued tasks run. A length above the total
		// takes neither branch.
		if (currentLength < totalLength) {
			if (downloadData.downloadState != DownloadState.DOWNLOAD_STARTING.ordinal()) {
				downloadData.downloadState = DownloadState.DOWNLOAD_STARTING.ordinal();
			}
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putSerializable("download", downloadContent);
			msg.setData(bundle);
			msg.obj = callBack;
			handler.sendMessageAtFrontOfQueue(msg); 
		} else if (currentLength == totalLength) {
			// 下载完成后，检测是否有后续内容未下载完成，如果存在，继续加入下载队列
			advanceFascicle();
		}
		return true;
	}
	
	/**
	 * 根据当前下载类型, 继续下载后一份资源.
	 * 
	 * @return true 已将下一章节加入下载队列.
	 *         false 没有需要继续下载的章节.
	 */
	private boolean advanceFascicle() {
        boolean hasNext = false;
        // Marks the current item finished before it looks for more work, so the item is finished
        // even when no chapter remains.
        updateState(DownloadState.DOWNLOAD_FINISH);
        List chapters = null;
        if (this.downloadType == DownloadType.DOWNLOAD_START_FASCICLE) {
            downloadedLength = 0;
            updateEntryState(url);
            // 剩余章节
            chapters = downloadData.chapters;
            Iterator chaptersIterator = chapters.iterator();
            String url = null;
            // Picks the first chapter that is not finished. It takes the chapter's extraData, when
            // present, as the new total and its downloadSize as the resume point. The local url
            // only decides whether a chapter remains; the url field is not changed here.
            for (; chaptersIterator.hasNext();) {
                DownloadItemExtra currentChapter = (DownloadItemExtra) (chaptersIterator.next());
                if (currentChapter.chapterDownloadState == DownloadState.DOWNLOAD_FINISH.ordinal()) {
                    continue;
                } else {
                    url = currentChapter.volumeId;
                    if (currentChapter.extraData != null) {
                        totalLength = Long.valueOf(currentChapter.extraData);
                    }
                    downloadedLength = currentChapter.downloadSize;
                    break;
                }
            }
            downloadContent hContent = null;
            DownloadItem dItem = null;
            try {
                hContent = (downloadContent) this.downloadContent.clone();
                dItem = (DownloadItem) downloadData.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
          
            hContent.setmDownloadData(dItem);
            // Only when a chapter remains is a cloned request queued at the front, so the next
            // chapter runs before other waiting tasks.
            if (url != null) {
                hasNext = true;
                dItem.downloadState = DownloadState.DOWNLOAD_STARTING.ordinal();
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putSerializable("download", hContent);
                msg.setData(bundle);
                handler.sendMessageAtFrontOfQueue(msg);
                downloadData.downloadState = DownloadState.DOWNLOAD_STARTING.ordinal();          
            }
        } else {
            // Outside fascicle mode the total is reset, so the next task reads its size from its
            // own Content-Range.
            totalLength = 0;
        }
        return hasNext;
    }

	/**
	 * 判断是否有插件删除要求
	 * 
	 * @return 标志
	 */
	final boolean isPluginDeleteRequested() {
		// Reads and clears the flag in one call, so any one delete request is seen at most once.
		boolean mIsDelete = false;
		if (pluginDeleteFlag) {
			mIsDelete = true;
			pluginDeleteFlag = false;
			Logger.error("dltrace_9", "isDelete method FLAG is true  " + downloadData.position);
		} else {
			Logger.error("dltrace_9", "isDelete method FLAG is false  " + downloadData.position);
		}

		return mIsDelete;
	}



	/**
	 * 向下载线程发送空消息
	 */
	private void sendCancelMessage() {
		// Sends an empty message with what 999999 to the handler callback.
		handler.sendEmptyMessage(999999);
	}

	/**
	 * 添加下载任务
	 * 
	 * @param request 下载请求内容
	 * @param callback 回调对象
	 * @return 操作是否成功的状态值
	 */
	public final boolean enqueueRequest(NativeRequest request, ICallBack callback) {
		// Handles pause, all-pause and delete at once and returns without queueing. Update and
		// plugin requests, and all other types, are added to downloadingUrls and queued.
		Message queueMsg = null;
		DownloadType type = null;
		if (request instanceof downloadContent) {
			downloadContent content = (downloadContent) request;
			if (content != null) {
				type = content.getRequestMsgType();
				String reqUrl = content.getRequestURL();
				final DownloadItem dItem = content.getmDownloadData();

				// 下载升级文件
				if (type == DownloadType.DOWNLOAD_UPDATE) {
					// Deletes any earlier copy of the update file, so the new download does not
					// append to it.
					File fTemp = new File(StorageUtil.getBooksDir() + "/" + AppInfo.hashName(dItem.contentId) + ".apk");
					if (fTemp.exists()) {
						fTemp.delete();
					}
					dItem.downloadState = DownloadState.DOWNLOAD_STARTING.ordinal();
					sendCancelMessage();
				}
				// 下载插件
				else if (type == DownloadType.DOWNLOAD_PLUGIN) {
					dItem.downloadState = DownloadState.DOWNLOAD_STARTING.ordinal();
					currentId = dItem.position;
					lastState = dItem.downloadState;
					// When another task is already queued or running, the plugin request is first
					// reported in the wait state and then queued behind it.
					if (downloadingUrls.size() > 0) {
						dItem.downloadState = DownloadState.DOWNLOAD_WAIT.ordinal();
						content.setmDownloadData(dItem);
						notifyCallback(content);
					}
				}
				// 插件暂停
				else if (type == DownloadType.DOWNLOAD_PLUGIN_PAUSE) {
					Logger.error("dltrace_2", "httpDownloadQueue downloadHttpContent method ,pause case");
					Logger.error("dltrace_2", "downloadurl is " + reqUrl);
					Logger.error("dltrace_2", "DownloadData URL is " + dItem.contentId);
					NetworkMonitor.getInstance(AppInfo.getContext());
					// With airplane mode on or no network, the pause is refused with false, and no
					// state changes.
					if (NetworkMonitor.isAirplaneModeOn(AppInfo.getContext())) {
						return false;
					}
					NetworkMonitor.getInstance(AppInfo.getContext());
					if (!NetworkMonitor.isNetworkConnected()) {
						return false;
					}
					// Records the paused position and state in currentId and lastState. The write
					// loop compares these with its own item at each buffer.
					dItem.downloadState = DownloadState.DOWNLOAD_PAUSE.ordinal();
					currentId = dItem.position;
					lastState = dItem.downloadState;
					return true;
				}
				// 全部暂停
				else if (type == DownloadType.DOWNLOAD_PLUGIN_ALL_PAUSE) {
					allPauseFlag = true;
					sendCancelMessage();
					return true;
				}
				// 插件删除
				else if (type == DownloadType.DOWNLOAD_PLUGIN_DELETE) {
					// Queued tasks use their position as what, so a task that has not started yet
					// is removed from the queue. A running task is stopped through the flag and
					// message 888888 instead.
					boolean isExist = handler.hasMessages(dItem.position);
					if (isExist) {
						handler.removeMessages(dItem.position);
						Logger.error("dltrace_9", "_plugin_data ID is " + dItem.position + " isExist " + isExist);
					} else {
						Logger.error("dltrace_9", "_plugin_data ID is " + dItem.position + " isExist " + isExist);
						pluginDeleteFlag = true;
						handler.sendEmptyMessage(888888);
					}
					return true;
				}
				content.setmDownloadData(dItem);

				String dUrl = dItem.contentId;

				// Removing before adding moves an existing contentId to the end, so the list never
				// holds it twice.
				synchronized (downloadingUrls) {
					if (downloadingUrls.contains(dUrl)) {
						downloadingUrls.remove(dUrl);
					}
					downloadingUrls.add(dUrl);
				}
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putSerializable("download", content);
				msg.setData(bundle);
				msg.what = content.getmDownloadData().position;
				msg.obj = callback;
				queueMsg = msg;
			}
		}

		// Update downloads jump ahead of waiting tasks; all other requests join the end of the
		// queue.
		if (type == DownloadType.DOWNLOAD_UPDATE) {
			handler.sendMessageAtFrontOfQueue(queueMsg);
		} else {
			handler.sendMessage(queueMsg);
		}
		return true;

	}

}
