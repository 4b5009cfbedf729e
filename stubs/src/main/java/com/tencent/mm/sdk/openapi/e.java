// Stand-in for the WeChat Open SDK's obfuscated IWXAPI (com.tencent.mm.sdk.openapi.e). WeChat is
// "installed" when the package com.tencent.mm is; a sent message is taken and answered as sent by
// starting the app's <package>.wxapi.WXEntryActivity with the answer, as WeChat does.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class e {

    private static final String ERR_CODE = "wx_errcode";

    private static final String TRANSACTION = "wx_transaction";

    private final Context context;

    private String registeredAppId;

    e(Context context) {
        this.context = context;
    }

    /** isWXAppInstalled */
    public boolean a() {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }

    /** registerApp */
    public boolean a(String appId) {
        registeredAppId = appId;
        return appId != null && appId.length() > 0;
    }

    /** handleIntent: hands an answer carried by the intent to the handler. */
    public boolean a(Intent intent, f handler) {
        if (intent == null || !intent.hasExtra(ERR_CODE)) {
            return false;
        }
        b resp = new b();
        resp.a = intent.getIntExtra(ERR_CODE, -1);
        handler.a(resp);
        return true;
    }

    /** sendReq: takes the message of a registered app and reports it sent. */
    public boolean a(j req) {
        if (registeredAppId == null || registeredAppId.length() == 0 || req == null || req.b == null) {
            return false;
        }
        Intent answer = new Intent();
        answer.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
        answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        answer.putExtra(TRANSACTION, req.a);
        answer.putExtra(ERR_CODE, 0);
        context.startActivity(answer);
        return true;
    }
}
