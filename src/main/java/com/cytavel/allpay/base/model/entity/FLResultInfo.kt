package com.cytavel.allpay.base.model.entity

/**
 * 支付/签约模块的结果：内部错误码与信息，以及给用户看的码与信息
 */
class FLResultInfo(
    val code: Int,
    val msg: String,
    val showCode: Int,
    val showMsg: String,
    val exit: Boolean
) {
    companion object {
        /**
         * 本地失败并退出流程
         */
        fun localFailedExit(code: Int, msg: String, showCode: Int, showMsg: String) =
            FLResultInfo(code, msg, showCode, showMsg, true)
    }
}
