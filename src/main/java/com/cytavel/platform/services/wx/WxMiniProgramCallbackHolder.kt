package com.cytavel.platform.services.wx

import com.cytavel.platform.service.common.wxservice.WxMiniProgramCallback
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 持有小程序返回回调，微信回调页逐个通知
 */
object WxMiniProgramCallbackHolder {

    val callbacks: MutableList<WxMiniProgramCallback> = CopyOnWriteArrayList()
}
