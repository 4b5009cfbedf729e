package com.obletec.bplusc.reader.ui.mms;

import android.content.Intent;
import android.view.View;

/**
 * @ClassName: JumpClickListener
 * @Package com.obletec.bplusc.reader.ui.mms
 * @Description: 移动彩信未开启状态下的页面跳转按钮点击监听器
 */
final class JumpClickListener implements View.OnClickListener {

    /** @Fields panel : 移动彩信开启按钮所在面板 */
    final MmsListPanel panel;

    /**
     * @Constructors
     * @Description: 跳转栏目页响应事件构造函数
     * @param mmsListPanel：移动彩信开启按钮所在面板
     */
    JumpClickListener(MmsListPanel mmsListPanel) {
        panel = mmsListPanel;
    }

    /**
     * （非 Javadoc） Title: onClick Description:
     * @param view
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View view) {
        // The jump is done by broadcast. The action string must match exactly what the channel
        // switcher listens for.
        Intent intent = new Intent("CHANNEL_JUMP_ACTION_NEWSPAPER_ETcom.solritra.client");
        // The tag value must equal the key the receiver uses for the target channel.
        intent.putExtra("CHANNEL_TAG_KEY", "14");
        panel.context.sendBroadcast(intent);
    }

}
