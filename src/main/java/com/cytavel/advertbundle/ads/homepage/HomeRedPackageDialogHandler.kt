/*
 * Shows a falling red-packet operation dialog as a home dialog step, only for a user with a stored
 * token. requestData asks AdvertAgent for the dialog with a visit flag in a Bundle. The load
 * callback either cancels, reloads when new data arrived, or shows the dialog and reports onShow
 * and later onDisappear. No view is cached here, so each request builds its dialog anew.
 */
package com.cytavel.advertbundle.ads.homepage

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.cytavel.advertbundle.AdvertAgent
import com.cytavel.advertbundle.operationdialog.AdvertDialogTypeEnum
import com.cytavel.advertbundle.operationdialog.LoadDialogCallBack
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.ubt.UbtPage
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.routerprotocol.service.homepage.homedialog.IDialogContainerListener
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler
import com.sankuai.waimai.router.annotation.RouterService

/**
 * Registered with the router as an IHomeDialogHandler under the key activityAppUsageScene.
 */
@RouterService(interfaces = [IHomeDialogHandler::class], key = ["activityAppUsageScene"])
class HomeRedPackageDialogHandler: IHomeDialogHandler, IDialogContainerListener {
    /**
     * One UbtPage per handler, created on the first request and reused for later ones.
     */
    private val ubtPageDelegate = lazy {
        UbtPage()
    }
    private val ubtPage: UbtPage by ubtPageDelegate

    @Volatile
    internal var newDataArrive = false      // 有新数据到达时，弹窗加载成功后重新请求，不展示旧弹窗

    /**
     * Each path ends in onCanceled or onShow, except the reload path, which runs this again, login
     * check included.
     */
    internal fun requestData(context: Context, callback: IHomeDialogCallback) {
        Logger.debug("homedialog", "1. red Package load.... ${isLogin()}")
        if (!isLogin()) {
            callback.onCanceled(reason = "用户未登录")
            return
        }
        val bundle = Bundle().apply {
            this.putString("visit", "1")
        }

        Logger.debug("homedialog", "2. red Package request.... ${bundle}")

        AdvertAgent.showDialog(context,
                AdvertDialogTypeEnum.FALL_RED_PACKET_DIALOG,
                ubtPage,
                bundle,
                object : LoadDialogCallBack{
                    // Cancels with a fixed reason, whatever errCode and msg were.
                    override fun onError(errCode: Int, msg: String?) {
                        callback.onCanceled(reason = "数据刷新")
                    }

                    override fun onLoaded(operationDialog: OperationDialog) {
                        val hbDialog = operationDialog.dialog
                        if (hbDialog == null) {
                            callback.onCanceled(reason = "无法创建弹窗")
                        } else {
                            // Reloads only once a dialog was built; a null dialog cancels even if
                            // new data is flagged.
                            if (newDataArrive) {
                                newDataArrive = false
                                requestData(context, callback)
                            } else {
                                if (callback.shouldKeepShowing()) {
                                    // Shown through the operation dialog with this request's
                                    // context, and the dismiss listener set afterwards reports
                                    // onDisappear.
                                    hbDialog.show(context)
                                    hbDialog.setOnDismissListener {
                                        callback.onDisappear()
                                    }
                                    callback.onShow()
                                } else {
                                    callback.onCanceled(reason = "页面不可见")
                                }
                            }
                        }
                    }
                },
                99
                )
    }

    override fun intercept(context: Context, data: Any?, callback: IHomeDialogCallback) {
        requestData(context, callback)
    }

    /**
     * TextUtils.isEmpty treats a null token like an empty one, so both count as logged out.
     */
    fun isLogin() = !TextUtils.isEmpty(DBAccessor.instance.userAccessor.userToken)

    override fun onDestroy() {
    }

    override fun onNewDataArrived() {
        newDataArrive = true
    }

    override fun onPageHide() {
    }
}
