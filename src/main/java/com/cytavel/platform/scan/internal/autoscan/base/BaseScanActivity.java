/*
 * Base screen that hosts a ScanCodeView and answers all of its callbacks: decoded codes, torch
 * changes, camera permission, preview readiness and OCR. A decoded code is cached and handed to
 * ScanResultHandler with this screen's scan id. A bike-check result is then either sent to the
 * first target of a matching scan observer or given to the result handlers and extensions, and
 * scanning restarts when nothing takes it. init wires the view, applies remote config, reads the
 * scan id, inflates an optional subclass layout and creates the open-lock presenter. onPause
 * closes the camera driver. onResume resumes the view depending on the Loewe state. onDestroy
 * releases the camera and torch, unregisters the scan id and closes the dialogs. Subclasses must
 * supply getScanId and may supply getLayoutId.
 */
package com.cytavel.platform.scan.internal.autoscan.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.com.zrent.app.R;

import com.bumptech.glideMock.Glide;
import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.configcenterclient.ModuleConfigAccessor;
import com.cytavel.configcenterclient.abtest.Tweak;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BasePointUbtEvent;
import com.cytavel.platform.scan.internal.autoscan.presenter.OpenLockPresenter;
import com.cytavel.platform.scan.internal.autoscan.presenter.OpenLockPresenterImpl;
import com.cytavel.platform.scan.internal.manual.model.entity.CheckBikeNo;
import com.cytavel.platform.scan.kernal.ScanPlatformUrlHelper;
import com.cytavel.platform.scan.kernal.intes.IAutoScanView;
import com.cytavel.platform.scan.kernal.intes.IResultExtension;
import com.cytavel.platform.scan.kernal.manager.ScanManager;
import com.cytavel.platform.scan.kernal.result.ScanCache;
import com.cytavel.platform.scan.kernal.result.ScanResultHandler;
import com.cytavel.platform.scan.kernal.whatcher.AbstractScanObserver;
import com.cytavel.platform.scan.loewe.PlatformScanLoeweManager;
import com.cytavel.platform.scan.loewe.widget.LoeweOpenLockDialogView;
import com.cytavel.platform.scan.ocrscan.MiddleScanOCRUtil;
import com.cytavel.platform.scan.ocrscan.OcrActionCallback;
import com.cytavel.platform.scan.track.TrackHelper;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.publicbundle.utils.SystemUtils;
import com.cytavel.scancode.ScanCodeView;
import com.cytavel.scancode.ScanTracker;
import com.cytavel.bundlelibrary.business.scancode.decoding.InactivityTimer;

import java.util.List;

public abstract class BaseScanActivity extends BaseActivity implements OpenLockPresenter.View,
        ScanCodeView.OnScanCodeListener, ScanCodeView.OnToggleLightListener, IAutoScanView,
        ScanCodeView.CameraPermissionListener, ScanCodeView.OnScanSpeedListener,
        ScanCodeView.OnPreviewReadyListener, IResultExtension, ScanCodeView.OCRScanCodeListener {

    public ScanCodeView scanCodeView;
    /**
     * Created in init and destroyed in onDestroy; this is the presenter used for code results
     * handled by the base screen.
     */
    public OpenLockPresenterImpl openLockPresenter;
    public InactivityTimer inactivityTimer;
    /**
     * The most recent decoded code, set in onResult.
     */
    public String lastScanResult;
    public String errorIconUrl = "https://resource.51downapp.cn/icon_qrcode_error.png";

    public LoeweOpenLockDialogView loeweDialogView;
    /**
     * Set to "no_loewe" in onCreate and onResume when Loewe is enabled; onResume uses any other
     * value, together with an existing dialog view, to skip resuming the camera.
     */
    public String loeweState;
    /**
     * Kept so that a second permission denial does not stack a second dialog, and so that
     * onDestroy can dismiss it.
     */
    public EasyBikeDialog permissionDialog;
    public EasyBikeDialog errorTipsDialog;
    public FrameLayout customViewContainer;
    public ScanTracker scanTracker = new ScanTracker().setScene("base");
    /**
     * Starts empty and is replaced in init by getScanId, which may return null.
     */
    public String scanId = "";


    public int getLayoutId() {
        // A negative id means "no custom view", which makes inflateCustomView return early.
        return -1;
    }

    public abstract String getScanId();

    @Override
    public int getContentView() {
        return com.cytavel.hellobikeatlas.R.layout.scan_activity_base_layout;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void init() {
        super.init();

        customViewContainer = findViewById(R.id.custom_view);
        scanCodeView = findViewById(R.id.scan_code_view);
        // Every ScanCodeView callback is routed to this activity, so subclasses change behaviour
        // by overriding the matching method.
        scanCodeView.setOcrScanCodeListener(this);
        scanCodeView.setTracker(scanTracker);
        scanCodeView.setOnScanCodeListener(this);
        scanCodeView.setSpeedListener(this);
        scanCodeView.setOnToggleLightListener(this);
        // 扫描之前检测相机权限，有权限就开始扫描
        scanCodeView.setCameraPermissionListener(this);
        // 预览页面准备好的监听
        scanCodeView.setOnPreviewReadyListener(this);
        // 应用开启的扫码配置
        applyFullscreenConfig();
        inactivityTimer = new InactivityTimer(this);

        // Read after super.init so the subclass can already use its Intent, and before the
        // presenter is created.
        scanId = getScanId();

        //自定义view
        inflateCustomView();

        openLockPresenter = new OpenLockPresenterImpl(this, this);

    }

    public void inflateCustomView() {
        try {
            int layoutId = getLayoutId();
            if (layoutId < 0) {
                return;
            }
            // Inflating with a null parent discards the root's layout_ attributes; addView then
            // gives the view FrameLayout's default match-parent size. removeAllViews makes a
            // repeat call replace the view instead of stacking it.
            View customView = LayoutInflater.from(this).inflate(layoutId, null);
            if (customViewContainer != null && customView != null) {
                customViewContainer.removeAllViews();
                customViewContainer.addView(customView);
            }
        } catch (Exception e) {
            // Any inflation failure is only logged and leaves the container as it was.
            Logger.error("ScanCodeActivity", e);
        }
    }

    /**
     * 根据配置参数开启是否扫描全屏幕
     */
    public void applyFullscreenConfig() {
        // The driver switch is applied first, and then the fullscreen flag; each is guarded on its
        // own, so a failure in one does not block the other.
        applyAbOptCloseDriver();
        try {
            // The A/B tweak "scancode_fullscreen" defaults to false; its value drives the view's
            // OCR flag. If the lookup throws, the flag keeps the view's own default.
            Tweak<Boolean> tweak = ConfigCenterManager.getInstance()
                    .getAbTestManager()
                    .getTweak("scancode_fullscreen", false);
            scanCodeView.setOcrFlag(tweak.get());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public ScanCodeView getBaseScanCodeView() {
        return scanCodeView;
    }

    public boolean isLightOn() {
        return scanCodeView.isTorchOn();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scanTracker.markCreate();
        // With Loewe enabled, the state is reset and whether the view rescans on regaining focus
        // is taken from the manager for that state; the null check covers a view not yet found.
        if (PlatformScanLoeweManager.INSTANCE.isLoeweEnabled(this)) {
            loeweState = "no_loewe";
            if (scanCodeView != null) {
                scanCodeView.setEnableRescanWhenHasFocus(PlatformScanLoeweManager.INSTANCE.shouldRescanOnFocus(this, loeweState));
            }
        }
    }

    @Override
    public void onDestroy() {
        if (inactivityTimer != null) {
            // Stops the inactivity timer before the camera is released.
            inactivityTimer.shutdown();
        }
        if (scanCodeView != null) {
            // After release the torch and automatic light are switched off, and only then is the
            // onScanRelease hook called, so subclasses see a fully stopped scanner.
            scanCodeView.release();
            scanCodeView.setTorch(false);
            scanCodeView.setAutoLight(false);
            onScanRelease();
        }
        // Runs even when no view exists, so the scan id is always unregistered, including a null
        // or empty id.
        ScanManager.removeScan(scanId);
        dismissPermissionDialog();
        if (errorTipsDialog != null) {
            // The dismiss listener is removed first; otherwise dismissing here would call
            // restartScan on a screen that is being destroyed.
            errorTipsDialog.setOnDismissListener(null);
            errorTipsDialog.dismiss();
        }

        if (openLockPresenter != null) {
            openLockPresenter.onDestroy();
        }
        super.onDestroy();
    }

    /** The scanner has been released with the screen. */
    public void onScanRelease() {
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseScanner();


    }

    public void pauseScanner() {
        if (this.scanCodeView != null) {
            // Closing the driver releases the camera, unlike stopScanner, which only pauses
            // decoding.
            this.scanCodeView.closeDriver();
        }
    }

    @Override
    public void onResume() {
        if (PlatformScanLoeweManager.INSTANCE.isLoeweEnabled(this)) {
            // The camera view is resumed only when no Loewe dialog exists or the state is
            // "no_loewe". Otherwise the activity resumes but scanning stays stopped while the
            // dialog is showing.
            if (loeweDialogView == null || loeweState == "no_loewe") {
                loeweState = "no_loewe";
                if (scanCodeView != null) {
                    scanCodeView.setEnableRescanWhenHasFocus(PlatformScanLoeweManager.INSTANCE.shouldRescanOnFocus(this, loeweState));
                }
                super.onResume();
                scanCodeView.onResume();
            } else {
                super.onResume();
            }
        } else {
            super.onResume();
            scanCodeView.onResume();
        }
    }

    private void stopScanner() {
        if (scanCodeView != null) {
            // Pauses decoding but keeps the camera driver open, so restartScan can resume quickly.
            scanCodeView.pauseScanning();
        }
    }

    /**
     * 设置扫码区域的提示文本
     */
    public void setViewfinderLabel(final String text) {
        scanCodeView.getViewfinderView().setLabelText(text, false);
    }

    @Override
    public void onResult(int callbackType, String result) {
        // The code is cached and remembered before handling, and handling always passes callback
        // type 0, whatever type the view reported.
        ScanCache.INSTANCE.setCachedScanCode(result);
        lastScanResult = result;
        ScanResultHandler.handle(0, result, this, scanId);
    }

    @Override
    public void onMultiResult(int callbackType, List<String> qrCode) {
    }

    @Override
    public void onSpeedResult(int callbackType, String result, long time) {

    }

    @Override
    public void onSpeedResultTime(int callbackType, long time) {

    }

    @Override
    public void onPermissionDenied() {
        // Any open dialog is dismissed first, so repeated denials show a single fresh dialog.
        dismissPermissionDialog();
        showCameraPermissionDialog();
    }

    @Override
    public void onPermissionGranted() {
        dismissPermissionDialog();
    }

    @Override
    public void onLightToggled(boolean isOn) {
    }

    private void showCameraPermissionDialog() {
        // No dialog is built for a finishing activity, where showing one could fail.
        if (isFinishing()) {
            return;
        }
        final EasyBikeDialog.Builder builder = new EasyBikeDialog.Builder(this);
        builder.setTitle(getString(R.string.auth_title));
        builder.setMessage(getString(R.string.camera_auth_message));
        builder.setCancelButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setConfirmButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The confirm button sends the user to this app's system settings to grant the
                // camera permission by hand.
                SystemUtils.openAppSettings(BaseScanActivity.this);
            }
        });
        // A new dialog is created only when none exists or the last one is hidden.
        if (permissionDialog == null || !permissionDialog.isShowing()) {
            permissionDialog = builder.create();
            permissionDialog.show();
        }
    }

    public final void dismissPermissionDialog() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
    }

    @Override
    public void onReady() {
        scanTracker.markReady();
    }

    /**
     * @see ScanCodeView#setTorch(boolean)
     */
    public void toggleLight(boolean boo) {
        scanCodeView.setTorch(boo);
    }

    /**
     * @see ScanCodeView#toggleLight()
     */
    public void toggleFlashlight() {
        scanCodeView.toggleLight();
    }

    @Override
    public void showCheckResult(CheckBikeNo checkBikeNo, String bikeNo) {
        // When OCR scanning is enabled but the view is not currently in OCR mode, the result is
        // dropped and scanning is not restarted here.
        if (MiddleScanOCRUtil.isOcrScanEnabled() && scanCodeView != null && !scanCodeView.isOcrScanning()) {
            return;
        }
        try {
            // Results that need no OCR action are only tracked as an unknown bike type.
            if (needsOcrAction(checkBikeNo)) {
                // A matching observer with at least one target takes priority, and only its first
                // target receives the OCR route.
                AbstractScanObserver scanner = ScanManager.findObserver(checkBikeNo.getBikeType(), this);
                if (scanner != null && scanner.getTargets().length > 0) {
                    if (!isDestroyed() && !isFinishing()) {
                        // Decoding is paused while the OCR route runs. On error scanning restarts,
                        // and on success the screen finishes; both callbacks first check that the
                        // activity is still alive.
                        stopScanner();
                    }
                    TrackHelper.INSTANCE.trackOcrDispatch(checkBikeNo, "BaseScan平台分发");
                    ScanPlatformUrlHelper.routeOcrScan(this, scanner.getTargets()[0], bikeNo, new OcrActionCallback() {
                        @Override
                        public void onError() {
                            if (!BaseScanActivity.this.isDestroyed() && !BaseScanActivity.this.isFinishing()) {
                                restartScan();
                            }
                        }

                        @Override
                        public void onSuccess() {
                            if (!BaseScanActivity.this.isDestroyed() && !BaseScanActivity.this.isFinishing()) {
                                finish();
                            }
                        }
                    });
                } else if (!ScanResultHandler.handleCheckResult(checkBikeNo, bikeNo, this, getScanId())) {
                    // When the result handlers decline, the check is tagged as an OCR scan with
                    // its bike number and offered to the extension handlers. If none takes it, a
                    // "noConsumer" failure is tracked and scanning restarts.
                    checkBikeNo.scanBy = "ocr";
                    checkBikeNo.bikeNo = bikeNo;
                    if (!ScanPlatformUrlHelper.handleExtendAutoScan(this, this, checkBikeNo)) {
                        TrackHelper.INSTANCE.trackScanFailure(checkBikeNo, this, "noConsumer");
                        restartScan();
                    }
                }
            } else {
                trackUnknownBikeType(checkBikeNo, bikeNo);
            }
        } catch (Exception e) {
            // An exception here is only printed, which leaves scanning paused or stopped in
            // whatever state it reached.
            e.printStackTrace();
        }
    }

    @Override
    public void showErrorTips() {
        // The dialog is built once and reused. Every dismissal, by button or otherwise, restarts
        // scanning through the dismiss listener.
        if (errorTipsDialog == null) {
            errorTipsDialog = new EasyBikeDialog.Builder(this)
                    .setButtonStyle(2)
                    .setWidthRatio(0.8f)
                    .setCustomView(createErrorTipsView())
                    .setConfirmButton(R.string.know, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            errorTipsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    restartScan();
                }
            });
        }
        // Guards against calling show on a dialog that is already visible.
        if (!errorTipsDialog.isShowing()) {
            errorTipsDialog.show();
        }
    }

    public View createErrorTipsView() {
        View view = LayoutInflater.from(this).inflate(com.cytavel.hellobikeatlas.R.layout.view_scan_code_error_tips, null);
        ImageView titleIV = view.findViewById(R.id.title_iv);
        // The title image is loaded asynchronously from errorIconUrl, so the dialog can appear
        // before the icon does.
        Glide.with(getContext()).load(errorIconUrl).into(titleIV);
        return view;
    }

    @Override
    public void finishWithResult(Bundle bundle) {
        // With a null bundle the screen finishes without setting a result, so the caller sees
        // whatever result was set earlier, RESULT_CANCELED by default.
        if (bundle != null) {
            final Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void restartScan() {
        if (scanCodeView != null) {
            scanCodeView.restartScan();
        }
    }

    public final boolean needsOcrAction(CheckBikeNo checkBikeNo) {
        // Null-safe, so a missing check result counts as needing no OCR action.
        return checkBikeNo != null && checkBikeNo.needOcrAction();
    }

    public final void trackUnknownBikeType(CheckBikeNo checkBikeNo, String bikeNo) {
        BasePointUbtEvent event = new BasePointUbtEvent("scan_nobikeType", "platform");
        if (checkBikeNo != null) {
            // The bike type is added only when a check result exists; the bike number is always
            // sent, even when it is null.
            event.putBusinessInfo("bikeType", checkBikeNo.getBikeType());
        }
        event.putBusinessInfo("bikeNo", bikeNo);
        HiUBT.getInstance().track(event);
    }

    /**
     * 应用AB实验配置的控制驱动是否使用总开关
     */
    public final void applyAbOptCloseDriver() {
        try {
            ModuleConfigAccessor moduleConfigWrapper = ConfigCenterManager.getInstance().getModuleConfig("Platform");
            // The "Platform" module key "scancode_opt_close_driver" defaults to true, and a null
            // value is also treated as true, so only an explicit false turns the option off.
            Boolean configValue = moduleConfigWrapper.getValue("scancode_opt_close_driver", true);
            boolean optCloseDriver = (configValue == null ? true : configValue);
            scanCodeView.setAbOptCloseDriver(optCloseDriver);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
