/*
 * Gets an image from the camera or the gallery for an activity or fragment host and reports an int
 * result code to a callback. The camera writes into a temp file under the app's external pictures
 * directory, which is exposed through a FileProvider URI on Android 7 and later. The file's path
 * and URI are kept in currentPhotoPath and imageUri, so they remain available after the launching
 * call returns. The two nested permission callbacks request camera and storage access first, then
 * start a capture or the chooser. Cancel or denial reports 1; a failure to start reports -1.
 */
package com.cytavel.bundlelibrary.easycapture;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cytavel.bundlelibrary.easycapture.callback.CaptureOrPickImageCallback;
import com.cytavel.bundlelibrary.permission.PermissionGrantPopHelper;
import com.cytavel.bundlelibrary.permission.PermissionRationaleHelper;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Setting;
import com.yanzhenjie.platform.PlatformPermission;
import com.yanzhenjie.platform.PlatformPermissionCallback;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class EasyCaptureOrPick {
    public CaptureOrPickImageCallback callback;
    public Context context;
    /**
     * The activity or fragment used to start the activity for result; its runtime type decides
     * which startActivityForResult is called.
     */
    public Object host;
    public Uri imageUri = null;
    public String currentPhotoPath; // 声明一个成员变量来保存当前照片的路径
    /**
     * All three are requested together, and after the settings screen all three must be granted
     * before the flow continues.
     */
    public String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * The context is resolved at once, so a host that is neither a FragmentActivity nor a Fragment
     * fails here with a RuntimeException. A fragment that is not attached yields a null context.
     */
    private EasyCaptureOrPick(Object starter, CaptureOrPickImageCallback callback) {
        this.host = starter;
        this.callback = callback;
        this.context = getContextFromStarter(starter);
    }

    public static Context getContext(EasyCaptureOrPick picker) {
        return picker.context;
    }

    public static String[] getPermissions(EasyCaptureOrPick picker) {
        return picker.permissions;
    }

    /**
     * Static entry points that the nested permission callbacks use to reach the picker's state and
     * actions.
     */
    public static void dispatchResult(EasyCaptureOrPick picker, int resulCode) {
        picker.notifyCallback(resulCode);
    }

    public static void startChooseImage(EasyCaptureOrPick picker) {
        picker.chooseImage();
    }

    public static Context getContextFromStarter(Object starter) {
        if (starter instanceof FragmentActivity) {
            return (FragmentActivity) starter;
        } else if (starter instanceof Fragment) {
            return ((Fragment) starter).getContext();
        } else {
            throw new RuntimeException("starter must be activity or fragment");
        }
    }

    public final void chooseImage() {
        // Re-resolved from host, so a fragment that has detached since construction gets -1
        // instead of trying to start an activity.
        Context context = getContextFromStarter(host);
        if (context == null) {
            callback.onResult(-1);
            return;
        }
        try {
            // The temp file and imageUri are created before the chooser opens, so they exist even
            // if the user then picks from the gallery.
            File photoFile = createImageFile();
            // getImageUri throws when the file cannot be shared, so the camera never starts
            // without an output URI.
            imageUri = getImageUri(context, photoFile);
            // 打开系统相册的Intent
            Intent galleryIntent = new Intent(Intent.ACTION_PICK);
            galleryIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

            // 打开系统相机的Intent
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

            // 使用Intent选择器，让用户选择使用哪个应用
            Intent chooser = Intent.createChooser(galleryIntent, "选择图片");
            // The gallery intent is the chooser's main target and the camera intent is added as an
            // extra initial option, so one dialog offers both sources.
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{cameraIntent});

            // Uses request code 6161, the same one captureImage uses.
            if (host instanceof Fragment) {
                ((Fragment) host).startActivityForResult(chooser, 6161);
            } else if (host instanceof FragmentActivity) {
                ((FragmentActivity) host).startActivityForResult(chooser, 6161);
            }
        } catch (Exception e) {
            // Any failure while creating the file, the URI or the intents reports -1, and the
            // chooser is not opened.
            notifyCallback(-1);
            e.printStackTrace();
        }
    }


    /**
     * Follows the same steps as chooseImage but launches the camera alone, with no gallery option.
     */
    public void captureImage() {
        Context context = getContextFromStarter(host);
        if (context == null) {
            callback.onResult(-1);
            return;
        }

        try {
            File photoFile = createImageFile();
            imageUri = getImageUri(context, photoFile);

            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

            if (host instanceof Fragment) {
                ((Fragment) host).startActivityForResult(cameraIntent, 6161);
            } else if (host instanceof FragmentActivity) {
                ((FragmentActivity) host).startActivityForResult(cameraIntent, 6161);
            }

        } catch (Exception e) {
            notifyCallback(-1);
            e.printStackTrace();
        }
    }

    public final File createImageFile() throws IOException {
        // 创建图片文件
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile inserts a random part between prefix and suffix, for example
        // IMG_<millis><random>.jpg, so two calls in the same millisecond still get distinct files.
        // If getExternalFilesDir returns null, the system temp directory is used instead.
        File image = File.createTempFile(
                "IMG_" + String.valueOf(System.currentTimeMillis()),
                ".jpg",
                storageDir
        );

        // Overwritten on every call, so only the most recent file's path is kept.
        currentPhotoPath = image.getAbsolutePath(); // 将当前照片的路径保存在成员变量中
        return image;
    }

    /**
     * 获取 uri 路径
     * Android 7 及之后版本需要用到 FileProvider 来生成 uri
     * Android 10 及之后版本文件在应用专属目录中，MediaStore 不收录，同样用 FileProvider 生成 uri
     */
    public final Uri getImageUri(Context context, File file) {
        Uri uri = null;
        try {
            // From API 29 MediaStore refuses a row whose DATA points into the app's own external
            // files directory, so the FileProvider serves API 29 and later too.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = getFileProviderUri(context, file);
            } else {
                // Below Android 7, a plain file URI is given to the camera.
                uri = Uri.fromFile(file);
            }
        } catch (Exception e) {
            // A failure is passed on, so the caller reports -1 instead of starting the camera with
            // no output.
            throw e;
        }
        return uri;
    }

    public final Uri getFileProviderUri(Context context, File file) {
        // The authority is the application package name plus .provider. getUriForFile throws
        // IllegalArgumentException when the file lies outside the paths that provider declares.
        return FileProvider.getUriForFile
                (context,
                        context.getApplicationInfo().packageName + ".provider",
                        file);
    }

    /**
     * If no callback is set, the result is dropped.
     */
    public final void notifyCallback(int resultCode) {
        if (callback != null) {
            callback.onResult(resultCode);
        }
    }

    // Requests the permissions, then captures an image with the camera
    static class CapturePermissionCallback implements PermissionGrantPopHelper.OnPermissionPopCallback {
        public final EasyCaptureOrPick picker;
        public final String title;
        public final String message;

        public CapturePermissionCallback(EasyCaptureOrPick picker, String title, String message) {
            this.picker = picker;
            this.title = title;
            this.message = message;
        }

        @Override
        public void onCancel() {
            // Declining the pre-permission popup reports 1, the same code as a denial.
            EasyCaptureOrPick.dispatchResult(picker, 1);
        }

        @Override
        public void onConfirm() {
            // Asks for all three permissions. A grant starts the camera; on denial, the settings
            // dialog is offered only when AndPermission reports a permission as permanently
            // denied.
            PlatformPermission.newInstance().requestPermissions(EasyCaptureOrPick.getContext(picker), title, message, new PlatformPermissionCallback() {
                @Override
                public void onDenied(List<String> list, List<String> list1) {
                    if (AndPermission.hasAlwaysDeniedPermission(EasyCaptureOrPick.getContext(picker), EasyCaptureOrPick.getPermissions(picker))) {
                        PermissionRationaleHelper.showSettingDialog(EasyCaptureOrPick.getContext(picker), list, new Setting.Action() {
                            @Override
                            public void onAction() {
                                // Checked again after the user returns from settings, because the
                                // permissions may still be missing; continuing needs all three.
                                if (AndPermission.hasPermissions(EasyCaptureOrPick.getContext(picker), EasyCaptureOrPick.getPermissions(picker))) {
                                    picker.captureImage();
                                } else {
                                    EasyCaptureOrPick.dispatchResult(picker, 1);
                                }
                            }
                        });
                    } else {
                        // An ordinary denial, which can still be asked again, reports 1 without
                        // showing the settings dialog.
                        EasyCaptureOrPick.dispatchResult(picker, 1);
                    }
                }

                @Override
                public void onGranted(List<String> list) {
                    picker.captureImage();
                }
            }, EasyCaptureOrPick.getPermissions(picker));
        }
    }

    // Requests the permissions, then lets the user pick or capture an image
    static class ChoosePermissionCallback implements PermissionGrantPopHelper.OnPermissionPopCallback {
        public final EasyCaptureOrPick picker;
        public final String title;
        public final String message;

        public ChoosePermissionCallback(EasyCaptureOrPick picker, String title, String message) {
            this.picker = picker;
            this.title = title;
            this.message = message;
        }

        @Override
        public void onCancel() {
            EasyCaptureOrPick.dispatchResult(picker, 1);
        }

        @Override
        public void onConfirm() {
            // Same permission flow as CapturePermissionCallback, except that a grant opens the
            // gallery-and-camera chooser through startChooseImage.
            PlatformPermission.newInstance().requestPermissions(EasyCaptureOrPick.getContext(picker), title, message, new PlatformPermissionCallback() {
                @Override
                public void onDenied(List<String> list, List<String> list1) {
                    if (AndPermission.hasAlwaysDeniedPermission(EasyCaptureOrPick.getContext(picker), EasyCaptureOrPick.getPermissions(picker))) {
                        PermissionRationaleHelper.showSettingDialog(EasyCaptureOrPick.getContext(picker), list, new Setting.Action() {
                            @Override
                            public void onAction() {
                                if (AndPermission.hasPermissions(EasyCaptureOrPick.getContext(picker), EasyCaptureOrPick.getPermissions(picker))) {
                                    EasyCaptureOrPick.startChooseImage(picker);
                                } else {
                                    EasyCaptureOrPick.dispatchResult(picker, 1);
                                }
                            }
                        });
                    } else {
                        EasyCaptureOrPick.dispatchResult(picker, 1);
                    }
                }

                @Override
                public void onGranted(List<String> list) {
                    EasyCaptureOrPick.startChooseImage(picker);
                }
            }, EasyCaptureOrPick.getPermissions(picker));
        }
    }
}
