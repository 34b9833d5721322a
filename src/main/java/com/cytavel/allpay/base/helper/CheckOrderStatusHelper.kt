/*
 * Polls or singly queries the pay order status through the order single query service, and reports
 * each outcome through success or failure callbacks plus a tracking event. scheduleQuery posts
 * each request on a main-thread handler and calls itself again through retryOrFail, sharing
 * queryCount and startTime across the rounds, so one instance serves one order's polling.
 * queryOrderStatus sends a single request and fails on any non-success status. Every step first
 * checks the weak activity reference and stops without any callback once the activity is gone.
 */
package com.cytavel.allpay.base.helper

import android.app.Activity
import android.os.Handler
import android.os.Looper

import com.cytavel.allpay.base.model.QueryOrderErrorTypes
import com.cytavel.allpay.base.model.api.QueryOrderRequest
import com.cytavel.allpay.base.model.data.QueryOrderData
import com.cytavel.allpay.base.net.PayBaseNetClient
import com.cytavel.allpay.base.net.PayBaseService
import com.cytavel.allpay.base.ubt.PayBaseUbt
import com.cytavel.networking.http.core.callback.ApiObserver

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.lang.ref.WeakReference

/**
 * 支付单状态查询
 */

class CheckOrderStatusHelper (
    // 用于判断页面是否已销毁的 Activity 引用
    val activityReference: WeakReference<Activity>
) {
    /** 已查询次数 */
    private var queryCount = 0
    /** 查询起始时间 */
    private var startTime = 0L
    /** 轮询 handler */
    private var handler: android.os.Handler? = null


    // 轮询查询支付状态
    fun scheduleQuery(
        channelCode: String?,
        composeChannelCode: String?,
        firstQueryDelayMillisecond: Long,
        retryCount: Int,
        timeInterval: Long,
        request: QueryOrderRequest,
        onSuccess: (QueryInfo) -> Unit,
        onFailed: (Int, String, QueryInfo) -> Unit
    ) {
        // The handler is created once on the main looper and reused by every retry round.
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }
        // startTime is set only on the first round, so the elapsed time in QueryInfo and in
        // tracking covers all rounds, not just the last one.
        if (startTime == 0L) {
            startTime = System.currentTimeMillis()
        }
        // 第一次查询使用配置接口中返回的耗时
        val delay = if (queryCount == 0) firstQueryDelayMillisecond else timeInterval
        // If the activity is already gone, no request is posted and neither callback fires.
        if (isActivityGone(activityReference)) return
        handler?.postDelayed({
            // Checked again because the activity may finish during the delay.
            if (isActivityGone(activityReference)) return@postDelayed
            val service = PayBaseNetClient.getService(PayBaseService::class.java)
            // The action is written into the caller's request object, so the same mutated request
            // is sent on every round.
            request.action = "com.alphapay.facade.orderSingleQuery"
            service.queryOrderSingle(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<QueryOrderData>() {
                    override fun onApiSuccess(data: QueryOrderData?) {
                        super.onApiSuccess(data)
                        if (isActivityGone(activityReference)) return

                        // Only a payStatus of 1 counts as success; a null body or any other status
                        // goes to retryOrFail.
                        if (data?.payStatus == 1) {
                            onSuccess.invoke(buildQueryInfoForSelf())
                            trackQueryResult(true, channelCode, composeChannelCode)
                        } else {
                            retryOrFail()
                        }
                    }

                    // An invalid login fails at once with NOT_LOGIN and is not retried, unlike
                    // onApiFailed.
                    override fun notLoginOrTokenInvalid() {
                        super.notLoginOrTokenInvalid()
                        if (isActivityGone(activityReference)) return

                        onFailed.invoke(
                            QueryOrderErrorTypes.NOT_LOGIN.errorCode,
                            QueryOrderErrorTypes.NOT_LOGIN.errorMsg,
                            buildQueryInfoForSelf()
                        )
                        trackQueryResult(false, channelCode, composeChannelCode)
                    }

                    // Network or API errors are retried the same way as a non-success status.
                    override fun onApiFailed(code: Int, msg: String?) {
                        super.onApiFailed(code, msg)
                        if (isActivityGone(activityReference)) return

                        retryOrFail()
                    }

                    // 未达到重试次数则继续轮询，否则回调失败
                    private fun retryOrFail() {
                        // queryCount is raised before the recursive call, so later rounds use
                        // timeInterval. Example: retryCount 2 gives up to three requests at counts
                        // 0, 1 and 2; the third non-success fails with attemptCount 3.
                        if (queryCount < retryCount) {
                            queryCount++
                            scheduleQuery(
                                channelCode, composeChannelCode, firstQueryDelayMillisecond,
                                retryCount, timeInterval, request, onSuccess, onFailed
                            )
                        } else {
                            onFailed.invoke(
                                QueryOrderErrorTypes.ORDER_QUERY_ERROR.errorCode,
                                QueryOrderErrorTypes.ORDER_QUERY_ERROR.errorMsg,
                                buildQueryInfoForSelf()
                            )
                            trackQueryResult(false, channelCode, composeChannelCode)
                        }
                    }
                })
        }, delay)
    }


    // 查询单笔订单状态
    fun queryOrderStatus(
        channelCode: String?,
        request: QueryOrderRequest,
        onSuccess: (QueryInfo) -> Unit,
        onFailed: (Int, String, QueryInfo) -> Unit
    ) {
        // Resets the start time but not queryCount, so attemptCount is queryCount + 1, which is 1
        // on a fresh instance.
        this.startTime = System.currentTimeMillis()
        val service = PayBaseNetClient.getService(PayBaseService::class.java)
        request.action = "com.alphapay.facade.orderSingleQuery"
        service.queryOrderSingle(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<QueryOrderData>() {
                override fun onApiSuccess(data: QueryOrderData?) {
                    super.onApiSuccess(data)
                    if (isActivityGone(activityReference)) return

                    // A null body or a status other than 1 fails immediately; this path never
                    // retries.
                    if (data?.payStatus == 1) {
                        onSuccess.invoke(buildQueryInfoForSelf())
                        trackQueryResult(true,channelCode)
                    } else {
                        onFailed.invoke(
                            QueryOrderErrorTypes.ORDER_QUERY_ERROR.errorCode,
                            QueryOrderErrorTypes.ORDER_QUERY_ERROR.errorMsg,
                            buildQueryInfoForSelf()
                        )
                        trackQueryResult(false,channelCode)
                    }

                }

                override fun notLoginOrTokenInvalid() {
                    super.notLoginOrTokenInvalid()
                    if (isActivityGone(activityReference)) return

                    onFailed.invoke(
                        QueryOrderErrorTypes.NOT_LOGIN.errorCode,
                        QueryOrderErrorTypes.NOT_LOGIN.errorMsg,
                        buildQueryInfoForSelf()
                    )
                    trackQueryResult(false,channelCode)
                }

                override fun onApiFailed(code: Int, msg: String?) {
                    super.onApiFailed(code, msg)
                    if (isActivityGone(activityReference)) return

                    onFailed.invoke(
                        QueryOrderErrorTypes.ORDER_QUERY_ERROR.errorCode,
                        QueryOrderErrorTypes.ORDER_QUERY_ERROR.errorMsg,
                        buildQueryInfoForSelf()
                    )
                    trackQueryResult(false,channelCode)
                }
            })
    }



    /**
     * A cleared weak reference counts as gone, as does a destroyed or finishing activity.
     */
    fun isActivityGone(activityReference: WeakReference<Activity>): Boolean {
        val activity = activityReference.get() ?: return true
        return activity.isDestroyed || activity.isFinishing
    }


    /**
     * Snapshot handed to the callbacks: attemptCount is one-based and elapsedMillis is measured
     * from startTime.
     */
    class QueryInfo {
        /** 是第几次查询 */
        var attemptCount: Int = 0
        /** 查询耗时，单位:毫秒 */
        var elapsedMillis: Long = 0
    }


    fun buildQueryInfoForSelf(): QueryInfo {
        val info = QueryInfo()
        // queryCount counts the retries already made, so adding one gives the attempt number; with
        // no retry it is 1.
        info.attemptCount = queryCount + 1
        info.elapsedMillis = System.currentTimeMillis() - startTime
        return info
    }


    /**
     * 上报查询耗时和成功失败的埋点
     */
    fun trackQueryResult(isSuccess: Boolean, channelCode: String?, composeChannelCode: String? = null) {
        // A null channelCode is sent as an empty string. queryCount is sent as it is, not plus
        // one, and the result flag is sent as the text True or False.
        PayBaseUbt.trackResultInquireTime("com.alphapay.facade.orderSingleQuery", channelCode ?: "",
            composeChannelCode, queryCount,if(isSuccess) "True" else "False",
            (System.currentTimeMillis() - startTime).toString())
    }


}
