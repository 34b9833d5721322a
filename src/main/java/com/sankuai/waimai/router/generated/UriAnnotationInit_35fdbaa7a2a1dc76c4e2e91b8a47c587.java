/*
 * Registers the user module's routes on the UriAnnotationHandler passed to init. Most paths map to
 * an Activity class name given as a string, while /user/login is bound to a LoginRouterHandler
 * object. Registration order follows the calls below, and each call uses the same fixed leading
 * arguments and a false flag as the other route tables.
 */
package com.sankuai.waimai.router.generated;

import com.cytavel.userbundle.business.login.routerhandler.LoginRouterHandler;
import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class UriAnnotationInit_35fdbaa7a2a1dc76c4e2e91b8a47c587 implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler init) {
        init.register("","","/user/changeMobile","com.cytavel.userbundle.business.changemobile.ChangeMobileActivity",false);
        // Unlike its neighbours, this path has no leading slash and is registered exactly as
        // written.
        init.register("","","personCenter/myInfo","com.cytavel.userbundle.business.setinfo.SetInfoActivity",false);
        init.register("","","/user/autonymStatus","com.cytavel.userbundle.business.autonym.status.AutonymStatusActivity",false);
        init.register("","","/user/autonymfast","com.cytavel.userbundle.business.autonym.system.AutonymFastActivity",false);
        // /certification and /user/autonymfast both point to AutonymFastActivity, so two paths
        // reach the same screen.
        init.register("","","/certification","com.cytavel.userbundle.business.autonym.system.AutonymFastActivity",false);
        init.register("","","/user/cancellationComplete","com.cytavel.userbundle.business.deleteaccount.success.DeleteAccountSuccessActivity",false);
        init.register("","","/user_list/delete_account_rule","com.cytavel.userbundle.business.deleteaccount.rule.DeleteAccountRuleActivity",false);
        init.register("","","/user_list/delete_offline_account_rule","com.cytavel.userbundle.business.deleteaccount.rule.OfflineDeleteAccountRuleActivity",false);
        init.register("","","/user_list/delete_account_select","com.cytavel.userbundle.business.deleteaccount.rule.DeleteAccountSelectActivity",false);
        init.register("","","/user/cancellation","com.cytavel.userbundle.business.deleteaccount.check.DeleteAccountActivity",false);
        init.register("","","/user_bundle/business/certificate_result","com.cytavel.userbundle.business.certificatephone.CertificateResultReconfirmActivity",false);
        // The versioned path names LoginActivity directly, while the plain /user/login below goes
        // through a handler.
        init.register("","","/user/login/v1","com.cytavel.userbundle.business.login.LoginActivity",false);
        // A LoginRouterHandler is constructed once, when init runs, and that single instance
        // serves every /user/login request.
        init.register("","","/user/login",new LoginRouterHandler(),false);
    }
}
