package com.cytavel.map.location.amap.inter

import com.cytavel.mapbundle.BusinessOption

/**
 * @Description: 定位的回调
 */
interface HLAmapOptionLocationListener : LocationListener {

    /**
     * 获取业务相关的Option配置
     */
    fun getBusinessOption(): BusinessOption?
}
