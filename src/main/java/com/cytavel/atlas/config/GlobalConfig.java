/*
 * Holds process-wide string constants: credentials for the two phone quick-login providers, the
 * key names under which per-build settings are read from metadata, preference keys for the system
 * notice switch, and the broadcast action and extra name used when chat authorization finishes.
 * Nothing here holds state or runs code. Every field is a static final String literal, so javac
 * inlines the values into callers, and changing one means rebuilding every module that uses it.
 */
package com.cytavel.atlas.config;

/**
 * 全局配置参数
 */
public class GlobalConfig {

    //手机快登CMCC appid
    public static final String PHONE_QUICK_LOGIN_CMCC_APPID = "YOUR_CMCC_APP_ID";

    //手机快登CMCC appkey
    public static final String PHONE_QUICK_LOGIN_CMCC_APPKEY = "YOUR_CMCC_APP_KEY";

    //手机快登MobTech AppKey
    public static final String PHONE_QUICK_LOGIN_MOBTECH_APPKEY = "YOUR_MOBTECH_APP_KEY";

    //手机快登MobTech AppSecret
    public static final String PHONE_QUICK_LOGIN_MOBTECH_APPSECRET="YOUR_MOBTECH_APP_SECRET";

    // 签名加密类型
    public static final String METADATA_KEY_SIGNALL_SCHEME = "SIGNALL_SCHEME";

    // 微信名称宏
    public static final String METADATA_KEY_WX_APP_ID = "WX_APP_ID";

    /**
     * Only the key name lives here; the value is looked up under this exact string, so renaming it
     * changes what gets read.
     */
    public static final String METADATA_KEY_APP_ID = "APP_ID_KEY";

    public static final String METADATA_KEY_APP_UA = "APP_UA_KEY";

    public static final String METADATA_KEY_SYSTEM_CODE = "SYSTEM_CODE_KEY";

    public static final String METADATA_KEY_ROUTE_SCHEME = "ROUTE_SCHEME_KEY";

    public static final String METADATA_KEY_ROUTE_HOST = "ROUTE_HOST_KEY";

    public static final String METADATA_KEY_MAP_STYLE_ID = "MAP_STYLE_ID_KEY";

    //apm操作
    public static final String METADATA_KEY_APM_APP_KEY = "APM_APP_KEY";

    public static final String METADATA_KEY_UM_APP_KEY = "UM_APP_KEY";

    public static final String METADATA_KEY_TANGRAM_APP_CODE = "TANGRAM_APP_CODE";

    public static final String METADATA_KEY_AB_TEST_APP_NAME = "AB_TEST_APP_NAME";

    /**
     * This key and the next name two separate preference entries for the system notice switch, and
     * readers and writers must use the same strings.
     */
    public static final String KEY_SP_SYSTEM_NOTICE_SWITCH_CONFIG_CACHE_TIME = "key_sp_system_notice_switch_config_cache_time";
    public static final String SP_SYSTEM_NOTICE_SWITCH="sp_system_notice_switch";
    //微信授权成功广播
    public static final String WECHAT_AUTH_FINISH_ACTION = "com.cytavel.wechat.auth.finish";
    //微信授权登录回传的变理
    public static final String NEED_LOGIN = "needLogin";
}
