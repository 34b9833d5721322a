package com.cytavel.map.location.amap.inter

/**
 * Not a LocationListener. Its msg may be null, while LocationListener's may not.
 */
interface HLAmapOnLocationFailListener {
    /**
     * 定位失败的回调
     * @param errorCode 错误码
     * @param msg 错误信息
     */
    fun onLocationFail(errorCode:Int, msg: String?)
}
