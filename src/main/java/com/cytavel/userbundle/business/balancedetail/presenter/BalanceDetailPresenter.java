/*
 * Defines the contract between the balance-detail screen and its presenter. The screen passes
 * withdraw, detail and recharge taps to the presenter. The presenter sends balance amounts,
 * withdraw-button state, tips, error messages and detail links back through the nested View. That
 * View also inherits loading, error and message display from the shared view interfaces.
 */
package com.cytavel.userbundle.business.balancedetail.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.BaseView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.platform.balance.model.response.DetailUrlData;
import com.cytavel.userbundle.business.balancedetail.model.entity.BalanceDetailEntity;

import java.util.List;

public interface BalanceDetailPresenter extends BasePresenter {

    void onWithdrawClick();
    void onDetailClick();
    void onRechargeClick();

    /**
     * Implemented by the screen. It only renders what the presenter passes in and holds no balance
     * logic of its own.
     */
    interface View extends BaseView,LoadingView, ErrorMessageView,MessageView {

        void showWithdraw(boolean flag);

        void showGiveAmount(String giveAmount);

        void showErrorMessages(List<String> strings);

        void setWithdrawEnabled(boolean flag);

        void showAccountBalance(String txChargeAmount);

        void showTips(BalanceDetailEntity.Tips tips);

        /**
         * Hiding the entry is the fallback when no detail links can be offered.
         */
        void setDetailEntryVisible(boolean isVisible);

        void showChargeAmount(String txChargeAmount);

        /**
         * Used instead of opening the wallet-detail screen when a link list has already been
         * fetched.
         */
        void showDetailUrls(List<DetailUrlData> detailUrls);

        void refreshView();

    }
}
