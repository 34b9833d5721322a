/*
 * Collects constants for web pages opened from the user module. Most are guid query fragments or
 * relative paths that need an H5 base before they can be opened, some are absolute agreement or
 * activity URLs, and a few are parameter or config key names. Several fragments already carry a
 * query string, which matters when more parameters are appended.
 */
package com.cytavel.userbundle.config;

public final class UserH5Config {

    //充电说明
    public static final String BIKE_CHARGE_EXPLICATION = "guid=82c94e3b40044197a3c770bd1c6f403e";

    /**
     * Absolute URL, unlike the guid fragments, so it needs no base host.
     */
    public static final String CMCC_AGREEMENT = "https://wap.cmpassport.com/resources/html/contract.html";

    //中国电信协议
    public static final String CTCC_AGREEMENT = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true";

    public static final String CUCC_AGREEMENT = "https://msv6.wosms.cn/html/oauth/protocol2.html";

    //电单车充电说明
    public static final String EBIKE_CHARGE_EXPLICATION = "guid=2a8fc2606d4340c0b5698c619564954b";

    public static final String FREEZECALL = "guid=d2422da215234948a1dd32f65ae1da00";

    public static final String FREEBUYCARD = "guid=3bb9c759b4ee4fd096ecceac480cfd80";

    //导览层
    public static final String LAYER = "layer?showBtn=false";

    //导航层，没有自助
    public static final String GUIDE_NOSELF = "customer-service?self=false ";

    //导航层
    public static final String GUIDE = "customer-service";

    //规则h5
    public static final String HELLO_B_RULE = "guid=630901a587cf42688199a70785b83f9f";

    //少年规则
    public static final String YOUNG_RULE = "guid=48c068577b9848a2b530e8b1153b1348";

    public static final String MIDDLE_OLD_RULE = "guid=ec851f8fd2dd495c8ac57a1bb6d43096";

    //优惠券
    public static final String COUPON = "guid=f5c488a2f4fb44ab82c20f02d54f6cb0";

    //文明骑行协议
    public static final String USER_CIVILIZED_RIDEBIKE_PROTOCAL = "guid=582c43a9da9a4a9c929d38358583411c";

    public static final String RENTAL_AGREEMENT = "guid=3bbdc836ac0e470eb6b34256b44358f8";

    /**
     * Same value as LAYER, so both open the same page.
     */
    public static final String LEGAL_AGREEMENT = "layer?showBtn=false";

    public static final String INFORMATION_SERVICE_AGREEMENT = "guid=7cd55c6e2d3f48308096caef03e8a2b6";

    //信用免押协议
    public static final String USER_ZMXY_FREE_DEPOSIT_PROTOCAL = "guid=ba8013cfe996497aa379e9034afd4442";

    //车辆占用说明
    public static final String OCCUPY_RULE = "guid=7c8b587dc7b841caa6f8535ee39ca9a1";

    //替换车辆占用使用的占用类型
    public static final String SELF_OCUUPY_TYPE_WARN = OCCUPY_RULE;
    /**
     * The warn type reuses OCCUPY_RULE, while each freeze type has its own page.
     */
    public static final String SELF_OCUUPY_TYPE_FREEZE = "guid=b9af205c87bd4568a5524b0f49144f8e";
    public static final String SELF_OCUUPY_TYPE_ALLFREEZE = "guid=301a76b28d61428f81b90c985b1ef6d1";

    public static final String USER_BUY_JOINT_PACKAGE_RULE = "guid=49ce0824554a4d6d959fa10819be3869";

    /**
     * A config key name, not a page; paired with the URL key on the next line.
     */
    public static final String USER_DRIVER_CANCELLATION_DEMOTION = "user_driver_cancellation_switch";
    public static final String USER_DRIVER_CANCELLATION_KEY = "user_driver_cancellation_url";
    /**
     * Full URL for the cancellation page; the dialog constant on the next line is only a query
     * suffix starting with a question mark.
     */
    public static final String USER_DRIVER_CANCELLATION_URL = "https://m.appcorp.example/AppHitchDriverApplyH5/latest/index.html#/cancel-driver";
    public static final String USER_DRIVER_CANCELLATION_DIALOG_URL = "?isFromUser=1";
    public static final String OYO_AUTH_PROTOCOL = "https://m.appcorp.example/ebike-h5/latest/article.html?guid=fb7dab3ac92a403baa428756e2404cf5";
    //优惠券
    public static final String COUPON_STORE_FROM = "from";
    /**
     * Parameter names rather than pages, paired with COUPON_STORE_FROM above.
     */
    public static final String COUPON_STORE_BUSINESS_TYPE = "businessType";
    // 饿了么大转盘抽奖
    public static final String HUNGRY_LUCKY_DRAW_URL = "https://h5.ele.me/utopia/?channel=appcorp_lottery";
    // 规则h5
    public static final String CREDIT_RULE = "https://m.appcorp.example/ebike-h5/latest/article.html?guid=baa4ffe7fe1e4199853e1a05e391a872";
    /**
     * Path that already has its own query, so appendParams joins any further parameters with an
     * ampersand.
     */
    public static final String VIP_WALLET_PAY = "vip?channel=czybar";
    // 红包相关的
    public static final String RED_PACKET_STRATEGY = "guid=b164adc29a82436aa9ab2f9e2534a828";
    public static final String RED_PACKET_QUES = "guid=9bcb6c6c1d9b4b84a61fed46dffaeb3d";
    //跳转到联系我们页面
    public static final String CONTACT = "info/contact";
    //跳转到关于页面
    public static final String ABOUT = "info/about";

    /**
     * Bare guid fragment like most entries above, needing a base URL before it can be opened.
     */
    public static final String WALLET_PAY_PROTO = "guid=34ee3d15e0984bc581f802cac435dbfd";

    public static final String CREDITDETAIL = "guid=e84001f8c73f4eb587cfeafe464aee78";
}
