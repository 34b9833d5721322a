/*
 * Registers /app/home to PortalActivity and attaches a new PortalInterceptor instance, which is
 * the only interceptor on that route.
 */
package com.sankuai.waimai.router.generated;

import com.cytavel.atlas.business.portal.interceptor.PortalInterceptor;
import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class UriAnnotationInit_5ec8129ea2ac0dd8e8937b91889341d0 implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler init) {
        init.register("","","/app/home","com.cytavel.atlas.business.portal.PortalActivity",false,new PortalInterceptor());
    }
}
