/*
 * On each click, asks LoginManager to require login, passing the static MnPaperPicture instance
 * and this page's retryCallback; the clicked view is ignored.
 */
package com.obletec.bplusc.reader.paper.pic;

import android.view.View;

import com.obletec.bplusc.login.LoginManager;

/**
 * 点击后先要求登录的按钮监听类
 */
final class SecondButtonClickListener implements View.OnClickListener {

    /** 当前图片所属页面 */
    final MnPaperPicture picture;

    SecondButtonClickListener(MnPaperPicture picture) {
        this.picture = picture;
    }

    public final void onClick(View v) {
        LoginManager.requireLogin(MnPaperPicture.instance, picture.retryCallback);
    }
}
