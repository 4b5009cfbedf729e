/*
 * Routes each native request to a processing path chosen by its DownloadType. Generic HTTP
 * requests go onto this class's own handler thread, and plugin operations go to DownloadManager.
 * Image and part-content downloads go to ImageDownloadQueue, listen-book parts go to
 * PartContentQueue, and content download commands start DownloadContentService through an Intent.
 * The singleton starts its "HTTP_QUEUE" thread once, in the constructor, with DispatchCallback
 * handling the messages. The returned boolean tells whether the chosen path accepted the request.
 */
package com.obletec.bplusc.httpservice.download;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.httpservice.service.DownloadContentService;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.util.Logger;
import com.solritra.client.httpservice.aidl.ICallBack;

/**
 * HTTP 任务分发队列
 */
public final class HttpDispatchQueue extends HandlerThreadBase
{
    private Handler.Callback callback;

    public static HttpDispatchQueue instance;

    private HttpDispatchQueue()
    {
        // Created before startThread so the handler thread has its callback from the start.
        callback = new DispatchCallback();
        startThread("HTTP_QUEUE", this.callback);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance, and so only one
     * "HTTP_QUEUE" thread is started.
     */
    public static synchronized HttpDispatchQueue getInstance()
    {
        if (instance == null)
        {
            instance = new HttpDispatchQueue();
        }
        return instance;
    }

    public final boolean dispatch(NativeRequest request, ICallBack callback)
    {
        // Locking on the queue makes concurrent dispatch calls build and route their messages one
        // at a time.
        synchronized (this)
        {
            boolean result = false;
            DownloadType requestType = request.getRequestMsgType();

            // The handler thread reads the callback back from obj and the serialized request from
            // the "reqInfo" key; both must be set before the message is sent.
            Message message = Message.obtain();
            message.obj = callback;

            Bundle data = new Bundle();
            data.putSerializable("reqInfo", request);

            message.setData(data);
            Logger.error("tracelog", "request type is " + requestType.toString());
            switch (requestType)
            {
                case GENERALIZATION_HTTP:
                    result = handler.sendMessage(message);
                    break;

                case DOWNLOAD_PLUGIN:
                case DOWNLOAD_PLUGIN_PAUSE:
                case DOWNLOAD_PLUGIN_ALL_PAUSE:
                case DOWNLOAD_PLUGIN_DELETE:
                    result = DownloadManager.getInstance().enqueueRequest(request, callback);                    
                    break;

                case DOWNLOAD_IMAGE_HTTP:
                case DOWNLOAD_PART_CONTENT:
                    Logger.error("tracelog", "HttpMsg Queue case image");
                    result = ImageDownloadQueue.getInstance().enqueue(request, callback);
                    break;

                // For these types result stays false, because the service start is only posted
                // here and nothing reports back to the caller.
                case DOWNLOAD_START:
                case DOWNLOAD_PAUSE:
                case DOWNLOAD_ALL_PAUSE:
                case DOWNLOAD_DELETE:
                case DOWNLOAD_UPDATE:
                case DOWNLOAD_START_FASCICLE:
                    final Intent intentService = new Intent(AppInfo.getContext(), DownloadContentService.class);
                    intentService.putExtra("download", request);
                    // Started from the main thread, whatever thread dispatched the request.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            AppInfo.getContext().startService(intentService);
                        }
                    });
                    break;
                case DOWNLOAD_PART_LISTENBOOK:
                    Logger.error("tracelog", "HttpMsg Queue case partContent");
                    result = PartContentQueue.getInstance().enqueue(request, callback);
                    break;
                // Any type not listed above is ignored, and dispatch returns false.
                default:
            }

            return result;
        }
    }
}
