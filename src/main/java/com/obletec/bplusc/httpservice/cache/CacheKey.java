package com.obletec.bplusc.httpservice.cache;

/** Key type of {@link ResponseCache#put(CacheKey, Object)}. */
public final class CacheKey {
}
