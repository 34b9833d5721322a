/*
 * Contract between the wallet detail screen and its presenter: loadDetails fetches the next chunk
 * of payment history, and the presenter answers through the View callbacks for new rows, empty
 * state, end of data, errors or closing the screen.
 */
package com.cytavel.userbundle.business.wallet.walletdetail.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.userbundle.business.wallet.walletdetail.model.entity.PayDetailInfo;

import java.util.ArrayList;

public interface WalletDetailPresenter extends BasePresenter {

    void loadDetails();

    interface View extends ErrorMessageView {

        void showPayDetails(ArrayList<PayDetailInfo> payHistoryInfoList);

        void finish();

        void showEmptyState(boolean isShow);

        void showNoMoreData();
    }
}
