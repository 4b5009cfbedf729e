/*
 * Resets the four bound-weibo flags and then sets one for each id in the reply's list, so a weibo
 * no longer listed ends up unbound. An absent list leaves every flag cleared. The raw list string
 * is saved as well, and one commit writes it all. For example, "2;5" splits into "2" and "5",
 * which sets Sina and Renren and leaves Tencent false.
 */
package com.obletec.bplusc.login;

import java.util.ArrayList;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.parser.MessageNode;
import com.obletec.bplusc.presenter.parser.ResponseData;

/**
 * Takes the getUserInfo reply after sign-in:
 * Response.GetUserInfoRsp.UserInfo.ParameterList.Parameter/{name,value}. Its "bindWeiboList"
 * ("2;5": 2 Sina, 3 Tencent, 1 Shuoke, 5 Renren) sets the bound-weibo flags, as the share screen
 * does with the same reply.
 */
final class OptionClickListener {

    static void handleResponse(ResponseData response) {
        // An empty default splits into a single "", which matches no id, so every flag stays
        // cleared.
        String weiboList = "";
        ArrayList<MessageNode> params = response.getNodes("Response.GetUserInfoRsp.UserInfo.ParameterList.Parameter");
        if (params != null) {
            for (MessageNode param : params) {
                // Only the first name and the first value child of each Parameter are read; a
                // later bindWeiboList parameter overwrites an earlier one.
                if ("bindWeiboList".equals(param.getChildren("name").get(0).getValue()))
                    weiboList = param.getChildren("value").get(0).getValue();
            }
        }
        // Clearing comes before the loop so that only ids present in this reply end up set.
        ReaderPreferences.setBindSinaWibo(false);
        ReaderPreferences.setBindTencentWibo(false);
        ReaderPreferences.clearBindKaixinWibo();
        ReaderPreferences.setBindRenrenWibo(false);
        for (String id : weiboList.split(";")) {
            if ("2".equals(id)) {
                ReaderPreferences.setBindSinaWibo(true);
            } else if ("3".equals(id)) {
                ReaderPreferences.setBindTencentWibo(true);
            } else if ("1".equals(id)) {
                ReaderPreferences.markBindShuoke();
            } else if ("5".equals(id)) {
                ReaderPreferences.setBindRenrenWibo(true);
            }
        }
        ReaderPreferences.setBindWeiboList(weiboList);
        ReaderPreferences.commitPrefs();
    }
}
