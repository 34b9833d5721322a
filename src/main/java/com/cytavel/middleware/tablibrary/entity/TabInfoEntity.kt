/*
 * Bundles the shared background settings with the list of tab entries, and either may be null.
 */
package com.cytavel.middleware.tablibrary.entity

import java.io.Serializable

data class TabInfoEntity(


        /**
         * 背景信息
         */
        var backgroundInfo: BackgroundInfo? = null,

        /**
         * 商家信息
         */
        var tabInfoList : List<TabInfo>? = null

):Serializable
