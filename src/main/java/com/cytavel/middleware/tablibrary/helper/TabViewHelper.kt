/*
 * Links tab-bar events to the other helpers. Applying a TabInfoEntity checks every tab info
 * against every registered tab and, on a match, rewrites both visual states through TabDataParse.
 * Switching tabs records guids as shown through TabCacheHelper.
 */
package com.cytavel.middleware.tablibrary.helper

import android.content.Context
import com.cytavel.middleware.tablibrary.entity.ShowTypeEnum
import com.cytavel.middleware.tablibrary.entity.TabInfoEntity
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.cytavel.middleware.tablibrary.manager.data.RegisterData

object TabViewHelper {

    /**
     * The previous tab's guid is marked when its unselected item is a PICTURE with count 0. The
     * new tab's guid is marked when its unselected item is not a PICTURE and has count 0. The
     * subtitle holds the guid that TabDataParse set.
     */
    @JvmStatic
    fun onTabChanged(
        context: Context,
        lastRegisterData: RegisterData?,
        currentRegisterData: RegisterData
    ) {
        //处理上一个选中的tab
        if (lastRegisterData?.unselectedItem?.showType == ShowTypeEnum.PICTURE.name && lastRegisterData.unselectedItem?.count == 0) {
            TabCacheHelper.markGuidShown(context, lastRegisterData.unselectedItem?.subtitle)
        }
        //处理目前选中的tab
        if (currentRegisterData.unselectedItem?.showType != ShowTypeEnum.PICTURE.name && currentRegisterData.unselectedItem?.count == 0) {
            TabCacheHelper.markGuidShown(context, currentRegisterData.unselectedItem?.subtitle)
        }
    }

    @JvmStatic
    fun applyTabInfo(entity: TabInfoEntity) {
        val registers = RegisterManager.getInstance().registers
        val tabInfoList = entity.tabInfoList
        // If either list is null, nothing is applied, not even the skin.
        if (tabInfoList != null && registers != null) {
            //应用皮肤
            TabDataParse.applySkinBackground(entity)
            //对节点信息和注册的tab做循环
            tabInfoList.forEach { tabInfo ->
                registers.forEach { register ->
                    val registerData = register.registerData
                    // When several tab infos match one register, the last one that has not expired
                    // wins.
                    if (tabInfo.tabType == TabDataParse.mapTabType(registerData.tag) || tabInfo.tabType == registerData.tag) {
                        TabDataParse.applyUncheckedState(entity, registerData, tabInfo)
                        TabDataParse.applyCheckedState(entity, registerData, tabInfo)
                    }
                }
            }
        }
    }
}
