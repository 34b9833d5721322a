/*
 * Sets up the user bundle at app startup and answers its cross-module actions. initialize stores
 * the Application, starts logging with an environment tag that defaults to "pro", and registers
 * UserNavigator and its action list under one ID. It then stores optional init configs from the
 * extras, registers the IUserModuleService implementation and subscribes to local login and logout
 * broadcasts that it forwards to IAccountService. All of these steps run inside one try block, so
 * any failure is tracked as an event instead of stopping startup. UserNavigator maps action
 * strings either to a yes or no reply from requestRemote or to screen launches from start.
 */
package com.cytavel.userbundle;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.advertbundle.business.lifehouse.LifeHouseJumpActivity;
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BasePointUbtEvent;
import com.cytavel.logger.HelloLogExtension;
import com.cytavel.platform.service.account.IAccountService;
import com.cytavel.router.HelloRouter;
import com.cytavel.routerprotocol.ModuleAdapter;
import com.cytavel.routerprotocol.service.IModule;
import com.cytavel.startup.annotation.StartUp;
import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.IRespones;
import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.Navigator;
import com.cytavel.user.service.IUserModuleService;
import com.cytavel.user.service.actions.model.UserModuleInitConfig;
import com.cytavel.userbundle.business.autonym.status.AutonymStatusActivity;
import com.cytavel.userbundle.business.autonym.system.AutonymFastActivity;
import com.cytavel.userbundle.business.login.LoginActivity;
import com.cytavel.userbundle.config.UserModuleLiteInitConfig;
import com.cytavel.userbundle.environment.UserComponent;
import com.cytavel.userbundle.remote.UserModuleServiceImpl;
import com.cytavel.userbundle.utils.ApplicationInstance;
import com.cytavel.userbundle.utils.UserModuleConfigInstance;
import com.sankuai.waimai.router.annotation.RouterService;

import java.util.ArrayList;
import java.util.List;

@StartUp(name = "UserModule", group = "moduleInit",mainThreadWait = true)
@RouterService(interfaces = IModule.class)
public class UserModule extends ModuleAdapter {

    /**
     * registerNavigator and registerActions both receive this same key.
     */
    private static final String ID = "com.cytavel.userbundle.UserModule";

    /**
     * Listens for exactly two action strings, the login action and the logout action, and turns
     * each into the matching IAccountService notification.
     */
    private void registerLoginListener(Application application){
        LoginOrOutReceiver receiver = new LoginOrOutReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cytavel.login.action");
        filter.addAction("com.cytavel.logout.action");
        receiver.setListener(new LoginOrOutReceiver.OnLoginOrOutListener() {
            @Override
            public void onLoginSuccess() {
                // The service is looked up on every event rather than cached; when no
                // IAccountService is registered, the event is dropped without any error.
                IAccountService accountService = HelloRouter.getService(IAccountService.class);
                if (accountService != null) {
                    accountService.notifyLoginSuccess();
                }
            }

            @Override
            public void onLogoutSuccess() {
                IAccountService accountService = HelloRouter.getService(IAccountService.class);
                if (accountService != null) {
                    accountService.notifyLogout();
                }
            }
        });
        // Registered with LocalBroadcastManager, so only broadcasts sent through that in-process
        // manager arrive here, not system-wide ones.
        LocalBroadcastManager.getInstance(application).registerReceiver(receiver, filter);
    }

    @Override
    public void initialize(Application application, Bundle bundleextras) {
        // One try block covers every step, so an exception skips all later steps; for example, a
        // failure in registerNavigator leaves the actions, configs, service and login listener
        // unregistered, yet initialize still returns normally.
        try {
            //初始化Application实例
            ApplicationInstance.Companion.setApplication(application);
            //初始化日志
            String envTag = null;
            // The tag is read only when the extras exist and contain the key.
            if (bundleextras != null && bundleextras.containsKey("envTag")) {
                envTag = bundleextras.getString("envTag");
            }
            // Null and empty values both fall back: missing extras give "pro", an envTag of ""
            // gives "pro", and "test" stays "test".
            if(TextUtils.isEmpty(envTag)){
                envTag = "pro";
            }
            // The tag chosen here is the same value later handed to UserComponent, so logging and
            // the component see one environment.
            HelloLogExtension.Companion.init(envTag,application);
            //注册Navigator

            registerNavigator(ID, new UserNavigator());
            //注册actions
            List<String> actions = new ArrayList<>();
            // Eleven action strings follow; they must match the switch labels exactly, including
            // case. The first five are answered by requestRemote and the last six are launched by
            // start.
            actions.add("atlas.transaction.intent.action.user.fundsInfo");
            actions.add("atlas.transaction.intent.action.user.helloB");
            actions.add("atlas.transaction.intent.action.user.sharedAccount");
            actions.add("atlas.transaction.intent.action.user.protocolUpdate");
            actions.add("atlas.transaction.intent.action.user.messagesNums");
            actions.add("action.user.login");
            actions.add("action.user.Jump_lifthouse");
            actions.add("action.user.Jump_discount");
            actions.add("action.user.Jump_autonymfast");
            actions.add("action.user.jump.balance.detail");
            actions.add("action.user.autonym.status");

            registerActions(ID, actions);

            // Each config is optional. If the stored value has the wrong type, the cast throws
            // ClassCastException, and the outer catch then skips the service and listener
            // registration below.
            if(bundleextras!=null && bundleextras.containsKey("userModuleInitConfig")){
                UserModuleConfigInstance.INSTANCE.setInitConfig((UserModuleInitConfig) bundleextras.getSerializable("userModuleInitConfig"));
            }
            if(bundleextras!=null && bundleextras.containsKey("userModuleLiteInitConfig")){
                UserModuleConfigInstance.INSTANCE.setLiteInitConfig((UserModuleLiteInitConfig) bundleextras.getSerializable("userModuleLiteInitConfig"));
            }

            registerService(IUserModuleService.class, new UserModuleServiceImpl());

            registerLoginListener(application);

            UserComponent.getInstance().setEnvTag(envTag);

        } catch (Exception e){
            // The event carries the exception message under "errMsg"; getMessage can be null, and
            // that null is passed as is.
            BasePointUbtEvent ubtEvent = new BasePointUbtEvent("apmError_user_module_exception", "platform");
            ubtEvent.putBusinessInfo("errMsg",e.getMessage());
            HiUBT.getInstance().track(ubtEvent);

            e.printStackTrace();
        }
    }

    /**
     * Returns a fixed key and reads no state.
     */
    public static String getUserKey(){
        return "user_wallet_label_point";
    }

    /**
     * Treats the user as logged in only when the stored token is non-empty; a null token counts as
     * empty and gives false. The database is read again on each call.
     */
    public static boolean isLogin(){
        return  !TextUtils.isEmpty(DBAccessor.getInstance().getUserInfo().getUserToken())  ;
    }

    /**
     * Inner class with a private constructor, so only UserModule creates it, and each instance
     * keeps a reference to its enclosing module.
     */
    public class UserNavigator implements Navigator {

        private UserNavigator() {
        }

        @Override
        public boolean requestRemote(Context context, String action, Bundle bundle, IRespones ires) {
            switch (action) {
                case "atlas.transaction.intent.action.user.fundsInfo":
                    if (ires != null) {
                        ires.onResponse(null, null);
                    }
                    break;
                case "atlas.transaction.intent.action.user.helloB":
                case "atlas.transaction.intent.action.user.sharedAccount":
                case "atlas.transaction.intent.action.user.messagesNums":
                case "atlas.transaction.intent.action.user.protocolUpdate":
                    break;
                default:
                    return false;
            }


            return true;
        }


        @Override
        public void start(Context context, String action, Bundle bundle) {
            // Overloads funnel into the four-argument start: start(context, action) passes a null
            // bundle, which in turn passes requestCode -1.
            start(context, action, bundle, -1);
        }

        @Override
        public void start(Context context, String action) {
            start(context, action, null);
        }

        @Override
        public void start(Context context, String action, Bundle bundle, int requestCode) {
            // Only the login and autonym-fast branches use this intent. The other branches pass
            // null or fixed extras to their own launchers, so the caller's bundle never reaches
            // them. Unknown actions match no case and are ignored.
            Intent intent = assembleIntent(bundle, requestCode);
            switch (action) {

                case "action.user.login":
                    intent.setClass(context, LoginActivity.class);
                    context.startActivity(intent);
                    break;
                case "action.user.Jump_discount":
                    // Jump_discount and Jump_lifthouse call the same launcher and differ only in
                    // the third argument, 1 versus 0.
                    LifeHouseJumpActivity.start(context,null,1);
                    break;
                case "action.user.Jump_lifthouse":
                    LifeHouseJumpActivity.start(context,null,0);
                    break;
                case "action.user.Jump_autonymfast":
                    intent.setClass(context, AutonymFastActivity.class);
                    context.startActivity(intent);
                    break;
                case "action.user.jump.balance.detail":
                    // Routes by path instead of by class, always tagging the source with the fixed
                    // "fromPage" extra "platform_Balance_Action".
                    HelloRouter.build(context, "/wallet_balance/v2")
                            .putExtra("fromPage", "platform_Balance_Action")
                            .start();
                    break;
                case "action.user.autonym.status":
                    AutonymStatusActivity.start(context,null);
                    break;
            }
        }


    }


}
