/*
 * Opens a page or deep link on request from JavaScript and reports the outcome back to the caller.
 * open() reads type, url, needLogin and redirectUrl from the args object and then picks a branch
 * by type. Every outcome goes through callSuccess or callError. Each of these posts a runnable
 * through args.postRunnable and there invokes the JS "success" or "error" method. Both the posting
 * and the invocation are wrapped in safeRun.
 */
package com.cytavel.magiccube.v2.js.bridges.global

import android.content.Context
import com.cytavel.magiccube.utils.UIUtils
import com.cytavel.magiccube.utils.safeRun
import com.cytavel.magiccube.v2.configs.IUserManager
import com.cytavel.magiccube.v2.js.engine.IJSContainer
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject
import org.json.JSONArray

class ComplexOpenHelper(
    private val context: Context,
    private val jsContainer: IJSContainer,
    private val args: IWKJSObject
) {

    /**
     * Wraps msg in a one-element JSONArray, converts it through jsContainer into a WK array and
     * passes that array to the JS "error" method. The outer safeRun guards the post; the inner one
     * guards the call when the runnable later executes.
     */
    private fun callError(code: Int, msg: String) {
        safeRun {
            args.postRunnable {
                safeRun {
                    val msgArray = JSONArray().apply {
                        put(msg)
                    }
                    val msgWKArray = jsContainer.toWKArray(msgArray)
                    args.invokeMethod("error", msgWKArray)
                }
            }
        }
    }

    /**
     * Invokes the JS "success" method with no arguments.
     */
    private fun callSuccess() {
        safeRun {
            args.postRunnable {
                safeRun {
                    args.invokeMethod("success", null)
                }
            }
        }
    }

    fun open() {
        try {
            // A destroyed context returns without any callback, so JS gets neither success nor
            // error.
            if (args.isContextDestroyed()) {
                return
            }
            // A missing or blank type becomes "default"; for example, type "" picks the openPage
            // branch, while "deeplink" is kept as is.
            val deeplinkType = args.getString("type")?.takeIf { it.isNotBlank() }
                ?: "default"
            val url = args.getString("url")
            val needLogin = args.getBoolean("needLogin") ?: false
            val redirectUrl = args.getString("redirectUrl")
            // The url check runs before the branch, so a deeplink request with a blank url fails
            // here even when redirectUrl is set.
            if (url.isNullOrBlank()) {
                callError(-1, "url 为空")
                return
            }
            when (deeplinkType) {
                "default" -> {
                    UIUtils.openPage(context, url, needLogin, {
                        callSuccess()
                    }, { code, msg ->
                        callError(code, msg)
                    })
                    return
                }
                "deeplink" -> {
                    // The url is checked only inside onLoginSuccess. If no app can handle it, a
                    // non-blank redirectUrl is opened as a page; otherwise the error names the
                    // url. A login failure reports "未登陆".
                    UIUtils.openDeepLink(context, object : IUserManager.IOnLoginCallback {
                        override fun onLoginFailed() {
                            callError(-1, "未登陆")
                        }

                        override fun onLoginSuccess() {
                            if (!UIUtils.canHandle(context, url)) {
                                if (redirectUrl.isNullOrBlank()) {
                                    callError(-1, "deeplink 失败: $url")
                                } else {
                                    UIUtils.openPage(context, redirectUrl, needLogin, {
                                        callSuccess()
                                    }, { code, msg ->
                                        callError(code, msg)
                                    })
                                }
                            } else {
                                callSuccess()
                            }

                        }

                    })
                    return
                }
                else -> {
                    callError(-1, "暂不支持 $deeplinkType 跳转")
                    return
                }
            }
        } catch (t: Throwable) {
            // Any throwable, including one from UIUtils, is sent to JS as an error that carries
            // its toString().
            callError(-1, "跳转异常: $t")
        }
    }

}
