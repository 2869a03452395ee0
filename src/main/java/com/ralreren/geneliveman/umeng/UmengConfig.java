/*
 * Holds the app ids, keys and secrets for three social platforms as private constants, registers
 * them in one call with the share SDK's PlatformConfig, and exposes each value through a static
 * getter. The getters return the same constants that are registered, so code that reads them sees
 * the same credentials the SDK was given.
 */
package com.ralreren.geneliveman.umeng;

import android.content.Context;

import com.umeng.socialize.PlatformConfig;

/**
 * 友盟相关第三方SDK配置
 */
public class UmengConfig {
    private static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    private static final String WEIXIN_APP_SECRET = "YOUR_WEIXIN_APP_SECRET";
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    private static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
    private static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
    private static final String WEIBO_APP_SECRET = "YOUR_WEIBO_APP_SECRET";

    /**
     * Registers WeChat, Sina Weibo and QQ Zone in that order, each with its own id and secret pair
     * taken from the constants above.
     */
    public static void configurePlatforms(final Context context) {
        // 微信
        PlatformConfig.setWeixin(WEIXIN_APP_ID, WEIXIN_APP_SECRET);
        // 新浪微博
        PlatformConfig.setSinaWeibo(WEIBO_APP_KEY, WEIBO_APP_SECRET);
        // QQ
        PlatformConfig.setQQZone(QQ_APP_ID, QQ_APP_KEY);
    }

    public static String getWeixinAppId() {
        return WEIXIN_APP_ID;
    }
    public static String getWeixinAppSecret() {
        return WEIXIN_APP_SECRET;
    }
    public static String getQqAppId() {
        return QQ_APP_ID;
    }
    public static String getQqAppKey() {
        return QQ_APP_KEY;
    }
    public static String getWeiboAppKey() {
        return WEIBO_APP_KEY;
    }
    public static String getWeiboAppSecret() {
        return WEIBO_APP_SECRET;
    }
}
