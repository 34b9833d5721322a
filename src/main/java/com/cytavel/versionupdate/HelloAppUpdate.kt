/*
 * Serves as the single entry point of the update framework. init stores the application context
 * and configuration in InitDataHolder and registers downloader database support and activity
 * lifecycle tracking. update and updateWithChecker then build an UpdateManager from that stored
 * context. The setter methods write into the shared holder configs and return the same object, so
 * calls can be chained. Because all values live in global holders, settings persist across update
 * calls until replaced, and init must come before update.
 */
package com.cytavel.versionupdate

import android.app.Application
import android.content.Context
import com.cytavel.versionupdate.entity.DownloadStrategy
import com.cytavel.versionupdate.entity.ReportUserBehaviorReq
import com.cytavel.versionupdate.entity.UpdateError
import com.cytavel.versionupdate.init.InitDataHolder
import com.cytavel.versionupdate.init.config.AppUpdateConfig
import com.cytavel.versionupdate.init.config.DefaultTextConfig
import com.cytavel.versionupdate.listener.IAppUpdateShowStatusListener
import com.cytavel.versionupdate.listener.IUILifecycleListener
import com.cytavel.versionupdate.listener.OnCheckUpdateListener
import com.cytavel.versionupdate.listener.OnClickListener
import com.cytavel.versionupdate.listener.OnDownloadUpdateListener
import com.cytavel.versionupdate.listener.OnUpdateFailureListener
import com.cytavel.versionupdate.module.checker.IUpdateChecker
import com.cytavel.versionupdate.module.downloader.db.DBRegisterHelper
import com.cytavel.versionupdate.module.httpservice.AppUpdateNetService
import com.cytavel.versionupdate.module.manager.UpdateManager
import com.cytavel.versionupdate.module.prompter.BaseUpdatePrompter
import com.cytavel.versionupdate.module.prompter.IUpdatePrompter
import com.cytavel.versionupdate.record.GraynessRecord
import com.cytavel.versionupdate.view.activity.state.AppLifecycleCallbacks
import com.cytavel.versionupdate.view.base.BaseDialogFragment
import com.cytavel.versionupdate.view.base.BaseDownloadProgressFragment

/**
 * Description: 框架总入口
 */
object HelloAppUpdate {

    /**
     * 初始化
     * @param config AppUpdateConfig App升级配置参数
     */
    fun init(context: Context, config: AppUpdateConfig) {
        // Keeps the application context, not a passed Activity, in the shared holder that
        // updateWithChecker later reads.
        InitDataHolder.context = context.applicationContext
        InitDataHolder.appConfig = config
        UpdateError.init(context)

        // Registers downloader database support, then lifecycle callbacks on the Application so
        // the framework can observe which Activity is shown.
        DBRegisterHelper.register(context)
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(AppLifecycleCallbacks())
    }

    /**
     * 升级更新
     */
    fun update() {
        // A null checker is handed on to UpdateManager, leaving the choice of checker to it.
        updateWithChecker(null)
    }

    /**
     * 升级更新，并使用自定义的[updateChecker]检查APP是否需要升级
     */
    fun updateWithChecker(updateChecker: IUpdateChecker?) {
        // Each call builds a new UpdateManager; without a prior init the missing context raises
        // IllegalArgumentException.
        UpdateManager(InitDataHolder.context ?: throw IllegalArgumentException("please init() first"))
            .setUpdateChecker(updateChecker).update()
    }

    /**
     * 参数设置
     */
    fun params(params: MutableMap<String, Any>): HelloAppUpdate {
        // Replaces the whole map, dropping entries added earlier by param; the caller's map object
        // itself is stored, so its later changes are seen.
        InitDataHolder.appConfig.params = params
        return this
    }

    /**
     * 参数设置
     */
    fun param(key: String, value: Any): HelloAppUpdate {
        // Creates the map on first use so param works whether or not params was called.
        if (InitDataHolder.appConfig.params == null) {
            InitDataHolder.appConfig.params = mutableMapOf()
        }
        InitDataHolder.appConfig.params!![key] = value
        return this
    }

    /**
     * 是否静默下载
     */
    fun isBackgroundDownload(isBackgroundDownload: Boolean): HelloAppUpdate {
        InitDataHolder.appConfig.isBackgroundDownload = isBackgroundDownload
        return this
    }

    /**
     * 下载策略
     */
    fun downLoadStrategy(strategy: DownloadStrategy): HelloAppUpdate {
        InitDataHolder.appConfig.downloadStrategy = strategy
        return this
    }

    /**
     * 是否仅在wifi下提示升级
     */
    fun isWifiOnly(isWifiOnly: Boolean): HelloAppUpdate {
        InitDataHolder.appConfig.isWifiOnly = isWifiOnly
        return this
    }

    /**
     * 通知栏图标
     */
    fun setNotification(appIconRsId: Int): HelloAppUpdate {
        // Goes to the default UI config rather than appConfig, like the other default UI listeners
        // below.
        InitDataHolder.defaultUpdateUIConfig.appSmallIconId = appIconRsId
        return this
    }

    /**
     * 设置默认的Dialog文字描述
     */
    fun setDefaultTextConfig(textConfig: DefaultTextConfig): HelloAppUpdate {
        InitDataHolder.appConfig.textConfig = textConfig
        return this
    }

    /**
     * 为升级界面添加可以展示的Activity
     * @param activityName 升级界面能显示的Activity的名称
     * @param maxCheckCanUpdateActRetryCount 升级界面能显示的Activity出现后，最大的重试次数
     * @param retryCheckCanUpdateActInterval 重试的间隔
     */
    fun setCanShowUpdateAct(activityName: String,
                            maxCheckCanUpdateActRetryCount: Int,
                            retryCheckCanUpdateActInterval: Int): HelloAppUpdate {
        // Uses the activity name as both key and value, so adding the same name twice keeps one
        // entry; the retry count and interval are single global values overwritten by each call.
        InitDataHolder.appConfig.canShowUpdateActs[activityName] = activityName
        InitDataHolder.appConfig.maxCheckCanUpdateActRetryCount = maxCheckCanUpdateActRetryCount
        InitDataHolder.appConfig.retryCheckCanUpdateActInterval = retryCheckCanUpdateActInterval
        return this
    }

    /**
     * 为升级界面设置可以展示的Activity
     * @param canShowUpgradeActs 升级界面能显示的Activity
     * @param maxCheckCanUpdateActRetryCount 升级界面能显示的Activity出现后，最大的重试次数
     * @param retryCheckCanUpdateActInterval 重试的间隔
     */
    fun setCanShowUpdateActs(canShowUpgradeActs: MutableMap<String, String>,
                             maxCheckCanUpdateActRetryCount: Int,
                             retryCheckCanUpdateActInterval: Int): HelloAppUpdate {
        // Replaces the whole set, unlike setCanShowUpdateAct which adds one; the caller's map is
        // stored directly, so a later setCanShowUpdateAct writes into it.
        InitDataHolder.appConfig.canShowUpdateActs = canShowUpgradeActs
        InitDataHolder.appConfig.maxCheckCanUpdateActRetryCount = maxCheckCanUpdateActRetryCount
        InitDataHolder.appConfig.retryCheckCanUpdateActInterval = retryCheckCanUpdateActInterval
        return this
    }

    /**
     * 设置升级进度对话框Fragment
     */
    fun setCustomDownloadProgressFragment(downloadProgressFragment: BaseDownloadProgressFragment): HelloAppUpdate {
        // Custom UI parts are kept in customUIConfig, separate from defaultUpdateUIConfig;
        // getUpdatePrompter reads the prompter back from there.
        InitDataHolder.customUIConfig.downloadProgressFragment = downloadProgressFragment
        return this
    }

    /**
     * 设置升级对话框Fragment
     */
    fun setCustomUpdateDialogFragment(updateDialogFragment: BaseDialogFragment): HelloAppUpdate {
        InitDataHolder.customUIConfig.updateDialogFragment = updateDialogFragment
        return this
    }

    /**
     * 设置升级提示的Prompter
     */
    fun setCustomUpdatePrompter(updatePrompter: BaseUpdatePrompter): HelloAppUpdate {
        InitDataHolder.customUIConfig.updatePrompter = updatePrompter
        return this
    }

    /**
     * 设置下载进度界面的生命周期监听器
     */
    fun setDefaultDownloadUILifecycleListener(listener: IUILifecycleListener): HelloAppUpdate {
        InitDataHolder.defaultUpdateUIConfig.downloadProgressLifecycleListener = listener
        return this
    }

    /**
     * 检查更新监听器
     */
    fun setOnCheckUpdateListener(listener: OnCheckUpdateListener): HelloAppUpdate {
        InitDataHolder.appConfig.onCheckUpdateListener = listener
        return this
    }

    /**
     * 监听是否进入下载
     */
    fun setOnDownloadUpdateListener(listener: OnDownloadUpdateListener): HelloAppUpdate {
        InitDataHolder.appConfig.onDownloadUpdateListener = listener
        return this
    }

    /**
     * 监听升级过程中失败信息
     */
    fun setOnUpdateFailureListener(listener: OnUpdateFailureListener): HelloAppUpdate {
        InitDataHolder.appConfig.onUpdateFailureListener = listener
        return this
    }

    /**
     * 点击更新按钮的监听器
     */
    fun setDefaultUIUpdateBtnListener(listener: OnClickListener): HelloAppUpdate {
        InitDataHolder.defaultUpdateUIConfig.updateBtnListener = listener
        return this
    }

    /**
     * 点击关闭按钮的监听器
     */
    fun setDefaultUICloseBtnListener(listener: OnClickListener): HelloAppUpdate {
        InitDataHolder.defaultUpdateUIConfig.closeBtnListener = listener
        return this
    }

    /**
     * 设置升级弹框生命周期监听
     */
    fun setDefaultUpdateUILifecycleListener(listener: IUILifecycleListener): HelloAppUpdate {
        InitDataHolder.defaultUpdateUIConfig.updateDialogLifecycleListener = listener
        return this
    }

    /**
     * 设置各个流程状态监听
     */
    fun setDefaultUIShowStatusListener(listener: IAppUpdateShowStatusListener): HelloAppUpdate {
        InitDataHolder.defaultUpdateUIConfig.showStatusListener = listener
        return this
    }

    /**
     * 上报用户对灰度升级弹框的行为
     */
    fun reportGreyDialogStatus(accept: Boolean) {
        // Returns quietly when no test id is recorded, so users outside a grayness test send no
        // report.
        val testId = GraynessRecord.fetchTestId(InitDataHolder.context) ?: return
        // Encodes acceptance as 1 and refusal as 0.
        val req = ReportUserBehaviorReq(testId, if (accept) 1 else 0)
        // When no Retrofit instance is configured the null-checked chain sends nothing; otherwise
        // the request runs asynchronously and its result goes to ReportGreyDialogStatusCallback.
        InitDataHolder.appConfig.retrofit?.create(AppUpdateNetService::class.java)
            ?.reportUserBehavior(req)
            ?.enqueue(ReportGreyDialogStatusCallback())
    }

    fun getUpdatePrompter(): IUpdatePrompter? {
        // Returns null until setCustomUpdatePrompter has been called.
        return InitDataHolder.customUIConfig.updatePrompter
    }

    fun getGatewayUrl(proTag: String, envTag: String): String {
        // Uses the plain host when both tags match; otherwise the envTag and a hyphen prefix the
        // host, so envTag "test" with proTag "prod" gives a host beginning with "test-".
        return if (proTag == envTag) {
            "https://mobileconfig-gateway.app.example/api"
        } else {
            "https://$envTag-mobileconfig-gateway.app.example/api"
        }
    }
}
