/*
 * Runs one login attempt on the main thread and reports one Result to the caller. login checks, in
 * order, that no attempt is running, that IAccountService resolves, that the user is not already
 * logged in, and that the context unwraps to a live Activity. It then claims loginInProgress and
 * starts a LoginSession. The session follows account observer events, the creation and destruction
 * of other activities, and the host window's focus. A delayed re-check settles it only when no
 * tracked activity remains and focus is not lost, and finish releases every listener and clears
 * the flag.
 */
package com.cytavel.rent.login

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ViewTreeObserver
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.router.HelloRouter
import com.cytavel.user.account.login.NewLoginLauncher
import com.cytavel.user.service.services.login.model.LoginParams
import java.util.concurrent.atomic.AtomicBoolean

object ZRentLoginCoordinator {

    /**
     * ALREADY_SHOWING means a session already holds the flag. UNAVAILABLE means no account service
     * or no Activity could be found.
     */
    enum class Result {
        SUCCESS,
        CANCELLED,
        ALREADY_SHOWING,
        UNAVAILABLE
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Set from the moment a LoginSession is created until its finish callback runs, so two
     * sessions never overlap.
     */
    private val loginInProgress = AtomicBoolean(false)

    fun login(context: Context, callback: ((Result) -> Unit)?) {
        runOnMainThread {
            if (loginInProgress.get()) {
                callback?.invoke(Result.ALREADY_SHOWING)
                return@runOnMainThread
            }

            // Any Throwable from the router lookup becomes null, so it is reported as UNAVAILABLE
            // rather than thrown to the caller.
            val accountService = try {
                HelloRouter.getService(IAccountService::class.java)
            } catch (e: Throwable) {
                null
            }

            if (accountService == null) {
                Logger.d("ZRentLoginCoordinator", "IAccountService is unavailable")
                callback?.invoke(Result.UNAVAILABLE)
                return@runOnMainThread
            }

            // A failing isLogin read counts as logged out, so a login is attempted.
            if (runCatching { accountService.isLogin }.getOrDefault(false)) {
                callback?.invoke(Result.SUCCESS)
                return@runOnMainThread
            }

            val host = activityOf(context)
            if (host == null) {
                Logger.d("ZRentLoginCoordinator", "NewLoginLauncher requires an Activity context")
                callback?.invoke(Result.UNAVAILABLE)
                return@runOnMainThread
            }

            if (host.isFinishing || host.isDestroyed) {
                callback?.invoke(Result.CANCELLED)
                return@runOnMainThread
            }

            // The flag is claimed after every early exit, so those exits never leave it set. Only
            // the session's finish callback clears it.
            if (!loginInProgress.compareAndSet(false, true)) {
                callback?.invoke(Result.ALREADY_SHOWING)
                return@runOnMainThread
            }

            // The callback clears the flag before reporting, so a caller may start a new login
            // from inside its callback.
            LoginSession(
                host = host,
                accountService = accountService
            ) { result ->
                loginInProgress.set(false)
                // A null result (host destroyed) is not reported to the caller
                result?.let { callback?.invoke(it) }
            }.start()
        }
    }

    /**
     * Runs inline when already on the main looper. In that case the callback can fire before login
     * returns.
     */
    private fun runOnMainThread(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action()
        } else {
            mainHandler.post(action)
        }
    }

    private class LoginSession(
        private val host: Activity,
        private val accountService: IAccountService,
        private val onFinished: (Result?) -> Unit
    ) : IAccountService.Observer, Application.ActivityLifecycleCallbacks {

        private val handler = Handler(Looper.getMainLooper())
        /**
         * Makes finish run once; later calls from observers, lifecycle events or the delayed check
         * return at once.
         */
        private val finished = AtomicBoolean(false)
        /**
         * The latest observer outcome. It is used only when isLogin is false at check time.
         */
        private var result: Result? = null
        /**
         * Set once focus is lost or another activity is created. From then on, a check waits until
         * the host window has focus again.
         */
        private var otherActivityShown = false
        /**
         * Activities other than host that were created while the session is open. Checks are held
         * while any remain.
         */
        private val otherActivities = mutableSetOf<Activity>()
        private var focusObserver: ViewTreeObserver? = null
        private var windowHasFocus = host.hasWindowFocus()

        private val checkRunnable = Runnable {
            checkLoginState()
        }

        /**
         * Losing focus cancels a pending check; regaining it schedules one.
         */
        private val windowFocusListener = ViewTreeObserver.OnWindowFocusChangeListener { hasFocus ->
            runOnMain {
                windowHasFocus = hasFocus
                if (!hasFocus) {
                    otherActivityShown = true
                    handler.removeCallbacks(checkRunnable)
                } else {
                    scheduleLoginCheck()
                }
            }
        }

        fun start() {
            runOnMain {
                if (host.isFinishing || host.isDestroyed) {
                    finish(Result.CANCELLED)
                    return@runOnMain
                }

                // If registering or launching throws, the session ends as CANCELLED and finish
                // undoes whatever was registered.
                runCatching {
                    accountService.registerObserver(this)
                    host.application.registerActivityLifecycleCallbacks(this)
                    focusObserver = host.window.decorView.viewTreeObserver.also {
                        it.addOnWindowFocusChangeListener(windowFocusListener)
                    }
                    NewLoginLauncher.launch(
                        host,
                        LoginParams().apply {
                            biz = "zrent"
                        }
                    )
                }.onFailure {
                    Logger.e("ZRentLoginCoordinator", "failed to open login sheet", it)
                    finish(Result.CANCELLED)
                }
            }
        }

        override fun onLoginSuccess() {
            requestFinish(Result.SUCCESS)
        }

        override fun onLoginCancel() {
            requestFinish(Result.CANCELLED)
        }

        override fun onLoginFailure() {
        }

        override fun onLogout() = Unit

        private fun requestFinish(newResult: Result) {
            runOnMain {
                // SUCCESS overrides any earlier result; other results only fill an empty slot.
                // Cancel then success gives SUCCESS, and success then cancel keeps SUCCESS.
                if (result == null || newResult == Result.SUCCESS) {
                    result = newResult
                }
                // The outcome is not reported yet, because the check confirms it against isLogin
                // first.
                scheduleLoginCheck()
            }
        }

        // Re-checks the login state shortly after the login UI is gone and the host has focus again
        private fun scheduleLoginCheck() {
            if (finished.get() || otherActivities.isNotEmpty()) {
                return
            }
            if (otherActivityShown && !windowHasFocus) {
                return
            }
            handler.removeCallbacks(checkRunnable)
            // Removing the pending check first restarts the 300 ms delay, so several events in a
            // row lead to one check.
            handler.postDelayed(checkRunnable, 300)
        }

        private fun checkLoginState() {
            // The scheduling guards are repeated here because state may have changed during the
            // delay.
            if (finished.get() || otherActivities.isNotEmpty()) {
                return
            }
            if (otherActivityShown && !windowHasFocus) {
                return
            }
            val isLogin = runCatching { accountService.isLogin }.getOrDefault(false)
            // isLogin wins over the stored result: a stored CANCELLED with isLogin true yields
            // SUCCESS. With nothing stored and no login, the result is CANCELLED.
            val finalResult = when {
                isLogin -> Result.SUCCESS
                result != null -> result!!
                else -> Result.CANCELLED
            }
            finish(finalResult)
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // Activities created after finish are not tracked.
            if (activity != host && !finished.get()) {
                otherActivityShown = true
                otherActivities += activity
                handler.removeCallbacks(checkRunnable)
            }
        }

        override fun onActivityStarted(activity: Activity) = Unit

        override fun onActivityResumed(activity: Activity) = Unit

        override fun onActivityPaused(activity: Activity) = Unit

        override fun onActivityStopped(activity: Activity) = Unit

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

        /**
         * Destruction of the host ends the session with null, which login does not pass on. When
         * the last tracked activity goes away, a check is scheduled.
         */
        override fun onActivityDestroyed(activity: Activity) {
            if (activity == host) {
                finish(null)
            } else if (otherActivities.remove(activity) && otherActivities.isEmpty()) {
                scheduleLoginCheck()
            }
        }

        private fun finish(finishResult: Result?) {
            if (!finished.compareAndSet(false, true)) {
                return
            }

            handler.removeCallbacks(checkRunnable)
            runCatching {
                accountService.unregisterObserver(this)
            }
            runCatching {
                host.application.unregisterActivityLifecycleCallbacks(this)
            }
            // The isAlive test is needed because a ViewTreeObserver that is no longer alive throws
            // when listeners are removed.
            focusObserver?.takeIf { it.isAlive }?.removeOnWindowFocusChangeListener(windowFocusListener)
            focusObserver = null
            otherActivities.clear()

            onFinished(finishResult)
        }

        private fun runOnMain(action: () -> Unit) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                action()
            } else {
                handler.post(action)
            }
        }
    }

    /**
     * Follows baseContext through ContextWrapper layers until an Activity turns up. The break
     * stops a wrapper whose base is itself from looping forever, and a context such as the
     * Application yields null.
     */
    private fun activityOf(context: Context): Activity? {
        var cursor: Context? = context
        while (cursor is ContextWrapper) {
            if (cursor is Activity) {
                return cursor
            }
            val base = cursor.baseContext
            if (base == cursor) {
                break
            }
            cursor = base
        }
        return cursor as? Activity
    }
}
