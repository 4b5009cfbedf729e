/*
 * Downloads listen-book parts into memory, one at a time, on its own "PART_CONTENT_QUEUE" handler
 * thread. enqueue accepts only downloadContent requests and posts them with their ICallBack.
 * handleMessage applies the request's headers and the expected length, reads the whole body into a
 * byte array, and reports "0" or "-1" to the callback with responseBundle. The connection,
 * responseBundle, contentLength and totalSize fields are created once and shared by every message
 * this queue handles.
 */
package com.obletec.bplusc.httpservice.download;

import android.os.Bundle;
import android.os.Message;

import com.obletec.bplusc.httpservice.download.client.HttpClient2;
import com.obletec.bplusc.httpservice.cache.HttpMethod;
import com.obletec.bplusc.httpservice.cache.ResponseCache;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.presenter.nativerequest.PartDownloadContent;
import com.obletec.bplusc.presenter.nativerequest.downloadContent;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.solritra.client.httpservice.aidl.ICallBack;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketException;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

public final class PartContentQueue extends HandlerThreadBase
{
    private DownloadType requestType;

    private byte[] body;

    private ResponseCache connection;

    private int contentLength;

    private Bundle responseBundle;

    private static PartContentQueue instance;

    private final String logTag = "HttpPartContentQueue";

    /**
     * Set by enqueue, but handleMessage replies through the callback carried in msg.obj.
     */
    private ICallBack callback;

    private String totalSize;

    private String resultCode;

    /**
     * Lazily creates the single instance and its handler thread on first use.
     */
    static public PartContentQueue getInstance()
    {
        if (instance == null)
        {
            instance = new PartContentQueue();
        }
        return instance;
    }

    private PartContentQueue()
    {
        super("PART_CONTENT_QUEUE");
        AppInfo.getContext();
        connection = new HttpClient2();
        responseBundle = new Bundle();
    }

    /**
     * Stores the callback both in the field and in the message; the serialized request goes under
     * "reqImage", the same key handleMessage reads.
     */
    public final boolean enqueue(NativeRequest request, ICallBack callback)
    {
        Logger.error(logTag, "into HttpPartContentQueue");
        this.callback = callback;
        boolean result = false;
        Message message = Message.obtain();
        Bundle data = new Bundle();
        data.putSerializable("reqImage", request);
        message.setData(data);
        message.obj = callback;
        if (request instanceof downloadContent)
        {
            Logger.error(logTag, "request instance of downloadcontet");
            // Records the type at enqueue time; handleMessage reads it again from the request
            // itself.
            requestType = ((downloadContent) request).getRequestMsgType();
            result = handler.sendMessage(message);
        }
        else
        {
            Logger.error("tracelog", "request instance of downloadcontet fail");
        }
        return result;

    }

    @Override
    public boolean handleMessage(Message msg)
    {
        Logger.error(logTag, "into ImageQueue callback");
        Bundle bundle = msg.getData();
        NativeRequest request = (NativeRequest) bundle.getSerializable("reqImage");
        // The caller uses req_id to match this reply to the request it sent.
        responseBundle.putInt("req_id", request.getmReq_Id());
        
        requestType = request.getRequestMsgType();
        if (request instanceof downloadContent)
        {
            downloadContent dContent = (downloadContent) request;
            switch (requestType)
            {
                // Only listen-book parts copy their headers and expected length; Range is echoed
                // back so the caller can tell which part arrived.
                case DOWNLOAD_PART_LISTENBOOK:

                    Map reqHeader = dContent.getReqHeader();
                    if (reqHeader.size() > 0)
                    {
                        String range = (String) reqHeader.get("Range");
                        responseBundle.putString("Range", range);
                    }
                    connection.putAll(reqHeader);
                    contentLength = dContent.getmDownloadContentLength();
                    break;
            }
        }

        InputStream inputStream = null;
        try
        {
            String uri = request.getRequestURL();
            connection.remove(12000);
            connection.setMaxAge(12000);
            connection.store(uri, HttpMethod.HTTP_GET);
            // Only the text after "/" is kept, for example "2048" from "bytes 0-511/2048".
            String contentRange = connection.get("Content-Range");
            if (contentRange != null)
            {                
                String[] arr = contentRange.split("/");
                if (arr.length > 1)
                {
                    totalSize = arr[1];
                }
            }

            inputStream = connection.openStream();

            // With no preset length, Content-Length sizes the array; a missing or unparseable
            // value gives -1, and allocating that throws, so the request ends as "-1" through the
            // general catch.
            if (contentLength <= 0)
            {
                String totalLength = connection.get("Content-Length");
                int len = StringUtils.parseInt(totalLength, -1);               
                body = new byte[len];

            }
            else
            {
                body = new byte[contentLength];
            }
            int offset = 0, count = 0;
            
            byte[] buffer = new byte[8192];

            while (count != -1)
            {
                // offset counts the bytes copied before each read, starting at 0, so every chunk
                // lands right after the previous one.
                offset += count;
                count = inputStream.read(buffer);
                if (count != -1)
                {
                    // A chunk larger than the space left throws instead of writing past the array;
                    // a stream shorter than expected leaves trailing zeros.
                    if (count > body.length - offset)
                    {
                        inputStream.close();
                        throw new IOException("Response body exceeds expected length");
                    }
                    System.arraycopy(buffer, 0, body, offset, count);
                }
            }
            inputStream.close();
            resultCode = "0";
            // The request URL is stored under this fixed key; the image-path key is the one the
            // caller reads.
            responseBundle.putString("/data/data/com.solritra.client/cache/images/",
                            request.getRequestURL());
            responseBundle.putByteArray("bytes", body);
            responseBundle.putString("downloadSize", totalSize);
            if (request instanceof PartDownloadContent)
            {
                responseBundle
                                .putString("Flag", ((PartDownloadContent) request).get_flag());
            }
        }
        catch (ConnectException connectException)
        {
            resultCode = "-1";
            connectException.printStackTrace();
        }

        catch (ClientProtocolException clientProtocolException)
        {
            resultCode = "-1";
            clientProtocolException.printStackTrace();
        }

        catch (SocketException socketException)
        {
            resultCode = "-1";
            socketException.printStackTrace();
        }

        catch (IOException iOException)
        {
            resultCode = "-1";
            iOException.printStackTrace();
        }
        catch (Exception e)
        {
            resultCode = "-1";
            e.printStackTrace();
        }
        finally
        {
            // Closes a stream left open when an exception is thrown after openStream; close errors
            // here are ignored.
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException ignored)
                {
                }
            }
        }

        // The shared bundle is passed directly, not cloned as in ImageDownloadQueue.
        Bundle sendBundle = responseBundle;
        ((ICallBack) msg.obj).onComplete(resultCode, sendBundle);
        return true;
    }
}
