/*
 * Keeps at most one loading dialog per activity. Each showLoading overload ends in the
 * three-argument form, which dismisses any current dialog and builds a new one. onDestroy
 * dismisses the dialog before the activity goes away.
 */
package com.cytavel.platform.library.base.view;

import androidx.annotation.Nullable;

import com.cytavel.ui.app.dialog.HMUILoadingDialog;

public abstract class BaseLoadingActivity extends BaseTrackerActivity {
    /**
     * Most recent dialog; null before the first show and again after onDestroy.
     */
    private HMUILoadingDialog loadingDialog;

    /**
     * 隐藏loading
     */
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * loading 是否正在显示
     */
    public boolean isLoadingShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    @Override
    public void onDestroy() {
        hideLoading();
        loadingDialog = null;
        super.onDestroy();
    }

    /**
     * 显示loading，可以取消
     */
    public void showLoading() {
        showLoading(null);
    }

    /**
     * 显示loading，自定义文案，可以取消
     *
     * @param message 文案
     */
    public void showLoading(@Nullable String message) {
        showLoading(message, true);
    }

    /**
     * 显示loading，自定义文案，是否可以取消
     *
     * @param message    文案
     * @param cancelable 是否可取消
     */
    public void showLoading(@Nullable String message, boolean cancelable) {
        // A finishing or destroyed activity shows nothing, so no dialog is attached to a window
        // that is going away.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // The previous dialog is dismissed first, so repeated calls replace the dialog rather than
        // stacking new ones.
        hideLoading();
        HMUILoadingDialog.Builder builder = new HMUILoadingDialog.Builder(this);
        if (message != null) {
            builder.setMessage(message);
        }
        loadingDialog = builder.build();
        loadingDialog.setCancelable(cancelable);
        loadingDialog.show();
    }

}
