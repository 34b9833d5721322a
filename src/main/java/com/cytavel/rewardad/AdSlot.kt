/*
 * Holds the parameters of one reward ad request. Values are collected in the nested Builder and
 * copied into AdSlot fields by build(). The Builder starts every string at empty, sdkType at
 * TYPE_UNKNOWN and extras at null.
 */
package com.cytavel.rewardad

import com.cytavel.rewardad.configs.module.SDKType

/**
 * The constructor is private, so instances come only from Builder.build(). After construction,
 * only ext and sdkType can still be reassigned.
 */
class AdSlot private constructor(builder: Builder) {

    /**
     * 应用ID
     */
    val appId: String = builder.appId

    /**
     * 场景名称-英文
     */
    val sceneNameEn: String = builder.sceneNameEn

    /**
     * 二级场景名称-英文
     */
    val subSceneNameEn: String = builder.subSceneNameEn

    /**
     * 任务编码
     */
    val taskCode: String = builder.taskCode

    /**
     * 填要加载的平台名称
     */
    val platform: String = builder.platform

    /**
     * 透传参数
     */
    var ext: String = builder.ext

    /**
     * 对接的 SDK 类型
     */
    var sdkType: SDKType = builder.sdkType

    /**
     * 广告加载参数
     */
    val extras: Map<String, String>? = builder.extras


    class Builder {

        // 应用ID
        var appId: String = ""

        // 场景名称-英文
        var sceneNameEn: String = ""
            /**
             * Private setter: scene name, sub-scene name, task code and platform change only
             * through the chaining set methods. appId, ext, sdkType and extras are assigned
             * directly.
             */
            private set

        // 二级场景名称-英文
        var subSceneNameEn: String = ""
            private set

        // 任务编码
        var taskCode: String = ""
            private set

        // 填要加载的平台名称
        var platform: String = ""
            private set

        // 透传参数
        var ext: String = ""

        // 对接的 SDK 类型
        var sdkType: SDKType = SDKType.TYPE_UNKNOWN

        // 广告加载参数
        var extras: Map<String, String>? = null

        fun setPlatform(platform: String) = apply {
            this.platform = platform
        }

        fun setSceneNameEn(sceneNameEn: String) = apply {
            this.sceneNameEn = sceneNameEn
        }

        fun setSubSceneNameEn(subSceneNameEn: String) = apply {
            this.subSceneNameEn = subSceneNameEn
        }

        fun setTaskCode(taskCode: String) = apply {
            this.taskCode = taskCode
        }

        /**
         * Each call creates a new AdSlot from the builder's current values, so later builder
         * changes do not reach slots already built.
         */
        fun build() = AdSlot(this)
    }

}
