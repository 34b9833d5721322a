package com.cytavel.rent.homepage.dialog

/**
 * Flags only move from false to true; suppressed alone can be reset, via setSuppressed.
 */
internal class HomeDialogTrigger {

    /** 已展示标记，一次性展示后置为 true */
    private var shown = false

    /** 抑制刷新标记 */
    private var suppressed = false

    /** 权限弹窗已检查完毕 */
    private var permissionChecked = false

    /** 首页页面已加载完毕 */
    private var homeReady = false

    /** 定位回调已触发 */
    private var locationArmed = false

    /** 消息配置回调已触发 */
    private var messageArmed = false

    /**
     * 标记定位回调已触发
     */
    fun armLocationTrigger(): HomeDialogTrigger {
        locationArmed = true
        return this
    }

    /**
     * 标记消息配置回调已触发
     */
    fun armMessageTrigger(): HomeDialogTrigger {
        messageArmed = true
        return this
    }

    /**
     * 标记首页页面已加载完毕
     */
    fun markHomeReady(): HomeDialogTrigger {
        homeReady = true
        return this
    }

    /**
     * 标记系统权限检查已完成
     */
    fun markPermissionChecked(): HomeDialogTrigger {
        permissionChecked = true
        return this
    }

    /**
     * 设置抑制刷新标记
     */
    fun setSuppressed(isSuppressed: Boolean) {
        suppressed = isSuppressed
    }

    /**
     * 尝试消费展示事件
     *
     * show 只在以下条件全部满足时执行一次：
     * - !shown        ：首次展示，之前未展示过
     * - permissionChecked：系统权限已检查完毕
     * - homeReady     ：首页已加载完毕
     *
     * @return true 表示触发展示，false 表示跳过展示
     */
    fun tryConsumeShow(): Boolean {
        // shown is never reset, so after one true every later call returns false.
        if (shown) return false
        if (!permissionChecked) return false
        if (!homeReady) return false
        shown = true
        return true
    }

    /**
     * 判断是否需要刷新弹窗
     *
     * 以下条件全部满足时返回 true：
     * - !suppressed   ：未被抑制
     * - locationArmed ：定位回调已触发
     * - messageArmed  ：消息配置回调已触发
     *
     * @return true 表示应刷新弹窗，false 表示跳过刷新
     */
    fun shouldRefresh(): Boolean {
        // Arming order doesn't matter; both callbacks must have fired at least once.
        if (suppressed) return false
        if (!locationArmed) return false
        return messageArmed
    }
}
