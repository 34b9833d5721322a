package com.cytavel.platform.scan.kernal.bean

/**
 * 扫码链接解析结果：业务类型（查询参数名）、车辆编码（参数值）及该业务的路由
 */
class ScanBean(private val type: String, private val code: String?) {

    private var routePath: String = ""

    /** 车辆编号即链接中的编码 */
    val bikeNo: String?
        get() = code

    fun withRoutePath(path: String): ScanBean {
        routePath = path
        return this
    }

    fun type(): String = type

    fun code(): String? = code

    fun routePath(): String = routePath

    /** 乐为（loewe）类型的车辆 */
    fun isLoewe(): Boolean = TYPE_LOEWE == type

    fun needLoewe(): Boolean = isLoewe()

    companion object {
        const val TYPE_LOEWE = "loewe"
    }
}
