package com.neusoft.offlinenwes;

public enum NewsType {
    CHANNEL_NEWS, //频道
    DOC_NEWS,     //文档
    PIC_NEWS      //图片
}
