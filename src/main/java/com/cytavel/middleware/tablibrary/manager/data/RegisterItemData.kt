/*
 * Mutable holder for one tab item's display, link, tracking and metrics settings, with no
 * behaviour of its own; RegisterData writes its selected flag when the item is assigned to a slot.
 */
package com.cytavel.middleware.tablibrary.manager.data

import com.cytavel.ads.dataservice.model.HBAdMetricsBean
import com.cytavel.middleware.tablibrary.entity.ShowTypeEnum

class RegisterItemData {

    var imageUrl: String? = null                                //图片原始网络地址
    var width: Int = 0                                          //图片宽
    var height: Int = 0                                         //图片高
    var priority: Int = 0                                       //优先级
    var displayDuration: Int = 0                                //展示时长
    var type: Int = 0                                           //类型
    var title: String? = null                                   //标题
    var linkUrl: String? = null                                 //跳转链接
    var subtitle: String? = null                                //副标题
    var trackingId: String? = null                              //上报需要的参数
    var loopCount: Int = 0                                      //循环播放的次数
    var metrics: HBAdMetricsBean? = null            //埋点需要
    /**
     * Starts at -1, outside any array index, until a position is written.
     */
    var position: Int = -1                                      //当前tab在数组中的位置

    /**
     * Nullable, but RegisterData's setters write a plain true or false here on assignment.
     */
    var selected: Boolean? = false
    /**
     * Stores the enum constant's name string rather than the enum, defaulting to PICTURE's name.
     */
    var showType: String? = ShowTypeEnum.PICTURE.name           //展示类型
    var imageFormat: String? = "jpg"                            //图片或视频格式
    var count: Int? = 1                                         //数量
    var offset: Int? = 0                                        //偏移量
    /**
     * A default of Long.MAX_VALUE puts the expiry beyond any real timestamp.
     */
    var expireTime: Long? = Long.MAX_VALUE                      //过期时间
    var preloaded: Boolean? = false                             //是否预加载
    /**
     * Starts false while visible starts true, so a new item is visible yet switched off until
     * enabled is set.
     */
    var enabled: Boolean? = false                               //是否展示，开关
    var visible: Boolean = true                                 //是否展示，是否可见
    var extraData: String? = ""                                 //扩展数据
    var eventName: String? = ""                                 //事件名
}
