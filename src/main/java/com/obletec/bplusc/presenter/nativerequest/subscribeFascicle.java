/*
 * Builds a GET query string for a fascicle subscription from values carried in an Android Bundle,
 * and passes along any extra HTTP headers the caller supplied. setRequestParams must run first: it
 * fills the public fields and the header map, which getRequestURL and addCustomHeaders then read.
 * The request has no POST body or XML payload. equals and hashCode compare the same seven fields,
 * so two requests with equal ids and credentials count as equal even when catalogId or the headers
 * differ.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.cache.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

import java.util.HashMap;
import java.util.Map;

public class subscribeFascicle extends NativeRequest
{

	private static final long serialVersionUID = 1L;
	public String productId;
	public String contentId;
	public String fascicleId;
	public String catalogId;
	public int counter;
	public String simsi;
	public String stoken;
	public String verifyCode;
	
	/**
	 * Raw map of extra headers, filled by setRequestParams from the Bundle key "hesders"; stays
	 * null when the caller sent none.
	 */
	public HashMap mHeaders;
	
	/**
	 * 添加自定义头部信息。
	 * 
	 * @param headers
	 *            待添加头部信息的Map.
	 */
	@Override
	protected void addCustomHeaders(Map headers)
	{
		if (this.mHeaders != null)
		{
			// putAll overwrites any header already present under the same name, so the caller's
			// values take precedence.
			headers.putAll(mHeaders);
		}
	}
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		subscribeFascicle other = (subscribeFascicle) obj;
		if (contentId == null)
		{
			if (other.contentId != null)
				return false;
		}
		else if (!contentId.equals(other.contentId))
			return false;
		if (counter != other.counter)
			return false;
		if (fascicleId == null)
		{
			if (other.fascicleId != null)
				return false;
		}
		else if (!fascicleId.equals(other.fascicleId))
			return false;
		if (productId == null)
		{
			if (other.productId != null)
				return false;
		}
		else if (!productId.equals(other.productId))
			return false;
		if (simsi == null)
		{
			if (other.simsi != null)
				return false;
		}
		else if (!simsi.equals(other.simsi))
			return false;
		if (stoken == null)
		{
			if (other.stoken != null)
				return false;
		}
		else if (!stoken.equals(other.stoken))
			return false;
		if (verifyCode == null)
		{
			if (other.verifyCode != null)
				return false;
		}
		else if (!verifyCode.equals(other.verifyCode))
			return false;
		return true;
	}
	@Override
	public String getPostEntity()
	{
		return null;
	}
	@Override
	public DownloadType getRequestMsgType()
	{
		return DownloadType.GENERALIZATION_HTTP;
	}
	@Override
	public HttpMethod getRequestType()
	{
		return HttpMethod.HTTP_GET;
	}
	@Override
	public String getRequestURL()
	{
		// Every fragment starts with "&" and the first one is turned into "?". For example,
		// productId "p1" and fascicleId "f2" give "&productId=p1&fascicleId=f2", which becomes
		// "?productId=p1&fascicleId=f2". With no ids set, the result is the empty string.
		String is_success_params = "";
		StringBuilder sb = new StringBuilder();
		sb.append(is_success_params);
		if (this.productId != null)
		{
			sb.append("&productId=").append(productId);
		}
		if (contentId != null)
		{
			sb.append("&contentId=").append(contentId);
		}
		if(fascicleId != null)
		{
			sb.append("&fascicleId=").append(fascicleId);
		}
		// The four credential parameters are written only as a group, and only when both simsi and
		// stoken are present. A null verifyCode is then appended as the text "null", and counter
		// as its int value.
		if(simsi != null && stoken != null)
		{
			sb.append("&counter=").append(counter);
			sb.append("&simsi=").append(simsi);
			sb.append("&stoken=").append(stoken);
			sb.append("&verifyCode=").append(verifyCode);
		}
		is_success_params = sb.toString();		
		is_success_params=is_success_params.replaceFirst("&", "?");
		return is_success_params;
	}
	@Override
	public String getXMLParam()
	{
		return null;
	}
	@Override
	public int hashCode()
	{
		// Mixes the same seven fields that equals compares, using the usual 31-multiplier scheme,
		// so objects that are equal get equal hash codes.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((contentId == null) ? 0 : contentId.hashCode());
		result = prime * result + counter;
		result = prime * result + ((fascicleId == null) ? 0 : fascicleId.hashCode());
		result = prime * result + ((productId == null) ? 0 : productId.hashCode());
		result = prime * result + ((simsi == null) ? 0 : simsi.hashCode());
		result = prime * result + ((stoken == null) ? 0 : stoken.hashCode());
		result = prime * result + ((verifyCode == null) ? 0 : verifyCode.hashCode());
		return result;
	}
	@Override
	public void setRequestParams(Bundle params)
	{
		// A missing string key leaves its field null and a missing "counter" leaves it 0, so
		// getRequestURL simply skips absent ids.
		this.productId = params.getString("productId");
		this.contentId = params.getString("contentId");
		this.fascicleId = params.getString("fascicleId");
		this.catalogId = params.getString("catalogId");
		this.counter = params.getInt("counter");
		this.simsi = params.getString("simsi");
		this.stoken = params.getString("stoken");
		this.verifyCode = params.getString("verifyCode");
		
		// The key is spelled "hesders" to match what senders put in the Bundle. A value that is
		// not a HashMap makes this cast throw.
		this.mHeaders = (HashMap) params.getSerializable("hesders");
	}

}
