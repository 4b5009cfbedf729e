/*
 * Picks which sources NewsLoadTask consults and in what order; the two DELAY variants add a
 * ten-minute freshness check.
 */
package com.neusoft.offlinenwes;

public enum LoadStrategy {
    LOAD_CACHE_ELSE_NETWORK,       //优先从缓存中获取新闻数据，如果缓存中没有，再从网络上获取，默认值
    LOAD_CACHE_ONLY,               //只从缓存中获取新闻数据
    LOAD_NETWORK_ONLY,             //只从网络上获取新闻数据
    LOAD_CACHE_THEN_NETWORK,       //先从缓存中获取新闻数据，再从网络上获取最新数据
    LOAD_CACHE_THEN_NETWORK_DELAY, 
    LOAD_NETWORK_ONLY_DELAY
}
