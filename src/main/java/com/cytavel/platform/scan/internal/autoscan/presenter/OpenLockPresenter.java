/*
 * Declares the contract between the auto-scan open-lock screen and its presenter: the view shows
 * check results and a tip for unreadable codes, and the presenter starts manual number entry.
 */
package com.cytavel.platform.scan.internal.autoscan.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.BaseView;
import com.cytavel.bundlelibrary.business.presenter.common.CustomerAlertView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.platform.scan.internal.manual.model.entity.CheckBikeNo;

public interface OpenLockPresenter extends BasePresenter {

    /**
     * The view combines the shared base, loading, message, error and alert capabilities, so a
     * presenter can drive spinners, messages and dialogs through one reference.
     */
    interface View extends BaseView, LoadingView, MessageView, ErrorMessageView, CustomerAlertView {

        /**
         * 检验车型结果
         */
        void showCheckResult(CheckBikeNo result, String bikeNo);

        /**
         * 扫到的码无法识别时的提示
         */
        void showErrorTips();
    }

    /**
     * 手动输入开锁
     */
    void openLockByInput(String bikeNo, String apiUrl, boolean isInstantResult, String scanId);
}
