// Stand-in for the WeChat Open SDK's obfuscated IWXAPIEventHandler (com.tencent.mm.sdk.openapi.f).
package com.tencent.mm.sdk.openapi;

public interface f {

    /** onResp: the answer to a request sent through e.a(j). */
    void a(b resp);
}
