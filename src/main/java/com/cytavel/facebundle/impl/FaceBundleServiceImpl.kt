/*
 * Exposes resumption of face authentication to other modules through the router, registered under
 * the key IFaceBundleServiceKey.
 */
package com.cytavel.facebundle.impl

import com.cytavel.facebundle.FaceAuth
import com.cytavel.routerprotocol.service.facebundle.IFaceBundleService
import com.sankuai.waimai.router.annotation.RouterService

/**
 * @Description : 外部实现能力
 */
@RouterService(
        interfaces = [IFaceBundleService::class],
        key = ["IFaceBundleServiceKey"]
)
class FaceBundleServiceImpl: IFaceBundleService {

    /**
     * 插入成功之后，继续人脸认证
     */
    override fun openFaceAuthPageAfterInsert() {
        // Everything is delegated to FaceAuth's retry-callback runner; this method does nothing
        // else.
        FaceAuth.runRetryCallback()
    }

}
