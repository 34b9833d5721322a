/*
 * Checks a typed bike number on the server, then either dispatches it at once or moves the page to
 * a confirm state. inputFinish stores the number and shows loading, and the response reaches
 * handleCheckResult on the main thread. A passing result is kept in checkedBike for dispatchBike.
 * The subscription is bound to the presenter's lifecycle through autoDispose.
 */
package com.cytavel.platform.scan.internal.manual.presenter;

import android.content.Context;

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.platform.scan.internal.manual.model.api.CheckBikeNoAction;
import com.cytavel.platform.scan.internal.manual.model.entity.CheckBikeNo;
import com.cytavel.platform.scan.internal.net.ScanCodeService;
import com.cytavel.platform.scan.internal.net.ScanNetClient;
import com.cytavel.platform.scan.kernal.result.ScanResultHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class OpenLockManualPresenterImpl extends AbstractMustLoginPresenter implements OpenLockManualPresenter {

    /**
     * Bundle URL handed to dispatchBike on auto-submit; it stays null if it is never set.
     */
    public String pendingType;
    public View view;
    /**
     * Set only by a passing check and cleared by reset; dispatchBike reads it.
     */
    public CheckBikeNo checkedBike;
    public String inputBikeNo;
    public boolean autoSubmit = false;

    public OpenLockManualPresenterImpl(Context context, View view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void setAutoSubmit(boolean autoSubmit) {
        this.autoSubmit = autoSubmit;
    }

    @Override
    public boolean isAutoSubmit() {
        return autoSubmit;
    }


    @Override
    public void inputFinish(String bikeNo) {
        // Stored before the request so that dispatchBike can pair the number with checkedBike
        // later.
        this.inputBikeNo = bikeNo;
        if (view != null) {
            view.showLoading();
        }

        ScanNetClient.INSTANCE.create(ScanCodeService.class)
                .checkBikeNo(new CheckBikeNoAction(inputBikeNo))
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiObserver<CheckBikeNo>(this) {
                    @Override
                    public void onApiSuccess(CheckBikeNo checkBikeNo) {
                        // Copies the typed number onto the result for later dispatch.
                        if (checkBikeNo != null) {
                            checkBikeNo.bikeNo = bikeNo;
                        }
                        handleCheckResult(checkBikeNo);
                    }

                    @Override public void onApiFailed(int code, String msg) {

                    }
                });
    }


    public void handleCheckResult(CheckBikeNo result) {
        if (view != null) {
            view.hideLoading();
        }
        // Status true is a pass; a null or false result hides loading, shows the failure and
        // returns the page to state 1.
        if (result != null && result.isStatus()) {
            checkedBike = result;
            if (autoSubmit) {
                dispatchBike(pendingType);
            } else {
                if (view != null) {
                    // For example, bike type 31 moves the page to state 21, and any other type,
                    // such as 5, moves it to state 2.
                    if (31 == result.getBikeType()) {
                        view.setPageState(21);
                    } else {
                        view.setPageState(2);
                    }
                }
            }
        } else {
            if (view != null) {
                view.showCheckFailed();
                view.setPageState(1);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With the view cleared, late callbacks skip UI work through their null checks.
        view = null;
    }


    @Override
    public void reset() {
        if (view != null) {
            // State 0 plus dropping checkedBike means a later dispatch has no bike until a new
            // check passes.
            view.setPageState(0);
        }
        if (checkedBike != null) {
            checkedBike = null;
        }
    }


    @Override
    public void dispatchBike(String pendingType) {
        // The view is handed to the handler, and onDispatchDone follows whatever the handler's
        // outcome.
        ScanResultHandler.handle(checkedBike, inputBikeNo, view, pendingType);
        if (view != null) {
            view.onDispatchDone();
        }
    }


    @Override
    public void setPendingType(String url) {
        this.pendingType = url;
    }

    @Override
    public String getPendingType() {
        return pendingType;
    }

}
