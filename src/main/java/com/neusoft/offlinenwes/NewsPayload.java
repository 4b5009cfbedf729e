/*
 * Common contract for parsed results: a settable timestamp and a size count.
 */
package com.neusoft.offlinenwes;

import java.io.Serializable;

/**
 * 承载数据的对象接口
 * 都必须实现该接口
 * 
 */
public interface NewsPayload extends Serializable {

    public void setTimestamp(long timestamp);

    public long getTimestamp();

    public int getSize();
}
