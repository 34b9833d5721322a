package com.cytavel.bundlelibrary.business.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.bundlelibrary.business.presenter.common.CustomerAlertView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.ui.widget.HMUIToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's fragments: inflates getContentViewId(), calls initView(), reports
 * onFragmentShow()/onFragmentHide() as it is resumed, paused, shown or hidden, hands its
 * lifecycle on to its presenters, and shows loading and messages through its BaseActivity host.
 */
public abstract class BaseFragment extends Fragment implements LoadingView, LoadingMessageView,
        MessageView, ErrorMessageView, CustomerAlertView {

    private final List<BasePresenter> presenters = new ArrayList<>();
    /** The activity this fragment is attached to; null before it is attached and after it is detached. */
    protected Activity mActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    /** Whether the host activity is gone or going: answers that come later are dropped. */
    public boolean isActivityFinish() {
        return mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed();
    }

    public int getContentViewId() {
        return 0;
    }

    public void initView(View rootView, Bundle savedInstanceState) {
    }

    public void onFragmentShow() {
    }

    public void onFragmentHide() {
    }

    public void setPresenter(BasePresenter presenter) {
        if (presenter != null && !presenters.contains(presenter)) {
            presenters.add(presenter);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        int layoutId = getContentViewId();
        if (layoutId == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        View rootView = inflater.inflate(layoutId, container, false);
        initView(rootView, savedInstanceState);
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (BasePresenter presenter : new ArrayList<>(presenters)) {
            presenter.onCreate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (BasePresenter presenter : new ArrayList<>(presenters)) {
            presenter.onResume();
        }
        if (!isHidden()) {
            onFragmentShow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        for (BasePresenter presenter : new ArrayList<>(presenters)) {
            presenter.onPause();
        }
        if (!isHidden()) {
            onFragmentHide();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!isResumed()) {
            return;
        }
        if (hidden) {
            onFragmentHide();
        } else {
            onFragmentShow();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        for (BasePresenter presenter : new ArrayList<>(presenters)) {
            presenter.onStop();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (BasePresenter presenter : new ArrayList<>(presenters)) {
            presenter.onActivityResult(requestCode, resultCode, data);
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
    public void onDestroyView() {
        super.onDestroyView();
        for (BasePresenter presenter : new ArrayList<>(presenters)) {
            presenter.onDestroyView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (BasePresenter presenter : new ArrayList<>(presenters)) {
            presenter.onDestroy();
        }
        presenters.clear();
    }

    public void finish() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void showLoading() {
        showLoading(null);
    }

    @Override
    public void showLoading(String message) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoading(message);
        }
    }

    @Override
    public void hideLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideLoading();
        }
    }

    @Override
    public void showMessage(String message) {
        HMUIToast.toast(getContext(), message);
    }

    @Override
    public void showError(String error) {
        HMUIToast.toast(getContext(), error);
    }

    @Override
    public void showAlert(int type, String title, String message, String positiveText, String negativeText,
                          Runnable onPositive, Runnable onNegative) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showAlert(type, title, message, positiveText, negativeText,
                    onPositive, onNegative);
        }
    }
}
