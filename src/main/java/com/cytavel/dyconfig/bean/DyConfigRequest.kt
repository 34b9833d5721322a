/*
 * Request model for fetching configs. Both factories fill the same app, session, user and location
 * fields from the shared starter configuration and differ only in the action they set: batch
 * refresh or single-config refresh. Neither factory sets bizCode or itemKey, so both stay empty.
 */
package com.cytavel.dyconfig.bean

import com.cytavel.dyconfig.starter.StarterConf
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 查询请求
 *
 */
class DyConfigRequest : BaseApiModel() {

    //app名字
    var appName = ""

    //唯一标识
    var ssid = ""

    //bizcode
    var bizCode = ""

    //用户的GUID
    var userGuid = ""

    //用户的新ID
    var userNewId = ""

    //此次查询key
    var itemKey = ""

    // 所有查询数据的位置
    var lat: Number? = 0f
    var lng: Number? = 0f

    //城市编码
    var cityCode: String? = null
    //区码
    var adCode: String? = null


    companion object {
        fun withBatch(): DyConfigRequest {
            return DyConfigRequest().apply {
                this.appName = StarterConf.instance.appName()
                this.ssid = StarterConf.instance.ssid()
                // userInfoHandler() is called once per field rather than cached, and a null
                // handler yields empty strings instead of nulls.
                this.userGuid = StarterConf.instance.userInfoHandler()?.userGuid ?: ""
                this.userNewId = StarterConf.instance.userInfoHandler()?.userNewId ?: ""
                this.cityCode = StarterConf.instance.locationHandler()?.cityCode
                this.adCode = StarterConf.instance.locationHandler()?.adCode
                // Without a location handler, lat and lng become null rather than keeping their 0f
                // defaults.
                this.lat = StarterConf.instance.locationHandler()?.latitude
                this.lng = StarterConf.instance.locationHandler()?.longitude
                this.setAction("action.config.batchRefresh")
            }
        }


        /**
         * 只针对单个的配置进行查询
         */
        fun withSingle(): DyConfigRequest {
            // Field setup is duplicated from withBatch, so a field added to one factory must also
            // be added here to keep both requests alike.
            return DyConfigRequest().apply {
                this.appName = StarterConf.instance.appName()
                this.ssid = StarterConf.instance.ssid()
                this.userGuid = StarterConf.instance.userInfoHandler()?.userGuid ?: ""
                this.userNewId = StarterConf.instance.userInfoHandler()?.userNewId ?: ""
                this.cityCode = StarterConf.instance.locationHandler()?.cityCode
                this.adCode = StarterConf.instance.locationHandler()?.adCode
                this.lat = StarterConf.instance.locationHandler()?.latitude
                this.lng = StarterConf.instance.locationHandler()?.longitude
                this.setAction("action.config.configRefresh")
            }
        }
    }


}
