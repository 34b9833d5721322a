package com.cytavel.magiccube.v2.click.net

/**
 * 卡片网络请求的结果：是否成功，以及响应体（其中的业务码）
 */
interface IResponseAdapter {
    fun isSuccess(): Boolean
    fun response(): Response

    class Response(val code: Int, val msg: String?, val data: Any?)
}
