package com.obletec.bplusc.httpservice.cache;

/** HTTP method of a request. */
public enum HttpMethod {
	HTTP_GET,
	HTTP_POST
}
