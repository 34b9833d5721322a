package com.cytavel.library.lego.helper

/**
 * 卡片曝光追踪助手
 *
 * @property provider 数据依赖提供者
 * @property defaultExposeRate 默认曝光率
 * @property trackParamKey 追踪参数的键名
 */
class CardExposeHelper(
    private val provider: DataProvider,
    private val defaultExposeRate: Float = 1f,
    private val trackParamKey: String = "trackParam"
) {

    /**
     * An empty companion lets extension members be declared on the class name.
     */
    companion object

    /**
     * 数据提供者接口
     */
    interface DataProvider {

    }

}
