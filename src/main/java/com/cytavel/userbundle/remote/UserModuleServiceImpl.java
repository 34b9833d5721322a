/*
 * Router-registered facade for the user module. Each getter builds a new service object on every
 * call instead of caching one, so callers get a fresh instance each time. Eight getters return
 * concrete implementations from the remote.service packages. The other five return null, so
 * callers must check the result before using it.
 */
package com.cytavel.userbundle.remote;

import com.cytavel.user.service.IUserModuleService;
import com.cytavel.user.service.services.account.IUserAccountService;
import com.cytavel.user.service.services.alipayauth.IAliPayAuthService;
import com.cytavel.user.service.services.coupon.ICouponService;
import com.cytavel.user.service.services.customservice.IUserCustomService;
import com.cytavel.user.service.services.execute.IUserExecuteService;
import com.cytavel.user.service.services.login.IUserLoginService;
import com.cytavel.user.service.services.message.IUserMessageService;
import com.cytavel.user.service.services.order.IUserOrderService;
import com.cytavel.user.service.services.orderlist.IOrderListService;
import com.cytavel.user.service.services.scorepop.IUserScoreService;
import com.cytavel.user.service.services.userprotocol.IUserProtocolService;
import com.cytavel.user.service.services.views.IUserViewService;
import com.cytavel.user.service.services.wallet.IWalletPageService;
import com.cytavel.userbundle.remote.service.account.AccountRemoteServiceImpl;
import com.cytavel.userbundle.remote.service.alipayauth.AliPayAuthServiceImpl;
import com.cytavel.userbundle.remote.service.coupon.CouponServiceImpl;
import com.cytavel.userbundle.remote.service.customservice.CustomServiceImpl;
import com.cytavel.userbundle.remote.service.login.UserLoginServiceImpl;
import com.cytavel.userbundle.remote.service.order.OrderServiceImpl;
import com.cytavel.userbundle.remote.service.userprotocol.UserProtocolServiceImpl;
import com.cytavel.userbundle.remote.service.views.ViewServiceImpl;
import com.sankuai.waimai.router.annotation.RouterService;

/**
 * The router can look up this implementation by this key as well as by the interface, so lookups
 * that use the key depend on this exact string.
 */
@RouterService(interfaces = IUserModuleService.class, key = "USERModuleServiceImplKey")
public class UserModuleServiceImpl implements IUserModuleService {

    public IUserAccountService getAccountService() {
        // A new instance is made on every call; keep a reference if the same object is needed
        // across calls.
        return new AccountRemoteServiceImpl();
    }

    @Override
    public IUserMessageService getMessageService() {
        // Returns null, so no message service is provided; callers must handle null.
        return null;
    }

    public IUserOrderService getOrderService() {
        return new OrderServiceImpl();
    }

    public IUserExecuteService getUserService() {
        // Returns null; callers of getUserService must handle the absent execute service.
        return null;
    }

    @Override
    public IUserCustomService getCustomService() {
        return new CustomServiceImpl();
    }

    public IUserLoginService getUserLoginService() {
        return new UserLoginServiceImpl();
    }

    public IUserScoreService getUserScoreService() {
        // Returns null; a score service is not provided here.
        return null;
    }

    public IWalletPageService getWalletPageService() {
        // Returns null; callers must not assume a wallet page service exists.
        return null;
    }

    public IUserViewService getViewService() {
        return new ViewServiceImpl();
    }

    public IUserProtocolService getUserProtocolService() {
        return new UserProtocolServiceImpl();
    }

    public IOrderListService getOrderListService() {
        // Returns null; an order list service is not provided here.
        return null;
    }

    @Override
    public IAliPayAuthService getAliPayAuthService() {
        return new AliPayAuthServiceImpl();
    }

    public ICouponService getCouponService() {
        return new CouponServiceImpl();
    }
}
