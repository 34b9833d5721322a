/*
 * Wraps one lazily created HLTencentLocationManagerImpl behind a singleton object. Single and
 * continuous requests both create the impl if it is missing. They adapt the caller's listener into
 * an HLTencentLocationBlock, and on each success they also store the fix as the last location on
 * whichever impl is current. init replaces the impl and starts it, while reportLocation acts only
 * once an impl exists.
 */
package com.cytavel.map.location.tencent

import android.content.Context
import com.cytavel.map.location.tencent.impl.HLTencentLocationBlock
import com.cytavel.map.location.tencent.impl.HLTencentLocationManagerImpl
import com.cytavel.map.location.tencent.impl.inter.HLTencentLocationListener
import com.cytavel.map.location.tencent.model.HLLocationFeature
import com.cytavel.map.location.tencent.model.HLTencentBusinessKey
import com.cytavel.map.location.tencent.model.HLTencentLocationParams
import com.tencent.map.geolocation.TencentLocationManagerOptions

/**
 * 腾讯定位封装管理类
 */
object HLTencentLocationManager {

    /**
     * 定位实现实例
     */
    private var impl: HLTencentLocationManagerImpl? = null

    /**
     * Runs once, on first access to the object, so the key is set before any impl is created or
     * any request is made.
     */
    init {
        //设置腾讯地图服务key
        TencentLocationManagerOptions.setKey("YOUR_TENCENT_LOCATION_KEY")
    }

    /**
     * 上下文信息
     */
    private var context: Context? = null

    /**
     * 获取定位实现类
     */
    private fun getImpl(): HLTencentLocationManagerImpl? {
        return impl
    }

    /**
     * 单例设置
     */
    private fun ensureImpl() {
        // Creates the impl only when it is absent, so repeated requests share one instance and its
        // stored last location.
        if (impl == null) {
            impl = HLTencentLocationManagerImpl()
        }
    }

    /***
     * 启动单次定位
     */
    fun getOnceLocation(
        context: Context,
        params: HLTencentLocationParams,
        listener: HLTencentLocationListener?,
    ) {
        ensureImpl()
        impl?.requestSingleLocation(context, params, object : HLTencentLocationBlock(context,
            { feature ->
                listener?.let { it.onLocationSuccess(feature) }
                // getImpl is read when the fix arrives, not when it is requested, so if init has
                // swapped the impl in the meantime, the fix is stored on the new one.
                getImpl()?.updateLastLocation(feature)
            },
            { error, reason ->
                listener?.onLocationFail(error, reason)
            },
            { _name, _status, _desc ->
                listener?.onStatusUpdate(_name, _status, _desc)
            }
        ) {
        })

    }

    /**
     * @param context 注入的上下文对象
     */
    fun init(context: Context) {
        // Replaces any existing impl unconditionally, so a last location stored on the previous
        // instance can no longer be reached through getImpl.
        HLTencentLocationManager.context = context
        // 先保存实例再启动
        HLTencentLocationManagerImpl().also { impl = it }.startLocationSafely(context)
    }

    /**
     * 位置上报
     * @param hlLocation 定位信息
     */
    fun reportLocation(
        random: Int,
        hlLocation: HLLocationFeature?,
        error: Int,
    ) {
        // There is no ensureImpl call here, so before any request or init this call does nothing.
        getImpl()?.reportApmLocation(random, hlLocation, error)
    }

    /**
     * 设置模拟器定位
     */
    fun setMockEnable(isMockEnable: Boolean) {
        ensureImpl()
        impl?.setMockEnable(isMockEnable)
    }

    /**
     * 开始定位
     * @param context 上下文
     * @param params 定位参数
     * @param listener 定位回调
     */
    fun startLocation(context: Context, params: HLTencentLocationParams, listener: HLTencentLocationListener?) {
        ensureImpl()
        impl?.startUpdatingLocation(context, params, object : HLTencentLocationBlock(context,
            { feature ->
                listener?.let { it.onLocationSuccess(feature) }
                getImpl()?.updateLastLocation(feature)
            },
            { error, reason ->
                listener?.onLocationFail(error, reason)
            },
            { _name, _status, _desc ->
                listener?.onStatusUpdate(_name, _status, _desc)
            }
        ) {
        })
    }

    /**
     * 注销定位
     *
     * @param business 业务线
     * @param businessId 业务id
     */
    fun unregisterBusiness(business: Int, businessId: String) {
        ensureImpl()
        // The stop is keyed by business and businessId together, so a different id under the same
        // business names a different key.
        val businessKey = HLTencentBusinessKey(business, businessId)
        impl?.stopUpdatingLocation(businessKey)
    }

}
