package com.cytavel.user.service.services.pay;

import android.content.Context;

import com.cytavel.ui.widget.HMUIToast;
import com.sankuai.waimai.router.annotation.RouterService;

/**
 * Stand-in for the pay module's recharge (a billing service, not in these files): no payment is
 * ever made; launching it only tells the user that recharging is not available, so the wallet's
 * recharge stays unpaid.
 */
@RouterService(interfaces = IPayService.class)
public class UnpaidPayService implements IPayService {

    @Override
    public void launchPay(Context context) {
        HMUIToast.toast(context, context.getString(cn.com.zrent.app.R.string.user_pay_unavailable));
    }
}
