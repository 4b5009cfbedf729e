/*
 * Click listener that closes the HelpMainPage it was built with by calling finish() on it.
 */
package com.obletec.bplusc.help;

import android.view.View;

/**
 * 点击后关闭帮助主页
 */
final class HelpMainPageCloseListener implements View.OnClickListener {
    HelpMainPageCloseListener(HelpMainPage helpMainPage) {
        HelpMainPage = helpMainPage;
    }

    @Override
    public final void onClick(View v) {
        HelpMainPage.finish();
    }

    final HelpMainPage HelpMainPage;
}
