/*
 * Platform variant of the manual entry presenter that keeps the base check flow but adds failure
 * reporting, toasts and a staged dispatch. A passing check still reaches handleCheckResult, while
 * failures and invalid tokens record a tracking point, hide loading and show a message.
 * dispatchBike first asks ScanManager for an observer registered for the bike type and routes to
 * that observer's first route. Otherwise it tries ScanResultHandler, then the external URL
 * handler, and finally tracks a dispatch failure and resets the view.
 */
package com.cytavel.platform.scan.internal.manual.presenter;

import android.text.TextUtils;
import android.widget.Toast;

import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BasePointUbtEvent;
import com.cytavel.hiubt.event.CustomUbtEvent;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.platform.scan.internal.manual.BaseManualActivity;
import com.cytavel.platform.scan.internal.manual.model.api.CheckBikeNoAction;
import com.cytavel.platform.scan.internal.manual.model.entity.CheckBikeNo;
import com.cytavel.platform.scan.internal.net.ScanCodeService;
import com.cytavel.platform.scan.internal.net.ScanNetClient;
import com.cytavel.platform.scan.kernal.ScanPlatformUrlHelper;
import com.cytavel.platform.scan.kernal.manager.ScanManager;
import com.cytavel.platform.scan.kernal.result.ScanResultHandler;
import com.cytavel.platform.scan.kernal.whatcher.AbstractScanObserver;
import com.cytavel.platform.scan.track.TrackHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class PlatformOpenLockManualPresenterImp extends OpenLockManualPresenterImpl {

    /**
     * Passed to the URL helpers, which take the activity itself rather than a plain Context.
     */
    public BaseManualActivity activity;

    public PlatformOpenLockManualPresenterImp(BaseManualActivity context, OpenLockManualPresenter.View view) {
        super(context, view);
        this.activity = context;
    }

    @Override
    public void inputFinish(String bikeNo) {
        this.inputBikeNo = bikeNo;
        if (view != null) {
            view.showLoading();
        }

        ScanNetClient.INSTANCE.create(ScanCodeService.class)
                .checkBikeNo(new CheckBikeNoAction(inputBikeNo))
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiObserver<CheckBikeNo>() {
                    @Override
                    public void onApiSuccess(CheckBikeNo checkBikeNo) {
                        if (checkBikeNo != null) {
                            checkBikeNo.bikeNo = bikeNo;
                        }
                        handleCheckResult(checkBikeNo);
                    }

                    @Override
                    public void notLoginOrTokenInvalid() {
                        // Runs the default token handling first, then reports code 103, hides
                        // loading and asks the user to log in.
                        super.notLoginOrTokenInvalid();
                        reportFailure(103, "token失效");
                        PlatformOpenLockManualPresenterImp.this.hideLoadingView();
                        Toast.makeText(PlatformOpenLockManualPresenterImp.this.context, "请先登录后再使用", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onApiFailed(int errorCode, String errorMessage) {
                        reportFailure(errorCode, errorMessage);
                        PlatformOpenLockManualPresenterImp.this.hideLoadingView();
                        // An empty message skips the toast, but the failure is still reported and
                        // loading is hidden.
                        if (!TextUtils.isEmpty(errorMessage)) {
                            Toast.makeText(PlatformOpenLockManualPresenterImp.this.context, errorMessage, Toast.LENGTH_LONG).show();
                        }
                    }

                    // Records the check failure, with its code and message, as a tracking point.
                    public final void reportFailure(int errorCode, String errorMessage) {
                        BasePointUbtEvent scanEvent = new BasePointUbtEvent("scan.manual_input.checkBikeNo.fail", "platform");
                        scanEvent.putBusinessInfo("code", errorCode);
                        scanEvent.putBusinessInfo("msg", errorMessage);
                        HiUBT.getInstance().trackPoint(scanEvent);
                    }
                });
    }

    @Override
    public void dispatchBike(String pendingType) {
        try {
            if (checkedBike != null) {
                AbstractScanObserver handler = ScanManager.getScanObserver(checkedBike.getBikeType(), getContext());
                // A handler with zero routes is treated like no handler and falls through to the
                // generic result path.
                if (null != handler && handler.getRoutes().length > 0) {
                    TrackHelper.INSTANCE.trackDispatch(checkedBike, "平台手动分发");
                    ScanPlatformUrlHelper.routeManualScan(activity, handler.getRoutes()[0], inputBikeNo);
                } else {
                    // Only when handle returns false is the bike tagged as typed input and passed
                    // to the external URL handler.
                    if (!ScanResultHandler.handle(checkedBike, inputBikeNo, view, pendingType)) {
                        checkedBike.scanBy = "input";
                        //支持外部url
                        if (!ScanPlatformUrlHelper.handleExtendManualScan(activity, view, checkedBike)) {
                            TrackHelper.INSTANCE.trackDispatchFail(checkedBike, view, "noConsumer");
                            // Last resort when no handler took the bike: the failure is tracked as
                            // having no consumer and the view is reset.
                            view.onReset();
                        }
                    }
                }
            }
            // Runs after every branch, including when checkedBike is null.
            if (view != null) {
                view.onDispatchDone();
            }
        } catch (Exception e) {
            HiUBT.getInstance().track(new CustomUbtEvent("PlatformOpenLockManualPresenterImp:" + e.getMessage(), "scan_exception"));
            e.printStackTrace();
        }
    }
}
