/*
 * Registers the payment-signing routes. Three return paths share one Activity, and /pfp_manage is
 * bound to a PFPManageUriHandler object that is built once when init runs.
 */
package com.sankuai.waimai.router.generated;

import com.cytavel.allpay.sign.urihandler.PFPManageUriHandler;
import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class UriAnnotationInit_935159a2ee5dc7df9d5ed9511a02f8dc implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler init) {
        init.register("","","/platform_pay/sign","com.cytavel.allpay.sign.activity.PlatformSignUrlActivity",false);
        // The success and cancel returns, and /settlebalance/sign/success, all open
        // HBSignCommonReturnActivity, so that Activity is reached from three different paths.
        init.register("","","/zhima/apso/success","com.cytavel.allpay.sign.activity.HBSignCommonReturnActivity",false);
        init.register("","","/zhima/apso/cancel","com.cytavel.allpay.sign.activity.HBSignCommonReturnActivity",false);
        init.register("","","/settlebalance/sign/success","com.cytavel.allpay.sign.activity.HBSignCommonReturnActivity",false);
        init.register("","","/pfp_manage",new PFPManageUriHandler(),false);
    }
}
