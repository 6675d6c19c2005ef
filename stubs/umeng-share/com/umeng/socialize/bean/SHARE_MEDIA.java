/*
 * Stand-in for the Umeng share SDK (a share service, not served): no network and no share
 * clients; a share reports to its listener that the platform client is not installed.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN_CIRCLE, WEIXIN, QQ, QZONE, SINA
}
