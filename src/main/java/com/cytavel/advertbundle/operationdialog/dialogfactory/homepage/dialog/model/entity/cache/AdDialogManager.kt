package com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.dialog.model.entity.cache

import android.text.format.DateUtils
import com.cytavel.advertbundle.Advert
import com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.dialog.model.entity.DialogInfo
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.JsonUtils

/**
 * Stores, per page, the guids of dialogs shown today, and per dialog a daily show count and
 * last-shown time, all in one preferences file.
 */
object AdDialogManager {
    private const val NEW_HOME_PAGE_DIALOG_GUID = "new_home_page_dialog_guid"
    private const val NEW_HOME_PAGE_DIALOG_TIME = "new_home_page_dialog_time"
    private const val SP_NEW_HOME_PAGE_DIALOG = "sp_new_home_page_dialog"


    private val spHandle: SPHandle by lazy {
        SPHandle.getInstance(Advert.application, SP_NEW_HOME_PAGE_DIALOG)
    }

    private fun getTips(dialogId: String?) = spHandle.getInt(NEW_HOME_PAGE_DIALOG_GUID + dialogId)

    /**
     * 时间戳是否是今日
     */
    private fun isToday(dialogId: String?) =
        DateUtils.isToday(spHandle.getLong(NEW_HOME_PAGE_DIALOG_TIME + dialogId))

    /**
     * Picks the first dialog not yet shown today, in list order. Failing that, it picks the first
     * one shown today still under its showTimes, otherwise null. An empty list throws inside the
     * try and yields null.
     */
    fun getDialogInfo(pageId: String?, list: ArrayList<DialogInfo>): DialogInfo? {
        val key = NEW_HOME_PAGE_DIALOG_GUID + pageId
        try {
            val json = spHandle.getString(key)
            val originalList = JsonUtils.parseList(json, String::class.java)
            if (originalList.isNullOrEmpty()) {
                return list[0]
            } else {
                val handleList = originalList.filter { isToday(it) }
                // Guids last shown on an earlier day were filtered out above, so those dialogs
                // count as unshown again.
                val dateDialogList = list.map { it.guid }.minus(handleList)
                if (dateDialogList.isNotEmpty()) {
                    return list.find { it.guid == dateDialogList[0] }
                } else {
                    val dateTimesList = handleList.filter {
                        // A guid absent from list, or present more than once, gets a limit of 0
                        // and is never picked.
                        getTips(it) < list.singleOrNull { dialogInfo ->
                            dialogInfo.guid == it
                        }?.showTimes ?: 0
                    }
                    return if (dateTimesList.isNotEmpty()) {
                        list.find { it.guid == dateTimesList[0] }
                    } else {
                        null
                    }
                }
            }
        } catch (e: Exception) {
            HiLogger.e(e.message)
            return null
        }
    }

    /**
     * Keeps today's entries only, moves dialogId to the end of the page list, then bumps its
     * count.
     */
    fun saveTip(pageId: String?, dialogId: String?) {
        val key = NEW_HOME_PAGE_DIALOG_GUID + pageId
        val json = spHandle.getString(key)
        val originalList = JsonUtils.parseList(json, String::class.java)
        if (originalList.isNullOrEmpty()) {
            spHandle.putString(key, JsonUtils.toJson(dialogId?.let { mutableListOf(it) }))
        } else {
            val handleList = originalList.filter { isToday(it) }.toMutableList()
            handleList.remove(dialogId)
            handleList.add(dialogId)
            spHandle.putString(key, JsonUtils.toJson(handleList))
        }

        val timesKey = NEW_HOME_PAGE_DIALOG_GUID + dialogId
        // A count from an earlier day is dropped so today's tally restarts at 1.
        if (!isToday(dialogId)) {
            spHandle.remove(timesKey)
        }
        val currentTimes = spHandle.getInt(timesKey, 0)
        spHandle.putInt(timesKey, currentTimes + 1)
            .putLong(NEW_HOME_PAGE_DIALOG_TIME + dialogId, System.currentTimeMillis())
    }

}
