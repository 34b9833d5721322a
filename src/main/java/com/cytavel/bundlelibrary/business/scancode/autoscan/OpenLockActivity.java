/*
 * Scanner that hands scanned codes to an OpenLockPresenter instead of returning them: returnResult
 * goes to presenter.onScanResult, so a scan does not finish the activity. init configures the
 * presenter from the intent extras and always shows the manual input button. The presenter calls
 * back through showErrorDialog, openSystemSettings and restartScan. restartScan and each gain of
 * window focus schedule restartPreviewTask three seconds later on the main thread, replacing any
 * task already pending.
 */
package com.cytavel.bundlelibrary.business.scancode.autoscan;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.zrent.app.R;

import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.business.scancode.CaptureActivity;
import com.cytavel.bundlelibrary.business.scancode.autoscan.presenter.OpenLockPresenter;
import com.cytavel.bundlelibrary.business.scancode.autoscan.presenter.OpenLockPresenterImpl;
import com.cytavel.bundlelibrary.util.SysUtils;
import com.cytavel.publicbundle.logger.Logger;

public class OpenLockActivity extends CaptureActivity implements OpenLockPresenter.View {

    // 处理异步任务
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    // 重新开启预览的任务
    public Runnable restartPreviewTask = new Runnable() {
        @Override
        public void run() {
            // The task's body writes this debug log and nothing else.
            Logger.debug("OpenLockActivity", "restartPreview 111");
        }
    };

    public OpenLockPresenter presenter;
    public LinearLayout inputCodeLayout;
    public EasyBikeDialog errorTipsDialog;

    @Override
    public void showErrorDialog() {
        // Built on first use and reused afterwards.
        if (errorTipsDialog == null) {
            View contentView = LayoutInflater.from(this)
                    .inflate(com.cytavel.hellobikeatlas.R.layout.view_scan_code_error_tips, null);
            errorTipsDialog = new EasyBikeDialog.Builder(this)
                    .setButtonStyle(2)
                    .setWidthRatio(0.8f)
                    .setCustomView(contentView)
                    .setConfirmButton(R.string.know, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            errorTipsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Runs on every dismissal, from the confirm button or otherwise, so the
                    // presenter always learns when the tips close.
                    presenter.onErrorTipsDismissed();
                }
            });
        }
        // Skips show when the dialog is already up.
        if (!errorTipsDialog.isShowing()) {
            errorTipsDialog.show();
        }
    }

    @Override
    public void openSystemSettings() {
        SysUtils.openSystemSettings(this);
    }

    @Override
    public void init() {
        super.init();
        presenter = new OpenLockPresenterImpl(this, this);
        setPresenter(presenter);
        // receiverNoMode is set by super.init(), so this call has to come after it.
        presenter.setReceiverNoMode(receiverNoMode);
        String apiUrl = getIntent().getStringExtra("apiUrl");
        presenter.setApiUrl(apiUrl);
        final String bikeNo = getIntent().getStringExtra("bikeNo");
        // Defaults to 1 when the extra is absent.
        int bikeTabType = getIntent().getIntExtra("bikeTabType", 1);
        presenter.setBikeTabType(bikeTabType);

        inputCodeLayout = findViewById(R.id.input_code_ll);
        // Shown whatever receiverNoMode is, unlike in the parent class.
        inputCodeLayout.setVisibility(View.VISIBLE);
        inputCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the bikeNo read at init, which is null when the extra was not given.
                presenter.onInputCodeClick(bikeNo);
            }
        });
        findViewById(R.id.space_view).setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        presenter = null;
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            delayRestartPreview();
        }
    }

    @Override
    public void returnResult(String resultString) {
        // super is not called, so no result is set and nothing finishes here; what follows a scan
        // is left to the presenter.
        presenter.onScanResult(resultString);
    }

    @Override
    public void restartScan() {
        Logger.debug("OpenLockActivity", "restartScan");
        delayRestartPreview();
    }

    public final void delayRestartPreview() {
        Logger.debug("OpenLockActivity", "delayRestartPreview");
        // Removing before posting keeps one pending task: a focus gain at 0 s and restartScan at 2
        // s run the task once, at 5 s.
        mainHandler.removeCallbacks(restartPreviewTask);
        mainHandler.postDelayed(restartPreviewTask, 3 * 1000);
    }
}
