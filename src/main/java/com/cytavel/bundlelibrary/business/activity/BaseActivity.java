package com.cytavel.bundlelibrary.business.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.bundlelibrary.business.presenter.common.BaseView;
import com.cytavel.bundlelibrary.business.presenter.common.CustomerAlertView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.ui.app.dialog.HMUILoadingDialog;
import com.cytavel.ui.widget.HMUIToast;
import com.gyf.barlibrary.ImmersionBar;
import com.uber.autodispose.AutoDisposeConverter;

import io.reactivex.subjects.CompletableSubject;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: sets the layout from getContentView(), tints the status bar when
 * isTintStatusBar(), calls init(), hands its lifecycle on to the presenters given to
 * setPresenter(), and shows loading, messages, errors and alerts for them.
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseView, LoadingView,
        LoadingMessageView, MessageView, ErrorMessageView, CustomerAlertView {

    private final List<BasePresenter> presenters = new ArrayList<>();
    private HMUILoadingDialog loadingDialog;
    private boolean immersionBarInit;
    /** The screen's coroutine scope and dispose scope; both end in onDestroy. */
    public CoroutineSupport coroutine = new CoroutineSupport();
    private final CompletableSubject destroyed = CompletableSubject.create();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getContentView();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        if (isTintStatusBar()) {
            tintStatusBar();
        }
        init();
        for (BasePresenter presenter : new ArrayList<>(presenters)) {
            presenter.onCreate();
        }
    }

    public int getContentView() {
        return 0;
    }

    public void init() {
    }

    public boolean isTintStatusBar() {
        return false;
    }

    private void tintStatusBar() {
        immersionBarInit = true;
        ImmersionBar.with(this).statusBarColorInt(android.graphics.Color.WHITE).statusBarDarkFont(true)
                .fitsSystemWindows(true).init();
    }

    /** Whether a user is logged in (a login token is stored). */
    public boolean isLogin() {
        return !TextUtils.isEmpty(DBAccessor.getInstance().getUserAccessor().getUserToken());
    }

    /**
     * Whether the screen slides in and out.
     */
    public boolean hasTransition() {
        return true;
    }

    public void setPresenter(BasePresenter presenter) {
        if (presenter != null && !presenters.contains(presenter)) {
            presenters.add(presenter);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        if (hasTransition()) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /** Observables converted with this stop delivering once the screen is destroyed. */
    public <T> AutoDisposeConverter<T> autoDispose() {
        return new AutoDisposeConverter<>(destroyed);
    }

    @Override
    public void finish() {
        super.finish();
        if (hasTransition()) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (BasePresenter presenter : new ArrayList<>(presenters)) {
            presenter.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (BasePresenter presenter : new ArrayList<>(presenters)) {
            presenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (BasePresenter presenter : new ArrayList<>(presenters)) {
            presenter.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (BasePresenter presenter : new ArrayList<>(presenters)) {
            presenter.onStop();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        for (BasePresenter presenter : new ArrayList<>(presenters)) {
            presenter.onLowMemory();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (BasePresenter presenter : new ArrayList<>(presenters)) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        for (BasePresenter presenter : new ArrayList<>(presenters)) {
            presenter.onDestroy();
        }
        presenters.clear();
        coroutine.destroy();
        destroyed.onComplete();
        if (immersionBarInit) {
            ImmersionBar.with(this).destroy();
        }
        super.onDestroy();
    }

    @Override
    public void showLoading() {
        showLoading(null);
    }

    @Override
    public void showLoading(String message) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new HMUILoadingDialog.Builder(this).setMessage(message).build();
        } else {
            loadingDialog.setMessage(message);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /** Shows the loading dialog; a cancelable one closes on back. */
    public void showLoading(boolean cancelable) {
        showLoading(null);
        if (loadingDialog != null) {
            loadingDialog.setCancelable(cancelable);
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showMessage(String message) {
        HMUIToast.toast(this, message);
    }

    public void toast(String message) {
        HMUIToast.toast(this, message);
    }

    @Override
    public void showError(String error) {
        HMUIToast.toast(this, error);
    }

    @Override
    public void showAlert(int type, String title, String message, String positiveText, String negativeText,
                          final Runnable onPositive, final Runnable onNegative) {
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, (dialog, which) -> {
                dialog.dismiss();
                if (onPositive != null) {
                    onPositive.run();
                }
            });
        }
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, (dialog, which) -> {
                dialog.dismiss();
                if (onNegative != null) {
                    onNegative.run();
                }
            });
        }
        builder.create().show();
    }
}
