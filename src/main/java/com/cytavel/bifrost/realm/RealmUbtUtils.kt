/*
 * Builds a tracking event for entering the H5 container, tagged with the container type and target
 * url, and submits it through the HiUBT singleton.
 */
package com.cytavel.bifrost.realm

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent

/**
 * Ubt工具类
 */
object RealmUbtUtils {


    // 进入h5容器
    fun enterH5Container(url: String?, type: Int) {
        val event = BasePointUbtEvent("enter_H5_container", "midware")
        //type:H5容器类型
        event.putBusinessInfo("type", type)
        //url：跳转至前端H5的页面的url；
        event.putBusinessInfo("url", url)
        HiUBT.getInstance().track(event)
    }
}
