/*
 * Fetches balance history in pages and feeds it to the view, keeping the server's total count, the
 * accumulated rows and the next page number across calls. Each loadDetails call sends an offset of
 * pageIndex times 20. The success callback runs on the main thread, merges the rows, updates the
 * end-of-data and empty-state display, then advances pageIndex. Failures reach the view as an
 * error message, and a login or token failure closes the screen.
 */
package com.cytavel.userbundle.business.wallet.walletdetail.presenter;

import android.content.Context;

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.userbundle.business.wallet.home.model.service.WalletService;
import com.cytavel.userbundle.business.wallet.walletdetail.model.api.PayHistoryAction;
import com.cytavel.userbundle.business.wallet.walletdetail.model.entity.PayDetailInfo;
import com.cytavel.userbundle.business.wallet.walletdetail.model.entity.PayHistoryInfo;
import com.cytavel.userbundle.net.UserNetClient;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

public class WalletDetailPresenterImpl extends AbstractMustLoginPresenter implements WalletDetailPresenter {

    public int pageIndex;
    public int orderCount;
    public ArrayList<PayDetailInfo> payDetailList;
    public WalletDetailPresenter.View view;

    public WalletDetailPresenterImpl(Context context, View view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void loadDetails() {
        UbtUtil.addPageView("APP_余额明细页", "余额", null);
        // orderCount stays 0 until the first response, so the first call always goes out; after
        // that, with 45 records and pageIndex 3, offset 60 is at least 45 and no request is made.
        if (orderCount != 0 && (pageIndex * 20) >= orderCount) {
            view.showNoMoreData();
            return;
        }
        PayHistoryAction action = new PayHistoryAction(pageIndex * 20);
        UserNetClient.INSTANCE.getService(WalletService.class)
                .getDetail(action)
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiObserver<PayHistoryInfo>(this) {
                    @Override
                    public void onApiSuccess(PayHistoryInfo data) {
                        super.onApiSuccess(data);
                        orderCount = data.getOrderCount();
                        // The first response's list becomes the accumulated list, and later pages
                        // are appended to it.
                        if (payDetailList == null) {
                            payDetailList = data.getOrderInfo();
                        } else {
                            payDetailList.addAll(data.getOrderInfo());
                        }
                        int size = payDetailList.size();
                        // End of data is shown once the accumulated rows reach the server total.
                        if (orderCount <= size) {
                            view.showNoMoreData();
                        }
                        // Only this response's rows are passed on, not the accumulated list.
                        view.showPayDetails(data.getOrderInfo());
                        view.showEmptyState(payDetailList == null || payDetailList.size() == 0);
                        // With no rows held, pageIndex is not advanced, so the next call asks for
                        // the same offset.
                        if (size == 0) {
                            return;
                        }
                        pageIndex++;
                    }
                });
    }

    @Override
    public void notLoginOrTokenInvalidError() {
        super.notLoginOrTokenInvalidError();
        // A missing or invalid login closes the screen after the base handling.
        view.finish();
    }

    @Override
    public void onFailed(int errorCode, String error) {
        view.showError(error);
    }

    @Override
    public void onDestroy() {
        // Drops the accumulated rows and the view reference after the base teardown.
        super.onDestroy();
        payDetailList = null;
        view = null;
    }
}
