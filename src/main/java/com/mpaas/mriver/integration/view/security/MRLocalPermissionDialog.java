/*
 * Shows a non-cancelable confirm or deny dialog asking the user for a local permission and reports
 * the choice to a PermissionPermitListener. setDialogContent must run before show, since show does
 * nothing while no dialog exists. The listener can be set before or after, because each button
 * reads it only when clicked.
 */
package com.mpaas.mriver.integration.view.security;

import android.app.Activity;
import android.content.Context;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.permission.view.LocalPermissionDialog;
import com.alibaba.ariver.permission.view.PermissionPermitListener;
import com.alipay.mobile.antui.dialog.AUNoticeDialog;
import com.mpaas.mriver.integration.O;

public class MRLocalPermissionDialog implements LocalPermissionDialog {

  private static final String TAG = "LocalPermissionDlg";
  private PermissionPermitListener mPermissionPermitListener;
  private AUNoticeDialog mDialog;
  private final Context mContext;

  public MRLocalPermissionDialog(Context context){
    mContext = context;
  }

  @Override
  public void setDialogContent(String appName, String message1, String message2) {
    mDialog = new AUNoticeDialog(mContext, message1, appName,
            mContext.getString(O.string.mriver_request_confirm),
            mContext.getString(O.string.mriver_request_deny));

    mDialog.setPositiveListener(new AUNoticeDialog.OnClickPositiveListener(){
      public void onClick(){
        if(mPermissionPermitListener != null){
          mPermissionPermitListener.onSuccess();
        }
      }
    });

    mDialog.setNegativeListener(new AUNoticeDialog.OnClickNegativeListener() {
      @Override
      public void onClick() {
        if(mPermissionPermitListener != null){
          // Deny reports failure with code -1 and an empty message.
          mPermissionPermitListener.onFailed(-1, "", true);
        }
      }
    });

    // A failure here is only logged; the dialog is still kept and can be shown.
    try {
      mDialog.setCancelable(false);
    } catch (Throwable throwable) {
      RVLogger.e(TAG, throwable);
    }
  }

  @Override
  public void setPermissionPermitListener(PermissionPermitListener permissionPermitListener) {
    mPermissionPermitListener = permissionPermitListener;
  }

  @Override
  public void show() {
    if(mDialog != null){
      // Shows only for an Activity context that is not finishing; otherwise nothing is shown and
      // no listener is called.
      if(mContext instanceof Activity && !((Activity) mContext).isFinishing()){
        mDialog.show();
      }

    }
  }
}
