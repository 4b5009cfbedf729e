/*
 * Binder callback for the getRecommendMsgList request. When the status is "0", it hands the
 * response text to the owning connection's RecommendMsgParser as fresh JSON. If that yields
 * nothing, it asks again in already-parsed mode. It then posts the chosen item through the
 * connection's notifier, creating the notifier the first time. Any other status is only logged.
 */
package com.obletec.bplusc.memoryresident;

import com.obletec.bplusc.util.Logger;
import com.solritra.client.httpservice.aidl.BlockParcel;
import com.solritra.client.httpservice.aidl.IRemoteCallBack$Stub;

import org.json.JSONObject;

final class RecommendCallBack extends IRemoteCallBack$Stub {

    RecommendCallBack(ResidentServiceConnection _ref) {
        this.owner = _ref;
    }

    @Override
    public final void onResponse(BlockParcel blockParcel, String status) {
        Logger.info(owner.tag, "getRecommendMsgList callBack : " + status);
        if ("0".equals(status)) {
            String jsonString = blockParcel.getText();
            Logger.info(owner.tag, "jsonString : " + jsonString);
            JSONObject jsObject = owner.parser.nextRecommend(owner.context, jsonString, false);
            // The retry reuses the lists left in the parser by the first call and, instead of
            // checking every recorded id, picks the first item whose id differs from the last
            // recorded id.
            if (jsObject == null) {
                jsObject = owner.parser.nextRecommend(owner.context, jsonString, true);
            }
            if (jsObject != null) {
                if (owner.notifier == null) {
                    owner.notifier = new ResidentNotifier(owner.context);
                }
                owner.notifier.notifyPush(jsObject);
            }
        }
    }

    final ResidentServiceConnection owner;
}
