/*
 * Request model for reporting a collect event. create fills the app, session, user and location
 * fields from the shared starter configuration and sets the monitor-collect action. It leaves
 * bizCode, itemKey, itemVersionId, collectType, contextInfo and the extra payloads at their
 * defaults.
 */
package com.cytavel.dyconfig.bean

import com.cytavel.dyconfig.starter.StarterConf
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 上报查询请求
 *
 */
class DyConfigCollectRequest : BaseApiModel() {

    //app名称
    var appName = ""

    //唯一标示
    var ssid=""

    //此次项目的编码标示
    var bizCode=""

    //用户的GUID
    var userGuid=""

    //用户的新ID
    var userNewId=""

    //此次查询key
    var itemKey=""

    //此次查询配置的版本ID
    var itemVersionId=""

    // 所有查询数据的位置
    var lat: Number? = 0f
    var lng: Number? = 0f

    //城市编码
    var cityCode: String? = null
    //区码
    var adCode: String? = null

    //上报动作名称
    var collectType=""

    //额外传参
    var extendParam: Any? = null

    //上下文信息
    var contextInfo=""

    //自定义上报内容
    var custom: Any? = null


    companion object {
        fun create(): DyConfigCollectRequest {
            return DyConfigCollectRequest().apply {
                this.appName = StarterConf.instance.appName()
                this.ssid = StarterConf.instance.ssid()
                // A null user handler gives empty user IDs. A null location handler sets cityCode,
                // adCode, lat and lng to null, which replaces the 0f coordinate defaults.
                this.userGuid = StarterConf.instance.userInfoHandler()?.userGuid ?: ""
                this.userNewId = StarterConf.instance.userInfoHandler()?.userNewId ?: ""
                this.cityCode = StarterConf.instance.locationHandler()?.cityCode
                this.adCode = StarterConf.instance.locationHandler()?.adCode
                this.lat = StarterConf.instance.locationHandler()?.latitude
                this.lng = StarterConf.instance.locationHandler()?.longitude
                // The action string selects the reporting endpoint, unlike the two config-refresh
                // actions used by DyConfigRequest.
                this.setAction("action.monitor.collect")
            }
        }
    }

}
