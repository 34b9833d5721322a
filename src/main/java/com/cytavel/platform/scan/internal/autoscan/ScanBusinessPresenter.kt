/*
 * Presenter for the scan screen that does network and tracking work in the background and hands
 * results to an optional view. onCreate registers a push-message receiver and uploads a scan
 * event, and onDestroy undoes that registration. loadGiftCard and checkLoeweBikeNo each fetch on
 * Dispatchers.IO, then switch to Dispatchers.Main before touching the view. The gift card is held
 * back while a Bluetooth tip is showing, and the companion object gates gift loading behind two
 * named readiness conditions.
 */
package com.cytavel.platform.scan.internal.autoscan

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.View

import com.bumptech.glideMock.Glide
import com.bumptech.glideMock.load.DataSource
import com.bumptech.glideMock.load.engine.DiskCacheStrategy
import com.bumptech.glideMock.load.engine.GlideException
import com.bumptech.glideMock.request.RequestListener
import com.bumptech.glideMock.request.RequestOptions
import com.bumptech.glideMock.request.target.Target
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.mapbundle.LocationManager
import com.cytavel.messagekit.view.HLMessagePusher
import com.cytavel.networking.http.core.await
import com.cytavel.platform.scan.internal.manual.model.api.ScanEventRequest
import com.cytavel.platform.scan.internal.net.ScanCodeService
import com.cytavel.platform.scan.internal.net.ScanNetClient
import com.cytavel.platform.scan.kernal.action.ScanPageActionHandler
import com.cytavel.platform.scan.kernal.bean.ScanBean
import com.cytavel.platform.scan.kernal.result.ScanCache
import com.cytavel.platform.scan.loewe.PlatformScanLoeweManager
import com.cytavel.platform.scan.loewe.model.PlatformLoeweModel
import com.cytavel.platform.scan.loewe.req.CheckLoeweReq
import com.cytavel.platform.scan.presenter.IScanBusinessPresenter
import com.cytavel.platform.scan.v2.booltooth.BluetoothManager
import com.cytavel.platform.scan.v2.booltooth.ScanBluetoothCallback
import com.cytavel.platform.scan.v2.booltooth.isBluetoothEnabled
import com.cytavel.platform.scan.v2.booltooth.isBluetoothSupported
import com.cytavel.platform.scan.v2.request.GiftCardRequest
import com.cytavel.routerprotocol.service.homepage.tools.ConditionTrigger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * Nothing in this presenter checks whether coroutine is null, so when it is null, every
 * coroutine?.launch call is skipped and no request runs; view is also nullable, so each UI call
 * quietly does nothing without a view.
 */
class ScanBusinessPresenter(private val coroutine: CoroutineSupport?, private val activity: BaseActivity, private var view: IScanBusinessPresenter.IView?) : IScanBusinessPresenter {
    /**
     * Set only by showBluetoothTip. While it is true, loadGiftCard drops the gift card and records
     * an abort event instead of showing it.
     */
    private var isShowingBluetoothTip = false
    /**
     * Created on the first Bluetooth tip and kept for reuse; until then, the resume, destroy and
     * activity-result forwards do nothing.
     */
    private var bluetoothManager: BluetoothManager? = null

    override fun onCreate() {
        registerMessageReceiver()

        uploadScanEvent()
    }

    override fun onResume() {
        bluetoothManager?.onResume(activity)
    }

    override fun onLowMemory() {
        // do nothing
    }

    override fun onStop() {
        // do nothing
    }

    override fun onPause() {
        // do nothing
    }

    /**
     * Releases the same gift-condition key as release() in the companion, and the receiver
     * registered in onCreate.
     */
    override fun onDestroy() {
        ConditionTrigger.unregister("platform_scan_gift")
        bluetoothManager?.onDestroy()
        HLMessagePusher.getInstance().unregisterReceiver(activity)
        HLMessagePusher.getInstance().unregisterListener()
    }

    /**
     * 上报扫码事件
     */
    private fun uploadScanEvent() {
        // Fire-and-forget upload: the response from await() is never read, so a failed upload
        // leaves no trace in this class.
        coroutine?.launch(Dispatchers.IO) {
            // orEmpty() maps a missing id to "", so this one check covers both null and empty.
            val userNewId = DBAccessor.getInstance().userAccessor.userNewId.orEmpty()
            if (userNewId.isEmpty()) {
                reportPoint("serNewId_isnull")
                return@launch
            }
            with(ScanNetClient.create(ScanCodeService::class.java)) {
                // Whole seconds since the epoch, e.g. 1,700,000,000,750 ms becomes 1,700,000,000;
                // the request's second field is then the id, a plus sign and this number.
                val timestamp = (System.currentTimeMillis() / 1000).toInt()
                val uploadScanEvent = this.uploadScanEvent(
                    ScanEventRequest(
                        userNewId,
                        "$userNewId+$timestamp"
                    ).also { it.setClientId(ClientIdUtils.getClientId(getActivity())) }
                )
                uploadScanEvent.await()
            }
        }
    }

    /**
     * The request runs on IO and its result is handled on Main. If the launch is skipped, for
     * example with no coroutine, the view never gets a gift card call.
     */
    override fun loadGiftCard() {
        coroutine?.launch(Dispatchers.IO) {
            val giftCardResponse = ScanNetClient.create(ScanCodeService::class.java).loadGiftCard(
                GiftCardRequest()
            ).await()
            withContext(Dispatchers.Main) {
                // Checked only after the response arrives, so a tip shown while the request was in
                // flight still suppresses the card.
                if (isShowingBluetoothTip) {
                    HiLogger.log("gitCard", "--显示蓝牙提示，不显示礼品卡")
                    // 蓝牙弹框出现导致不显示礼品卡
                    reportAbortBluetoothTip()
                } else {
                    if (giftCardResponse.isSuccess) {
                        // A safe cast. If the data is not a Map, both the DSL string and the map
                        // passed to the view are null.
                        val data = giftCardResponse.data as? Map<String, Any>
                        view?.showGiftCard(data?.get("showDsl") as String?, data)
                    }
                }
            }
        }
    }

    fun openGiftScanPage(context: Context?) {
        ScanPageActionHandler.stopScanPageStay(context)
    }

    /**
     * Ends in a showShareAlert call on every path. It gets null for no action, no image URL, a
     * timeout, an error or a failed image load, and the model only once its image is ready.
     */
    override fun checkLoeweBikeNo(scanBean: ScanBean) {
        coroutine?.launch(Dispatchers.IO) {
            try {
                // The 2000 ms limit covers the request and the Main-thread handling below. Hitting
                // it throws TimeoutCancellationException.
                withTimeout(2000L) {
                    with(ScanNetClient.create(ScanCodeService::class.java)) {
                        val req = CheckLoeweReq().apply {
                            bikeNo = scanBean.bikeNo
                            lat = LocationManager.getInstance().latLng?.latitude?.toString()
                            lng = LocationManager.getInstance().latLng?.longitude?.toString()
                            citycode = LocationManager.getInstance().street
                            adcode = LocationManager.getInstance().city
                        }
                        val response = this.checkLoeweBikeNo(req).await()
                        withContext(Dispatchers.Main) {
                            val responseData = response.data
                            // A null payload counts as no action needed.
                            val needAction = responseData != null && responseData.needAction()
                            if (!needAction) {
                                view?.showShareAlert(null)
                            } else {
                                // The track value is stored only when an action is needed, whether
                                // or not an image URL follows.
                                ScanCache.setTrackValue(responseData?.loeweBikeTag)
                                val shareAlertImageUrl = responseData?.shareAlertImageUrl
                                if (shareAlertImageUrl.isNullOrBlank()) {
                                    view?.showShareAlert(null)
                                } else {
                                    loadImage(shareAlertImageUrl, response.data)
                                }
                            }
                        }
                    }
                }
            } catch (te: TimeoutCancellationException) {
                withContext(Dispatchers.Main) {
                    view?.showShareAlert(null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    view?.showShareAlert(null)
                }
            }
        }
    }

    fun getActivity(): BaseActivity {
        return activity
    }

    fun openScanResultPage(context: Context?) {
        ScanPageActionHandler.resetScanPageStay(context)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        bluetoothManager?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Gift loading is keyed as "platform_scan_gift" with two named conditions, permissionReady and
     * giftViewReady. Each of the mark functions below fulfils one of them.
     */
    companion object {

        fun setLoadGiftCondition(action: () -> Unit) {
            ConditionTrigger.register(
                "platform_scan_gift",
                arrayOf(
                    "permissionReady",
                    "giftViewReady"
                )
            ) { action.invoke() }
        }

        fun markPermissionReady() {
            ConditionTrigger.fulfill("platform_scan_gift", "permissionReady")
        }

        fun markGiftViewReady() {
            ConditionTrigger.fulfill("platform_scan_gift", "giftViewReady")
        }

        /**
         * Same unregister as in onDestroy, so the condition can be cleared without a presenter
         * instance.
         */
        fun release() {
            ConditionTrigger.unregister("platform_scan_gift")
        }
    }

    fun openScanHistoryPage(context: Context?) {
        ScanPageActionHandler.startScanPageStay(context)
    }

    fun openScanEntryPage(context: Context?) {
        ScanPageActionHandler.stopScanPageStay(context)
    }

    fun openScanPage(context: Context?) {
        ScanPageActionHandler.resetScanPageStay(context)
    }

    /**
     * preload() only loads the image into Glide's cache at the given size. The view gets the model
     * only in onResourceReady.
     */
    private fun loadImage(shareAlertImageUrl: String, data: PlatformLoeweModel?) {
        try {
            val imageWidth = PlatformScanLoeweManager.getImageWidth(activity)
            val imageHeight = PlatformScanLoeweManager.getImageHeight(activity)
            val options = RequestOptions().fitCenter()
            Glide.with(activity)
                .load(shareAlertImageUrl)
                .apply(options)
                .override(imageWidth, imageHeight)
                .diskCacheStrategy(DiskCacheStrategy.ALL) //设置缓存
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        view?.showShareAlert(null)
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        view?.showShareAlert(data)
                        return false
                    }
                })
                .preload()
        } catch (e: Exception) {
            view?.showShareAlert(null)
        }
    }

    fun getView(): IScanBusinessPresenter.IView? {
        return view
    }

    /**
     * Subscribes the activity to TCP push messages for this URI. onDestroy unregisters both the
     * receiver and the listener.
     */
    private fun registerMessageReceiver() {
        HLMessagePusher.getInstance().receiveMessageTCP(
            activity,
            "scanapp://scanapp.example/platform_scan"
        )
    }

    /**
     * Acts only when the device supports Bluetooth and has it switched off, and the caller asks
     * for the tip. Otherwise the flag stays as it was and no manager is created.
     */
    fun showBluetoothTip(showBluetoothTip: Boolean, bluetoothAnchor: View?, bluetoothCallback: ScanBluetoothCallback?) {
        if (isBluetoothSupported(activity) && !isBluetoothEnabled(activity)) {
            if (showBluetoothTip) {
                // Set before the tip is posted, so a gift card that arrives in between is already
                // suppressed.
                isShowingBluetoothTip = true
                if (bluetoothManager == null) {
                    bluetoothManager = BluetoothManager(activity.application)
                }
                // post defers the tip to the anchor's message queue. If the anchor is null, the
                // flag is set but no tip is shown.
                bluetoothAnchor?.post {
                    // By the time the posted block runs the activity may be finishing, so the tip
                    // is skipped and a custom tracking event is sent instead.
                    if (activity.isFinishing) {
                        HiUBT.getInstance().trackCustomEvent(CustomUbtEvent("NewPlatformScanActivity", "scan_bluetooth_exception"))
                        return@post
                    }
                    bluetoothManager?.showBluetoothTip(activity, bluetoothAnchor, "", bluetoothCallback)
                }
            }
        }
    }

    private fun reportAbortBluetoothTip() {
        HiUBT.getInstance().trackEvent(BasePointUbtEvent("abort_gift_blue_tooth_tip_show", "platform_scan"))
    }

    /**
     * Every point sent by this class is tagged with the "platform_scan" page.
     */
    private fun reportPoint(point: String) {
        HiUBT.getInstance().trackEvent(BasePointUbtEvent(point, "platform_scan"))
    }
}
