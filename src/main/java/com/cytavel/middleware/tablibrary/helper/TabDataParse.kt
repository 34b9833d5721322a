/*
 * Copies a TabInfoEntity onto the registered tab items and the shared skin data held by
 * RegisterManager. Tab tags from MainBottomTabConfig are mapped to TabTypeEnum names so tab infos
 * can match registered tags. For each match, the unselected and selected items are overwritten
 * field by field from the TabInfo. An entry whose end time has passed is skipped entirely, and a
 * missing end time counts as never expiring.
 */
package com.cytavel.middleware.tablibrary.helper

import android.graphics.Color
import com.cytavel.bundlelibrary.config.MainBottomTabConfig
import com.cytavel.middleware.tablibrary.entity.ShowTypeEnum
import com.cytavel.middleware.tablibrary.entity.TabInfo
import com.cytavel.middleware.tablibrary.entity.TabInfoEntity
import com.cytavel.middleware.tablibrary.entity.TabTypeEnum
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.cytavel.middleware.tablibrary.manager.data.RegisterData
import com.cytavel.middleware.tablibrary.manager.data.RegisterItemData

object TabDataParse {
    /**
     * Returns null for any tag outside the five known tabs, so callers also compare the raw tag.
     */
    fun mapTabType(type: String?): String? {
        return when (type) {
            MainBottomTabConfig.travelTab -> TabTypeEnum.HOME.name
            MainBottomTabConfig.driverTab -> TabTypeEnum.DRIVER.name
            MainBottomTabConfig.momentsTab -> TabTypeEnum.MEDIA.name
            MainBottomTabConfig.walletTab -> TabTypeEnum.WALLET.name
            MainBottomTabConfig.meTab -> TabTypeEnum.ME.name
            else -> null
        }
    }

    fun applyUncheckedState(
        entity: TabInfoEntity,
        registerData: RegisterData,
        tabInfo: TabInfo
    ) {
        registerData.unselectedItem?.apply {
            // Elvis binds tighter than <, so a null endTime becomes Long.MAX_VALUE and never
            // expires. The return exits both the inline apply and the whole function, so an
            // expired tab keeps all its previous values.
            if (tabInfo.endTime ?: Long.MAX_VALUE < System.currentTimeMillis()) {
                return
            }
            // Color.parseColor throws on an unparseable string, so a missing or bad color falls
            // back to the item's own height for loopCount.
            try {
                loopCount = if (entity.backgroundInfo?.uncheckedColor != null) {
                    Color.parseColor(entity.backgroundInfo?.uncheckedColor)
                } else height
            } catch (e: Exception) {
                loopCount = height
            }
            linkUrl = tabInfo.uncheckedPicUrl
            count = tabInfo.alwaysShow
            // Defaults to PICTURE; TabViewHelper.onTabChanged compares against this value.
            showType = tabInfo.showType ?: ShowTypeEnum.PICTURE.name
            title = tabInfo.content
            // Keeps the existing imageUrl when tabName is null, while the other fields are
            // overwritten even with null.
            imageUrl = tabInfo.tabName ?: imageUrl
            imageFormat = tabInfo.uncheckedSuffix
            subtitle = tabInfo.guid
            expireTime = tabInfo.endTime
            preloaded = tabInfo.showMomentRedPoint
            applyTrackingInfo(this, tabInfo)
        }
    }

    fun applyCheckedState(
        entity: TabInfoEntity,
        registerData: RegisterData,
        tabInfo: TabInfo
    ) {
        registerData.selectedItem?.apply {
            if (tabInfo.endTime ?: Long.MAX_VALUE < System.currentTimeMillis()) {
                return
            }
            try {
                loopCount = if (entity.backgroundInfo?.checkedColor != null) {
                    Color.parseColor(entity.backgroundInfo?.checkedColor)
                } else height
            } catch (e: Exception) {
                loopCount = height
            }
            count = tabInfo.alwaysShow
            showType = tabInfo.showType ?: ShowTypeEnum.PICTURE.name
            title = tabInfo.content
            imageUrl = tabInfo.tabName ?: imageUrl
            imageFormat = tabInfo.checkedSuffix
            linkUrl = tabInfo.checkedPicUrl
            subtitle = tabInfo.guid
            expireTime = tabInfo.endTime
            preloaded = tabInfo.showMomentRedPoint
            applyTrackingInfo(this, tabInfo)
        }
    }

    fun applySkinBackground(entity: TabInfoEntity) {
        // An expired background leaves the skin untouched. A null backgroundInfo has a null
        // endTime, passes the check, and writes null into all three skin fields.
        if (entity.backgroundInfo?.endTime ?: Long.MAX_VALUE < System.currentTimeMillis()) {
            return
        }
        RegisterManager.getInstance().tabSkinData.picUrl = entity.backgroundInfo?.picUrl
        RegisterManager.getInstance().tabSkinData.suffix = entity.backgroundInfo?.suffix
        RegisterManager.getInstance().tabSkinData.endTime =
            entity.backgroundInfo?.endTime
    }

    fun applyTrackingInfo(registerData: RegisterItemData, tabInfo: TabInfo) {
        registerData.visible = tabInfo.fromAds
        registerData.metrics = tabInfo.metrics
        registerData.extraData = tabInfo.creativeId
        registerData.eventName = tabInfo.slotId
    }
}
