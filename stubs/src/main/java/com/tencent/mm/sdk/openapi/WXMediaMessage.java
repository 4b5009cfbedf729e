// Stand-in for the WeChat Open SDK's WXMediaMessage (com.tencent.mm.sdk.openapi.WXMediaMessage).
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

    public WXWebpageObject mediaObject;

    public String title;

    public String description;

    public byte[] thumbData;
}
