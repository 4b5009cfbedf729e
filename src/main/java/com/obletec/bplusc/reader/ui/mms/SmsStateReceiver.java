package com.obletec.bplusc.reader.ui.mms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.reader.ui.ThemeHelper;

/**
 * @ClassName: SmsStateReceiver
 * @Package com.obletec.bplusc.reader.ui.mms
 * @Description: 移动彩信广播接收器
 */
final class SmsStateReceiver extends BroadcastReceiver {
    /** @Fields panel : 广播中操作的移动彩信对象 */
    final MmsListPanel panel;

    /**
     * @Constructors
     * @Description: 广播接收器构造函数
     * @param mmsListPanel
     */
    SmsStateReceiver(MmsListPanel mmsListPanel) {
        panel = mmsListPanel;
    }

    /**
     * （非 Javadoc） Title: onReceive Description:
     * @param context
     * @param intent
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context,
     * android.content.Intent)
     */

    @Override
    public final void onReceive(Context context, Intent intent) {
        // 获取接收到的广播的Action
        String action = intent.getAction();
        // 判断是否是短信接收的广播，如果是，则获取未读彩信的条数
        if ("android.provider.Telephony.SMS_RECEIVED".equals(action)) {
            // This only recounts messages; the loaded list is not reloaded.
            panel.unreadCount = MmsManager.countMms(panel.activity);
        }
        // 判断是否是彩信开启关闭的广播，如果是，重新初始化彩信模式的视图
        else if ("SETTING_CUSTOMER_MMS_ON_ACTION_NEWSPAPER_ETcom.solritra.client".equals(action)) {
            // Toggling the setting rebuilds the whole panel. The views are removed, firstLoad is
            // set so a new list view is built, and registerReceivers resets mmsList and
            // readPosition before initView runs.
            panel.removeAllViews();
            panel.firstLoad = true;
            panel.registerReceivers();
            panel.initView();
            ThemeHelper.init(panel.activity);
        }
    }
}
