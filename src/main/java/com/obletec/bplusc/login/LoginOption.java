package com.obletec.bplusc.login;

/**
 * @ClassName: LoginOption
 * @Description: 显示登陆选项
 */
public enum LoginOption {
    /**
     * 选项为登陆
     */
    OPTION_LOGIN,
    /**
     * 选项为登出
     */
    OPTION_LOGOUT,
    /**
     * 选项为无
     */
    OPTION_NONE
}
