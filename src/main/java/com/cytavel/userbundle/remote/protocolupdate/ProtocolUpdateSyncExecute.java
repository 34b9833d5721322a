/*
 * Shows a one-time, non-cancelable agreement dialog built from values stored in the
 * "sp_user_protocol" preferences file, then marks it as shown so later runs skip it. runSync reads
 * the stored text, link, guid, start time and name and hands them to showProtocolDialog, then by
 * default starts the home module. The agree button goes through confirmAgreement to
 * requestProtocolConfirm, which posts the guid and start time to the protocol service and
 * dismisses the dialog only after a successful response. The decline button just shows a toast and
 * leaves the dialog open. The alertDialog field links building the dialog to dismissing it, so a
 * confirm only closes anything after showProtocolDialog has set it.
 */
package com.cytavel.userbundle.remote.protocolupdate;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import cn.com.zrent.app.R;

import com.cytavel.bundlelibrary.support.dialogpriority.DialogPriorityShowUtil;
import com.cytavel.bundlelibrary.util.WebUtils;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.transactorlibrary.BaseSynExecute;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;
import com.cytavel.ui.app.dialog.HMUIAlertDialog;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.cytavel.ui.widget.HMUIToast;
import com.cytavel.userbundle.business.userprotocol.ProtocolService;
import com.cytavel.userbundle.business.userprotocol.model.api.ProtocolConfirmAction;
import com.cytavel.userbundle.net.UserNetClient;

import io.reactivex.android.schedulers.AndroidSchedulers;

@Deprecated
public class ProtocolUpdateSyncExecute extends BaseSynExecute {

    /**
     * Set by showProtocolDialog and read by the dismiss listener and the confirm success callback;
     * it stays null until a dialog has been built, which the success callback checks before
     * dismissing.
     */
    public HMUIAlertDialog alertDialog;

    public ProtocolUpdateSyncExecute(String _name) {
        super(_name);
    }

    /**
     * Static bridge used by the agree button that only forwards to requestProtocolConfirm on the
     * given instance.
     */
    public static void confirmAgreement(ProtocolUpdateSyncExecute execute, String guid, String startTime, Context context) {
        execute.requestProtocolConfirm(guid, startTime, context);
    }

    @Override
    public Bundle runSync(Context context, String action, Bundle bundle) {
        SPHandle spHandle = SPHandle.getInstance(context, "sp_user_protocol");
        // The shown flag gates everything: once it is true, runSync returns null without reading
        // the other keys or navigating.
        boolean hasShow = spHandle.getBoolean("sp_user_protocol_has_show");
        if (!hasShow) {
            // Each stored value falls back to an empty string, so a missing key still yields a
            // dialog, only with blank text, link or name.
            String describe = spHandle.getString("sp_user_protocol_describe", "");
            String url = spHandle.getString("sp_user_protocol_url", "");
            String guid = spHandle.getString("sp_user_protocol_guid", "");
            String startTime = spHandle.getString("sp_user_protocol_start_time", "");
            String name = spHandle.getString("sp_user_protocol_name", "");
            showProtocolDialog(context, describe, url, guid, startTime, name);
            // The flag is set as soon as the dialog is handed off, not when the user agrees, so
            // the dialog is not offered again even if the confirm request never succeeds.
            spHandle.putBoolean("sp_user_protocol_has_show", true);
            // A missing to_home key counts as true, so callers must set it to false explicitly to
            // stay off the home screen.
            boolean toHome = bundle.getBoolean("to_home", true);
            if (toHome) {
                ModuleManager.start(context, "module.action.app.home");
            }
        }
        // Only null is returned on both paths, so callers get no result bundle.
        return null;
    }


    public final void showProtocolDialog(final Context context, String describe, final String url, final String guid, final String startTime, String name) {

        View.OnClickListener disAgreeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HMUIToast.toast(context, context.getString(R.string.app_user_protocol_disagree_toast));
            }
        };
        // Agreeing does not close the dialog itself; it starts the confirm request, and the dialog
        // closes from that request's success callback.
        final View.OnClickListener agreeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAgreement(ProtocolUpdateSyncExecute.this, guid, startTime, context);
            }
        };

        HMUIDialogHelper.Builder05 builder = new HMUIDialogHelper.Builder05(context)
                .setMessage(describe)
                .setTitle(context.getString(R.string.app_user_protocol_title))
                .setProtocolLink(context.getString(R.string.app_user_protocol_read), name, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebUtils.openUrl(context, url);
                    }
                });

        final IDialogContentProvider.ButtonParams cancelBtnParams = new IDialogContentProvider.ButtonParams();
        cancelBtnParams.setText(context.getString(R.string.app_user_protocol_disagree));
        cancelBtnParams.setType(1);
        // Auto-dismiss is turned off only for the decline button, so tapping it leaves the dialog
        // on screen, while the agree button keeps the builder's default.
        cancelBtnParams.setAutoDismiss(false);
        cancelBtnParams.setOnClickListener(disAgreeListener);

        final IDialogContentProvider.ButtonParams confirmBtnParams = new IDialogContentProvider.ButtonParams();
        confirmBtnParams.setText(context.getString(R.string.app_user_protocol_agree));
        confirmBtnParams.setType(0);
        confirmBtnParams.setOnClickListener(agreeListener);

        builder.addButton(cancelBtnParams);
        builder.addButton(confirmBtnParams);

        alertDialog = builder.build();
        // Neither outside taps nor the back key can close the dialog, so it leaves the screen only
        // through an explicit dismiss.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        // Unregistering from the priority helper on dismiss pairs with the showDialog call below,
        // which displays the dialog through that helper instead of calling show() directly.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DialogPriorityShowUtil.removeDialog(alertDialog);
            }
        });
        DialogPriorityShowUtil.showDialog(context, 2500, alertDialog);
    }


    public final void requestProtocolConfirm(String guid, String startDate, final Context context) {
        final ProtocolConfirmAction action = new ProtocolConfirmAction(guid, startDate);
        // The result is observed on the main thread because the success callback touches the
        // dialog; failures are not overridden here, so the dialog stays open and agree can be
        // tapped again.
        UserNetClient.INSTANCE.getService(ProtocolService.class).confirmProtocol(action)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onApiSuccess(Object data) {
                        super.onApiSuccess(data);
                        // The null and isShowing check covers a confirm that completes after the
                        // dialog is gone or before any dialog was built.
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                    }
                });
    }

}
