package com.huawei.PEPlayerInterface;

/** Stand-in for the video player SDK (com.huawei.PEPlayerInterface): the local cache of a stream. */
public class PELocalCache {
    public String cacheDir;
    public int cacheTime;
}
