/*
 * Downloads images to the shared images directory and downloads byte-range parts into memory, one
 * request at a time, on its "IMAGE_QUEUE" handler thread. enqueue wraps a downloadContent request
 * and its ICallBack in a Message, and handleMessage later resets the per-request fields and runs
 * the request. Images already on disk are answered at once; otherwise the image is streamed to a
 * temp file by saveImage, or the part body is read into a byte array by readResponseBody. Every
 * path ends in one onComplete call with "0" or "-1" and a clone of responseBundle. The fields act
 * as scratch state shared by these methods for the message being handled.
 */
package com.obletec.bplusc.httpservice.download;

import android.os.Bundle;
import android.os.Message;

import com.obletec.bplusc.httpservice.download.client.HttpClient2;
import com.obletec.bplusc.httpservice.cache.HttpMethod;
import com.obletec.bplusc.httpservice.cache.ResponseCache;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.presenter.nativerequest.ImageDownloadContent;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.presenter.nativerequest.PartDownloadContent;
import com.obletec.bplusc.presenter.nativerequest.downloadContent;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtils;
import com.solritra.client.httpservice.aidl.ICallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

public final class ImageDownloadQueue extends HandlerThreadBase
{

    private DownloadType requestType;

    /**
     * Body of the latest part download, sized before reading; null for image downloads.
     */
    private byte[] body;

    private ResponseCache connection;

    /**
     * Expected part size from the request; zero or less means the Content-Length header is used
     * instead.
     */
    private int contentLength;

    /**
     * Reused for every message; cleared at the start of handleMessage and cloned before it is
     * handed to the callback.
     */
    private Bundle responseBundle;

    private static ImageDownloadQueue instance;

    private final String logTag = "HttpImageDownQueue";

    /**
     * Path reported to the callback: the final name after a successful rename, or the temp file
     * when there is no Content-Length or the rename fails.
     */
    private String imagePath;

    private String contentRange;

    /**
     * Text after the "/" of Content-Range; for "bytes 0-1023/4096" it is "4096".
     */
    private String totalSize;

    private String resultCode;
    
    
   
    static public ImageDownloadQueue getInstance()
    {
        if(instance==null){
            instance = new ImageDownloadQueue();
        }
        return instance;
    }

    private ImageDownloadQueue()
    {
        super("IMAGE_QUEUE");
        AppInfo.getContext();
        connection = new HttpClient2();
        responseBundle = new Bundle();
        String cacheDir = StorageUtil.getImagesDir();
        File filetest = new File(cacheDir);
        // When the images directory holds more than 500 entries at construction, it is trimmed
        // back to 500.
        int filecount = filetest.isDirectory()? filetest.listFiles().length:0;
        if(filecount > 500){
            trimImageCache(StorageUtil.getImagesDir());                             
        }               
    }

    /**
     * Streams the already requested response into a temp file in the images directory, then moves
     * it to a name built from the URI and format. A null stream gives false, but handleMessage
     * ignores the return value.
     */
    private boolean saveImage(String uri) throws IOException
    {
        boolean result = true;
        InputStream inputStream = connection.openStream();
        String mimetype = connection.get("Content-Type");
        String contentLen = connection.get("Content-Length");
        String fileFormat = null;
        if (mimetype == null)
        {
            fileFormat = null;
        }
        else
        {
            // For "image/png; charset=x", the part before ";" is split on "/", which gives "png".
            if (mimetype.contains(";"))
            {
                String[] resList = mimetype.split(";");
                String[] resArrary = resList[0].split("/");
                fileFormat = resArrary[1];
            }
            else
            {
                String[] str = mimetype.split("/");
                fileFormat = str[1];
            }
        }
        // Any format other than "html" is replaced by the URI's extension, dot included. "html"
        // and a null type are kept as they are.
        if (fileFormat != null && !"html".equals(fileFormat))
        {
            fileFormat = getFileExtension(uri);
        }
        
        File imagePath = new File(StorageUtil.getImagesDir());
        if (!imagePath.exists())
        {
            Logger.debug(logTag, "imagedir isn't exists");
            if (imagePath.mkdirs())
            {
                Logger.debug(logTag, "create ImageDir success");
            }  
            else
            {
                Logger.error(logTag, "create ImageDir fail");
                        
            }
        }
         // Writing to a temp file first means a partial download never occupies the final cache
         // name that handleMessage checks for a cache hit.
         File file=File.createTempFile("_image", null, imagePath);
         FileOutputStream out = new FileOutputStream(file,false);
        byte[] buffer = new byte[8192];
        int count;
        try
        {
        if (inputStream != null)
        {
            while (true)
            {
                count = inputStream.read(buffer);
                // read returns -1 only at end of stream; each chunk of up to 8192 bytes is written
                // before the next read.
                if (count == -1)
                {
                    break;
                }
                out.write(buffer, 0, count);
            }
        }
        else
        {
            result  = false;
        }
        }
        finally
        {
            // The finally block closes both streams even when a read or write throws, before the
            // exception reaches handleMessage.
            out.close();
            if (inputStream != null)
            {
                inputStream.close();
            }
        }
        if(contentLen==null||"".equals(contentLen)){
            this.imagePath = file.getPath();
        }
        else{
           // Size check, for example Content-Length "5000" against a 4800-byte file: the temp file
           // is deleted and an IOException is thrown, so the request ends with "-1".
           if(file.length()!=Long.parseLong(contentLen)){
               file.delete();
               throw new IOException("Downloaded image length does not match Content-Length");
           }           
            this.imagePath = StorageUtil.getImagesDir()+AppInfo.buildFileName(uri,fileFormat);            
            File finalFile = new File(StorageUtil.getImagesDir()+AppInfo.buildFileName(uri,fileFormat));             
            // If the rename fails, the download is still usable under its temp name.
            if(!file.renameTo(finalFile))
                this.imagePath = file.getPath();
        }
        return result;
    }

    /**
     * Only downloadContent requests are queued; anything else returns false, and its callback is
     * never called.
     */
    public final boolean enqueue(NativeRequest request , ICallBack callback){
        Logger.error(logTag, "into HttpImageDownloadQueue");
        boolean result = false;
        Message message = Message.obtain();
        message.obj = callback;
        Bundle data = new Bundle();
        data.putSerializable("reqImage", request);
        message.setData(data);
        if(request instanceof downloadContent){
            Logger.error(logTag, "request instance of downloadcontet");
            result = handler.sendMessage(message);
        }
        else {
            Logger.error("tracelog", "request instance of downloadcontet fail");
        }
        return result;

    }
    public final void disconnect()
    {

        connection.disconnect();

    }

    /**
     * Cloning lets the callback keep its bundle while responseBundle is cleared and refilled for
     * the next message.
     */
    private static boolean notifyCallBack(String statuscode, Bundle responseBundle,
                   ICallBack callback)
    {
        Bundle sendBundle = (Bundle)responseBundle.clone();
        callback.onComplete(statuscode, sendBundle);

        return true;
    }

    @Override
    public boolean handleMessage(Message msg)
    {

        Logger.error(logTag, "into ImageQueue callback");
        ICallBack callback = (ICallBack) msg.obj;
        Bundle bundle = msg.getData();
        // Each queued request must be an ImageDownloadContent; this cast runs before the try, so a
        // different type is not turned into a "-1" result.
        ImageDownloadContent request = (ImageDownloadContent) bundle.getSerializable("reqImage");
        responseBundle.clear();
        // A fresh client for every message keeps headers put on earlier requests from being sent
        // again.
        connection = new HttpClient2();
        body = null;
        totalSize = null;
        contentLength = 0;
        this.imagePath = null;
        responseBundle.putInt("req_id", request.getmReq_Id());
        
        requestType = request.getRequestMsgType();
        if (request instanceof downloadContent)
        {
            downloadContent dContent = (downloadContent) request;
            switch (requestType)
            {
                case DOWNLOAD_PART_CONTENT:

                    // The request headers go to the client, and Range is echoed back so the caller
                    // can match the part to its range.
                    Map reqHeader = dContent.getReqHeader();
                    connection.putAll(reqHeader);
                    if (reqHeader.size() > 0)
                    {
                        String range = (String) reqHeader.get("Range");
                        responseBundle.putString("Range", range);
                    }
                    contentLength = dContent.getmDownloadContentLength();
                    break;
            }
        }

        try
        {
            String uri = request.getRequestURL();
            if (request instanceof ImageDownloadContent)
            {
                Map mapHeader = ((downloadContent)request).getReqHeader();
                connection.putAll(mapHeader);
                responseBundle.putString("picName", request.getImageName());
                responseBundle.putString("picDescription", request.getImageDescription());
                String format = getFileExtension(uri);
                // Same directory and name scheme as saveImage, but with the URI extension as the
                // format.
                this.imagePath = StorageUtil.getImagesDir()+AppInfo.buildFileName(uri,format);            
                File file = new File(imagePath);
                // Cache hit: reports success with the existing path and returns without any
                // network call.
                if(file.exists()){
                    resultCode = "0";
                    responseBundle.putString("image_uri", uri);
                    responseBundle.putString("image_path",imagePath);
                    notifyCallBack(resultCode, responseBundle,callback);
                    return true;
                }
            }             
            // The client is configured and store is called with the URI and GET before the headers
            // and stream are read from it in saveImage or readResponseBody.
            connection.remove(12000);
            connection.setMaxAge(12000);
            connection.store(uri, HttpMethod.HTTP_GET);
            switch (requestType)
            {
                case DOWNLOAD_IMAGE_HTTP:
                    saveImage(uri);
                    break;
                case DOWNLOAD_PART_CONTENT:

                    readResponseBody();
                    break;
            }
            // Reached only when no exception was thrown; bytes and downloadSize are null for an
            // image, and image_path is null for a part.
            resultCode = "0";
            responseBundle.putString("image_uri", request.getRequestURL());
            responseBundle.putByteArray("bytes", body);
            responseBundle.putString("downloadSize", totalSize);
            responseBundle.putString("image_path", imagePath);
            if (request instanceof PartDownloadContent)
            {
                responseBundle.putString("Flag", ((PartDownloadContent) request).get_flag());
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
        catch (NullPointerException e)
        {
            resultCode = "-1";
            e.printStackTrace();
        }

        notifyCallBack(resultCode, responseBundle,callback);
        return true;
        

    }

    /**
     * Returns everything from the last "." to the end, for example ".jpg" for "x/photo.jpg". If
     * the last dot is in an earlier segment, the result runs on to the end of the URL. Null or
     * empty input, or a URL with no dot, gives null.
     */
    private static String getFileExtension(String url)
    {
        if(url==null||"".equals(url)){
            return null;
        }
        int index = url.lastIndexOf(".");
        if(index<0){
            return null;
        }
        String fileExtension = url.substring(index);
        return fileExtension;
    }
    
    /**
     * Sorts the entries with FileComparator and deletes the first length-500 of them; with 520
     * files, indices 0 to 19 are removed and 500 remain.
     */
    private static void trimImageCache(String folder) {

        File f = new File(folder);  
        if(f.exists())
        {
            if(f.isDirectory())
            {
                File[] children = f.listFiles();
                Arrays.sort(children, new FileComparator());
                for(int i = 0 ; i < children.length - 500;i++)
                {
                    String fileName = children[i].getName();
                    children[i].delete();
                }
            }
        }

	}
	/**
	* 读取分段下载的响应体到字节数组。
	* 
	* @return 始终返回 false。
	*/
     private boolean readResponseBody() throws IOException
     {
         // For "bytes 0-1023/4096", contentRange becomes "0-1023" (from after "bytes " up to the
         // last "/") and totalSize becomes "4096".
         String range =connection.get("Content-Range");
         if (range != null)
         {
             contentRange = range.substring(range.lastIndexOf("bytes") + 6, range.lastIndexOf("/"));
             String[] arr = range.split("/");
             if (arr.length > 1)
             {
                 totalSize = arr[1];
             }
         }
         InputStream inputStream = connection.openStream();
         // With no preset length, the Content-Length header sizes the array; a missing,
         // unparseable or zero value throws, because the body could not be sized.
         if (contentLength <= 0)
         {
             String totalLength = connection.get("Content-Length");
             int len = StringUtils.parseInt(totalLength, -1);
             if (len <= 0)
             {
                 inputStream.close();
                 throw new IOException("Response length unknown");
             }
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
             // offset adds the previous chunk's count before the next read, so the first read
             // starts at 0 and offset always equals the bytes copied so far.
             offset += count;
             count = inputStream.read(buffer);
             if (count != -1)
             {
                 // Example: body of 1000 bytes, offset 900, chunk of 200. Since 200 is more than
                 // the 100 bytes left, an IOException is thrown instead of overrunning the array.
                 // A shorter stream leaves the rest of the array as zeros.
                 if (count > body.length - offset)
                 {
                     inputStream.close();
                     throw new IOException("Response body exceeds expected length");
                 }
                 System.arraycopy(buffer, 0, body, offset, count);
             }
         }
         inputStream.close();
         return false;
     }
}
