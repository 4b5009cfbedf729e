package com.obletec.bplusc.reader.ui.mms;

import android.view.View;

/**
 * @ClassName: BackClickListener
 * @Package com.obletec.bplusc.reader.ui.mms
 * @Description: 返回按钮的点击监听
 */
final class BackClickListener implements View.OnClickListener {
    /** @Fields activity : 点击后关闭的页面 */
    final ComposeSmsActivity activity;

    /**
     * 关联要关闭的页面
     * @param activity
     */
    BackClickListener(ComposeSmsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Finishing only this page returns the user to whichever screen started it.
        activity.finish();
    }
}
