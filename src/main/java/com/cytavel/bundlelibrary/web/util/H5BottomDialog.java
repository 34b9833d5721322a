/*
 * Shows a bottom sheet for saving an image from a WebView and runs the save. showBottomMenu builds
 * the sheet and stores it in bottomSheetDialog. Its save button goes through
 * checkPermissionAndSave, which dismisses the sheet, obtains write storage access where the API
 * level needs it, and then calls a listener that runs saveImage. The cancel button and saveImage
 * both close the sheet through dismissDialog, so all paths share that one field.
 */
package com.cytavel.bundlelibrary.web.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import cn.com.zrent.app.R;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.cytavel.bundlelibrary.business.view.MidToast;
import com.cytavel.bundlelibrary.permission.PermissionRationaleHelper;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Setting;
import com.yanzhenjie.platform.PlatformPermission;
import com.yanzhenjie.platform.PlatformPermissionCallback;

import java.util.List;

/**
 * H5中保存图片的底部弹窗工具类
 */
public class H5BottomDialog {


  /**
   * Set by showBottomMenu on each call, replacing any earlier sheet. It is null until the first
   * call, which is why every dismiss checks it first.
   */
  public BottomSheetDialog bottomSheetDialog = null;

  public final String storagePermission = "android.permission.WRITE_EXTERNAL_STORAGE";


  public final void dismissDialog(){
    if (bottomSheetDialog != null) {
      bottomSheetDialog.dismiss();
    }
  }

  public final void checkPermissionAndSave(final Context context, final WebView.HitTestResult result, final UserCameraPopListener cameraPopListener) {
    if (bottomSheetDialog != null) {
      bottomSheetDialog.dismiss();
    }

    // From API 33 on, the write storage permission is not requested at all and the listener runs
    // at once.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      if (cameraPopListener != null) {
        cameraPopListener.onConfirmed();
      }
    } else {
      // A null context skips both the request and the else branch below, so nothing is confirmed
      // in that case.
      if (context != null && !AndPermission.hasPermissions(context, storagePermission)) {
        PlatformPermission.newInstance().requestPermissions(
                context,
                context.getResources().getString(R.string.app_permission_read_storage_title),
                context.getResources().getString(R.string.app_permission_read_storage_content),
                new PlatformPermissionCallback() {
                  @Override
                  public void onGranted(List<String> grantedList) {
                    super.onGranted(grantedList);
                    if (null != cameraPopListener) {
                      cameraPopListener.onConfirmed();
                    }
                  }


                  @Override
                  public void onDenied(boolean neverAsk, List<String> deniedList, List<String> grantedList) {
                    super.onDenied(neverAsk, deniedList, grantedList);
                    if (neverAsk) {
                      PermissionRationaleHelper.showRationale(context, deniedList, new Setting.Action() {
                        @Override
                        public void onAction() {
                          // Permission is checked again because the user may come back from the
                          // rationale without granting it.
                          if (AndPermission.hasPermissions(context, storagePermission) && null != cameraPopListener) {
                            cameraPopListener.onConfirmed();
                          }
                        }
                      });
                    }
                  }

                }, storagePermission);
      } else if (null != context && null != cameraPopListener) {
        cameraPopListener.onConfirmed();
      }
    }
  }


  @SuppressLint("InflateParams")
  public void showBottomMenu(final FragmentActivity activity, final WebView.HitTestResult result) {
    View view = LayoutInflater.from(activity).inflate(com.cytavel.hellobikeatlas.R.layout.bottom_popup_menu, null);
    Button btn_save_to_phone = (Button) view.findViewById(R.id.btn_save_to_phone);
    Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

    btn_save_to_phone.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        checkPermissionAndSave(activity, result, new UserCameraPopListener() {
          @Override
          public void onConfirmed() {
            saveImage(activity, result);
          }
        });
      }
    });
    btn_cancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismissDialog();
      }
    });

    bottomSheetDialog = new BottomSheetDialog(activity);
    bottomSheetDialog.setContentView(view);
    // Making the sheet's container transparent lets the inflated layout's own background show
    // through.
    View v = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
    if (v != null) {
      v.setBackgroundColor(Color.TRANSPARENT);
    }
    bottomSheetDialog.show();
  }


  public final void saveImage(final FragmentActivity activity, WebView.HitTestResult result) {
    // For an image hit, getExtra carries the image's URL. With no hit result or no extra, a
    // failure toast is shown instead.
    if (result != null && result.getExtra() != null) {
      ImageUtil.Companion.saveImage(result.getExtra(),activity);

    } else {
      MidToast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
    }
    // Runs in both branches, so the sheet closes whether or not saving started.
    dismissDialog();

  }


  /**
   * Callback invoked once saving may go ahead, either directly or after permission is granted.
   */
  public interface UserCameraPopListener{

    void onConfirmed();
  }

}
