// Stand-in for the WeChat Open SDK's obfuscated SendMessageToWX.Req (com.tencent.mm.sdk.openapi.j).
package com.tencent.mm.sdk.openapi;

public class j {

    /** transaction */
    public String a;

    /** message */
    public WXMediaMessage b;

    /** scene: 0 a friend's session, 1 Moments */
    public int c_3;
}
