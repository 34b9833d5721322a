/*
 * Route table hook that registers the single path /poi_bundle/poi_router_portal against
 * PoiRouterActivity, given by its class name.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class UriAnnotationInit_29289890562920e1142c03ee1baaa006 implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler init) {
        init.register("","","/poi_bundle/poi_router_portal","com.cytavel.middle.poi_bundle.searchaddress.view.PoiRouterActivity",false);
    }
}
