// Stand-in for the Umeng share service: keeps the QQ and WeChat keys the app registers.
package com.umeng.socialize;

public class PlatformConfig {

    static String sQQZoneId, sQQZoneKey, sWeixinId, sWeixinSecret;

    public static void setQQZone(String id, String key) {
        sQQZoneId = id;
        sQQZoneKey = key;
    }

    public static void setWeixin(String id, String secret) {
        sWeixinId = id;
        sWeixinSecret = secret;
    }
}
