/*
 * Declares a response cache contract that combines keyed map-style entries, stream access to the
 * stored response and connection-style lifecycle calls. The key types differ between methods: put
 * takes a CacheKey, get a String and remove an int.
 */
package com.obletec.bplusc.httpservice.cache;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public interface ResponseCache
{
	public InputStream openStream();

	public boolean store(String contentType, HttpMethod method) throws IOException;

	public void put(final CacheKey key, Object value);

	public void putAll(final Map map);

	public String get(final String key);

	public void remove(final int key);

	public int size();

	public void setMaxAge(int maxAge);

	public boolean isValid();

	public void disconnect();
}
