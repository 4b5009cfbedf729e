// Stand-in for the WeChat Open SDK's obfuscated WXAPIFactory (com.tencent.mm.sdk.openapi.n).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class n {

    /** createWXAPI(context, appId). */
    public static e a(Context context, String appId) {
        return new e(context);
    }
}
