/*
 * Loads a falling red-packet marketing popup, builds it and tracks what the user does with it.
 * load first checks a per-user daily tip limit, then requests the popup data on a coroutine from
 * one of two endpoints chosen by sourceType. createDialog checks the reply, expands the award list
 * and builds the dialog through dialogBuilder before calling onLoaded. A manual claim goes through
 * receiveFallRedPacket, which calls the receive endpoint and refreshes the open dialog.
 * fallRedPacketInfo, awardList and actionInfo are filled during loading and read later by the
 * dialog's listeners and tracking calls.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket

import android.content.Context
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.operationdialog.LoadDialogCallBack
import com.cytavel.advertbundle.operationdialog.basedialog.AdDialogChangedListener
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.AdDialogRequestService
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api.FallRedPacketDialogActivityRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api.FallRedPacketDialogRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api.ParamBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api.ReceiveFallRedRacketRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.AwardBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.FallRedPacketInfo
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.RedPacketPageContentBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.FallRedPacketDialog
import com.cytavel.advertbundle.ubt.UbtModel
import com.cytavel.advertbundle.utils.AdTipUtils
import com.cytavel.advertbundle.utils.AdUbtUtils
import com.cytavel.advertbundle.utils.BusinessTypeUtils
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.bundlelibrary.util.Base64
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.ui.widget.HMUIToast
import java.nio.charset.Charset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FallRedPacketOperation(context: Context) : OperationDialog(context) {

    /**
     * Set by createDialog only after the award list check passes. If loading fails earlier it
     * stays null, and the listeners' autoSendPrize checks then read as false.
     */
    private var fallRedPacketInfo: FallRedPacketInfo? = null

    /**
     * The listeners are only registered here, during construction. Their bodies run later on
     * dialog events, so they can read fields declared further down.
     */
    private val dialogBuilder = FallRedPacketDialog.Builder(context).apply {
        setDialogChangedListener(object : AdDialogChangedListener {

            override fun realShow() {
                // With automatic prizes the reward counts as received once the dialog is really
                // shown, so the tip cache is updated here. Manual claims update it only after a
                // successful receive request.
                if (fallRedPacketInfo?.autoSendPrize == true)
                    AdTipUtils.updateAdTipCache(context, countConfig, timeConfig)
                trackEvent(actionInfo)
            }

            override fun realDismiss() {

            }
        })
        setFallRedPacketDialogClickListener(object : FallRedPacketDialog.FallRedPacketDialogClickListener {

            override fun onReceive(receivedSuccess: Boolean, redeemed: Boolean?, awardTargetUrl: String?) {
                // A true receivedSuccess means the prize is already claimed, so the button opens
                // the award link and closes the dialog. A false one starts a claim. redeemed picks
                // the tracking point: true gives the 2 variant, and false or null gives the 1
                // variant.
                val clickPoint = when {
                    receivedSuccess -> {
                        if (awardTargetUrl != null) {
                            WebStarter.create(context)
                                .setUrl(awardTargetUrl)
                                .start()
                        }
                        dialog?.dismiss()
                        if (redeemed == true) "APP_fallingbag_popup_manuallygets2_touse" else
                            "APP_fallingbag_popup_manuallygets1_touse"
                    }
                    else -> {
                        // The dialog's callback is passed down so the claim result reaches the
                        // dialog. It is null when dialog is not a FallRedPacketDialog.
                        val recieveCallback = (dialog as? FallRedPacketDialog)?.getRecieveCallback()
                        receiveFallRedPacket(fallRedPacketInfo?.activityCode, fallRedPacketInfo?.componentKey, recieveCallback)
                        if (redeemed == true) "APP_fallingbag_popup_manuallygets2_gets" else
                            "APP_fallingbag_popup_manuallygets1_gets"
                    }
                }

                trackClick(clickPoint, actionInfo)
            }

            override fun onRefuse(receivedSuccess: Boolean) {
                val clickPoint = when {
                    receivedSuccess -> "APP_fallingbag_popup_manuallygets2_nouse"
                    else -> "APP_fallingbag_popup_manuallygets2_nogets"
                }
                trackClick(clickPoint, actionInfo)
            }

            override fun onCloseDialog() {
                val clickPoint = if (fallRedPacketInfo?.autoSendPrize == true)
                    "APP_fallingbag_popup_autosends_x" else "APP_fallingbag_popup_manuallygets1_x"
                trackClick(clickPoint, actionInfo)
            }

            // Opens the target link of the award at the clicked position if it has one, then
            // dismisses the dialog whether or not a link was opened.
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                awardList[position].targetUrl?.let {
                    WebStarter.create(context)
                        .setUrl(it)
                        .start()
                }
                dialog?.dismiss()
                trackClick("APP_fallingbag_popup_autosends_touse", actionInfo)
            }
        })
    }

    override fun createUbtModel() = UbtModel(null, "营销弹窗天降红包")

    /**
     * Reports its result through callBack. Only the daily-limit check fails at once. Every other
     * outcome, an error or onLoaded via createDialog, arrives later from a coroutine.
     */
    override fun load(callBack: LoadDialogCallBack?) {
        HiLogger.i("${ubtModel.modelDesc}-------${ubtPage?.pageDesc}")
        // visitSource must be set before countConfig or timeConfig is first read below. The lazy
        // keys capture it through businessType at that moment and never change afterwards.
        visitSource = extras?.getString("visit")
        // Without a scene extra the request is sent with "2".
        scene = extras?.getString("scene") ?: "2"

        // When checkAdTip returns false for these per-user keys, the load stops with an error and
        // no request is made.
        if (AdTipUtils.checkAdTip(
                context,
                countConfig, timeConfig, 1
            ).not()
        ) {
            callBack?.onError(-1, "今天已经领取过天降红包奖励！")
            return
        }

        // tag takes precedence over the description derived from bikeType. The same rule is
        // repeated in createDialog, receiveFallRedPacket and businessType.
        val department = tag ?: BusinessTypeUtils.getBusinessTypeDesc(bikeType)
        // actionInfo is shared by all later tracking calls, so these keys are set before any
        // request.
        actionInfo["businessDepartment"] = department
        actionInfo["businessPageId"] = ubtPage?.pageId ?: ""

        coroutineSupport.launch {
            val ubtProperties = hashMapOf(
                "department" to department,
                "fallingbagScene" to (scene ?: ""),
                "fallingbagVisit" to (visitSource ?: "")
            )
            AdUbtUtils.trackEvent(
                actionInfo["businessPageId"],
                "APP_fallingbag_callingAPI",
                ubtProperties
            )
            // sourceType 1 uses the activity endpoint, which also sends msgContent's code (an
            // empty string when absent). 0 uses the plain endpoint. Any other value yields null,
            // and no request is made.
            val dialogResponse: HiResponse<FallRedPacketInfo>? = when (sourceType) {
                1 -> AdvertNetClient.getMarketingService(AdDialogRequestService::class.java)
                    .getFallRedPacketActivityDialog(
                        FallRedPacketDialogActivityRequest(
                            department,
                            visitSource,
                            msgContent?.code ?: "",
                            scene
                        )
                    )
                    .await()
                0 -> AdvertNetClient.getMarketingService(AdDialogRequestService::class.java)
                    .getFallRedPacketDialog(
                        FallRedPacketDialogRequest(
                            department,
                            visitSource,
                            scene
                        )
                    )
                    .await()
                else -> null
            }
            // A null response, or any response that is not a success, is reported through onError.
            when {
                dialogResponse == null -> callBack?.onError(-1, "天降红包弹窗类型不支持！")
                dialogResponse.isSuccess -> createDialog(dialogResponse.data, callBack)
                else -> callBack?.onError(dialogResponse.code, dialogResponse.msg)
            }
        }
    }

    /**
     * Runs on the load coroutine with the response body. The success event is tracked before the
     * award list and page content are checked. For automatic prizes a receive event with sendType
     * "1" is tracked there too. Both events are therefore sent even when the dialog is never
     * built.
     */
    private fun createDialog(data: FallRedPacketInfo?, callBack: LoadDialogCallBack?) {
        if (data == null) {
            callBack?.onError(-1, "接口返回数据为空！")
            return
        }

        val department = tag ?: BusinessTypeUtils.getBusinessTypeDesc(bikeType)
        val ubtProperties = hashMapOf(
            "department" to department,
            "fallingbagScene" to (scene ?: ""),
            "fallingbagVisit" to (visitSource ?: ""),
            "activityname" to (data.title ?: ""),
            "activitycode" to (data.activityCode ?: "")
        )
        AdUbtUtils.trackEvent(
            actionInfo["businessPageId"],
            "APP_fallingbag_callingAPISuccess",
            ubtProperties
        )
        if (data.autoSendPrize) {
            val receiveProperties = HashMap(ubtProperties).apply {
                put("sendType", "1")
            }
            AdUbtUtils.trackEvent(
                actionInfo["businessPageId"],
                "APP_fallingbag_receiveSuccess",
                receiveProperties
            )
        }

        val awardList = data.awardList
        if (awardList.isNullOrEmpty()) {
            callBack?.onError(-1, "接口返回优惠券列表为空！")
            return
        }

        // Stored only once the award list is known to be non-empty.
        fallRedPacketInfo = data

        actionInfo["activityname"] = data.title ?: ""
        actionInfo["activitycode"] = data.activityCode ?: ""

        // 每个奖励按其数量重复展示
        for (award in awardList) {
            // An award with amount 3 is added three times, while amount 1, 0 or a negative amount
            // adds it once. The list is appended to, not replaced.
            if (award.amount > 1) {
                for (j in 1..award.amount) {
                    this.awardList.add(award)
                }
            } else {
                this.awardList.add(award)
            }
        }

        // pageContent is a JSON string. A null parse result fails the load, and by then
        // fallRedPacketInfo and awardList have already been filled.
        val conPageContentBean = JsonUtils.fromJson(data.pageContent, RedPacketPageContentBean::class.java)
        if (conPageContentBean == null) {
            callBack?.onError(-1, "接口返回UI信息为空！")
            return
        }

        ubtPage?.categoryId = "market"
        // Sets which tracking page the dialog reports. autoSendPrize wins over showTemporary, and
        // the manuallygets1 page is the fallback.
        ubtPage?.pageId = when {
            data.autoSendPrize -> "APP_fallingbag_popup_autosends"
            conPageContentBean.showTemporary -> "APP_fallingbag_popup_manuallygets2"
            else -> "APP_fallingbag_popup_manuallygets1"
        }

        coroutineSupport.launch {
            // The image is loaded on Dispatchers.Default. With no image URL, drawable is null and
            // the dialog is built without it.
            val drawable = withContext(Dispatchers.Default) {
                conPageContentBean.tianjianghongbaoImg?.let { imgUrl ->
                    return@let ImageLoaderManager.loadDrawable(ImageStrategy.create(0).load(imgUrl), context)
                }
            }

            // Headings from the reply take priority over the page content's title and subtitle.
            dialogBuilder
                .setDrawable(drawable)
                .setDialogTitle(data.mainHeading ?: conPageContentBean.title)
                .setTitleColor(conPageContentBean.titleColor)
                .setDialogDesc(data.subHeading ?: conPageContentBean.subtitle)
                .setDescColor(conPageContentBean.subtitleColor)
                .setComponentKey(data.componentKey)
                .setAutoSendPrize(data.autoSendPrize)
                .setPageContent(conPageContentBean)
                .setAwardList(this@FallRedPacketOperation.awardList)
                .create().let {
                    // The dialog is stored before onLoaded so the caller can show it at once, and
                    // receiveFallRedPacket later casts this same dialog.
                    dialog = it
                    callBack?.onLoaded(this@FallRedPacketOperation)
                }
        }
    }

    /**
     * Claims the prize of a manual red packet. The request carries activityCode plus a JSON
     * ParamBean of both codes. sendType "2" marks a manual claim, against "1" for automatic ones
     * in createDialog.
     */
    private fun receiveFallRedPacket(activityCode: String?, componentKey: String?, recieveCallback: FallRedPacketDialog.ReceieveCallback?) {
        val department = tag ?: BusinessTypeUtils.getBusinessTypeDesc(bikeType)
        val ubtProperties = hashMapOf(
            "department" to department,
            "fallingbagScene" to (scene ?: ""),
            "fallingbagVisit" to (visitSource ?: ""),
            "activityname" to (fallRedPacketInfo?.title ?: ""),
            "activitycode" to (activityCode ?: ""),
            "sendType" to "2"
        )

        // The receive event is tracked only after a successful request. Without both codes no
        // request is sent and recieveCallback is never called.
        if (activityCode.isNullOrEmpty() || componentKey.isNullOrEmpty()) return

        coroutineSupport.launch {
            val requestBody = ReceiveFallRedRacketRequest(
                activityCode,
                JsonUtils.toJson(ParamBean(activityCode, componentKey))
            )
            val response = AdvertNetClient.getMarketingService(AdDialogRequestService::class.java)
                .receiveFallRedPacket(requestBody)
                .await()
            when {
                response.isSuccess -> {
                    AdUbtUtils.trackEvent(
                        actionInfo["businessPageId"],
                        "APP_fallingbag_receiveSuccess",
                        ubtProperties
                    )
                    (dialog as FallRedPacketDialog).upDateDialogInfo()
                    // The tip cache is updated only after a successful claim, so failed claims do
                    // not count toward the check in load.
                    AdTipUtils.updateAdTipCache(context, countConfig, timeConfig)
                }
                // Only API-level failures show the server message, and other failures show
                // nothing. In both cases the callback below still runs.
                response.isApiFailed -> HMUIToast.toast(context, response.msg) // 接口报错弹窗提示失败原因
                else -> {}
            }
            // Runs for every response, so the dialog learns the outcome whether or not the claim
            // succeeded.
            recieveCallback?.onResponse(response.isSuccess)
        }
    }

    private var scene: String? = null // 天降红包弹窗场景

    private var visitSource: String? = null // 活动来源
    /**
     * The keys are per business type, visit source and user. For example, tag "bike", visit source
     * "home" and encoded guid X give "last_fall_red_packet_dialog_countbikehomeX". A null user
     * appears as the text "null".
     */
    private val countConfig by lazy { "last_fall_red_packet_dialog_count$businessType$base64User" }
    private val timeConfig by lazy { "last_fall_red_packet_dialog_time$businessType$base64User" }
    /**
     * Adding a null visitSource appends the text "null". The value is computed once, at the first
     * read of either key.
     */
    private val businessType by lazy {
        (tag ?: BusinessTypeUtils.getBusinessTypeDesc(bikeType)) + visitSource
    }
    /**
     * The user's guid as UTF-8 bytes, Base64-encoded, or null when there is no guid.
     */
    private val base64User by lazy {
        DBAccessor.getInstance().getUserAccessor().userGuid?.toByteArray(Charset.forName("utf-8"))?.let {
            Base64.encodeToString(it, 0, it.size)
        }
    }

    /**
     * Filled by createDialog with one entry per unit of each award, then handed to the dialog
     * builder.
     */
    private var awardList: MutableList<AwardBean> = mutableListOf()

    /**
     * Tracking properties shared by load, createDialog, receiveFallRedPacket and the listeners.
     * Keys added during loading appear in every later event.
     */
    private val actionInfo by lazy { HashMap<String, String>() }
}
