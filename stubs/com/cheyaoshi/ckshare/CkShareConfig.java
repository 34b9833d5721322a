// Stand-in for the ckshare share module (not served; sharing is not rebuilt): the WeChat app id
// that its WeChat callback screen registers with.
package com.cheyaoshi.ckshare;

public class CkShareConfig {
    public static String wxAppId;
}
