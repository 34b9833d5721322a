package com.cytavel.bundlelibrary.business.scancode.autoscan.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;

/**
 * Finds the bike number in a scanned code (the code itself, or a link's "bikeNo"/"no" parameter
 * or last path segment) and finishes the page with it ("bikeNo", with "result", "apiUrl" and
 * "bikeTabType"); a code without one shows the error tips. In receiver-number mode the scanned
 * text itself is handed on. A number typed by hand comes back from the manual page (request 1).
 */
public class OpenLockPresenterImpl extends AbstractPresenter implements OpenLockPresenter {
    public static final int REQUEST_MANUAL_INPUT = 1;

    private final View view;
    private boolean receiverNoMode;
    private String apiUrl;
    private int bikeTabType = 1;

    public OpenLockPresenterImpl(Context context, View view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void setReceiverNoMode(boolean receiverNoMode) {
        this.receiverNoMode = receiverNoMode;
    }

    @Override
    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    @Override
    public void setBikeTabType(int bikeTabType) {
        this.bikeTabType = bikeTabType;
    }

    @Override
    public void onScanResult(String resultString) {
        String bikeNo = receiverNoMode ? resultString : parseBikeNo(resultString);
        if (TextUtils.isEmpty(bikeNo)) {
            if (view != null) {
                view.showErrorDialog();
            }
            return;
        }
        handOn(bikeNo, resultString);
    }

    @Override
    public void onInputCodeClick(String bikeNo) {
        if (!TextUtils.isEmpty(bikeNo)) {
            handOn(bikeNo, bikeNo);
        }
    }

    @Override
    public void onErrorTipsDismissed() {
        if (view != null) {
            view.restartScan();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_MANUAL_INPUT && resultCode == Activity.RESULT_OK && data != null) {
            onInputCodeClick(data.getStringExtra("bikeNo"));
        }
    }

    /** The bike number in a scanned code, or null. */
    static String parseBikeNo(String code) {
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        String text = code.trim();
        if (text.matches("[0-9A-Za-z]+")) {
            return text;
        }
        Uri uri = Uri.parse(text);
        if (uri.isHierarchical()) {
            for (String key : new String[]{"bikeNo", "no"}) {
                String value = uri.getQueryParameter(key);
                if (!TextUtils.isEmpty(value) && value.matches("[0-9A-Za-z]+")) {
                    return value;
                }
            }
            String last = uri.getLastPathSegment();
            if (last != null && last.matches("[0-9]+")) {
                return last;
            }
        }
        return null;
    }

    private void handOn(String bikeNo, String raw) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        Intent intent = new Intent()
                .putExtra("result", raw)
                .putExtra("bikeNo", bikeNo)
                .putExtra("apiUrl", apiUrl)
                .putExtra("bikeTabType", bikeTabType);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
