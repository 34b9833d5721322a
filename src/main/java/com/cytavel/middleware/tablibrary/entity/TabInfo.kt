/*
 * Models one tab entry: checked and unchecked images with their version signatures, a label,
 * display type, visibility and cache flags, jump content, a guid and a red-dot flag, plus ad
 * origin, metrics, creative and slot identifiers kept in the class body.
 */
package com.cytavel.middleware.tablibrary.entity

import com.cytavel.ads.dataservice.model.HBAdMetricsBean
import java.io.Serializable

/**
 * Only constructor properties feed equals, hashCode, toString and copy, so the body members are
 * left out of equality and start from their initial values in every copy.
 */
data class TabInfo(

        /**
         * 选中状态图地址
         */
        var checkedPicUrl: String? = null,

        /**
         * 未选中状态图地址
         */
        var uncheckedPicUrl: String? = null,

        /**
         * 类型
         */
        var tabType: String? = null,

        /**
         *运营后台填写的文案，用于底部tab或者others中显示
         */
        var tabName: String? = null,

        /**
         * tab类型，必填，支持的类型如下:
         * h5:为h5导流h5接口 type=apm
         * native::为native导流,需上层自己实现
         */
        var showType: String? = null,

        /**
         * 是否在选择器中展示 1为显示 0为隐藏 默认为1
         */
        var alwaysShow: Int? = 1,

        /**
        * 商家数据过期时间，时间格式为毫秒时间戳，用于标识商家数据缓存失效时间
        */
        var endTime: Long? = null,

        /**
         * 选中状态图本体签名，和选中状态图地址一样，用于识别图片版本
         */
        var checkedSuffix: String? = null,

        /**
         * 未选中状态图本体签名，和未选中状态图地址一样，用于识别图片版本
         */
        var uncheckedSuffix: String? = null,

        /**
         * 是否使用缓存功能，1使用0不使用！默认为1（选中态图片,未选中图片,title跳转内容）
         */
        var useCache: Int? = 1,

        /**
         * content:本地服务填写的跳转地址，类型为String
         */
        var content: String? = null,

        /**
         * 用作筛选商家id
         */
        var guid: String? = null,

        /**
         * 是否显示红点
         */
        var showMomentRedPoint: Boolean? = false

) : Serializable{

        /**
         * 是否来自广告平台
         */
        var fromAds = true
        /**
         * 事件上报
         */
        var metrics: HBAdMetricsBean? = null

        var creativeId: String? = ""

        var slotId: String? = ""

        /**
         * Returns fromAds, which is true unless a caller sets it false.
         */
        fun isSpotFromAds(): Boolean = fromAds
}
