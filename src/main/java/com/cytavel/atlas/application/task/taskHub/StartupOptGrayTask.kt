/*
 * Runs as a startup Task once AbTestTask has run, fetching an AB test result, logging the outcome
 * and then loading DynamicSecurityConfig. The companion holds preference key names and reads and
 * writes their values through an SPHandle store named "startup_opt", so other startup code reads
 * and writes the same entries. The AB callback only logs its result and writes nothing to that
 * store.
 */
package com.cytavel.atlas.application.task.taskHub

import android.content.Context

import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.atlas.application.task.AbTestTask
import com.cytavel.atlas.config.DynamicSecurityConfig
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.startup.task.Task

import java.util.Collections

class StartupOptGrayTask(private val context: Context) : Task() {


    override fun run() {
        cachePermissionAb()

        val dynamicConfig = DynamicSecurityConfig()
        dynamicConfig.load()
    }

    /**
     * The scheduler must run AbTestTask first, so the AB result fetched below is already
     * available.
     */
    override fun dependsOn(): MutableList<Class<out Task?>?>? {
        return Collections.singletonList(AbTestTask::class.java)
    }

    private fun cachePermissionAb() {
        CytaVelAbTest.Companion.getInstance()
            .fetchAbTestResult("202312181019450798", "202312181019450927")
            {
                // True for every returned version except the one ID compared here, so a different
                // version means the optimization is on.
                val mOptOk = !("202312181019450933" == it.getVersionID())
                HiLogger.log(
                    "hbdeeplink",
                    "拿到开关-是否优化" + mOptOk
                )
            }
    }

    companion object {

        /**
         * These strings are the stored key names, so changing one makes previously saved values
         * unreachable.
         */
        private const val KEY_STARTUP_OPTIMIZE_ON = "app_startup_optimize_v2_on"
        private const val KEY_ANNOTATION_SERVICE_LOADER_ON =
            "app_load_annotation_with_service_load"
        private const val KEY_680_OPT_ON = "app_startup_optimize_680_on"
        private const val KEY_OAID_CACHE_ON = "app_oaid_cache_enable"
        private const val KEY_ENVIRONMENT_OPT_ON = "app_environment_opt_on"
        private const val KEY_HOME_PRELOAD_ON = "app_home_preload_on"

        private const val KEY_ECO_NETWORK_OPT_ON =
            "app_startup_optimize_eco_network_on"

        private const val KEY_UM_ON = "app_um_professional_switch"

        /**
         * Each getter returns a fixed key, so callers and the setters below use identical names.
         */
        fun getStartupOptimizeKey(): String {
            return KEY_STARTUP_OPTIMIZE_ON
        }

        fun getAnnotationServiceLoaderKey(): String {
            return KEY_ANNOTATION_SERVICE_LOADER_ON
        }

        fun getEcoNetworkOptKey(): String {
            return KEY_ECO_NETWORK_OPT_ON
        }

        fun getEnvironmentOptKey(): String {
            return KEY_ENVIRONMENT_OPT_ON
        }

        fun getOaidCacheKey(): String {
            return KEY_OAID_CACHE_ON
        }

        fun getOpt680Key(): String {
            return KEY_680_OPT_ON
        }

        fun getHomePreloadKey(): String {
            return KEY_HOME_PRELOAD_ON
        }

        fun getUmKey(): String {
            return KEY_UM_ON
        }

        /**
         * Builds a new handle on every call, all pointing at the same "startup_opt" store that
         * every getter and setter here uses.
         */
        fun getSpHandle(context: Context): SPHandle {
            return SPHandle.newInstance(context, "startup_opt")
        }

        /**
         * Returns false when the key was never written, so the OAID cache stays off until
         * setOaidCacheOn(context, true) is called.
         */
        fun isOaidCacheEnabled(context: Context): Boolean {
            return getSpHandle(context).getBoolean(getOaidCacheKey(), false)
        }


        fun setStartupOptimizeOn(context: Context, isOn: Boolean) {
            getSpHandle(context).putBoolean(getEnvironmentOptKey(), isOn)
        }

        fun setEcoNetworkOptOn(context: Context, isOn: Boolean) {
            getSpHandle(context).putBoolean(getEcoNetworkOptKey(), isOn)
        }

        fun setHomePreloadOn(context: Context, isOn: Boolean) {
            getSpHandle(context).putBoolean(getHomePreloadKey(), isOn)
        }

        fun setOaidCacheOn(context: Context, isOn: Boolean) {
            getSpHandle(context).putBoolean(getOaidCacheKey(), isOn)
        }

        /**
         * Saves the config as a plain string under the key from getUmKey, replacing any earlier
         * value.
         */
        fun setUmConfig(context: Context, config: String) {
            getSpHandle(context).putString(getUmKey(), config)
        }
    }

}
