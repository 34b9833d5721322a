/*
 * A card that shows one placeholder item while moduleData is set and none when it is null. Once
 * attached to a page, it watches ActionEvents. An event whose action equals its key goes through
 * handleData, which asks the config's itemHelper for an interceptor, installs it in the layout
 * extra, then stores the data and notifies. Exposure uses validExposeRate read from the moduleData
 * map. Each exposure callback briefly sets is_extract in the trackParam businessInfo while the
 * helper reports. Coroutines handed to interceptors are cancelled on destroy.
 */
package com.cytavel.library.lego.helper

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.core.AbstractLayoutInterceptor
import com.cytavel.library.lego.core.IExposeExt
import com.cytavel.library.lego.core.LayoutBinderExtra
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutParam
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.engine.support.CoroutineSupport
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.utils.isSameData
import com.cytavel.library.lego.utils.log

open class DependCard : SimpleCard(), Observer<ActionEvent>, IExposeExt {

    @JvmField
    var moduleData: Any? = null
    private var layoutExtra: LayoutBinderExtra? = null
    var coroutineSupport = CoroutineSupport()

    override fun getLayoutExtra(): LayoutBinderExtra? {
        // Created lazily and then reused, so handleData clears and refills the same instance.
        if (layoutExtra == null) {
            layoutExtra = LayoutBinderExtra()
        }
        return layoutExtra
    }

    override fun layout(): LayoutModel {
        return LayoutModel(LayoutType.SIMPLE)
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        return SimpleViewHolder(View(context))
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        viewType: Int
    ) {
        //nothing
    }

    override fun onAttachPage(rootView: ViewGroup) {
        super.onAttachPage(rootView)
        // Registers the card itself, so events arrive through onChanged.
        setEventObserver(this)
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
    }

    override fun onChanged(event: ActionEvent?) {
        // Events for other keys, and null events, are ignored.
        if (event?.action == key) {
            handleData(event.data)
        }
    }


    fun handleData(data: Any?) {
        // Null data skips interceptor creation and clears moduleData, which drops the item count
        // to 0.
        if (data == null) {
            updateModuleData(null)
            return
        }
        val layoutParam = LayoutParam()
        layoutParam.setDataSource(LegoDataSource.NET_DATA_SOURCE)
        // Data events raised through the layout param are passed on via sendDataEvent.
        layoutParam.setDataEventCallback { action, actionData ->
            sendDataEvent(action, actionData)
        }
        val interceptor = createInterceptor(data, layoutParam)
        // Without an interceptor, prepareData is not called and the layout extra keeps whatever it
        // already held.
        if (interceptor != null) {
            val config = layoutConfig
            if (config != null) {
                val helper = config.itemHelper
                if (helper != null) {
                    helper.prepareData(data)
                }
            }
            getLayoutExtra()?.run {
                // Clearing first leaves only the newest interceptor installed.
                clear()
                addInterceptor(interceptor)
            }
        }
        // This runs even when no interceptor was created.
        getLayoutExtra()?.let {
            onLayoutExtraPrepared(it)
        }
        updateModuleData(data)
    }

    open fun updateModuleData(newData: Any?) {
        if (isSameData(moduleData, newData)) {
            log(TAG) { "update key=$key 数据去重命中，跳过 notify（新旧数据相同）" }
            return
        }
        val countBefore = getItemCount()
        var dataChanged = false
        // True only when replacing an existing item with non-null data. Setting the first data
        // (count 0) or clearing to null gives false.
        if (newData != null && countBefore > 0) {
            dataChanged = true
        }
        moduleData = newData
        // Without a usable validExposeRate, the exposure data goes to the helper as soon as the
        // data updates.
        if (isExposeRateInvalid()) {
            updateHelperData()
        }

        safeNotifyChange(dataChanged)
    }


    /**
     * 子类可重写，在生成 interceptor 之后、moduleData 赋值之前回调。
     */
    open fun onLayoutExtraPrepared(extra: LayoutBinderExtra) = Unit

    fun updateHelperData() {
        layoutConfig?.run {
            val helper = itemHelper
            helper?.exposeData(moduleData)
        }
    }

    /**
     * Changes the businessInfo map inside moduleData in place, then restores it. For example, an
     * original "0" becomes "1" during the report and goes back to "0"; a missing key is removed
     * again afterwards.
     */
    fun reportExtractExpose(isExtract: String) {
        val businessInfo = getBusinessInfo()
        if (businessInfo == null) {
            updateHelperData()
            return
        }
        val originValue = businessInfo["is_extract"]
        businessInfo["is_extract"] = isExtract
        updateHelperData()
        if (originValue != null) {
            businessInfo["is_extract"] = originValue
        } else {
            businessInfo.remove("is_extract")
        }
    }

    override fun getItemCount(): Int {
        return if (moduleData == null) 0 else 1
    }

    override fun onDestroy() {
        super.onDestroy()
        coroutineSupport.cancel()
    }

    override fun onValidExpose(position: Int) {
        super.onValidExpose(position)
        // Valid exposure reports "1" only when the rate is usable. Otherwise the update path has
        // already reported.
        if (!isExposeRateInvalid()) {
            log(TAG) { "有效曝光 onValidExpose key=$key position=$position is_extract=1" }
            reportExtractExpose("1")
        }
    }

    override fun onExpose(position: Int) {
        super.onExpose(position)
        log(TAG) { "非有效曝光 onExposeBaseRv key=$key position=$position is_extract=0" }
        reportExtractExpose("0")
    }

    open fun createInterceptor(data: Any?, layoutParam: LayoutParam?): AbstractLayoutInterceptor? {
        val helper = layoutConfig?.itemHelper
        return helper?.createInterceptor(coroutineSupport, data, key, layoutParam)
    }

    override val validExposeRate: Float?
        get() {
            val exposeRate = getExposeRateValue()
            if (exposeRate == null) {
                return null
            }
            when {
                exposeRate <= 0f -> {
                    return 0.5f
                }
                exposeRate > 1f -> {
                    return 1f
                }
                else -> {
                    return exposeRate
                }
            }
        }

    fun getExposeRateValue(): Float? {
        try {
            val data = moduleData
            val rateObj = (data as? Map<*, *>)?.get("validExposeRate")
            if (rateObj != null) {
                // Works with a number or a numeric string such as "0.8". Text like "abc" throws,
                // the exception is caught, and null is returned.
                return rateObj.toString().toFloat()
            }
        } catch (e: Exception) {
            //ignore
        }
        return null
    }

    fun isExposeRateInvalid(): Boolean {
        // True only when no rate could be read.
        val validRate = validExposeRate
        if (validRate == null) {
            return true
        }
        return false
    }

    override fun isExposable(): Boolean {
        return true
    }

    fun getBusinessInfo(): HashMap<String, Any>? {
        try {
            val data = moduleData
            val trackParam = (data as? Map<*, *>)?.get("trackParam")
            val businessInfo = (trackParam as? Map<*, *>)?.get("businessInfo")
            // Only a HashMap instance is returned, so writes reach moduleData itself. Other map
            // types give null.
            if (businessInfo is HashMap<*, *>) {
                return businessInfo as HashMap<String, Any>
            }
        } catch (e: Exception) {
            //ignore
        }
        return null
    }

    companion object {
        private const val TAG = "DependCard"
    }
}
