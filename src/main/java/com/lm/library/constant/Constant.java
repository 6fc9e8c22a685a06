/*
 * Preference keys for the login token and user id, plus the global log switch.
 */
package com.lm.library.constant;

public class Constant {
    //登录token
    public static final String TOKEN = "token";
    //用户id
    public static final String USERID = "userId";
    //日志开关
    public static boolean isShowLog = true;
}
