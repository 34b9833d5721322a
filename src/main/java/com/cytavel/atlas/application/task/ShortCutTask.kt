/*
 * Publishes dynamic launcher shortcuts when the shortcut_task config flag is on and the API level
 * is at least N_MR1. buildShortCutList supplies the entries, and setupShortcuts turns each entry
 * into a ShortcutInfo that opens PortalActivity. The list holds one entry, the my orders page,
 * which requires login.
 */
package com.cytavel.atlas.application.task

import android.annotation.TargetApi
import android.app.Application
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.os.Bundle

import androidx.core.content.ContextCompat

import cn.com.zrent.app.R

import com.blankj.utilcode.util.MetaDataUtils
import com.cytavel.atlas.business.portal.PortalActivity
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.startup.task.Task

/**
 * description : 桌面快捷方式
 */

class ShortCutTask(val context: Application) : Task() {

    private fun buildShortCutList(): List<HelloShortcutInfo> {
        val scheme = MetaDataUtils.getMetaDataInApp("ROUTE_SCHEME_KEY")
        val host = MetaDataUtils.getMetaDataInApp("ROUTE_HOST_KEY")
        val orderText: String = context.getString(R.string.app_shortcut_my_orders)
        val orderLink: String = "$scheme://$host/hitch/my/order"
        return listOf(
            HelloShortcutInfo(
                orderText,
                R.drawable.app_icon_shortcut_dingdan,
                orderLink,
                needLogin = true
            )
        )
    }

    @TargetApi(Build.VERSION_CODES.N_MR1)
    private fun setupShortcuts() {
        // Without a ShortcutManager service the method returns and the existing shortcuts stay as
        // they are.
        val shortcutManager =
            ContextCompat.getSystemService(context, ShortcutManager::class.java) ?: return
        //首页的intent
        val intent =
            Intent(Intent.ACTION_MAIN, Uri.EMPTY, context, PortalActivity::class.java).setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TASK
            )
        //创建shortCuts
        val shortcuts = arrayListOf<ShortcutInfo>()
        val shortCutInfoList = buildShortCutList()
        // Caps the count at the platform's per-activity limit; one entry with a limit of 4 builds
        // one shortcut.
        val shortcutLimitSize = minOf(shortCutInfoList.size, shortcutManager.maxShortcutCountPerActivity)
        for (i in 0 until shortcutLimitSize) {
            val item = shortCutInfoList[i]
            val shortcutIntent = Intent(context, PortalActivity::class.java)
            shortcutIntent.action = Intent.ACTION_VIEW
            shortcutIntent.putExtra("schemePath", item.schemePath)
            val bundle = item.bundle
            // A null bundle adds no extras beyond schemePath and needLogin.
            shortcutIntent.putExtras(bundle ?: Bundle())
            shortcutIntent.putExtra("needLogin", item.needLogin)
            // IDs follow the index as id0, id1 and so on. In the intent array the last intent is
            // launched and the home intent sits beneath it on the back stack.
            val shortcut = ShortcutInfo.Builder(context, "id$i")
                .setShortLabel(item.label)
                .setLongLabel(item.label)
                .setIcon(Icon.createWithResource(context, item.icon))
                .setIntents(arrayOf(intent, shortcutIntent))
                .build()
            shortcuts.add(shortcut)
        }

        // Assigning replaces all existing dynamic shortcuts with this list.
        shortcutManager.dynamicShortcuts = shortcuts
    }

    override fun run() {
        // A missing config value defaults to false, so shortcuts stay off unless they are enabled.
        val configIsOpen =
            ConfigCenterManager.getInstance().getDefaultConfig().getValue("shortcut_task", false).get() as Boolean
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && configIsOpen) {
            setupShortcuts()
        }
    }

}
