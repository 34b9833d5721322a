package com.cytavel.atlas.business.portal.interceptor

import com.cytavel.router.HelloUriCallback
import com.cytavel.router.HelloUriInterceptor
import com.cytavel.router.HelloUriRequest

/**
 * 首页路由拦截器：首页总能打开，请求直接继续
 */
class PortalInterceptor : HelloUriInterceptor() {
    override fun intercept(request: HelloUriRequest, callback: HelloUriCallback) {
        callback.onNext()
    }
}
