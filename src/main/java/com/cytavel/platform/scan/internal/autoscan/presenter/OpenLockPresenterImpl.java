/*
 * Presenter for the scan-to-unlock page. It tracks page views on resume and pause, and opens
 * manual number entry either through a configured route or through a default activity. When a
 * check passes, OpenLockCheckObserver calls onCheckPassed, which reports a scan event with bike
 * type 1 and then hands a default check result to the view.
 */
package com.cytavel.platform.scan.internal.autoscan.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BasePointUbtEvent;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.hiubt.event.PageViewOutEvent;
import com.cytavel.platform.scan.internal.manual.KtOpenLockManualActivity;
import com.cytavel.platform.scan.internal.manual.model.entity.CheckBikeNo;
import com.cytavel.router.HelloRouter;

public class OpenLockPresenterImpl extends AbstractMustLoginPresenter implements OpenLockPresenter {

    /**
     * Read directly by OpenLockCheckObserver, and every use checks it for null.
     */
    public View view;

    /**
     * An empty value means no custom route, so openLockByInput falls back to the default manual
     * entry activity.
     */
    public String routePath = "";

    public OpenLockPresenterImpl(Context context, View view) {
        super(context, view);
        this.view = view;
    }

    /**
     * The default result has type 1, is not marked missing and has status true; with no view, only
     * the event is reported.
     */
    public final void onCheckPassed(String bikeNo) {
        reportScanEvent(1, bikeNo);
        CheckBikeNo checkBikeNo = new CheckBikeNo();
        checkBikeNo.setBikeType(1);
        checkBikeNo.setMissBike(false);
        checkBikeNo.setStatus(true);
        if (view != null) {
            view.showCheckResult(checkBikeNo, bikeNo);
        }
    }

    @Override
    public void openLockByInput(String bikeNo, String apiUrl, boolean isInstantResult, String scanId) {
        HiUBT.getInstance().track(new ClickButtonEvent("平台", "APP_扫码开锁页", "APP_输入编码开锁"));
        // A non-empty route sends the scan id, number, API URL and instant flag as extras, and
        // both branches use request code 1.
        if (!TextUtils.isEmpty(routePath)) {
            HelloRouter.build(context, routePath)
                    .putString("scan_id_k", scanId)
                    .putString("bikeNo", bikeNo)
                    .putString("apiUrl", apiUrl)
                    .putBoolean("isInstantResult", isInstantResult)
                    .setRequestCode(1)
                    .start();
        } else {
            // Casts the context to Activity, so this branch needs the presenter to be built with
            // an Activity; it passes only the scan id and instant flag, not bikeNo or apiUrl.
            KtOpenLockManualActivity.launchForResult((Activity) context, 1, scanId, isInstantResult);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onPause() {
        super.onPause();
        HiUBT.getInstance().track(new PageViewOutEvent("平台", "APP_扫码开锁页"));
    }

    @Override
    public void onResume() {
        super.onResume();
        HiUBT.getInstance().track(new PageViewEvent("平台", "APP_扫码开锁页"));
    }

    public void setRoutePath(String routePath) {
        this.routePath = routePath;
    }

    /**
     * Sends a tracking point tagged with bike type and number; onCheckPassed always passes type 1.
     */
    public final void reportScanEvent(int bikeType, String bikeNo) {
        BasePointUbtEvent scanEvent = new BasePointUbtEvent("scan_interface", "platform");
        scanEvent.putBusinessInfo("bikeType", bikeType);
        scanEvent.putBusinessInfo("bikeNo", bikeNo);
        HiUBT.getInstance().trackPoint(scanEvent);
    }
}
