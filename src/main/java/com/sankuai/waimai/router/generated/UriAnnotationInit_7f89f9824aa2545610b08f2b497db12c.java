/*
 * Registers the balance, withdraw, recharge and bill routes, plus a scan page and legoPage, on the
 * handler passed to init. Most routes name an Activity as a class-name string. The last three bind
 * handler objects instead, and each of those objects is built once when init runs. Every call
 * passes the same fixed leading arguments and false as the other route tables. Paths must stay
 * distinct, since the registered path is what tells one route from another.
 */
package com.sankuai.waimai.router.generated;

import com.cytavel.platform.balance.urihandler.BalanceListUriHandler;
import com.cytavel.platform.balance.urihandler.BalancePageUriHandler;
import com.cytavel.platform.balance.urihandler.BindBankCardUriHandler;
import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class UriAnnotationInit_7f89f9824aa2545610b08f2b497db12c implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler init) {
        // Most balance paths carry a /v2 suffix, but /business_wallet_balance and
        // /tenant_wallet_balance below do not, so a caller must use each path exactly as
        // registered.
        init.register("","","/withdraw_add_alipayaccount_manual/v2","com.cytavel.platform.balance.activity.AddAliAccountManualActivity",false);
        init.register("","","/balance_recharge/v2","com.cytavel.platform.balance.activity.RechargeMainActivity",false);
        init.register("","","/balance_recharge_success/v2","com.cytavel.platform.balance.activity.RechargeSuccessActivity",false);
        init.register("","","/withdraw_alipayaccountinfo_confirm/v2","com.cytavel.platform.balance.activity.AliAccountInfoConfirmActivity",false);
        init.register("","","/withdraw_detail_info/v2","com.cytavel.platform.balance.activity.WithdrawDetailInfoActivity",false);
        init.register("","","/withdraw_detail_list/v2","com.cytavel.platform.balance.activity.WithdrawDetailListActivity",false);
        init.register("","","/wallet_balance/v2","com.cytavel.platform.balance.activity.BalanceMainActivity",false);
        init.register("","","/pb_bank_type_select/v2","com.cytavel.platform.balance.activity.BankTypeSelectActivity",false);
        init.register("","","/withdraw_add_bankaccount/v2","com.cytavel.platform.balance.activity.AddBankAccountActivity",false);
        init.register("","","/add_withdraw_account/v2","com.cytavel.platform.balance.activity.AddWithdrawAccountActivity",false);
        init.register("","","/balance_detail_info/v2","com.cytavel.platform.balance.activity.BalanceDetailInfoActivity",false);
        init.register("","","/bill_detail_list/v2","com.cytavel.platform.balance.activity.BillDetailListActivity",false);
        // The business and tenant wallet variants each get their own Activity, separate from
        // /wallet_balance/v2.
        init.register("","","/business_wallet_balance","com.cytavel.platform.balance.activity.BusinessBalanceMainActivity",false);
        init.register("","","/balance_detail_list/v2","com.cytavel.platform.balance.activity.BalanceDetailListActivity",false);
        init.register("","","/bill_detail_info/v2","com.cytavel.platform.balance.activity.BillDetailInfoActivity",false);
        init.register("","","/withdraw_add_alipayaccount_main/v2","com.cytavel.platform.balance.activity.AddAliAccountMainActivity",false);
        init.register("","","/tenant_wallet_balance","com.cytavel.platform.balance.activity.TenantBalanceMainActivity",false);
        // These two routes sit in this table even though their Activities live outside the balance
        // package.
        init.register("","","/platform/scan","com.cytavel.platform.scan.internal.autoscan.PlatformScanActivity",false);
        // legoPage has no leading slash and is registered exactly as written.
        init.register("","","legoPage","com.cytavel.library.lego.service.page.LegoActivity",false);
        // /balance/detail is a different path from /balance_detail_info/v2 above and goes to a
        // handler object rather than an Activity.
        init.register("","","/balance/detail",new BalancePageUriHandler(),false);
        init.register("","","/red_packet_detail",new BalanceListUriHandler(),false);
        // /pb_bind_bank_card is bound to a handler, while bank account entry through
        // /withdraw_add_bankaccount/v2 opens an Activity directly.
        init.register("","","/pb_bind_bank_card",new BindBankCardUriHandler(),false);
    }
}
