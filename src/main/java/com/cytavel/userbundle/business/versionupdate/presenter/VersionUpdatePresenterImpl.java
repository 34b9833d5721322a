package com.cytavel.userbundle.business.versionupdate.presenter;

import android.content.Context;

import cn.com.zrent.app.R;

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.ui.widget.HMUIToast;
import com.cytavel.userbundle.business.versionupdate.model.entity.VersionCheckResult;
import com.cytavel.userbundle.business.versionupdate.model.sp.VersionCheckInfoUtils;
import com.cytavel.userbundle.utils.UserUtils;
import com.cytavel.versionupdate.entity.UpdateInfo;
import com.cytavel.versionupdate.module.downloader.AppUpdateDownLoadManager;

import java.io.File;

public class VersionUpdatePresenterImpl extends AbstractPresenter implements VersionUpdatePresenter {

    private final View view;
    private VersionCheckResult result;
    private File apkFile;

    public VersionUpdatePresenterImpl(Context context, View view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void initData(VersionCheckResult result, boolean isCheck, boolean isShow) {
        if (result == null) {
            view.finish();
            return;
        }
        this.result = result;
        // Remembered as shown, so a later check does not offer the same version again.
        VersionCheckInfoUtils.savePop(context, result);
        view.setMessage(result.getDesc());
        // A forced update (updateType 2) can't be closed.
        view.setCloseVisible(result.getUpdateType() != 2);
        view.setContentVisible(true);
        if (isCheck) {
            view.showConfirmButton();
        }
    }

    @Override
    public void onCloseClick() {
        view.finish();
    }

    @Override
    public void startDownload() {
        if (result == null) {
            return;
        }
        view.setContentVisible(false);
        view.showProgressDialog();
        UpdateInfo info = new UpdateInfo();
        info.setUrl(result.getUrl());
        info.setAppVersion(result.getVersion());
        AppUpdateDownLoadManager.getDownLoader().startDownload(info, new AppUpdateDownLoadManager.DownloadListener() {
            @Override
            public void onProgress(int progress) {
                view.updateProgress(progress, 100, progress);
            }

            @Override
            public void onFinish(File file) {
                apkFile = file;
                view.updateProgress(100, 100, 100);
                installApk();
            }

            @Override
            public void onFail(Throwable e) {
                view.hideProgressDialog();
                HMUIToast.toast(context, getString(R.string.user_str_version_update_download_failed));
            }
        });
    }

    @Override
    public void installApk() {
        if (apkFile != null && apkFile.exists()) {
            UserUtils.installApk(context, apkFile);
        }
    }
}
