package com.cytavel.wxapi

import com.cytavel.platform.services.wx.WxServiceImpl

/**
 * 租车 App 的微信服务：沿用平台实现
 */
class RentCarWxServiceImpl : WxServiceImpl()
