package com.cytavel.atlas.application.task.permission

import android.content.Context
import android.os.Bundle

import com.blankj.utilcode.util.MetaDataUtils
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.atlas.utils.PrivacyUtils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.middle.hblink.HBLink
import com.uc.crashsdk.export.CrashApi
import com.umeng.analytics.MobclickAgent

class UMTask(val context: Context) : Runnable {

    override fun run() {
        // Without consent this returns without setting the flag, so the task can run again after
        // consent; once setup succeeds, every later run does nothing.
        if (!PrivacyUtils.isPrivacyAgreed(context) || initialized) return
        try {
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO)
            val key: String? = MetaDataUtils.getMetaDataInApp("UM_APP_KEY")
            HBLink.instance.init(
                context, key
            )
            val bundle = Bundle()
            bundle.putBoolean("mCallNativeDefaultHandler", true)
            CrashApi.getInstance().updateCustomInfo(bundle)
            // Errors in initUmengUser are caught inside it, so they never reset this flag or skip
            // the HuskyAPM call.
            initialized = true
            initUmengUser()
            HuskyAPM.onUmengApmReady()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun initUmengUser() {
        try {
            val userGuid = DBAccessor.getInstance().userAccessor.userGuid
            // A null or empty guid skips profile sign-in, but the page mode still changes to
            // manual.
            if (!userGuid.isNullOrEmpty()) {
                MobclickAgent.onProfileSignIn(userGuid)
            }
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Kept in the companion so every UMTask instance in the process shares one flag.
         */
        var initialized: Boolean = false
    }
}
