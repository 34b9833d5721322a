/*
 * Declares the manual bike-number entry contract. The view switches page states, shows a failed
 * check and learns when dispatch is done. The presenter checks the input, resets, dispatches a
 * checked bike and holds a pending bundle URL.
 */
package com.cytavel.platform.scan.internal.manual.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.BaseView;
import com.cytavel.bundlelibrary.business.presenter.common.CustomerAlertView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.platform.scan.kernal.intes.IManualScanView;

/**
 * 手动输入编码开锁
 */

public interface OpenLockManualPresenter extends BasePresenter {
    interface View extends BaseView, MessageView, ErrorMessageView, CustomerAlertView, LoadingView, IManualScanView {

        void onDispatchDone();

        void setPageState(int state);

        void showCheckFailed();
    }

    /**
     * When on, a passing check dispatches at once instead of moving to a confirm state.
     */
    void setAutoSubmit(boolean autoSubmit);

    boolean isAutoSubmit();

    /**
     * Starts the server check for the typed number.
     */
    void inputFinish(String bikeNo);

     void reset();

     void dispatchBike(String bundleUrl);

    /**
     * 设置挂起的BundleUrl
     */
    void setPendingType(String url);

    String getPendingType();
}
