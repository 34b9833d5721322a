/*
 * Times how long the scan page stays open by routing actions through the router's ActionService
 * back to this handler. Each companion function sends an Action with the stay key and a bundle
 * type of page-in, page-out or reset. Only that key is claimed by onInterceptAction, so those
 * actions reach onReceivedAction. Page-in stores the current time in the shared lastTimeStamp.
 * Page-out measures the time since then and, if it is in range, fires the home page push display
 * action. Reset sets the stamp back to zero. A start call should come before its matching stop.
 */
package com.cytavel.platform.scan.kernal.action

import android.content.Context
import android.os.Bundle
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.platform.scan.track.TrackHelper
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.action.Action
import com.cytavel.routerprotocol.service.homepage.action.ActionHandler
import com.cytavel.routerprotocol.service.homepage.action.ActionService
import com.sankuai.waimai.router.annotation.RouterService

/**
 * @desc 扫码页面停留时长处理
 */
@RouterService(interfaces = [ActionHandler::class])
class ScanPageActionHandler : ActionHandler {

    companion object {
        //首页推送展示动作
        const val KEY_ACTION_HOME_PAGE = "key_home_page_push_display"

        /**监听动作key*/
        const val KEY_ACTION_SCAN_PAGE_STAY = "key_action_scan_page_stay"

        const val KEY_PARMA_TYPE = "type"
        const val KEY_PARMA_PAGEIN = "pageIn"
        const val KEY_PARMA_PAGEOUT = "pageOut"
        const val KEY_PARMA_REST = "reset"

        //停留时长的有效范围
        const val MIN_STAY_LENGTH = 0
        const val MAX_STAY_LENGTH = Long.MAX_VALUE
        /**
         * Shared by every handler instance and caller in the process, since it lives in the
         * companion; 0 means no page-in has been seen since start or reset.
         */
        private var lastTimeStamp = 0L

        /**
         * 开始进入页面计算
         */
        fun startScanPageStay(context: Context? = null) {
            HelloRouter.getService(ActionService::class.java)?.performAction(context, Action().setKey(KEY_ACTION_SCAN_PAGE_STAY).setBundle(Bundle().apply {
                putString(KEY_PARMA_TYPE, KEY_PARMA_PAGEIN)
            }))
            // Sends an exposure event to HiUBT each time the stay timer starts, separate from the
            // routed action above.
            HiUBT.getInstance().trackEvent(ExposeEvent("platform", "APP_\u626b\u7801\u5f00\u9501\u9875", "platform_scan_back", "platform_scan_back", 1))
        }

        /**
         * 结束页面停留计算
         */
        fun stopScanPageStay(context: Context? = null) {
            HelloRouter.getService(ActionService::class.java)?.performAction(context, Action().setKey(KEY_ACTION_SCAN_PAGE_STAY).setBundle(Bundle().apply {
                putString(KEY_PARMA_TYPE, KEY_PARMA_PAGEOUT)
            }))
            // Exit tracking runs right after the page-out action is sent, whatever the measured
            // stay turns out to be.
            TrackHelper.trackScanPageExit()
        }

        /**
         * 重置页面停留时长
         */
        fun resetScanPageStay(context: Context? = null) {
            HelloRouter.getService(ActionService::class.java)?.performAction(context, Action().setKey(KEY_ACTION_SCAN_PAGE_STAY).setBundle(Bundle().apply {
                putString(KEY_PARMA_TYPE, KEY_PARMA_REST)
            }))
        }
    }

    /**
     * Returns true only for the stay key, so actions with any other key, or a null action, go to
     * other handlers.
     */
    override fun onInterceptAction(context: Context?, action: Action?): Boolean {
        return action?.getKey() == KEY_ACTION_SCAN_PAGE_STAY
    }

    override fun onReceivedAction(context: Context?, action: Action?, actionService: ActionService) {
        // A null action, a missing bundle or a missing type gives null here; no branch below
        // matches, and the stored stamp is left as it is.
        val type = action?.getBundle()?.getString(KEY_PARMA_TYPE)
        val curTimeStamp = System.currentTimeMillis()
        when (type) {
            KEY_PARMA_PAGEIN -> {
                lastTimeStamp = curTimeStamp
            }
            KEY_PARMA_PAGEOUT -> {
                val stayLength = curTimeStamp - lastTimeStamp
                // The range is the Long values 0 up to Long.MAX_VALUE - 1, so a negative gap from
                // a clock set back is dropped; page-in at 1000 and page-out at 4000 give 3000,
                // which passes. With no page-in, the gap is the whole current time, which also
                // passes.
                if (stayLength in MIN_STAY_LENGTH until MAX_STAY_LENGTH) {
                    // Uses the service passed in, not a new router lookup, to post the follow-up
                    // action.
                    actionService.performAction(context, Action().setKey(KEY_ACTION_HOME_PAGE))
                }
            }
            KEY_PARMA_REST -> {
                lastTimeStamp = 0
            }
        }
    }
}
