package com.cytavel.platform.scan.loewe.model

/**
 * 乐为车辆查询结果：是否需要展示分享，以及分享图、话题与埋点标记
 */
class PlatformLoeweModel {
    var action: Int = 0
    var loeweBikeTag: String? = null
    var shareAlertImageUrl: String? = null
    var shareTopic: String? = null

    /** action 为 1 时需要展示分享 */
    fun needAction(): Boolean = action == 1
}
