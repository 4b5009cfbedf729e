// Stand-in for the WeChat Open SDK's obfuscated BaseResp (com.tencent.mm.sdk.openapi.b).
package com.tencent.mm.sdk.openapi;

public class b {

    /** errCode: 0 sent, -2 cancelled, other negatives failed. */
    public int a;
}
