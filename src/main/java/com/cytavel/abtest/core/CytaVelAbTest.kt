package com.cytavel.abtest.core

import android.content.Context
import android.content.SharedPreferences
import com.cytavel.abtest.core.bean.AbTestResult
import com.cytavel.abtest.core.config.HelloABTestConfig
import com.cytavel.abtest.core.net.AbTestAssignment
import com.cytavel.abtest.core.net.AbTestRequest
import com.cytavel.abtest.core.net.AbTestService
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.await
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Experiment assignment. The server's assignment of each experiment is kept on the device; a
 * synchronous read gives the kept one, or the default version while none is known (and asks the
 * server for the next read). A login or logout forgets them, since they are per user.
 */
class CytaVelAbTest private constructor(context: Context, private val config: HelloABTestConfig) {
    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    private val gson = Gson()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private fun kept(experimentId: String, defaultVersionId: String, defaultArgs: Map<String, String>?): AbTestResult {
        val json = prefs.getString(experimentId, null)
        val assignment = json?.let { runCatching { gson.fromJson(it, AbTestAssignment::class.java) }.getOrNull() }
        val versionId = assignment?.versionId
        return if (versionId.isNullOrEmpty()) {
            AbTestResult(AbTestResult.TYPE_DEFAULT, experimentId, defaultVersionId, defaultArgs, null)
        } else {
            AbTestResult(AbTestResult.TYPE_ASSIGNED, experimentId, versionId, assignment.versionArgs, null)
        }
    }

    /** Asks the server; the answer is kept. A failure gives the default version, with the error. */
    private suspend fun fetch(
        experimentId: String,
        defaultVersionId: String,
        defaultArgs: Map<String, String>?,
        customVariable: Map<String, String>?,
        customMetrics: Map<String, String>?
    ): AbTestResult {
        val location = config.locationInfo
        val user = config.userInfo
        val request = AbTestRequest(
            experimentId, config.appName, config.env, user?.userGuid, user?.userNewId,
            location?.cityCode, location?.adCode, location?.latitude, location?.longitude,
            customVariable, customMetrics
        )
        val response = FetchManager.getInstance().getClient(BizTypeEnum.PLATFORM.bizType)
            .create(AbTestService::class.java).query(request).await()
        val assignment = response.data
        if (!response.isSuccess || assignment?.versionId.isNullOrEmpty()) {
            return AbTestResult(
                AbTestResult.TYPE_DEFAULT, experimentId, defaultVersionId, defaultArgs,
                AbTestResult.Error(response.code, response.msg)
            )
        }
        prefs.edit().putString(experimentId, gson.toJson(assignment)).apply()
        return kept(experimentId, defaultVersionId, defaultArgs)
    }

    private fun refreshIfUnknown(experimentId: String, defaultVersionId: String, result: AbTestResult) {
        if (result.type == AbTestResult.TYPE_DEFAULT) {
            scope.launch { fetch(experimentId, defaultVersionId, null, null, null) }
        }
    }

    @JvmOverloads
    fun getAbTestResult(
        context: Context?,
        experimentId: String,
        defaultVersionId: String,
        defaultArgs: Map<String, String>? = null,
        customMetrics: Map<String, String>? = null
    ): AbTestResult = kept(experimentId, defaultVersionId, defaultArgs).also {
        refreshIfUnknown(experimentId, defaultVersionId, it)
    }

    fun getAbTestResultSync(
        context: Context?,
        experimentId: String,
        defaultVersionId: String,
        defaultArgs: Map<String, String>?,
        customMetrics: Map<String, String>?
    ): AbTestResult = getAbTestResult(context, experimentId, defaultVersionId, defaultArgs, customMetrics)

    /** Asks the server, waiting at most [timeout] ms; then the kept or default version. Answers on the main thread. */
    fun getAbTestResult(
        experimentId: String,
        defaultVersionId: String,
        timeout: Long,
        defaultArgs: Map<String, String>?,
        customVariable: Map<String, String>?,
        customMetrics: Map<String, String>?,
        callback: (AbTestResult) -> Unit
    ) {
        scope.launch {
            val result = withTimeoutOrNull(timeout) {
                fetch(experimentId, defaultVersionId, defaultArgs, customVariable, customMetrics)
            } ?: kept(experimentId, defaultVersionId, defaultArgs)
            withContext(Dispatchers.Main) { callback(result) }
        }
    }

    fun fetchAbTestResult(experimentId: String, defaultVersionId: String, callback: (AbTestResult) -> Unit) {
        scope.launch {
            val result = fetch(experimentId, defaultVersionId, null, null, null)
            withContext(Dispatchers.Main) { callback(result) }
        }
    }

    @JvmOverloads
    fun getExperiment(
        context: Context?,
        experimentId: String,
        defaultVersionId: String,
        defaultArgs: Map<String, String>? = null,
        customMetrics: Map<String, String>? = null
    ): AbTestResult = getAbTestResult(context, experimentId, defaultVersionId, defaultArgs, customMetrics)

    fun getExperimentResult(context: Context?, experimentId: String, defaultVersionId: String): AbTestResult =
        getAbTestResult(context, experimentId, defaultVersionId, null, null)

    fun getExperimentVersion(
        context: Context?,
        experimentId: String,
        defaultVersionId: String,
        defaultArgs: Map<String, String>?,
        customMetrics: Map<String, String>?
    ): AbTestResult = getAbTestResult(context, experimentId, defaultVersionId, defaultArgs, customMetrics)

    fun queryExperiment(
        context: Context?,
        experimentId: String,
        defaultVersionId: String,
        defaultArgs: Map<String, String>?,
        customMetrics: Map<String, String>?
    ): AbTestResult = getAbTestResult(context, experimentId, defaultVersionId, defaultArgs, customMetrics)

    fun getVersion(
        context: Context?,
        experimentId: String,
        defaultVersionId: String,
        defaultArgs: Map<String, String>?,
        customMetrics: Map<String, String>?
    ): String? = getAbTestResult(context, experimentId, defaultVersionId, defaultArgs, customMetrics).versionID

    fun onLogin() {
        prefs.edit().clear().apply()
    }

    fun onLogout() {
        prefs.edit().clear().apply()
    }

    companion object {
        private const val PREFS = "cytavel_abtest"

        @Volatile
        private var INSTANCE: CytaVelAbTest? = null

        @JvmStatic
        fun init(context: Context, config: HelloABTestConfig) {
            INSTANCE = CytaVelAbTest(context, config)
        }

        @JvmStatic
        fun getInstance(): CytaVelAbTest =
            INSTANCE ?: throw IllegalStateException("CytaVelAbTest.init was not called")

        @JvmStatic
        fun instance(): CytaVelAbTest = getInstance()
    }
}
