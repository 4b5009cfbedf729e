/*
 * Gates actions behind login. requireLogin runs the given LoginCallback2 right away when
 * LoginModel reports a logged-in user. Otherwise it calls onNeedLogin, starts the WLanLogin
 * activity and parks the callback in a static field. The login flow can read that field back
 * through getPendingCallback to resume the action. Only one callback is held at a time, and each
 * call replaces it, with null when opening the page without a callback.
 */
package com.obletec.bplusc.login;

import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.layout.WLanLogin;
import com.obletec.bplusc.util.Logger;

/**
 * @ClassName: LoginManager
 * @Description: 登陆流程控制类
 */
public final class LoginManager {

    /**
     * @Field pendingCallback 执行操作的回调
     */
    private static LoginCallback2 pendingCallback = null;

    /**
     * 获得搁置的回调对象引用
     * @return LoginCallback2 搁置的回调对象
     */
    public static LoginCallback2 getPendingCallback() {
        return pendingCallback;
    }

    /**
     * 打开登陆面，无回调操作
     * @param context 上下文
     */
    public static void openLoginPage(Context context) {
        openLoginPageWithCallback(context, null);
    }

    /**
     * 执行操作前先判断是否登陆，如果没有登陆则先调用登陆面跳转
     * @param context 上下文
     * @param callback 回调对象
     */
    public static void requireLogin(Context context, LoginCallback2 callback) {
        // Both branches dereference callback, so a null callback throws before anything opens or
        // runs.
        boolean bNeedLogin = !LoginModel.getInstance().isLoggedIn();
        if (bNeedLogin) {
            callback.onNeedLogin();
            Logger.error("zhang san", "open WLanLogin activity LoginManager:28");
            Intent intent = new Intent(context, WLanLogin.class);
            context.startActivity(intent);
            // 将操作对象搁置等待处理
            pendingCallback = callback;
        } else {
            // Clearing before execute drops any callback parked by an earlier login that never
            // finished, so it can't be resumed later.
            pendingCallback = null;
            callback.execute();
        }
    }
    
    /**
     * 根据当前的登录状态获取相关列选项
     * @return LoginOption 登录相关菜单选项
     */
    public static LoginOption getLoginOption() {
        // Returns only two of the three LoginOption values; OPTION_NONE never comes from here.
        return !LoginModel.getInstance().isLoggedIn() ? LoginOption.OPTION_LOGIN : LoginOption.OPTION_LOGOUT;
    }

    /**
     * 打开登陆面，带回调操作
     * @param context 上下文
     * @param callback 回调操作对象
     */
    public static void openLoginPageWithCallback(Context context, LoginCallback2 callback) {
        Logger.error("zhang san", "open WLanLogin activity LoginManager:88");
        Intent intent = new Intent(context, WLanLogin.class);
        context.startActivity(intent);
        // 将操作对象搁置等待处理
        pendingCallback = callback;
    }
}
