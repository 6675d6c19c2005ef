/*
 * Stand-in for the Umeng share SDK (a share service, not served): no network and no share
 * clients; a share reports to its listener that the platform client is not installed.
 */
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String secret) {
    }

    public static void setQQZone(String appId, String secret) {
    }

    public static void setSinaWeibo(String key, String secret, String redirectUrl) {
    }
}
