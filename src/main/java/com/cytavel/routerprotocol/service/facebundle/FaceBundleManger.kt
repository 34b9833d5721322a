/*
 * Looks up the face-service implementation registered under a fixed key through the router, logs
 * whether one was found, and opens the face authentication page.
 */
package com.cytavel.routerprotocol.service.facebundle

import android.util.Log
import com.sankuai.waimai.router.Router

/**
 * 人脸识别业务组件
 * 实现：IFaceBundleService
 */
object FaceBundleManger {

    /**
     * 开启人脸认证页面
     */
    fun openFaceAuthPage(){
        val serviceImpl: IFaceBundleService? = Router.getService(IFaceBundleService::class.java, "IFaceBundleServiceKey")
        if (serviceImpl == null) {
            Log.i("xxxx", "serviceImpl 空的")
        } else {
            Log.i("xxxx", "serviceImpl 不是空的")
        }
        // When the lookup returned null, nothing is opened.
        serviceImpl?.apply {
            openFaceAuthPageAfterInsert()
        }
    }

}
