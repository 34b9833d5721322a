/*
 * Handles the response of a bike-number check for the auto-scan presenter and ends in a view
 * update with either the server's result or a default result that the presenter builds.
 */
package com.cytavel.platform.scan.internal.autoscan.presenter;

import com.cytavel.networking.http.core.callback.ApiCallback;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.platform.scan.internal.manual.model.entity.CheckBikeNo;

class OpenLockCheckObserver extends ApiObserver<CheckBikeNo> {

    private final String bikeNo;
    private final OpenLockPresenterImpl presenter;

    public OpenLockCheckObserver(OpenLockPresenterImpl presenter, ApiCallback listener, String bikeNo) {
        super(listener);
        this.presenter = presenter;
        this.bikeNo = bikeNo;
    }

    @Override
    public void onApiSuccess(CheckBikeNo checkBikeNo) {
        // A null body or a false status counts as a pass, and only a true status shows the
        // server's own result.
        if (checkBikeNo == null || !checkBikeNo.isStatus()) {
            presenter.onCheckPassed(bikeNo);
        } else {
            if (presenter.view != null) {
                presenter.view.showCheckResult(checkBikeNo, bikeNo);
            }
        }
    }

    @Override
    public void onApiFailed(int errorCode, String errorMessage) {
        // Failure takes the same path as a null or false-status response.
        presenter.onCheckPassed(bikeNo);
    }
}
