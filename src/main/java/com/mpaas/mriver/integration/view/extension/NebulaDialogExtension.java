/*
 * Builds AntUI dialogs for the container's dialog and prompt requests, and decides whether an
 * agreement URL may be opened. Each createDialog copies the title, message, button texts, colors
 * and cancelable flag from its param object into an AUNoticeDialog or AUInputDialog. It then
 * routes button clicks and cancel to the listeners held in that same param, skipping any that are
 * null. hasPermission reads a JSON array of regular expressions from the "ta_agreementUrlRegex"
 * config key, and matchRules and match test the URL-decoded URL against each string pattern until
 * one matches. No state is kept between calls.
 */
package com.mpaas.mriver.integration.view.extension;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.Keep;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.point.dialog.AgreementConfirmPoint;
import com.alibaba.ariver.app.api.point.dialog.CreateDialogParam;
import com.alibaba.ariver.app.api.point.dialog.CreatePromptParam;
import com.alibaba.ariver.app.api.point.dialog.DialogPoint;
import com.alibaba.ariver.app.api.point.dialog.PromptPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.PatternUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONArray;
import com.alipay.mobile.antui.dialog.AUInputDialog;
import com.alipay.mobile.antui.dialog.AUNoticeDialog;

import java.net.URLDecoder;

/**
 * Extension: Dialog弹框拓展，Dialog和Prompt都属于Dialog
 */
@Keep
public class NebulaDialogExtension implements DialogPoint, PromptPoint, AgreementConfirmPoint {
    public static final String TAG = "NebulaDialogExtension";

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public Dialog createDialog(Activity activity, final CreateDialogParam createDialogParam) {
        // The dialog is final so the anonymous listeners below can hand it back as the
        // DialogInterface argument of the caller's listeners.
        final AUNoticeDialog dialog = new AUNoticeDialog(activity,createDialogParam.getTitle(),createDialogParam.getMessage(),createDialogParam.getPositiveString(),createDialogParam.getNegativeString(),createDialogParam.cancelable);
        dialog.setPositiveTextColor(createDialogParam.positiveTextColor);
        dialog.setNegativeTextColor(createDialogParam.negativeTextColor);
        dialog.setPositiveListener(new AUNoticeDialog.OnClickPositiveListener() {
            @Override
            public void onClick() {
                if (createDialogParam.positiveListener != null) {
                    // The positive button is reported with the value 0 and the negative button
                    // with 1.
                    createDialogParam.positiveListener.onClick(dialog, 0);
                }
            }
        });
        dialog.setNegativeListener(new AUNoticeDialog.OnClickNegativeListener() {
            @Override
            public void onClick() {
                if (createDialogParam.negativeListener != null) {
                    createDialogParam.negativeListener.onClick(dialog, 1);
                }
            }
        });
        // Cancel, such as a back press when cancelable is true, goes to the param's cancel
        // listener with the interface the dialog system supplies.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (createDialogParam.cancelListener != null) {
                    createDialogParam.cancelListener.onCancel(dialogInterface);
                }
            }
        });
        return dialog;
    }
    @Override
    public Dialog createDialog(final Activity activity,final CreatePromptParam createParam) {
        final AUInputDialog auInputDialog = new AUInputDialog(activity, createParam.getTitle(),createParam.getMessage(),createParam.getPositiveString(),createParam.getNegativeString(),createParam.cancelable);
        auInputDialog.setPositiveTextColor(createParam.positiveTextColor);
        auInputDialog.setNegativeTextColor(createParam.negativeTextColor);
        // The prompt is already showing when it is returned. The hint and all three listeners are
        // applied to the visible dialog after show.
        auInputDialog.show();
        auInputDialog.getInputContent().setHint(createParam.getPlaceHolder());
        auInputDialog.setNegativeListener(new AUInputDialog.OnClickNegativeListener() {
            public void onClick() {
                if (createParam.negativeListener != null) {
                    // Here the negative button is reported with the value 0.
                    createParam.negativeListener.onClick(auInputDialog,0);
                }
            }
        });
        auInputDialog.setPositiveListener(new AUInputDialog.OnClickPositiveListener() {
            public void onClick(String input) {
                if (createParam.positiveListener != null) {
                    // The text sent to the caller is read from the input field at click time, not
                    // taken from the callback's input argument.
                    createParam.positiveListener.onClick(auInputDialog,auInputDialog.getInputContent().getText().toString());
                }
            }
        });
        auInputDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialogInterface) {
                if (createParam.cancelListener != null) {
                    // Passes the dialog itself to the cancel listener rather than the interface
                    // from the callback.
                    createParam.cancelListener.onCancel(auInputDialog);
                }
            }
        });
        return auInputDialog;
    }

    public boolean hasPermission(App app, String url) {
        // A missing config yields null, which skips matching and returns false. Only a non-null,
        // non-empty array with at least one matching pattern grants permission.
        String regExpString = RVProxy.get(RVConfigService.class).getConfig(
                "ta_agreementUrlRegex", null);
        if (regExpString != null) {
            JSONArray array = JSONUtils.parseArray(regExpString);
            if (matchRules(url, array)) {
                return true;
            }
        }
        RVLogger.d("hasPermission " + " check result is false, url=" + url);
        return false;
    }

    public void onAgreementClick(App app, String url) {
        RVLogger.d("onAgreementClick "
            + " check result is false, appId="
            + ((app != null) ? app.getAppId() : "")
            + " url=" + url);
        Bundle startParams = new Bundle();
        startParams.putString("url", url);
        startParams.putString("startMultApp", "YES");
    }

    /**
     * A null array, for example from a value that does not parse as an array, or an empty array,
     * returns false before any URL decoding.
     */
    private boolean matchRules(String url, JSONArray array) {
        if (array == null) {
            return false;
        }

        if (array.size() == 0) {
            return false;
        }

        return match(url, array);
    }

    private boolean match(String url, JSONArray array) {
        boolean result = false;
        try {
            // Patterns are matched against the decoded URL, so an escape such as "%2F" is compared
            // as "/". A malformed escape throws, is caught by the outer catch and yields false.
            String urlEncoder = URLDecoder.decode(url);
            for (Object ps : array) {
                // Elements that are not strings, such as numbers or nested objects, are skipped.
                if ((ps != null) && ps instanceof String) {
                    String pattern = (String) ps;

                    try {
                        // An invalid pattern throws. It is logged and the loop moves on to the
                        // next pattern, with result still false because a true result returns at
                        // once.
                        result = PatternUtils.matchRegex(pattern, urlEncoder);
                        if (result) { return result; }
                    } catch (Throwable e) {
                        RVLogger.e(TAG, e);
                    }
                }
            }
        } catch (Throwable e) {
            RVLogger.e(TAG, e);
        }
        return result;
    }

}
