/*
 * Keeps the home tab state in one LiveData triple: the tab config, a driver audit value and a
 * red-point flag. Observers get it through a view that only emits when the triple changes. On
 * first access, the initializer registers with the account service and copies each red-point value
 * into the third slot. The tab config is stored as JSON in the home page preferences, and it is
 * parsed and serialized off the main thread. The audit value comes from the login token and a
 * per-user stored status, and it is written into the second slot.
 */
package com.cytavel.rent.tabs

import android.app.Application
import android.content.SharedPreferences
import android.text.TextUtils
import androidx.annotation.MainThread
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.blankj.utilcode.util.Utils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.middleware.tablibrary.entity.TabInfoEntity
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.rent.utils.getHomePageSp
import com.cytavel.router.HelloRouter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 首页tab管理以及数据
 */
internal object HomeTabManager : IAccountService.Observer, SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * MainScope dispatches on the main thread, so the value assignments launched from init meet
     * LiveData's main-thread rule for setting values.
     */
    private val mainScopeLazy = lazy { MainScope() }

    /**
     * Starts as an empty tab list, -1 (the not-logged-in value) and no red point. It must stay
     * non-null, because every update copies the current value and does nothing when it is null.
     */
    private val dataLiveDataLazy = lazy { MutableLiveData<Triple<TabInfoEntity, Int, Boolean>>(Triple(first = TabInfoEntity(tabInfoList = emptyList()), second = -1, third = false)) }

    private val accountServiceLazy = lazy { HelloRouter.getService(IAccountService::class.java) }

    /**
     * When this is null, the preference reads and writes below are skipped.
     */
    private val applicationLazy = lazy {
        try {
            Utils.getApp()
        } catch (exception: Exception) {
            null
        }
    }

    /**
     * Triple and its parts are compared with equals, so re-setting an equal value emits nothing.
     */
    private val distinctDataLiveDataLazy = lazy { Transformations.distinctUntilChanged(dataLiveData) }

    private val dataLiveData: MutableLiveData<Triple<TabInfoEntity, Int, Boolean>> get() = dataLiveDataLazy.value

    private val mainScope get() = mainScopeLazy.value

    private val accountService get() = accountServiceLazy.value

    private val application: Application? get() = applicationLazy.value

    val distinctDataLiveData get() = distinctDataLiveDataLazy.value

    init {
        mainScope.launch {
            accountService?.registerObserver(this@HomeTabManager)
            HomePageMsgRedPointManager.observeForever { redPoint ->
                dataLiveData.value?.apply { dataLiveData.also { emitter -> emitter.value = copy(third = redPoint) } }
            }
        }
    }

    override fun onLoginSuccess() = Unit

    override fun onLoginFailure() = Unit

    override fun onLoginCancel() = Unit

    override fun onLogout() = Unit

    fun syncNetData() = Unit

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) = Unit

    /** 读取首页tab配置Sp数据 */
    @MainThread
    private suspend fun load(): TabInfoEntity {
        // A missing application, a missing key or a null parse result all fall back to an empty
        // tab list.
        return (withContext(Dispatchers.IO) { application?.let { getHomePageSp(it) }?.getString("homePageTabConfig") }
            ?.let { withContext(Dispatchers.Default) { JsonUtils.fromJson(it, TabInfoEntity::class.java) } }
            ?: TabInfoEntity(tabInfoList = emptyList()))
    }

    /** 保存首页tab配置Sp数据 */
    @MainThread
    suspend fun save(data: TabInfoEntity) {
        val dataJson = withContext(Dispatchers.Default) { JsonUtils.toJson(data) }
        // Nothing is written when serialization returns null. The write itself runs on the
        // caller's thread.
        dataJson?.also { application?.let { getHomePageSp(it) }?.putString("homePageTabConfig", it) }
    }

    /** 司机认证状态 */
    @MainThread
    fun getDriverAuditState(): Int {
        // Maps the stored value: 1 gives 2, 0 gives 1, and -1 or a null value gives 0.
        return when (dataLiveData.value?.second) {
            0 -> 1
            1 -> 2
            else -> 0
        }
    }

    private suspend fun isLogin(): Boolean {
        return withContext(Dispatchers.IO) { !TextUtils.isEmpty(DBAccessor.getInstance().userAccessor.userToken) }
    }

    private suspend fun getDriverAuthStatus(): Int? {
        val app = application
        if (app == null) return null
        val sp = SPHandle.getInstance(app, "CytaVelHitch")
        val guid = withContext(Dispatchers.IO) { DBAccessor.getInstance().userAccessor.userGuid }
        val key = "sp_driver_auth_status_$guid"
        // Returns 0 when no status has been stored for this user.
        return sp.getInt(key, 0)
    }

    /** 未登录为-1，已认证为1，其余为0 */
    private suspend fun CoroutineScope.refreshDriverAudit() {
        // Logged out gives -1. Logged in gives 1 only when the stored status is 1; a null status
        // from a missing application gives 0.
        when (false == isLogin()) {
            true -> -1
            else -> if (getDriverAuthStatus() == 1) 1 else 0
        }.also {
            // Drops the result if the scope was cancelled during the thread switches above.
            ensureActive()
            dataLiveData.value?.apply { dataLiveData.also { emitter -> emitter.value = copy(second = it) } }
        }
    }
}
