/*
 * Launches the system image picker after asking for album storage permission, then turns the
 * picked image into a Bitmap. openAlbum starts the picker with request code 2 once permission is
 * granted, or shows the permission explanation as a toast when it is denied. The caller receives
 * the result in its own onActivityResult and passes that Intent to decodeSelectedImage. The class
 * keeps no state, so one instance can serve any number of calls.
 */
package com.cytavel.platform.scan.internal.autoscan.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.Toast;

import cn.com.zrent.app.R;

import com.blankj.utilcode.util.ImageUtils;
import com.cytavel.bundlelibrary.permission.OnPermissionListener;
import com.cytavel.bundlelibrary.permission.PermissionHelper;
import com.cytavel.bundlelibrary.util.GetImagePathUtil;

public class AlbumSelectProvider {
    public void openAlbum(final Activity activity) {
        PermissionHelper.INSTANCE.requestPermissions(activity, activity.getString(R.string.scan_permission_title_album), activity.getString(R.string.scan_permission_desc_album), new OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                try {
                    Intent intent = null;
                    // On API 33 and later the system photo picker is preferred; every branch
                    // restricts the pick to image MIME types.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
                        intent.setType("image/*");
                        if (intent.resolveActivity(activity.getPackageManager()) == null) {
                            // 如果 Photo Picker 不可用，则回退到旧方式
                            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setType("image/*");
                        }
                    } else {
                        intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                    }
                    // The result comes back to the activity's onActivityResult with request code
                    // 2.
                    activity.startActivityForResult(intent, 2);
                } catch (Throwable e) {
                    // Any failure while building or starting the Intent, such as no activity being
                    // able to handle it, ends in a short toast instead of a crash.
                    Toast.makeText(activity, "无法打开相册", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPermissionDenied() {
                Toast.makeText(activity, activity.getString(R.string.scan_permission_desc_album), Toast.LENGTH_LONG).show();
            }
        }, true, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Returns null after showing a toast when the Intent carries no URI or when any step throws; a
     * null data Intent ends the same way through the catch, so callers must check for null.
     */
    public Bitmap decodeSelectedImage(Activity context, Intent data) {
        try {
            Uri uri = data.getData();
            if (uri != null) {
                String imagePath = GetImagePathUtil.getImagePath(context, uri);
                // The URI is first resolved to a file path, and the bitmap is decoded with a 1500
                // by 1500 pixel bound so that large photos are sampled down.
                return ImageUtils.getBitmap(imagePath, 1500, 1500);
            } else {
                Toast.makeText(context, "获取图片失败", Toast.LENGTH_SHORT).show();
            }
        } catch (Throwable throwable) {
            Toast.makeText(context, "获取图片失败", Toast.LENGTH_SHORT).show();
        }

        return null;
    }
}
