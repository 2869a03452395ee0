// Stand-in for the closed Umeng Share SDK: the share targets.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, SINA, QQ, QZONE
}
