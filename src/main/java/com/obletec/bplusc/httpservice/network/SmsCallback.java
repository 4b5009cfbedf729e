/*
 * Records the result of a verification SMS from PhoneStateHelper.sendVerificationSms in the
 * helper's package-private sendSuccess flag. Its a override logs and sets the flag true, and b
 * logs and sets it false. Neither touches sending, which only clearSending resets.
 */
package com.obletec.bplusc.httpservice.network;

import android.content.Context;

import cn.emagsoftware.sms.receiver.SmsSendCallback;

import com.obletec.bplusc.util.Logger;

import java.util.HashMap;
import java.util.Map;

final class SmsCallback extends SmsSendCallback {
    final PhoneStateHelper helper;
    
    SmsCallback(PhoneStateHelper helper, Context context) {
        super(context);
        this.helper = helper;
    }
    
    @Override
    public final void a(String from, String text) {
        Logger.info("LoginModel", "send message Success,info, to :" + from
         + " #text :" + text);
        helper.sendSuccess = true;
        // 短信发送成功率
        PhoneStateHelper phoneState = helper;
        Map<String, String> eventQueryMap = new HashMap<String, String>();
        eventQueryMap.put("md_mess_dir_sucess_rate", "mdsr_sendmessege_sucess");
    }

    @Override
    public final void b(String from, String text) {
        Logger.info("LoginModel", "send message Failure,info, to :" + from
         + " #text :" + text);
        helper.sendSuccess = false;
    }
}
