/*
 * Describes a tab bar background as plain Serializable data: image URL and version signature,
 * expiry timestamp, cache flag, and checked and unchecked text colors.
 */
package com.cytavel.middleware.tablibrary.entity

import java.io.Serializable

/**
 * Every parameter has a default, so it can be built with no arguments; only useCache starts
 * non-null, at 1.
 */
data class BackgroundInfo(

        /**
         * 图片url
         */
        var picUrl: String? = null,

        /**
         * 商家图片本体签名，和图片url一样，用于识别图片版本
         */
        var suffix: String? = null,

        /**
         * 商家数据过期时间，时间格式为毫秒时间戳，用于标识商家数据缓存失效时间
         */
        var endTime: Long? = null,

        /**
         * 是否使用缓存功能，1使用0不使用！默认为1
         */
        var useCache: Int? = 1,

        /**
         * 选中字体颜色
         */
        var checkedColor : String? = null,

        /**
         * 未选中字体颜色
         */
        var uncheckedColor : String? = null

) : Serializable
