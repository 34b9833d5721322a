/*
 * Runs one reward-ad task per session. startSession arms a 10 s timer and, on a coroutine, creates
 * an order with the ad service. A valid order rewrites the session's ad slot and starts the video
 * loader, whose callbacks report errors, end the timer, send a verified reward and free the slot
 * for the next session. Every failure passes through fail, which stops that session's timer,
 * clears timeoutPending and calls view.onLoadFailed. Once the main-thread timer fires, the session
 * is marked in timeoutStates, and each later step checks isTimedOut first, so late answers do
 * nothing.
 */
package com.cytavel.rewardad.presenter

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.networking.http.core.await
import com.cytavel.rewardad.RewardAd
import com.cytavel.rewardad.ext.logDebugWithDefaultTag
import com.cytavel.rewardad.loader.IRewardVideoAdListener
import com.cytavel.rewardad.loader.IRewardVideoAdLoader
import com.cytavel.rewardad.service.api.ServiceFactory
import com.cytavel.rewardad.service.request.HBOrderRequest
import com.cytavel.rewardad.service.response.HBOrderEntity
import com.cytavel.rewardad.utils.UIUtils
import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch

/**
 * 激励任务逻辑
 */
internal class RewardTaskPresenter(
    internal val view: IRewardTaskContract.IRewardTaskView,
    context: Activity
) : IRewardTaskContract.IRewardTaskPresenter {

    /**
     * Runs the order and reward requests; onDestroy calls destroy on it, and a cancellation that
     * reaches doLoadOrder ends without calling fail.
     */
    private val scope = CoroutineSupport()

    /**
     * Held weakly so the presenter does not keep the activity alive; a cleared or finishing
     * activity fails the session with -1002.
     */
    private val contextRef: WeakReference<Activity> = WeakReference(context)

    /**
     * Order per session, keyed by instance because SessionResult does not override equals;
     * loadRewardVideo fails with -1001 when the entry is missing.
     */
    private val orderEntities: ConcurrentHashMap<SessionResult, HBOrderEntity> = ConcurrentHashMap()

    /**
     * Tags timeout messages so removeMessages can drop one session's timer by this value plus the
     * session object.
     */
    private val messageWhat: Int = 1
    /**
     * Set while a session waits for its timeout or result. It is cleared by fail, by the timeout
     * callback, by the close of the session's video and by onDestroy.
     */
    private var timeoutPending: AtomicBoolean = AtomicBoolean(false)
    /**
     * startTimeout writes false and the timer callback writes true; a missing entry reads as not
     * timed out.
     */
    private var timeoutStates: ConcurrentHashMap<SessionResult, Boolean> = ConcurrentHashMap()
    /**
     * Bound to the main looper, so timeout callbacks run on the main thread.
     */
    private var handler: Handler = Handler(Looper.getMainLooper())
    /**
     * One timer of 10 s covers both order creation and the ad load; the loaded ad ends it.
     */
    private var timeoutMillis: Long = 10000

    /**
     * 开始任务
     */
    override fun startSession(session: SessionResult) {
        // Rejects a start while another session is pending or when UIUtils.isFastClick(1000)
        // returns true; nothing is tracked or timed then.
        if (timeoutPending.get() || UIUtils.isFastClick(1000)) {
            logDebugWithDefaultTag("请求太频繁")
            return
        }
        session.trackStart()
        // Armed before the order request, so the 10 s span includes the network call as well as
        // the ad load.
        startTimeout(session)

        scope.launch {
            logDebugWithDefaultTag("开始创建订单")
            doLoadOrder(session)
        }
    }

    /**
     * Also reached from handleTimeout, where the flag is already true and putIfAbsent in
     * cancelTimeout keeps it true.
     */
    private fun fail(session: SessionResult, errCode: Int, errMsg: String) {
        cancelTimeout(session)
        timeoutPending.set(false)

        view.onLoadFailed(errCode, errMsg)
    }

    /**
     * 清除超时任务
     */
    private fun cancelTimeout(session: SessionResult?) {
        logDebugWithDefaultTag("取消超时任务监听 [$timeoutMillis]")
        if (session != null) {
            // Handler matches the object by identity, so only this session's timer is removed;
            // putIfAbsent leaves a timed-out session marked true.
            handler.removeMessages(messageWhat, session)
            timeoutStates.putIfAbsent(session, false)
        } else {
            handler.removeCallbacksAndMessages(null)
        }
    }

    /**
     * 生成激励Loader
     */
    private fun loadRewardVideo(session: SessionResult): IRewardVideoAdLoader? {
        if (isTimedOut(session)) {
            return null
        }
        val activity = contextRef.get()
        return if (activity == null || activity.isFinishing) {
            session.reportRequestError(-1002, "context 被释放")
            fail(session, -1002, "context 被释放")
            null
        } else {
            val createOrderOpt = orderEntities[session]
            if (createOrderOpt == null) {
                val errCode = -1001
                val errMsg = "加载激励视频时，检查订单失败"
                session.reportFailure(errCode, errMsg)
                fail(session, errCode, errMsg)
                return null
            }
            //埋点 - 创建订单成功
            session.trackShow()

            //调用激励加载
            val loader = RewardAd.createRewardVideoAdLoader(
                activity,
                session.adSlot
            )
            //激励加载回调在Presenter中
            loader.loadAd(object : IRewardVideoAdListener.OnRewardVideoAdListenerWrapper() {
                // Dropped after a timeout because handleTimeout has already reported and failed
                // the session.
                override fun onError(code: Int, message: String?) {
                    super.onError(code, message)
                    if (isTimedOut(session)) {
                        return
                    }

                    val errCode = -1004
                    val errMsg = "激励视频加载失败 [$code: $message]"
                    session.reportRequestError(errCode, errMsg)
                    fail(session, errCode, errMsg)
                }

                // Like errors, the ad's events that arrive after the timeout are ignored.
                override fun onRewardVideoAdLoad() {
                    // The ad loaded in time, so the timer ends; the session now waits for the video.
                    if (!isTimedOut(session)) cancelTimeout(session)
                }

                override fun onRewardVerify(rewardVerify: Boolean) {
                    // A verified reward is sent to the server, whose answer reaches the view.
                    if (rewardVerify && !isTimedOut(session)) {
                        // createOrderOpt is the non-null entry checked above, so the reward
                        // request carries that order's number.
                        scope.launch { doLoadReward(session, createOrderOpt) }
                    }
                }

                override fun onAdClose() {
                    // The closed video ends the session, so the next one may start.
                    if (!isTimedOut(session)) timeoutPending.set(false)
                }
            })
            loader
        }
    }

    /**
     * 加载订单，随后处理后调用激励加载
     */
    private suspend fun doLoadOrder(session: SessionResult) {
        // Any throw in this block, including a null advert code at the !! below, ends in the catch
        // and fails with -1001.
        try {
            val orderRequest: HBOrderRequest = HBOrderRequest.create(session.adSlot)
            val requestCall = ServiceFactory.getAdService().createOrder(orderRequest)
            val response = requestCall.await()
            // Checked after the suspend point: if the timer fired during the request, the failure
            // is already reported and the response is discarded.
            if (isTimedOut(session)) {
                return
            }
            if (response.isSuccess() && response.data != null && response.data!!.isValid()) {
                val createOrderSucc = response.data
                createOrderSucc?.let {
                    session.setOrderEntity(it)
                }
                //处理响应
                //创建订单成功
                val activity = contextRef.get()
                if (activity == null || activity.isFinishing) {
                    val errCode = -1002
                    val errMsg = "context 被释放"
                    fail(session, errCode, errMsg)
                    session.reportFailure(errCode, errMsg)
                    return
                }
                //替换AdSlot
                session.adSlot.sdkType = response.data!!.parseSDKType()
                session.adSlot.ext = response.data!!.getAdvertCode()!!
                createOrderSucc?.let { orderEntities[session] = it }

                //真正起调广告
                session.trackExpose()
                //通知任务开始上报
                view.onTaskStart()
                loadRewardVideo(session)
            } else {
                //创建订单失败
                orderEntities.remove(session)
                val errCode = -1001
                val errMsg = "订单创建失败[${response.msg}]"
                fail(session, errCode, errMsg)
                session.reportFailure(errCode, errMsg)
            }
        } catch (th: Throwable) {
            th.printStackTrace()
            // A cancelled coroutine ends quietly, with no view callback and no report.
            if (th !is CancellationException) {
                val errCode = -1001
                fail(session, errCode, th.message.toString())
                session.reportFailure(errCode, th.message.toString())
            }
        }
    }

    private fun isTimedOut(session: SessionResult): Boolean {
        val s = timeoutStates[session]
        return if (s == null) false else s
    }

    private fun handleTimeout(session: SessionResult) {
        val errCode = -1007
        val errMsg = "请求超时!"
        session.reportFailure(errCode, errMsg)
        fail(session, errCode, errMsg)
    }

    /**
     * 开启超时任务监听
     */
    private fun startTimeout(session: SessionResult) {
        logDebugWithDefaultTag("开启超时任务监听 [$timeoutMillis]")
        timeoutPending.set(true)
        timeoutStates.set(session, false)
        // The Runnable runs as the message callback. For example, a session started at time t
        // times out at t + 10 s unless a loaded ad or a failure removes the message first.
        Message.obtain(handler) {
            logDebugWithDefaultTag("超时!")
            timeoutStates.set(session, true)
            timeoutPending.set(false)
            handleTimeout(session)
        }.also {
            it.obj = session
            it.what = messageWhat
        }.also {
            handler.sendMessageDelayed(it, timeoutMillis)
        }
    }

    /**
     * Cancels coroutines, frees the pending slot and removes every timer on the handler, so no
     * timeout reaches the view afterwards.
     */
    override fun onDestroy() {
        scope.destroy()
        timeoutPending.set(false)
        cancelTimeout(null)
    }

}
