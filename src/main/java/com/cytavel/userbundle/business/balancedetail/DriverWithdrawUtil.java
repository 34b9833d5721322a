/*
 * Builds withdrawal dialogs from static helpers. showCheckingDialog shows a title, a message and
 * one button that only dismisses. showFillInfoDialog adds a second button that opens skipUrl as a
 * web page, and reports its exposure and both button taps through UbtUtil. showKnowDialog cannot
 * be cancelled and sends its single button through dismissDialogWithListener, which runs the
 * caller's listener before dismissing.
 */
package com.cytavel.userbundle.business.balancedetail;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.com.zrent.app.R;

import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.publicbundle.utils.EmptyUtils;
import com.cytavel.ui.app.dialog.HMUIAlertDialog;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.HMUIDialogHelperV2;
import com.cytavel.ui.app.dialog.IDialogContentProvider;

public class DriverWithdrawUtil {

    //司机的提现审核弹窗
    public static void showCheckingDialog(Context context, String msg) {
        // The message is passed as given; unlike in showFillInfoDialog, it does not go through
        // emptyIfNull.
        final HMUIDialogHelper.Builder01 builder = new HMUIDialogHelper.Builder01(context)
                .setTitle(context.getString(R.string.autonym_result_checking))
                .setMessage(msg);

        IDialogContentProvider.ButtonParams know = new IDialogContentProvider.ButtonParams();
        know.setText(context.getString(R.string.user_str_know));
        know.setStyle(0);

        know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HMUIDialogHelper.dismissDialog(v);
            }
        });


        builder.addButton(know);
        HMUIAlertDialog alertDialog = builder.build();
        // Back presses and outside taps both close this dialog, so the button is not the only way
        // out.
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    //司机提现补充资料弹窗
    public static void showFillInfoDialog(final Context context, final String skipUrl, String msg) {

        // A null message becomes empty through emptyIfNull.
        final HMUIDialogHelper.Builder01 builder = new HMUIDialogHelper.Builder01(context)
                .setTitle(context.getString(com.cytavel.userbundle.R.string.user_string_fill_info))
                .setMessage(EmptyUtils.emptyIfNull(msg));

        IDialogContentProvider.ButtonParams know = new IDialogContentProvider.ButtonParams();
        know.setText(context.getString(R.string.user_str_know));
        // The acknowledge button uses style 1 and the fill-info button style 0, the same pairing
        // as the cancel and confirm buttons in UserWithdrawCheckCertUtil.
        know.setStyle(1);

        know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UbtUtil.addClickBtn("platform_Balance", "platform_Balance_SFCWithdraw_GuideToast_Cancel", "platform", null);
                HMUIDialogHelper.dismissDialog(v);
            }
        });


        IDialogContentProvider.ButtonParams goFillInfo = new IDialogContentProvider.ButtonParams();
        goFillInfo.setText(context.getString(com.cytavel.userbundle.R.string.user_string_go_fill_info));
        goFillInfo.setStyle(0);

        goFillInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UbtUtil.addClickBtn("platform_Balance", "platform_Balance_SFCWithdraw_GuideToast_Supply", "platform", null);
                // The web page opens before the dialog is dismissed, and skipUrl is passed without
                // a check.
                WebStarter.create(context).setUrl(skipUrl).start();
                HMUIDialogHelper.dismissDialog(v);
            }
        });

        // Buttons are added in this order: acknowledge first, then fill-info.
        builder.addButton(know);
        builder.addButton(goFillInfo);
        HMUIAlertDialog alertDialog = builder.build();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setCancelable(true);
        alertDialog.show();
        // Exposure is recorded once per call, after the dialog is shown.
        UbtUtil.addPlatformExposeEvent("platform_Balance", "platform_Balance_SFCWithdraw_GuideToast", "platform_Balance_SFCWithdraw_GuideToast", 1);
    }


    public static void dismissDialogWithListener(View.OnClickListener listener, View v) {
        // The listener runs before the dismissal, so it still sees the dialog; a null listener
        // just dismisses it.
        if (listener != null) {
            listener.onClick(v);
        }

        HMUIDialogHelper.dismissDialog(v);
    }

    public static void showKnowDialog(Context context, String message, final View.OnClickListener listener) {
        // A null context returns with no dialog, and the listener is never called.
        if (context == null) {
            return;
        }

        // Null or empty messages become "", so the builder never receives null.
        if (TextUtils.isEmpty(message)) {
            message = "";
        }

        HMUIDialogHelperV2.Builder02 builder02 = new HMUIDialogHelperV2.Builder02(context);

        builder02.setMessage(message);
        IDialogContentProvider.ButtonParams know = new IDialogContentProvider.ButtonParams();
        know.setText(context.getString(R.string.user_str_know_1));
        know.setOnClickListener(v -> DriverWithdrawUtil.dismissDialogWithListener(listener, v));
        builder02.addButton(know);
        HMUIAlertDialog dialog = builder02.build();
        // Back presses and outside taps are disabled, so the button is the only way the user can
        // close the dialog, and the listener runs whenever that happens.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }


}
