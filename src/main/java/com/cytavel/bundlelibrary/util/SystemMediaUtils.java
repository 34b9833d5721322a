/*
 * Builds system intents for picking or capturing images, videos and files, and hands each one to a
 * StartMediaCallback instead of launching it, so the caller starts the intent and reads the
 * result. startMediaWithPermission looks up the permission set for a StartMediaType in
 * getPermissions, asks for any that are missing through an explanation pop and then a system
 * request, and only then calls dispatchStart. dispatchStart routes each type to one start method.
 * Capture flows first create an empty file with createMediaFile and wrap it with toContentUri, so
 * the camera app writes into it and the caller gets both the Uri and the File.
 */
package com.cytavel.bundlelibrary.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import cn.com.zrent.app.R;

import com.cytavel.bundlelibrary.permission.PermissionGrantPopHelper;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.platform.PlatformPermission;

import java.io.File;

/**
 * Everything is static and no state is kept between calls, so each start call builds fresh intents
 * and, where needed, a fresh file.
 */
public class SystemMediaUtils {

    /**
     * Skips the permission check and goes straight to dispatchStart, so the caller must already
     * hold the permissions getPermissions lists for the type.
     */
    public static void startMedia(Context context, StartMediaType startMediaType, StartMediaCallback callback) {
        dispatchStart(context, startMediaType, callback);
    }


    /**
     * Every current constant has a case, so the result is non-null for them; a null type throws
     * when switched on, and a constant added without a case would return null, which
     * startMediaWithPermission treats as a silent return.
     */
    public static String[] getPermissions(StartMediaType startMediaType) {

        String[] permissions = null;

        switch (startMediaType) {

            // The types that may open the camera need CAMERA on top of the storage pair that the
            // pick-only types below ask for.
            case IMAGE_CAMERA_AND_PICK:
            case IMAGE_CAMERA:
            case VIDEO_CAMERA: {
                permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            }
            break;

            case IMAGE_PICK:
            case IMAGE_VIDEO_PICK:
            case FILE_PICK: {
                permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            }
            break;
        }

        return permissions;
    }

    /**
     * createTempFile puts random digits between prefix and suffix, giving e.g.
     * IMG_<millis><digits>.jpg, so repeated calls never collide; if getExternalFilesDir returns
     * null the file goes to the default temp directory, and any exception yields null.
     */
    public static File createMediaFile(Context context, String prefix, String suffix, String mediaDictory) {
        File mediaDir = context.getExternalFilesDir(mediaDictory);
        File file = null;

        try {
            file = File.createTempFile(prefix, suffix, mediaDir);
        } catch (Exception e) {
            file = null;
        }

        return file;

    }

    public static Uri toContentUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, "com.syvoro.easybike", file);
        } else {
            return Uri.fromFile(file);
        }
    }

    /**
     * No file is created here, so the callback gets null Uri and File and the chosen item comes
     * back as the data of the result intent; CATEGORY_OPENABLE limits results to items that can be
     * opened as streams.
     */
    public static void startFilePick(Context context, StartMediaCallback callback) {
        if (context == null) {
            return;
        }

        if (callback == null) {
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

            intent.addCategory(Intent.CATEGORY_OPENABLE);

            intent.setType("*/*");

            //Create intent to show chooser
            Intent chooser = Intent.createChooser(intent, context.getString(R.string.title_select_file));

            callback.onSuccess(chooser, null, null);
        } catch (Exception e) {
        }
    }

    /**
     * Like startFilePick, passes null Uri and File because the picked item's Uri arrives in the
     * result intent.
     */
    public static void startImageVideoPick(Context context, StartMediaCallback callback) {
        if (context == null) {
            return;
        }

        if (callback == null) {
            return;
        }

        try {
            Intent systemPickIntent = new Intent(Intent.ACTION_GET_CONTENT);
            // A wildcard type narrowed to images and videos by the extra MIME types.
            systemPickIntent.setType("*/*");
            systemPickIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            //Create intent to show chooser
            Intent chooser = Intent.createChooser(systemPickIntent, context.getString(R.string.title_select_image));
            callback.onSuccess(chooser, null, null);
        } catch (Exception e) {
        }

    }

    /**
     * Shows the gallery pick as the chooser's main target with the camera added as an extra
     * initial intent, so one chooser offers both; the output file is made up front, so when the
     * user picks from the gallery it stays empty and the caller must check the result intent's
     * data first.
     */
    public static void startImageCameraAndPick(Context context, StartMediaCallback callback) {
        if (context == null) {
            return;
        }

        if (callback == null) {
            return;
        }
        try {

            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");

            //Camera intent
            Intent takePicture_Intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            //Picture file
            File file = File.createTempFile("IMG_" + System.currentTimeMillis(), ".jpg", context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
            // The same Uri goes to the camera as EXTRA_OUTPUT and to the callback, so the caller
            // reads the photo from the file it already knows.
            Uri contentUri = toContentUri(context, file);
            //Add the photo file uri to put extra
            takePicture_Intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);

            //Create chooser for media picker and camera
            Intent chooser = Intent.createChooser(intent, context.getString(R.string.title_select_image));

            //Add camera intent extra
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{takePicture_Intent});

            callback.onSuccess(chooser, contentUri, file);
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike startImageCamera, file creation here can throw directly, so any failure
            // reaches this catch and reports onFailed.
            callback.onFailed(1, "");
        }
    }

    /**
     * Has no null checks; if no activity resolves the capture intent, or any exception occurs, the
     * method returns without calling either callback method.
     */
    public static void startImageCamera(Context context, StartMediaCallback callback) {
        try {
            Intent imageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (imageIntent.resolveActivity(context.getPackageManager()) != null) {
                File file = createMediaFile(context, "IMG_" + System.currentTimeMillis()
                        , ".jpg", Environment.DIRECTORY_PICTURES);

                if (file == null) {
                    callback.onFailed(1, "");
                    return;
                }

                Uri contentUri = toContentUri(context, file);

                //Add the photo file uri to put extra
                imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);

                // The capture intent is handed over without a chooser; since EXTRA_OUTPUT is set,
                // the full photo lands in the file rather than in the result intent.
                callback.onSuccess(imageIntent, contentUri, file);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The file and its Uri are only passed to the callback; nothing in the pick intent refers to
     * them, and the Uri is null when file creation failed.
     */
    public static void startImagePick(Context context, StartMediaCallback callback) {
        if (context == null) {
            return;
        }

        if (callback == null) {
            return;
        }

        try {
            Intent imagePickIntent = new Intent(Intent.ACTION_PICK);

            imagePickIntent.setType("image/*");

            File file = createMediaFile(context, "IMG_" + System.currentTimeMillis()
                    , ".jpg", Environment.DIRECTORY_PICTURES);

            Uri contentUri = file != null ? toContentUri(context, file) : null;

            //Create intent to show chooser
            Intent chooser = Intent.createChooser(imagePickIntent, context.getString(R.string.title_select_image));
            callback.onSuccess(chooser, contentUri, file);
        } catch (Exception e) {
        }
    }

    /**
     * Covers all six constants; a null type throws NullPointerException from the switch.
     */
    public static void dispatchStart(Context context, StartMediaType startMediaType, StartMediaCallback callback) {
        switch (startMediaType) {
            case IMAGE_PICK:
                startImagePick(context, callback);
                break;

            case IMAGE_VIDEO_PICK:
                startImageVideoPick(context, callback);
                break;
            case VIDEO_CAMERA:
                startVideoCamera(context, callback);
                break;
            case IMAGE_CAMERA_AND_PICK:
                startImageCameraAndPick(context, callback);
                break;
            case FILE_PICK:
                startFilePick(context, callback);
                break;
            case IMAGE_CAMERA:
                startImageCamera(context, callback);
                break;
        }
    }

    /**
     * Order is null checks, permission lookup, then either a direct dispatch when all are held, or
     * the explanation pop, whose confirm triggers the system request; a grant dispatches, while a
     * denial or cancel reports onFailed. The same camera title and message are shown for every
     * type, including file pick.
     */
    public static void startMediaWithPermission(final Context context, final StartMediaType type, final StartMediaCallback callback) {

        if (context == null) {
            return;
        }

        if (callback == null) {
            return;
        }

        final String[] permissions = getPermissions(type);

        if (permissions == null) {
            return;
        }

        final String premissionTips = context.getString(R.string.premission_camrea_title);

        final String permissionMsg = context.getString(R.string.premission_camrea_msg);

        if (!AndPermission.hasPermissions(context, permissions)) {

            PermissionGrantPopHelper.show(context, premissionTips, permissionMsg, new PermissionGrantPopHelper.OnPermissionPopCallback() {
                @Override
                public void onConfirm() {
                    PlatformPermission.newInstance().requestPermissions(context, premissionTips, permissionMsg, new IGetter<Boolean>() {

                        @Override
                        public void get(Boolean enable) {
                            if (enable) {
                                dispatchStart(context, type, callback);
                            } else {
                                callback.onFailed(1, "");
                            }
                        }
                    }, permissions);
                }

                @Override
                public void onCancel() {
                    callback.onFailed(1, "");
                }
            });
        } else {
            dispatchStart(context, type, callback);
        }

    }

    /**
     * Same flow as startImageCamera but writes an .mp4 under the app's DCIM files directory; a
     * missing capture app or an exception ends without a callback.
     */
    public static void startVideoCamera(Context context, StartMediaCallback callback) {
        try {
            Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            if (videoIntent.resolveActivity(context.getPackageManager()) != null) {
                File file = createMediaFile(context, "Video_" + System.currentTimeMillis()
                        , ".mp4", Environment.DIRECTORY_DCIM);

                if (file == null) {
                    callback.onFailed(1, "");
                    return;
                }

                Uri contentUri = toContentUri(context, file);

                //Add the video file uri to put extra
                videoIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
                videoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                callback.onSuccess(videoIntent, contentUri, file);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Each constant needs a case both in dispatchStart and in getPermissions; one missing from
     * either does nothing.
     */
    public enum StartMediaType {
        IMAGE_PICK,
        IMAGE_CAMERA,
        VIDEO_CAMERA,
        IMAGE_CAMERA_AND_PICK,
        FILE_PICK,
        IMAGE_VIDEO_PICK
    }

    /**
     * onSuccess receives the intent for the caller to start, typically for a result; contentUri
     * and realPath are null for file and image/video picks. Every onFailed call in this class
     * passes 1 and an empty message.
     */
    public interface StartMediaCallback {
        void onSuccess(Intent intent, Uri contentUri, File realPath);

        void onFailed(int code, String msg);
    }
}
