package com.cytavel.bifrost.services

import com.sankuai.waimai.router.Router

/**
 * 取路由中注册的微应用服务（key "bifrost"）；未注册时不认领任何链接
 */
object BiFrostServiceManager {

    private val noService = object : IBiFrostService {
        override fun isBifrostUrl(context: android.content.Context?, url: String?, requestCode: Int,
                                  callback: ActivityResultCallback?, bundle: android.os.Bundle?) = false
    }

    @JvmStatic
    fun getBiFrostService(): IBiFrostService {
        return Router.getService<IBiFrostService, IBiFrostService>(IBiFrostService::class.java, "bifrost") ?: noService
    }
}
