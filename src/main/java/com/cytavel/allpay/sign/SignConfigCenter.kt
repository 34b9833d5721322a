package com.cytavel.allpay.sign

/** 签约的回跳地址：渠道签约完成后回到 /zhima/apso/success，由 HBSignCommonReturnActivity 广播结果 */
object SignConfigCenter {

    private const val RETURN_URL = "rentapp://rentapp.example/zhima/apso/success"

    @JvmStatic
    fun getReturnUrl(): String = RETURN_URL
}
