// Stand-in for the Umeng share SDK, which can't be had here.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    ALIPAY, QQ, WEIXIN, WEIXIN_CIRCLE
}
