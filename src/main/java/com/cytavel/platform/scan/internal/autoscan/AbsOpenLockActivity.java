/*
 * Base unlock scan screen that reads its settings from launch intent extras in init. It uses them
 * to configure the manual-entry button and the viewfinder label, then attaches an
 * OpenLockPresenterImpl as the scan presenter. Subclasses supply the layout, views and flashlight
 * icon through abstract hooks, and init calls initViews before using those hooks. A local
 * broadcast receiver registered in init closes the screen with any returned bundle; onDestroy
 * releases the presenter and unregisters that receiver.
 */
package com.cytavel.platform.scan.internal.autoscan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.com.zrent.app.R;

import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.CustomUbtEvent;
import com.cytavel.platform.scan.internal.autoscan.base.BaseScanActivity;
import com.cytavel.platform.scan.internal.autoscan.presenter.OpenLockPresenterImpl;

public abstract class AbsOpenLockActivity extends BaseScanActivity {

    public String apiUrl = "";
    public String bikeNo = "";
    public String manualTip = "";
    public String scanCodeTips = "";
    public OpenLockPresenterImpl lockPresenter;
    public LocalReceiver localReceiver;

    public abstract void showInputCodeEntry();

    public abstract void hideInputCodeEntry();

    public abstract void setManualTitle(String manualTitle);

    public abstract int getContentLayoutId();
    public abstract void initViews();
    public abstract void updateFlashlightIcon(boolean isOn);

    @Override
    public int getLayoutId() {
        return getContentLayoutId();
    }

    @Override
    public String getScanId() {
        return getIntent().getStringExtra("scan_id_k");
    }

    @Override
    public void init() {
        super.init();
        initViews();
        registerFinishReceiver();

        // These fields start empty but become null for any missing extra; TextUtils.isEmpty below
        // treats null and empty alike.
        apiUrl = getIntent().getStringExtra("apiUrl");
        bikeNo = getIntent().getStringExtra("bikeNo");
        manualTip = getIntent().getStringExtra("openlock_manual_tip");
        scanCodeTips = getIntent().getStringExtra("scan_code_tips_text");

        String path = getIntent().getStringExtra("manual.path");

        // Manual code entry is offered only when an API URL was passed, since openByInputCode
        // hands that URL to the presenter.
        if (TextUtils.isEmpty(apiUrl)) {
            hideInputCodeEntry();
        } else {
            showInputCodeEntry();
        }

        // A tip passed in the intent replaces the default manual-unlock title string.
        if (TextUtils.isEmpty(manualTip)) {
            String title = getString(R.string.title_manual_open_title);
            setManualTitle(title);
        } else {
            String title = manualTip;
            setManualTitle(title);
        }

        if(!TextUtils.isEmpty(scanCodeTips)){
            setViewfinderLabel(scanCodeTips);
        }

        lockPresenter = new OpenLockPresenterImpl(this, this);
        lockPresenter.setRoutePath(path);
        setPresenter(lockPresenter);
    }

    public void openByInputCode() {
        // The light is switched off before the manual-entry flow starts.
        if (isLightOn())
            toggleLight(false);
        String scanId = getIntent().getStringExtra("scan_id_k");
        boolean isInstantResult = getIntent().getBooleanExtra("isInstantResult", false);
        lockPresenter.openLockByInput(bikeNo, apiUrl, isInstantResult, scanId);
    }

    public void onFlashlightClick() {
        toggleFlashlight();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with RESULT_OK closes this screen; any other code is left to subclasses,
        // such as the album result in OpenLockActivity.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        if (lockPresenter != null) {
            lockPresenter.onDestroy();
        }
        lockPresenter = null;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // An Exception while updating the icon is only tracked as a custom event carrying its
        // message, so resuming goes on without it.
        try {
            updateFlashlightIcon(isLightOn());
        } catch (Exception e) {
            CustomUbtEvent ubtEvent = new CustomUbtEvent("AbsOpenLock>onResume" + e.getMessage(), "scan_exception");
            HiUBT.getInstance().track(ubtEvent);
        }
    }

    /**
     * Registered only for the finish action in registerFinishReceiver; any matching local
     * broadcast ends the activity through finishWithResult.
     */
    public class LocalReceiver extends BroadcastReceiver {
        private LocalReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = null;
            // A null intent, or one without the "result.data" extra, finishes with a null bundle.
            if (intent != null && intent.hasExtra("result.data")) {
                bundle = intent.getBundleExtra("result.data");
            }
            finishWithResult(bundle);
        }
    }

    @Override
    public void onLightToggled(boolean isOn) {
        updateFlashlightIcon(isOn);
    }

    public final void registerFinishReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("broadcase_finish_scan_action");
        localReceiver = new LocalReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver, mFilter);
    }
}
