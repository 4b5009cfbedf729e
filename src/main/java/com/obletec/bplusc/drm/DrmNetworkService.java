/*
 * Sends a blocking HTTP GET for a PageSource and hands the result to request.reader.onResponse
 * before returning, so callers see the outcome as soon as send returns. Fixed headers are combined
 * with the request's name/value pairs in one shared map, and entries from earlier requests remain
 * in it. The reply is packed into DataChunk fields: length holds the status, chunkFlags the value
 * from size(), label the result-code header, names the RegCode and RspDigest headers, and offset
 * the request index.
 */
package com.obletec.bplusc.drm;

import com.obletec.bplusc.navdata.DataChunk;
import com.obletec.bplusc.navdata.PageSource;
import com.obletec.bplusc.httpservice.cache.HttpMethod;
import com.obletec.bplusc.httpservice.cache.ResponseCache;
import com.obletec.bplusc.httpservice.download.client.HttpClient2;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

public final class DrmNetworkService {
    private static DrmNetworkService singleton = null;
    private ResponseCache httpService;
    private Map headers;
    
    private DrmNetworkService() {
        httpService = new HttpClient2();
        headers = new HashMap();
    }
    
    public static DrmNetworkService getInstance() {
        if (singleton == null) {
            singleton = new DrmNetworkService();
        }
        return singleton;
    }
    
    public final void send(PageSource request) {
    	httpService.remove(12000);
        httpService.setMaxAge(12000);
        String urlstr="http://" + request.name;
        headers.put("Accept", "*/*");
        headers.put("User-Agent", "Mozilla/4.0");
        headers.put("Version", ErrorMessages.getVersion());
        // items is a flat list of pairs: the name at an even index and its value next. For
        // example, {"ReqDigest", d} adds one header. An odd length throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < request.items.length; i += 2) {
            headers.put(request.items[i], request.items[i + 1]);
        }
        DataChunk response = new DataChunk();
        String[] buffer = new String[2];
        // status: 1 = request sent, 2 = connection failed, 11 = timed out
        int status = 1;
        int responseCode = -1;
        try {
            httpService.putAll(headers);
            httpService.store(urlstr, HttpMethod.HTTP_GET);
        } catch (Exception e) {
            Logger.error("DrmNetworkService", 
                    "sendGetRequest failed error is " + e.toString());
            // Only request failures change the status. A sent request stays 1 even if reading its
            // headers or body later fails.
            status = e instanceof SocketTimeoutException ? 11 : 2;
        }
        
        // The value stays "0" only if the lookup throws. A null return leaves label null, which
        // the readers treat like success.
        String resultCode = "0";
        try {
			resultCode = httpService.get("result-code");
		} catch (Exception e) {
		}
        
        try
        {
        	responseCode = httpService.size();
        }
        catch(Exception e)
        {
        	
        }
        
        try{
        	// If either lookup throws, both names are cleared, so readers see both values or
        	// neither.
        	buffer[0] = httpService.get("RegCode");
			buffer[1] = httpService.get("RspDigest");
		} catch (Exception e) {
			buffer[0] = null;
			buffer[1] = null;
		}
        InputStream in = httpService.openStream();
        byte[] data = null;
        try {
        	// Reads exactly Content-Length bytes, or fewer if the stream ends first. For example,
        	// 10000 is read as 4096, 4096 and 1808. A missing or non-numeric header, or a null
        	// stream, leaves data null and sets responseCode to -1.
        	long remaining = Long.parseLong(httpService.get("Content-Length"));
        	if (remaining < 0) {
        		throw new IOException("invalid Content-Length: " + remaining);
        	}
        	ByteArrayOutputStream out = new ByteArrayOutputStream();
        	byte[] chunk = new byte[4096];
        	int count;
        	while (remaining > 0
        			&& (count = in.read(chunk, 0, (int) Math.min(chunk.length, remaining))) != -1) {
        		out.write(chunk, 0, count);
        		remaining -= count;
        	}
			data = out.toByteArray();
		} catch (Exception e) {
			Logger.error("DrmNetworkService", 
	                "getContent error is " + e.toString());
	            responseCode = -1;
		}
		
        if (data != null) {
            Logger.verbose("DrmNetworkService", 
                    "data begin" + data.length);
        }

        Logger.verbose("DrmNetworkService", 
                "resultcode : " + resultCode);
        Logger.verbose("DrmNetworkService", 
                "responseCode : " + responseCode);
        Logger.verbose("DrmNetworkService", 
                "RegCode received : " + (buffer[0] != null));
        Logger.verbose("DrmNetworkService", 
                "RspDigest : " + buffer[1]);
        
        // Exceptions from the reader are logged, not propagated. The stream is closed only after
        // the reader has returned.
        try {
            response.data = data;
            response.chunkFlags = responseCode;
            response.offset = request.index;
            response.length = status;
            response.label = resultCode;
            response.names = buffer;
            request.reader.onResponse(response);
        } catch (Exception e) {
            Logger.error("DrmNetworkService", "fill respone error : "+e.toString());
        }finally{
        	if(in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
        }
        
    }
}
