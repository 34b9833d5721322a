/*
 * Fragment counterpart of BaseLoadingActivity. The dialog is built on the host activity and is
 * shown only while the fragment is added and that activity is alive. It is dismissed and dropped
 * in onDestroyView, which ties it to the view's lifetime rather than the fragment's.
 */
package com.cytavel.platform.library.base.view;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.cytavel.ui.app.dialog.HMUILoadingDialog;

public abstract class BaseLoadingFragment extends BaseTrackerFragment {
    /**
     * Null until the first show and again after onDestroyView.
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
    public void onDestroyView() {
        hideLoading();
        loadingDialog = null;
        super.onDestroyView();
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
        Activity activity = getActivity();
        // Any of these conditions means there is no usable window, so the call returns and leaves
        // the current dialog as it is.
        if (!isAdded() || activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        hideLoading();
        // The host activity, not the fragment, supplies the dialog's context.
        HMUILoadingDialog.Builder builder = new HMUILoadingDialog.Builder(activity);
        if (message != null) {
            builder.setMessage(message);
        }
        loadingDialog = builder.build();
        loadingDialog.setCancelable(cancelable);
        loadingDialog.show();
    }


}
