/*
 * Drives the balance-detail screen. On every resume it fetches the balance detail, caches it and
 * pushes the amounts, withdraw visibility, enabled state, messages and tips to the view. On create
 * it records page views and, for one A/B experiment version, fetches the detail link list that the
 * detail tap uses. A withdraw tap loads the withdraw detail and stamps it with the settle amount
 * from the last balance load. It then routes through sub-code dialogs and a certification check
 * before opening the withdrawal screen. Responses are observed on the main thread and ignored once
 * the presenter is destroyed.
 */
package com.cytavel.userbundle.business.balancedetail.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.cytavel.abtest.core.CytaVelAbTest;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.PageViewOutEvent;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.platform.balance.model.api.GetDetailUrlAction;
import com.cytavel.platform.balance.model.response.DetailUrlData;
import com.cytavel.publicbundle.utils.EmptyUtils;
import com.cytavel.router.HelloRouter;
import com.cytavel.user.service.services.pay.IPayService;
import com.cytavel.userbundle.business.balancedetail.BalanceService;
import com.cytavel.userbundle.business.balancedetail.DriverWithdrawUtil;
import com.cytavel.userbundle.business.balancedetail.UserWithdrawCheckCertUtil;
import com.cytavel.userbundle.business.balancedetail.model.api.BalanceDetailAction;
import com.cytavel.userbundle.business.balancedetail.model.api.WithdrawDetailAction;
import com.cytavel.userbundle.business.balancedetail.model.entity.BalanceDetailEntity;
import com.cytavel.userbundle.business.balancedetail.model.entity.CheckAuthenticationEntity;
import com.cytavel.userbundle.business.balancedetail.model.entity.WithdrawDetailEntity;
import com.cytavel.userbundle.business.financebanner.FinanceBannerComponent;
import com.cytavel.userbundle.business.wallet.walletdetail.WalletDetailActivity;
import com.cytavel.userbundle.business.withdrawal.UserWithdrawalActivity;
import com.cytavel.userbundle.config.UserGlobalConfig;
import com.cytavel.userbundle.net.UserNetClient;
import com.cytavel.userbundle.utils.UserUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class BalanceDetailPresenterImpl extends AbstractMustLoginPresenter implements BalanceDetailPresenter {

    /**
     * The same view is handed to the superclass. It is kept here to push results to the screen.
     */
    private BalanceDetailPresenter.View view;

    private WithdrawDetailEntity withdrawDetail;

    /**
     * Last balance response from onResume. It is null until the first load succeeds, and
     * onDetailClick reads it for tracking.
     */
    private BalanceDetailEntity balanceDetail;

    /**
     * Copied from each balance response and stamped onto the withdraw detail. It is still null if
     * withdraw is tapped before any balance load has succeeded.
     */
    private String settleAmount;

    /**
     * Stays null unless the experiment version matches and the server returns a non-empty list.
     * While it is null, onDetailClick opens the wallet-detail activity instead.
     */
    private List<DetailUrlData> detailUrls;

    /**
     * Identifiers passed to the banner component to select which finance banner to load.
     */
    public final String financeBannerId = "19ef7c64342b458eb66094be3043e6d5";
    public final String financeBannerPageId = "d4a73b20e9c341dea1acf5b7dd0fc1bf";

    /**
     * Starts the banner load into the given container right away, independent of any balance data.
     * The component is not kept after that.
     */
    public BalanceDetailPresenterImpl(Context context, BalanceDetailPresenter.View view, ViewGroup textInfoBannerContainer) {
        super(context, view);

        this.view = view;

        FinanceBannerComponent textInfoBannerComponent = new FinanceBannerComponent();
        textInfoBannerComponent.loadAds(textInfoBannerContainer, financeBannerId, financeBannerPageId);
    }

    @Override
    public void onWithdrawClick() {
        UbtUtil.addClickBtn("APP_余额详情页", "APP_提现按钮", "余额", null);
        loadWithdrawDetail();
    }

    /**
     * The context is cast to Activity for the certification check, so this presenter must be built
     * with an Activity context. On success, a non-empty audit URL shows the fill-info dialog
     * instead of continuing. Otherwise the certificate type and ID-card prefix from the check are
     * copied onto the entity before it is serialized into the bundle. Failures go to onFailed.
     */
    private void verifyWithdrawCert(final WithdrawDetailEntity withdrawDetail) {
        final String auditUrl = withdrawDetail.getAuditURL();
        final String auditInfo = withdrawDetail.getAuditInfo();
        boolean checkNeedCollectUserInfo = withdrawDetail.isCheckNeedCollectUserInfo();
        UserWithdrawCheckCertUtil.checkCertification((Activity) context, view, checkNeedCollectUserInfo, new UserWithdrawCheckCertUtil.CallBack() {
            @Override
            public void onSuccess(CheckAuthenticationEntity data) {
                if (EmptyUtils.isNotEmpty(auditUrl)) {
                    DriverWithdrawUtil.showFillInfoDialog(context,auditUrl, auditInfo);
                }else{
                    withdrawDetail.setCertificateType(data.getCertificateType());
                    withdrawDetail.setFirstSixOfIdCard(data.getFirstSixOfIdCard());

                    Bundle bundle = new Bundle();
                    bundle.putString("user_open_withdraw_type", "2");
                    bundle.putSerializable("user_withdraw_data", withdrawDetail);

                    UserWithdrawalActivity.start(context, bundle);
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                onFailed(errorCode, message);
            }
        });
    }

    /**
     * The enabled state is only touched when withdraw is shown and the charge amount is non-empty.
     * For example, "12.5" parses to 12.5 and enables the button, "0.00" disables it, and "abc"
     * throws and disables it. An empty charge amount leaves the previous enabled state unchanged.
     */
    private void bindBalanceDetail(final BalanceDetailEntity data) {
        settleAmount = data.getSettleAmount();
        view.showAccountBalance(data.getAccountBalance());
        view.showWithdraw(data.isShowWithdraw());
        if (data.isShowWithdraw() && !TextUtils.isEmpty(data.getChargeAmount())) {
            try {
                Double chargeAmount = Double.valueOf(data.getChargeAmount());
                view.setWithdrawEnabled(chargeAmount > 0);
            } catch (Exception e) {
                view.setWithdrawEnabled(false);
            }

        }
        view.showChargeAmount(data.getChargeAmount());
        view.showGiveAmount(data.getGiveAmount());
        view.showErrorMessages(data.getErrorMsgList());
        view.refreshView();
        view.showTips(data.getTips());
    }

    @Override
    public void onDetailClick() {
        if (detailUrls != null) {
            view.showDetailUrls(detailUrls);
        } else {
            context.startActivity(new Intent(context, WalletDetailActivity.class));
        }
        ClickButtonEvent clickButtonEvent = new ClickButtonEvent("platform","platform_Balance","platform_mingxi");
        clickButtonEvent.putBusinessInfo("user_balance", TextUtils.isEmpty(balanceDetail != null ? balanceDetail.getAccountBalance() : "") ? "" : balanceDetail != null ? balanceDetail.getAccountBalance() : "");
        HiUBT.getInstance().track(clickButtonEvent);
    }

    private void loadDetailUrls() {
        // The two IDs select the experiment, and the returned version ID decides the branch below.
        String versionId = CytaVelAbTest.getInstance().queryExperiment(context, "202312221505314762", "202312221505324568",null,null).getVersionID();
        // Only this experiment version fetches the detail url list; others just show the detail entry
        if (!"202312221505325077".equals(versionId)) {
            view.setDetailEntryVisible(true);
            return;
        }
        // Only reached for the matching version. The entry stays as it is when data arrives, and
        // is hidden on an empty or null list or on failure.
        UserNetClient.INSTANCE.createService(BalanceService.class).getDetailUrl(new GetDetailUrlAction())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiObserver<List<DetailUrlData>>(this) {
                    @Override
                    public void onApiSuccess(List<DetailUrlData> detailUrlData) {
                        super.onApiSuccess(detailUrlData);
                        // The response can arrive after the screen is gone, so nothing touches the
                        // view then.
                        if (BalanceDetailPresenterImpl.this.isDestroy() || view == null) {
                            return;
                        }
                        if (detailUrlData == null || detailUrlData.isEmpty()) {
                            view.setDetailEntryVisible(false);
                        } else {
                            detailUrls = detailUrlData;
                        }
                    }

                    @Override
                    public void onApiFailed(int errorCode, String errorMsg) {
                        super.onApiFailed(errorCode, errorMsg);
                        if (BalanceDetailPresenterImpl.this.isDestroy() || view == null) {
                            return;
                        }
                        view.setDetailEntryVisible(false);
                    }
                });
    }

    /**
     * Shows loading and hides it in both outcomes unless the presenter was destroyed first. Each
     * tap starts a new request.
     */
    private void loadWithdrawDetail() {
        view.showLoading();
        UserNetClient.INSTANCE.createService(BalanceService.class).getWithdrawDetail(new WithdrawDetailAction())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<WithdrawDetailEntity>() {
                    @Override
                    public void onApiSuccess(final WithdrawDetailEntity data) {
                        super.onApiSuccess(data);
                        if (BalanceDetailPresenterImpl.this.isDestroy()) {
                            return;
                        }

                        view.hideLoading();

                        // The withdraw response does not carry the settle amount, so the value
                        // from the last balance load is attached here.
                        data.setSettleAmount(settleAmount);

                        withdrawDetail = data;

                        // An empty or unrecognised sub-code goes straight to the certification
                        // check. "625" shows a dialog whose confirmation continues to that check.
                        // "626" shows a dialog whose button does nothing further, so the
                        // withdrawal stops there.
                        if (TextUtils.isEmpty(data.subCode)) {
                            verifyWithdrawCert(data);
                        } else {
                            switch (data.subCode) {
                                case "625":
                                    DriverWithdrawUtil.showKnowDialog(context, data.subMessage, view -> confirmWithdrawDetail(data, view));
                                    break;
                                case "626":
                                    DriverWithdrawUtil.showKnowDialog(context, data.subMessage, view -> dismissDialog(view));
                                    break;
                                default:
                                    verifyWithdrawCert(data);
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onApiFailed(int errorCode, String errorMsg) {
                        if (BalanceDetailPresenterImpl.this.isDestroy()) {
                            return;
                        }

                        view.hideLoading();

                        // Two error codes get dedicated dialogs. Any other code goes to the
                        // presenter's inherited failure handling, not the observer's.
                        if (errorCode == UserGlobalConfig.ERROR_UNPAID_ORDER_CODE) {
                            UserUtils.showUnpaidOrderDialog(context);
                        } else if (errorCode == UserGlobalConfig.ERROR_DRIVER_CERT_CODE) {
                            DriverWithdrawUtil.showCheckingDialog(context, errorMsg);
                        } else {
                            BalanceDetailPresenterImpl.super.onApiFailed(errorCode, errorMsg);
                        }
                    }

                    // The clicked view is ignored; confirmation simply continues into the
                    // certification check.
                    private void confirmWithdrawDetail(final WithdrawDetailEntity withdrawDetail, android.view.View v) {
                        verifyWithdrawCert(withdrawDetail);
                    }

                    private void dismissDialog(android.view.View v) {
                    }
                });
    }

    @Override
    public void onRechargeClick() {

        UbtUtil.addClickBtn("APP_余额详情页", "APP_充值按钮", "余额", null);
        // Recharge is delegated entirely to the pay service looked up through the router.
        IPayService payService = HelloRouter.getService(IPayService.class);
        payService.launchPay(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        UbtUtil.addPageView("APP_余额详情页", "余额", null);
        HashMap<String, String> params = new HashMap<>();
        long curTime = Calendar.getInstance().getTimeInMillis();
        params.put("curMobileTime", String.valueOf(curTime));
        UbtUtil.addPageView("APP_账户余额详情页", "余额", params);

        loadDetailUrls();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PageViewOutEvent pageViewOutEvent = new PageViewOutEvent("platform","platform_Balance");
        HiUBT.getInstance().track(pageViewOutEvent);
    }

    @Override
    public void onResume() {
        super.onResume();
        UbtUtil.addPageView("platform_Balance", "platform", null);
        view.showLoading();
        //查询余额详情及提现状态
        UserNetClient.INSTANCE.createService(BalanceService.class).getBalanceDetail(new BalanceDetailAction())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiObserver<BalanceDetailEntity>(this) {
                    @Override
                    public void onApiSuccess(final BalanceDetailEntity data) {
                        super.onApiSuccess(data);
                        if (BalanceDetailPresenterImpl.this.isDestroy() || view == null) {
                            return;
                        }
                        view.hideLoading();
                        // Cached before binding so later detail taps can read the balance for
                        // tracking.
                        balanceDetail = data;
                        bindBalanceDetail(data);
                    }
                });
    }
}
