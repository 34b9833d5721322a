package com.rentatix.sinan.engine

/**
 * 问卷流程中的错误：code 说明在哪一步失败，msg 为说明
 */
class SNException(val code: Int, val msg: String?) : Exception(msg)
