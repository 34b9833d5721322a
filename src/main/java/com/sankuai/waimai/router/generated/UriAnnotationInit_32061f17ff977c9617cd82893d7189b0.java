/*
 * Registers /poi_common_address to HLPHPOICommonAddressActivity and attaches a new
 * LoginInterceptor instance, which is the only interceptor on that route.
 */
package com.sankuai.waimai.router.generated;

import com.cytavel.support.router.intercepter.LoginInterceptor;
import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class UriAnnotationInit_32061f17ff977c9617cd82893d7189b0 implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler init) {
        init.register("","","/poi_common_address","com.cytavel.poi.business.commonaddr.HLPHPOICommonAddressActivity",false,new LoginInterceptor());
    }
}
