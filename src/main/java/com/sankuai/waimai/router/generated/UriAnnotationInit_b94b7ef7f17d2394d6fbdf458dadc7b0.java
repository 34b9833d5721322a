package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/** The route table entry of RealmWebActivity's @RouterUri (written as the router's processor writes them). */
public class UriAnnotationInit_b94b7ef7f17d2394d6fbdf458dadc7b0 implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler init) {
        init.register("","","/oho/web/realm","com.cytavel.rent.web.RealmWebActivity",false);
    }
}
