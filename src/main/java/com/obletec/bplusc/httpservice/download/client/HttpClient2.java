package com.obletec.bplusc.httpservice.download.client;

import com.obletec.bplusc.httpservice.cache.CacheKey;
import com.obletec.bplusc.httpservice.cache.HttpMethod;
import com.obletec.bplusc.httpservice.cache.ResponseCache;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One HTTP exchange at a time over HttpURLConnection, under the ResponseCache names its callers
 * use: remove = connect timeout, setMaxAge = read timeout, putAll = request headers, put = request
 * body, store = send, get = reply header, size = status, openStream = reply body. Headers and body
 * apply to the next store only.
 */
public final class HttpClient2 implements ResponseCache {
	private int connectTimeout = 30000;
	private int readTimeout = 30000;
	private Map headers = new HashMap();
	private byte[] body;
	private HttpURLConnection connection;

	@Override
	public void remove(int timeout) {
		connectTimeout = timeout;
	}

	@Override
	public void setMaxAge(int timeout) {
		readTimeout = timeout;
	}

	@Override
	public void putAll(Map map) {
		headers.putAll(map);
	}

	@Override
	public void put(CacheKey key, Object value) {
		body = value == null ? null : value.toString().getBytes();
	}

	/**
	 * Sends the request; true when the server answered 2xx.
	 */
	@Override
	public boolean store(String url, HttpMethod method) throws IOException {
		disconnect();
		connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(connectTimeout);
		connection.setReadTimeout(readTimeout);
		for (Iterator it = headers.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			connection.setRequestProperty(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
		}
		headers = new HashMap();
		connection.setRequestMethod(method == HttpMethod.HTTP_POST ? "POST" : "GET");
		if (method == HttpMethod.HTTP_POST && body != null) {
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
		}
		body = null;
		return isValid();
	}

	@Override
	public String get(String key) {
		return connection == null ? null : connection.getHeaderField(key);
	}

	@Override
	public int size() {
		try {
			return connection == null ? -1 : connection.getResponseCode();
		} catch (IOException e) {
			return -1;
		}
	}

	@Override
	public InputStream openStream() {
		try {
			return connection.getInputStream();
		} catch (IOException e) {
			return connection.getErrorStream();
		}
	}

	@Override
	public boolean isValid() {
		int status = size();
		return status >= 200 && status < 300;
	}

	@Override
	public void disconnect() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}
}
