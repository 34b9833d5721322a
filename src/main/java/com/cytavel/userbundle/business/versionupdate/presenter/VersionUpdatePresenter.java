package com.cytavel.userbundle.business.versionupdate.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.BaseView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.userbundle.business.versionupdate.model.entity.VersionCheckResult;

/**
 * The update screen: shows what is new, downloads the package with a progress dialog and installs it.
 */
public interface VersionUpdatePresenter extends BasePresenter {

    interface View extends BaseView {
        void updateProgress(int progress, int total, int present);

        void setMessage(String message);

        void setContentVisible(boolean visible);

        void setCloseVisible(boolean visible);

        void showProgressDialog();

        void hideProgressDialog();

        void showConfirmButton();
    }

    void initData(VersionCheckResult result, boolean isCheck, boolean isShow);

    void onCloseClick();

    void startDownload();

    void installApk();
}
