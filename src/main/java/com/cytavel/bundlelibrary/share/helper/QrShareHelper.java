/*
 * Builds a dialog that shows a generated QR code, with an optional background image loaded by
 * Glide, and saves that layout as a JPEG in the public Pictures directory. Callers set the data
 * with setQrData, may set a listener, then call showQrShareView. That method inflates the layout,
 * waits behind a loading indicator until the background load succeeds or fails, and then lets
 * showGuideDialog draw the QR code and open the dialog. Every save goes through
 * checkPermissionAndSave, which saves at once or asks for storage permission first.
 * saveViewAsImage then writes the view's drawing cache to a file, and either result updates the
 * save label and notifies the listener.
 */
package com.cytavel.bundlelibrary.share.helper;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.com.zrent.app.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cheyaoshi.ckshare.dialog.ShareDialog;
import com.cytavel.bundlelibrary.business.dialog.guidedialog.GuideDialog;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.bundlelibrary.util.LoadingUtil;
import com.cytavel.bundlelibrary.util.MTPermissionUtil;
import com.cytavel.bundlelibrary.util.QRCodeUtils;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.publicbundle.utils.DeviceUtil;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class QrShareHelper {
    public Context context;

    private LoadingUtil loadingUtil;

    /**
     * May stay null, so every notification checks it before calling.
     */
    public OnQrSaveListener listener;

    /**
     * Text encoded into the QR bitmap; if it is null or empty, showQrShareView returns without
     * showing anything.
     */
    public String qrCode;

    /**
     * Optional; if it is empty, the dialog opens at once with no background load.
     */
    public String qrBgUrl;

    public interface OnQrSaveListener {
        void onSaveSuccess();

        void onSaveFailed();
    }

    public QrShareHelper(Context context) {
        this.context = context;
        loadingUtil = new LoadingUtil(this.getContext());
    }

    private void showGuideDialog(final View shareQrView) {
        Bitmap appLogoBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon_share_applogo);
        // The size passed is 140dp converted to pixels for the device density, and the app logo
        // bitmap goes to the generator with the code text.
        Bitmap bitmapQr = QRCodeUtils.createQrCodeBitmap(qrCode, DeviceUtil.dp2px(this.getContext(), 140.0F), appLogoBitmap);
        ((ImageView) shareQrView.findViewById(R.id.qr_img)).setImageBitmap(bitmapQr);

        final TextView tvSave = (TextView) shareQrView.findViewById(R.id.save_tv);
        final RelativeLayout shareQrLayout = (RelativeLayout) shareQrView.findViewById(R.id.share_qr_rlt);
        // Returning true consumes the long press, so no ordinary click follows it.
        shareQrLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showSaveDialog(shareQrLayout, tvSave);
                return true;
            }
        });

        // The automatic save is posted before the dialog is shown, and the 500 ms delay gives the
        // layout time to be measured and drawn before its drawing cache is captured.
        shareQrLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkPermissionAndSave(shareQrLayout, tvSave);
            }
        }, 500);

        final GuideDialog.Builder builder = new GuideDialog.Builder(this.getContext());
        builder.setContentView(shareQrView);
        final GuideDialog dialog = builder.create();
        dialog.show();
        shareQrView.findViewById(R.id.view_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }


    /**
     * Any exception, including a null drawing-cache bitmap or an unwritable directory, ends in
     * notifySaveFailed, and the stream is closed in finally whatever happens.
     */
    private void saveViewAsImage(View qrView, TextView tvSave) {
        FileOutputStream fos = null;
        try {
            qrView.buildDrawingCache();
            Bitmap bmp = qrView.getDrawingCache();

            // mkdir creates only the last directory level, and its result is not checked; a
            // missing directory makes the FileOutputStream throw, which goes to the failure path.
            File dirFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
            if (!dirFile.exists()) {
                dirFile.mkdir();
            }

            // Names each file after the current time in milliseconds, so saves made in the same
            // millisecond would share a name.
            String fileName = System.currentTimeMillis() + ".jpg";
            File imageFile = new File(dirFile, fileName);
            fos = new FileOutputStream(imageFile);

            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            fos.flush();
            // The cache is released after compressing, so the next save captures the view again.
            qrView.destroyDrawingCache();
            Toast.makeText(getContext(), getContext().getText(R.string.share_save), Toast.LENGTH_SHORT).show();

            // 通知媒体扫描器扫描新保存的图片
            getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));

            // Marks the label as saved; notifySaveFailed puts back the long-press hint.
            tvSave.setText(getContext().getText(R.string.saved_and_share));

            if (listener != null) {
                listener.onSaveSuccess();
            }

        } catch (Exception e) {
            e.printStackTrace();
            notifySaveFailed(tvSave);
        } finally {
            if (fos != null) {

                try {
                    // Errors on close are ignored so they can't mask the earlier success or
                    // failure handling.
                    fos.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Save runs the same permission-checked path as the automatic save, then closes this dialog;
     * Cancel only closes it.
     */
    private void showSaveDialog(final View qrView, final TextView tvSave) {
        final ShareDialog shareDialog = new ShareDialog(getContext(), R.style.qrDialog);
        View contentView = LayoutInflater.from(getContext()).inflate(com.cytavel.hellobikeatlas.R.layout.view_share_save_photo, null);
        contentView.findViewById(R.id.view_dialog_save).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                checkPermissionAndSave(qrView, tvSave);
                if (shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
            }
        });
        contentView.findViewById(R.id.view_dialog_cancel).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
            }
        });
        shareDialog.setContentView(contentView);
        shareDialog.show();
    }

    /**
     * Resets the label, shows a toast and calls the listener; a failure in any of these is only
     * logged, so the caller never sees an exception.
     */
    private void notifySaveFailed(TextView tvSave) {
        try {

            tvSave.setText(getContext().getText(R.string.save_long_click));
            Toast.makeText(getContext(), getContext().getText(R.string.share_save_fail), Toast.LENGTH_SHORT).show();

            if (listener != null) {
                listener.onSaveFailed();
            }
        } catch (Exception e) {
            Logger.e("QrShareHelper", "h5 saveFail error", e);
        }
    }

    /**
     * 检查存储权限，有权限则保存图片
     */
    private void checkPermissionAndSave(final View qrView, final TextView tvSave) {
        try {
            // Saves at once only when both read and write storage permissions are already held.
            if (AndPermission.hasPermissions(qrView.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                saveViewAsImage(qrView, tvSave);
            } else {

                // The callback checks write permission again, so it saves only if write access is
                // granted at that point and reports a failure otherwise.
                Action<List<String>> action = new Action<List<String>>() {

                    @Override
                    public void onAction(List<String> data) {
                        if (ContextCompat.checkSelfPermission(qrView.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {


                            notifySaveFailed(tvSave);
                            return;
                        }

                        saveViewAsImage(qrView, tvSave);
                    }
                };
                MTPermissionUtil.INSTANCE.requestStoragePermission(qrView.getContext(), action);
            }
        } catch (Exception e) {
            // An exception here is only logged: neither the label nor the listener hears of it.
            Logger.e("QrShareHelper", "h5 savePhotoForView error", e);
        }
    }

    public Context getContext() {
        return this.context;
    }

    public void setOnQrSaveListener(OnQrSaveListener listener) {
        this.listener = listener;
    }

    public void setQrData(String qrCode, String qrBgUrl) {
        this.qrCode = qrCode;
        this.qrBgUrl = qrBgUrl;
    }

    public void showQrShareView() {
        if (TextUtils.isEmpty(qrCode)) {

            return;
        }

        final View shareQrView = LayoutInflater.from(getContext()).inflate(com.cytavel.hellobikeatlas.R.layout.view_share_qr, null);
        // With a background URL, the dialog opens only after the image load finishes, so the saved
        // image includes the background when it loads.
        if (!TextUtils.isEmpty(qrBgUrl)) {
            // Both callbacks hide the loading indicator and open the dialog, so a failed
            // background still shows the QR code, just without the image.
            loadingUtil.showLoading();
            final ImageView imageView = (ImageView) shareQrView.findViewById(R.id.qr_bg_img);
            Glide.with(getContext())
                    .load(qrBgUrl)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            loadingUtil.hideLoading();
                            imageView.setImageBitmap(resource);
                            showGuideDialog(shareQrView);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            loadingUtil.hideLoading();
                            showGuideDialog(shareQrView);
                        }
                    });
        } else {
            showGuideDialog(shareQrView);
        }
    }
}
