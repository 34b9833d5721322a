/*
 * Platform names and callback result codes: zero means success, general failures use -1000 to
 * -1006, and feed-ad failures use -2002 to -2005. A feed code keeps the last digits of the general
 * code with the same meaning, shifted from -1000 to -2000, so an invalid activity is -1002 in
 * general and -2002 for feeds. No feed codes exist for -1000, -1001 or -1006.
 */
package com.cytavel.ads.library_ads_base.constants

object Constants {
    const val PL_SDK_CSJ = "Pangolin"
    const val PL_SDK_GDT = "TencentGDT"

    /**
     * 回调code
     */
    const val CODE_SUCCESS = 0

    /**
     * pl广告位不存在
     */
    const val CODE_PL_NOT_EXIST = -1000

    /**
     * 初始化异常
     */
    const val CODE_INIT_ERROR = -1001

    /**
     * activity无效
     */
    const val CODE_ACTIVITY_INVALID = -1002

    /**
     * 广告加载异常
     */
    const val CODE_AD_LOAD_ERROR = -1003

    /**
     * 广告已被销毁
     */
    const val CODE_AD_RELEASED = -1004

    /**
     * 广告渲染异常
     */
    const val CODE_AD_RENDER_ERROR = -1005

    /**
     * 广告异常
     */
    const val CODE_ADV_ERROR = -1006

    //信息流 回调code

    /**
     * activity无效
     */
    const val CODE_FEED_ACTIVITY_INVALID = -2002

    /**
     * 广告加载异常
     */
    const val CODE_FEED_AD_LOAD_ERROR = -2003

    /**
     * 广告已被销毁
     */
    const val CODE_FEED_AD_RELEASED = -2004

    /**
     * 广告渲染异常
     */
    const val CODE_FEED_AD_RENDER_ERROR = -2005

}
