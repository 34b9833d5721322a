/*
 * Route table hook that registers the single path /security/record/auth against
 * SCRecordAuthActivity, given by its class name.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class UriAnnotationInit_33a16445f47aca30947b9c7960afa9a2 implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler init) {
        init.register("","","/security/record/auth","com.cytavel.middle.securitycenter.activity.SCRecordAuthActivity",false);
    }
}
