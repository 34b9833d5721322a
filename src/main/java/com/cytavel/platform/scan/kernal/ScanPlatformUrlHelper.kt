/*
 * Decides where a scanned code goes and starts that route. handleScanResult is the entry point. It
 * first tries a router path registered for a query key of a "scan.example" URL, then
 * IScanResultService implementations, then IExtendScanResultService implementations through
 * handleQrScan, and finally a server lookup whose answer opens a web page. The only shared state
 * is scanHashMap, which registerScanPath must fill before scans arrive; while it is empty, every
 * code falls through to the service and server steps. When more than one service could claim the
 * same code, the claimants are tracked and, with the scan manager switch on, shown in a delayed
 * dialog.
 */
package com.cytavel.platform.scan.kernal

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.blankj.utilcode.util.ActivityUtils
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.magiccube.utils.hasContent
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.platform.scan.internal.autoscan.presenter.OpenLockPresenterImpl
import com.cytavel.platform.scan.internal.fetchresult.model.GetResultRequest
import com.cytavel.platform.scan.internal.fetchresult.model.ServerResult
import com.cytavel.platform.scan.internal.manual.BaseManualActivity
import com.cytavel.platform.scan.internal.manual.model.entity.CheckBikeNo
import com.cytavel.platform.scan.internal.net.ScanCodeService
import com.cytavel.platform.scan.internal.net.ScanNetClient
import com.cytavel.platform.scan.kernal.bean.ScanBean
import com.cytavel.platform.scan.kernal.intes.ExtendScanInterceptCallback
import com.cytavel.platform.scan.kernal.intes.IAutoScanView
import com.cytavel.platform.scan.kernal.intes.IExtendScanResultService
import com.cytavel.platform.scan.kernal.intes.IManualScanView
import com.cytavel.platform.scan.kernal.intes.IScanBaseView
import com.cytavel.platform.scan.kernal.intes.IScanInterceptCallback
import com.cytavel.platform.scan.kernal.intes.IScanResultService
import com.cytavel.platform.scan.kernal.utils.ScanAB
import com.cytavel.platform.scan.kernal.utils.ScanBaseUtil
import com.cytavel.platform.scan.ocrscan.OcrActionCallback
import com.cytavel.platform.scan.track.TrackHelper
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.router.HelloRouter
import com.cytavel.router.HelloUriRequest
import com.cytavel.router.listener.OnCompleteListener
import com.uber.autodispose.AutoDisposeConverter
import io.reactivex.android.schedulers.AndroidSchedulers

object ScanPlatformUrlHelper {

    /**
     * Public and mutable; nothing in this object reads it.
     */
    var baseUrl: String? = ""

    /**
     * Maps a scan type or query-parameter key to a router path. registerScanPath writes it;
     * routeOcrScan, routeManualScan and parseScanBean read it. It is created on first access.
     */
    private val scanHashMap: HashMap<String, String> by lazy {
        hashMapOf<String, String>()
    }

    /**
     * Returns false without touching the callback when no path is registered for type. Otherwise
     * it sends code, a fixed type "ocr" and manual=false, and returns true once routing has
     * started. Success or failure arrives later through the callback.
     */
    @JvmStatic
    fun routeOcrScan(
        context: Context,
        type: String,
        code: String,
        callback: OcrActionCallback?
    ): Boolean {
        val path = scanHashMap[type]
        if (path != null) {
            val request = HelloRouter.build(context, path)
            request.putString("code", code)
            request.putString("type", "ocr")
            request.putBoolean("manual", false)
            request.setOnCompleteListener(object : OnCompleteListener {
                override fun onRouteSuccess(request: HelloUriRequest) {
                    callback?.onSuccess()
                }

                override fun onRouteError(request: HelloUriRequest, resultCode: Int) {
                    callback?.onError()
                }
            })
            request.start()
            return true
        }
        return false
    }

    /**
     * Same lookup as routeOcrScan, but it passes the caller's type and manual=true. On success the
     * manual entry activity finishes; on a route error onReset lets the user try again. The return
     * value only says that a path was registered.
     */
    @JvmStatic
    fun routeManualScan(
        activity: BaseManualActivity,
        type: String,
        code: String
    ): Boolean {
        val path = scanHashMap[type]
        if (path != null) {
            val request = HelloRouter.build(activity, path)
            request.putString("code", code)
            request.putString("type", type)
            request.putBoolean("manual", true)
            request.setOnCompleteListener(object : OnCompleteListener {
                override fun onRouteSuccess(request: HelloUriRequest) {
                    activity.finish()
                }

                override fun onRouteError(request: HelloUriRequest, resultCode: Int) {
                    activity.onReset()
                }
            })
            request.start()
            return true
        }
        return false
    }

    /**
     * Returns false for a null activity or bikeNo, a destroyed or finishing activity, or a
     * disabled extension switch. The first registered service whose isMatch is true becomes the
     * handler and is the only one passed to callback. All the others become standbys, which are
     * then asked canConsume to find duplicates. Example: A no match, B match, C match → B handles,
     * A and C are standbys, and if C.canConsume is true, bikeNo is marked as consumed by B and C
     * is reported. Returns true only when a handler was found.
     */
    @JvmStatic
    fun dispatchToExtendServices(
        activity: Activity?,
        bikeNo: CheckBikeNo?,
        callback: (IExtendScanResultService?) -> Unit
    ): Boolean {
        var hasScan = false
        if (activity == null) {
            return false
        }
        if (bikeNo == null) {
            return false
        }
        if (!activity.isDestroyed && !activity.isFinishing) {
            if (!ScanAB.isExtendScanResultServiceEnabled()) {
                HiLogger.info("scanscan", "ExtendScanResultService-开关已关 scanby ${bikeNo.scanBy}")
                return false
            }
            HiLogger.info("scanscan", "ExtendScanResultService-开关已打开 scanby ${bikeNo.scanBy}")
            val standByServices = ArrayList<IExtendScanResultService>()
            var scanService: IExtendScanResultService? = null
            for (service in HelloRouter.getServices(IExtendScanResultService::class.java)) {
                // Because of the short-circuit, isMatch is not called once a handler is chosen, so
                // every later service goes straight to the standby list.
                if (scanService == null && service.isMatch(activity, bikeNo)) {
                    HiLogger.info("scanscan", "handleExtendScanByService-scanService, $service")
                    scanService = service
                    continue
                }
                HiLogger.info("scanscan", "handleExtendScanByService-add otherStandBy scanService, $service")
                standByServices.add(service)
            }
            if (scanService != null) {
                // 只调用一个处理
                TrackHelper.trackExtendScan(bikeNo, "兜底拦截")
                callback.invoke(scanService)
                // Holds pairs of class canonical name and business name. A service whose class has
                // no canonical name is left out.
                val otherCanConsumedServices = ArrayList<Pair<String, String>>()
                for (service in standByServices) {
                    if (service.canConsume(activity, bikeNo)) {
                        service.javaClass.canonicalName?.also { name ->
                            otherCanConsumedServices.add(
                                Pair(
                                    name,
                                    service.businessName()
                                )
                            )
                        }
                    }
                }
                if (otherCanConsumedServices.isNotEmpty()) {
                    // These fields are set before tracking and logging because both read them from
                    // bikeNo.
                    bikeNo.isConsumed = true
                    bikeNo.consumedBusinessName = scanService.businessName()
                    bikeNo.consumedServiceName = scanService.javaClass.canonicalName
                    TrackHelper.trackDuplicateConsume(bikeNo, otherCanConsumedServices)
                    activity.logConsumedServices(bikeNo, otherCanConsumedServices)
                }
                hasScan = true
            }
        }
        return hasScan
    }

    /**
     * Repeats the null and lifecycle checks, then runs the chosen extension service's auto-scan
     * handler. A true result tells handleQrScan to skip the server lookup.
     */
    @JvmStatic
    fun handleExtendAutoScan(
        activity: Activity?,
        scanBaseView: IAutoScanView?,
        bikeNo: CheckBikeNo?
    ): Boolean {
        if (activity == null) {
            return false
        }
        if (bikeNo == null) {
            return false
        }
        if (!activity.isDestroyed && !activity.isFinishing) {
            return dispatchToExtendServices(activity, bikeNo) {
                it?.handleAutoScan(
                    activity,
                    bikeNo,
                    scanBaseView,
                    createExtendServiceCallback(bikeNo, activity, scanBaseView)
                )
            }
        }
        return false
    }

    /**
     * Manual-entry counterpart of handleExtendAutoScan; it calls handleManualScan on the chosen
     * service instead.
     */
    @JvmStatic
    fun handleExtendManualScan(
        activity: Activity?,
        scanBaseView: IManualScanView?,
        bikeNo: CheckBikeNo?
    ): Boolean {
        if (activity == null) {
            return false
        }
        if (bikeNo == null) {
            return false
        }
        if (!activity.isDestroyed && !activity.isFinishing) {
            return dispatchToExtendServices(activity, bikeNo) {
                it?.handleManualScan(
                    activity,
                    bikeNo,
                    scanBaseView,
                    createExtendServiceCallback(bikeNo, activity, scanBaseView)
                )
            }
        }
        return false
    }

    /**
     * A second registration for the same key overwrites the first. Keys must be registered before
     * scans that should be routed by path.
     */
    fun registerScanPath(key: String, value: String) {
        scanHashMap[key] = value
    }

    fun getScanHashMapInfo(): String {
        return scanHashMap.toString()
    }

    /**
     * Public wrapper around parseScanBean, so a miss still records its tracking event.
     */
    fun getScanBean(url: String): ScanBean? {
        return parseScanBean(url)
    }

    /**
     * Ignores the scanned value and only restarts camera scanning.
     */
    private fun retryCodeScan(scanResult: String, scanView: IAutoScanView) {
        scanView.restartScan()
    }

    /**
     * Sends the raw code as originalCode and shows loading before the request. Responses are
     * handled on the main thread and pass through the auto-dispose converter tied to the caller's
     * lifecycle. The dispatch event is tracked right after subscribing, not when the response
     * arrives.
     */
    private fun checkResultFromServer(
        scanResult: String,
        scanView: IAutoScanView,
        tokenAutoDisposeConverter: AutoDisposeConverter<HiResponse<ServerResult>>,
        mPresenter: OpenLockPresenterImpl?,
        activity: Activity
    ) {
        val getResultRequest = GetResultRequest().apply {
            originalCode = scanResult
        }
        scanView.showLoading()
        ScanNetClient.createService(ScanCodeService::class.java)
            .getResult(getResultRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(tokenAutoDisposeConverter)
            .subscribe(object : ApiObserver<ServerResult>(mPresenter) {
                override fun onApiSuccess(data: ServerResult?) {
                    try {
                        // Returns before hideLoading when the activity is already gone.
                        if (activity.isDestroyed || activity.isFinishing) {
                            return
                        }
                        scanView.hideLoading()
                        // With null data, loading is hidden but the scan is neither restarted nor
                        // failed.
                        if (data == null) {
                            return
                        }
                        // An available result opens realValue as a web page and closes the
                        // scanner. Any other result is tracked and scanning restarts.
                        if (data.available) {
                            HiUBT.getInstance()
                                .track(BasePointUbtEvent("scan.activity", "platform").apply {
                                    putBusinessInfo("scanResult", data.realValue)
                                })
                            WebStarter.create(activity)
                                .setUrl(data.realValue)
                                .start()
                            activity.finish()
                        } else {
                            HiUBT.getInstance()
                                .track(BasePointUbtEvent("scan.code.other", "platform").apply {
                                    putBusinessInfo("scanResult", scanResult)
                                })
                            retryCodeScan(scanResult, scanView)
                        }
                    } catch (e: Exception) {
                        HiUBT.getInstance().track(BasePointUbtEvent("scan.code.exception", "platform").apply {
                            putBusinessInfo("scanResult", scanResult)
                        })
                        e.printStackTrace()
                    }
                }

                // A request failure marks the scan as failed rather than restarting it.
                override fun onApiFailed(code: Int, msg: String?) {
                    HiUBT.getInstance()
                        .track(BasePointUbtEvent("scan.activity.fail", "platform").apply {
                            putBusinessInfo("scanResult", scanResult)
                        })
                    scanView.onScanFailed()
                }
            })
        TrackHelper.trackScanDispatch(scanResult, "接口")
    }

    /**
     * If Uri.parse throws, uri stays unset while scanResult and scanBy are still filled.
     */
    private fun createCheckBikeNo(scanResult: String, scanBy: String): CheckBikeNo =
        CheckBikeNo().apply {
            this.scanResult = scanResult
            this.scanBy = scanBy
            try {
                this.uri = Uri.parse(scanResult)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    /**
     * The receiver is not used. Posting to the main looper with a 1000 ms delay shows the dialog
     * on whichever activity is on top when the task runs.
     */
    private fun Context.reportDuplicateScan(msg: String) {
        HiLogger.info(
            "scanscan", "$msg \n请告知相应开发进行处理 \n tag: scanscan"
        )
        Handler(Looper.getMainLooper()).postDelayed({ showDuplicateDialog(msg) }, 1000L)
    }

    /**
     * Any exception while building or showing the dialog is printed and swallowed.
     */
    private fun showDuplicateDialog(msg: String) {
        try {
            AlertDialog
                .Builder(ActivityUtils.getTopActivity())
                .setTitle("【重要！扫码存在重复拦截，请尽快修复】")
                .setMessage(msg)
                .setPositiveButton("确定") { di, _ -> di.dismiss() }
                .show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reports only when the scan manager switch is on. A null scanResult or business name becomes
     * an empty string, while a null consumedServiceName prints as "null".
     */
    private fun Context.logConsumedServices(
        bikeNo: CheckBikeNo?,
        otherCanConsumedServices: List<Pair<String, String>>
    ) {
        val isScanManagerEnabled = ScanBaseUtil.isScanManagerEnabled()
        if (isScanManagerEnabled) {
            reportDuplicateScan(
                "${bikeNo?.scanResult ?: ""} " +
                        "被 ${bikeNo?.consumedServiceName} 消费了，业务线：" +
                        "${bikeNo?.consumedBusinessName ?: ""}" +
                        "；其它满足条件的Service $otherCanConsumedServices"
            )
        }
    }

    /**
     * The host must equal "scan.example". Query keys are checked in order, and the first one found
     * in scanHashMap yields a ScanBean of that key and its value, bound to the key's path. Misses
     * are tracked with codes 1 (wrong host), 2 (no parameters), 3 (parameters but none registered)
     * and 4 (exception). Example: "?a=1&bike=7" with "bike" registered returns
     * ScanBean("bike","7"). With neither key registered, lastKey is "a,bike" and code 3 is
     * tracked.
     */
    private fun parseScanBean(scanResult: String): ScanBean? {
        try {
            Uri.parse(scanResult).also { uri ->
                if ("scan.example" != uri.host) {
                    TrackHelper.trackScanBeanEmpty(scanResult, "scanBean为空_分发", "1", "不是scan.example")
                    return null
                }
                // Comma-joined list of every key seen; it is used only in the code 3 tracking
                // message.
                var lastKey = ""
                for (key in uri.queryParameterNames) {
                    lastKey = if (lastKey.isEmpty()) {
                        key
                    } else {
                        "$lastKey,$key"
                    }
                    scanHashMap[key]?.also {
                        return ScanBean(
                            key,
                            uri.getQueryParameter(key)
                        ).withRoutePath(it)
                    }
                }
                if (lastKey.isEmpty()) {
                    TrackHelper.trackScanBeanEmpty(scanResult, "scanBean为空_分发", "2", "是scan.example不带参数")
                } else {
                    TrackHelper.trackScanBeanEmpty(
                        scanResult,
                        "scanBean为空_分发",
                        "3",
                        "是scan.example带参数 $lastKey"
                    )
                }
                return null
            }
        } catch (e: Exception) {
            TrackHelper.trackScanBeanEmpty(scanResult, "scanBean为空_分发", "4", "解析异常 ${e.message}")
            return null
        }
    }

    /**
     * With no IScanResultService registered, the code goes to handleQrScan. Otherwise the first
     * service whose canHandle is true is chosen, then given the code with an empty callback, and
     * reportConsumedByExtend checks for overlapping extension services.
     */
    private fun dispatchScanResult(
        scanResult: String,
        scanBaseView: IAutoScanView,
        tokenAutoDisposeConverter: AutoDisposeConverter<HiResponse<ServerResult>>,
        mPresenter: OpenLockPresenterImpl?,
        activity: Activity
    ) {
        val scanServices = HelloRouter.getServices(IScanResultService::class.java)
        if (scanServices == null || scanServices.isEmpty()) {
            handleQrScan(scanResult, activity, scanBaseView, tokenAutoDisposeConverter, mPresenter)
        } else {
            //大于1个的话 那就是你没配置好
            var scanService: IScanResultService?
            if (!ScanBaseUtil.isScanManagerEnabled()) {
                // firstOrNull stops at the first match, so later services are not asked.
                scanService = scanServices.firstOrNull { it.canHandle(activity, scanResult) }
            } else {
                // With the scan manager switch on, every service is asked so that extra claimants
                // can be collected. The first match is still the one chosen.
                val builder = StringBuilder()
                scanService = null
                for (service in scanServices) {
                    if (service.canHandle(activity, scanResult)) {
                        if (scanService == null) {
                            scanService = service
                            continue
                        }
                        builder.append(
                            service
                                .javaClass
                                .canonicalName
                        )
                        builder.append("; ")
                    }
                }

                val info = builder.toString()
                // Each extra claimant adds "name; " to the builder, so the report appears only
                // when two or more services could handle the code.
                if (info.hasContent()) {
                    activity.reportDuplicateScan(
                        "${scanResult}被消费了,by->" +
                                "${scanService?.javaClass?.canonicalName}" + "；其它可消费服务有:" + info
                    )
                }
            }
            // Test switch: when on, the chosen service is dropped so the code takes the
            // handleQrScan path.
            val noResultService = ScanAB.isNoResultServiceEnabled(scanBaseView.context)
            HiLogger.info("scanscan", "模拟无ScanResultService是否成功 $noResultService")
            if (noResultService) {
                scanService = null
            }
            if (scanService == null) {
                handleQrScan(scanResult, activity, scanBaseView, tokenAutoDisposeConverter, mPresenter)
            } else {
                val logServiceClassName = scanService.javaClass.canonicalName
                TrackHelper.trackScanDispatch(scanResult, "业务拦截", null, logServiceClassName ?: "")
                scanService.handle(activity, scanResult, scanBaseView, object : IScanInterceptCallback {})
                reportConsumedByExtend(scanResult, scanService, activity)
            }
        }
    }

    /**
     * True only when both names are non-null and start with the same package prefix. Elvis binds
     * tighter than &&, so a null on either side gives false.
     */
    private fun isSameEvehicleService(
        other: String?,
        cur: String?
    ) = other?.startsWith("com.cytavel.evehicle.scanservice") ?: false &&
            cur?.startsWith("com.cytavel.evehicle.scanservice") ?: false

    /**
     * Runs only with the extension switch on. It builds a "qr" CheckBikeNo marked as consumed by
     * the chosen service under business name "IScanResultService". Every extension service that
     * canConsume it and is not in the shared package family counts as a duplicate.
     */
    private fun reportConsumedByExtend(
        scanResult: String,
        scanService: IScanResultService,
        activity: Activity
    ) {
        if (!ScanAB.isExtendScanResultServiceEnabled()) {
            return
        }
        val bikeNo = createCheckBikeNo(scanResult, "qr")
        bikeNo.apply {
            isConsumed = true
            consumedServiceName = scanService.javaClass.canonicalName
            consumedBusinessName = "IScanResultService"
        }
        var allBusinessIdentical = true
        val otherCanConsumedServices =
            mutableListOf<Pair<String, String>>()
        HelloRouter.getServices(IExtendScanResultService::class.java)
            .forEach {
                if (it.canConsume(activity, bikeNo)) {
                    if (isSameEvehicleService(
                            it::class.qualifiedName,
                            bikeNo.consumedServiceName
                        ).not()
                    ) {
                        // Any duplicate with a different business name turns off
                        // allBusinessIdentical. This holds even for a class without a qualified
                        // name, which is not added to the list.
                        if (bikeNo.consumedBusinessName != it.businessName()) {
                            allBusinessIdentical = false
                        }
                        it::class.qualifiedName?.also { name ->
                            otherCanConsumedServices.add(Pair(name, it.businessName()))
                        }
                    }
                }
            }
        // Duplicates are always logged, but tracking happens only when business names differ.
        // Example: duplicates "IScanResultService" and "bike" → tracked and logged; only
        // "IScanResultService" → logged only.
        if (otherCanConsumedServices.isNotEmpty()) {
            if (allBusinessIdentical.not()) {
                TrackHelper.trackDuplicateConsume(bikeNo, otherCanConsumedServices)
            }
            activity.logConsumedServices(bikeNo, otherCanConsumedServices)
        }
    }

    /**
     * Public entry for auto scans. Path routing wins when parseScanBean finds a registered key;
     * otherwise the service and server chain runs. Exceptions thrown synchronously anywhere in
     * that chain are logged and tracked, and the scan is failed. Asynchronous outcomes are handled
     * in the route and network callbacks.
     */
    fun handleScanResult(
        scanView: IAutoScanView,
        scanResult: String,
        convert: AutoDisposeConverter<HiResponse<ServerResult>>,
        presenter: OpenLockPresenterImpl?
    ) {
        val activity = scanView.activity
        try {
            var scanBean = parseScanBean(scanResult)
            // Test switch: when on, a found bean is discarded to simulate a missing registration.
            val handlerRegistrationSkipped =
                ScanAB.isHandlerRegistrationSkipped(scanView.context)
            HiLogger.info("scanscan", "模拟未注册是否成功 $handlerRegistrationSkipped")
            if (handlerRegistrationSkipped) {
                scanBean = null
            }
            if (scanBean == null) {
                dispatchScanResult(scanResult, scanView, convert, presenter, activity)
            } else {
                openByPath(activity, scanBean, scanResult, scanView)
            }
        } catch (e: Exception) {
            Logger.error("Scan", e)
            TrackHelper.trackScanException(e.message)
            scanView.onScanFailed()
        }
    }

    /**
     * Passes code, type and the raw scan string to the route. The scanner closes on success, and a
     * route error fails the scan. The dispatch event is tracked right after start, whatever the
     * outcome.
     */
    private fun openByPath(
        activity: Activity,
        scanBean: ScanBean,
        scanResult: String,
        scanView: IAutoScanView
    ) {
        val request = HelloRouter.build(activity, scanBean.routePath())
        request.putString("code", scanBean.code())
        request.putString("type", scanBean.type())
        request.putString("scanResultString", scanResult)
        request.setOnCompleteListener(object : OnCompleteListener {
            override fun onRouteSuccess(request: HelloUriRequest) {
                TrackHelper.trackRouteSuccess(scanResult, scanBean)
                activity.finish()
            }

            override fun onRouteError(request: HelloUriRequest, resultCode: Int) {
                TrackHelper.trackRouteFail(resultCode, scanResult, scanBean)
                scanView.onScanFailed()
            }
        })
        request.start()
        TrackHelper.trackScanDispatch(scanResult, "路由", scanBean)
    }

    /**
     * Returns a fresh ExtendScanInterceptCallback that overrides nothing, so base-class behaviour
     * applies.
     */
    private fun createExtendServiceCallback(
        bikeNo: CheckBikeNo,
        activity: Activity,
        scanView: IScanBaseView?
    ) = object : ExtendScanInterceptCallback() {}

    /**
     * Like openByPath, but the caller supplies the ScanBean and an extra openBikeType "loewe" is
     * sent. Exceptions are caught here, so a failure always ends in onScanFailed.
     */
    fun openByLoewe(
        scanView: IAutoScanView,
        scanResult: String,
        scanBean: ScanBean
    ) {
        val activity = scanView.activity
        try {
            val request = HelloRouter.build(activity, scanBean.routePath())
            request.putString("code", scanBean.code())
            request.putString("type", scanBean.type())
            request.putString("openBikeType", "loewe")
            request.putString("scanResultString", scanResult)
            request.setOnCompleteListener(object : OnCompleteListener {
                override fun onRouteSuccess(request: HelloUriRequest) {
                    TrackHelper.trackRouteSuccess(scanResult, scanBean)
                    activity.finish()
                }

                override fun onRouteError(request: HelloUriRequest, resultCode: Int) {
                    TrackHelper.trackRouteFail(resultCode, scanResult, scanBean)
                    scanView.onScanFailed()
                }
            })
            request.start()
            TrackHelper.trackScanDispatch(scanResult, "路由", scanBean, "loewe")
        } catch (e: Exception) {
            Logger.error("Scan", e)
            TrackHelper.trackScanException("${e.message}， loewe 开锁Exception")
            scanView.onScanFailed()
        }
    }

    /**
     * Extension services get the code first, tagged with scanBy "qr". The server lookup runs only
     * when none of them took it.
     */
    private fun handleQrScan(
        scanResult: String,
        activity: Activity,
        scanBaseView: IAutoScanView,
        tokenAutoDisposeConverter: AutoDisposeConverter<HiResponse<ServerResult>>,
        mPresenter: OpenLockPresenterImpl?
    ) {
        if (handleExtendAutoScan(activity, scanBaseView, createCheckBikeNo(scanResult, "qr"))) {
            return
        }
        checkResultFromServer(
            scanResult,
            scanBaseView,
            tokenAutoDisposeConverter,
            mPresenter,
            activity
        )
    }
}
