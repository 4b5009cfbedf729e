/*
 * Makes a single GET to a URL with redirects turned off and 10-second connect and read timeouts,
 * then keeps the status, the Location header, the body read as UTF-8 and the host for the getters.
 */
package com.renvilia.reader.wifi.portal;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One probe request: a GET that does not follow redirects, keeping the status, the redirect
 * target, the page and its host for the login check.
 */
final class PortalProbe {
	private int responseCode;
	private String redirectLocation;
	private String content;
	private String host;

	/**
	 * Returns false when no answer came.
	 */
	final boolean openConnection(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Otherwise a portal's redirect would be followed, and its status and Location would
			// be lost.
			connection.setInstanceFollowRedirects(false);
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			responseCode = connection.getResponseCode();
			redirectLocation = connection.getHeaderField("Location");
			host = connection.getURL().getHost();
			// From 400 up the body comes from the error stream, which may be null; the loop then
			// reads nothing and content is empty.
			InputStream in = responseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; in != null && (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				content = out.toString("UTF-8");
			} finally {
				if (in != null) {
					in.close();
				}
			}
			connection.disconnect();
			return true;
		} catch (Exception e) {
			// Any failure returns false; fields set earlier in this call or a previous one keep
			// their values.
			e.printStackTrace();
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	final int getResponseCode() {
		return responseCode;
	}

	final String getRedirectLocation() {
		// Empty string when the reply had no Location header.
		return redirectLocation == null ? "" : redirectLocation;
	}

	final String getContent() {
		return content;
	}

	final String getHost() {
		return host;
	}
}
