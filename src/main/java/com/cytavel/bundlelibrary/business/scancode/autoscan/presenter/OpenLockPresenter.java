package com.cytavel.bundlelibrary.business.scancode.autoscan.presenter;

import android.content.Intent;

import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;

/**
 * Behind the scan-to-unlock page: takes a scanned or typed bike number and hands it on.
 */
public interface OpenLockPresenter extends BasePresenter {

    interface View {
        /** The scanned code holds no bike number. */
        void showErrorDialog();

        void openSystemSettings();

        /** Scanning goes on after a code that could not be used. */
        void restartScan();
    }

    void setReceiverNoMode(boolean receiverNoMode);

    void setApiUrl(String apiUrl);

    void setBikeTabType(int bikeTabType);

    void onScanResult(String resultString);

    void onInputCodeClick(String bikeNo);

    void onErrorTipsDismissed();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
