package com.cytavel.map.location.amap.base

import android.content.Context
import com.amap.api.location.AMapLocationClient

/**
 * 本模块创建的高德定位客户端
 */
class HLAMapLocationClient(context: Context) : AMapLocationClient(context)
