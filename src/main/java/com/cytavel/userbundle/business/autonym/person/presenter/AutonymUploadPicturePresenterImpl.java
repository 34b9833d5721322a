/*
 * Runs a two-photo identity check. It asks for camera and storage permission, offers a
 * gallery-or-camera chooser, crops each returned image into a fixed file, uploads both files, and
 * submits them for verification once both are uploaded. The chooser writes imageUri and imagePath,
 * and onActivityResult reads them back. The crop flags drive the loading state. The two URL fields
 * are cleared in startUpload and filled by the upload callbacks. Submission waits until both URLs
 * are non-empty, so it does not matter which upload finishes first. The outcome is reported
 * through local broadcasts, CertAuthCallbackInstance and a result screen.
 */
package com.cytavel.userbundle.business.autonym.person.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.com.zrent.app.R;

import com.cheyaoshi.cropimage.Crop;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.bundlelibrary.imgupload.model.FileUploadService;
import com.cytavel.bundlelibrary.imgupload.model.api.FileUploadRequest;
import com.cytavel.bundlelibrary.imgupload.model.entity.FileUploadResult;
import com.cytavel.bundlelibrary.permission.PermissionGrantPopHelper;
import com.cytavel.bundlelibrary.permission.PermissionRationaleHelper;
import com.cytavel.bundlelibrary.util.GetImagePathUtil;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.publicbundle.utils.EmptyUtils;
import com.cytavel.publicbundle.utils.FileUtils;
import com.cytavel.publicbundle.utils.ImageUtils;
import com.cytavel.router.HelloRouter;
import com.cytavel.userbundle.business.autonym.AutonymStackManager;
import com.cytavel.userbundle.business.autonym.AutoymService;
import com.cytavel.userbundle.business.autonym.person.model.api.AutonymPersonAction;
import com.cytavel.userbundle.business.autonym.result.AutonymResultActivity;
import com.cytavel.userbundle.business.autonym.system.AutonymFastActivity;
import com.cytavel.userbundle.business.autonym.utils.AutonymUtil;
import com.cytavel.userbundle.hybrid.CertAuthCallbackInstance;
import com.cytavel.userbundle.net.UserNetClient;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Setting;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.List;

public class AutonymUploadPicturePresenterImpl extends AbstractMustLoginPresenter implements AutonymUploadPicturePresenter {

    /**
     * Set to null in onDestroy. The verification callbacks check for null before touching the UI.
     */
    public AutonymUploadPicturePresenter.View view;

    /**
     * Filled from upload results of type 3 and type 4. Both are cleared at the start of each
     * startUpload, so a URL left over from an earlier attempt cannot trigger a submission on its
     * own.
     */
    public String frontImageUrl;
    public String handImageUrl;

    public Activity activity;

    /**
     * Camera output target created in startImageChooser. onActivityResult falls back to these when
     * the result intent carries no data, as a capture given EXTRA_OUTPUT may do.
     */
    public Uri imageUri;
    public String imagePath;

    /**
     * Copied in startUpload because onImageUploaded builds the request later, inside an
     * asynchronous callback.
     */
    public String realName;
    public String idCardNo;
    public String phone;
    public boolean certStatus;
    public String certKey;
    public int entryType;
    public String routerPath;
    public String remark;

    /**
     * Set to true after a successful crop and never reset here. onActivityResult shows the loading
     * state only when both are true.
     */
    public boolean handImageCropped = false;
    public boolean frontImageCropped = false;

    /**
     * A REQ_TAKE result is cropped into frontImg.png under REQ_CROP_FRONT, and a REQ_CHOOSE result
     * into handImg.png under REQ_CROP_HAND. Both start requests open the same chooser; only the
     * request code differs.
     */
    private static final int REQ_TAKE = 101;
    private static final int REQ_CHOOSE = 102;
    private static final int REQ_CROP_FRONT = 103;
    private static final int REQ_CROP_HAND = 104;

    /**
     * Checked and requested as one group, so a missing grant for either one sends the flow through
     * the permission popup.
     */
    public String[] permissions = new String[] {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public AutonymUploadPicturePresenterImpl(Activity activity,
                                             AutonymUploadPicturePresenter.View view,
                                             String certKey, int entryType, String routerPath, String remark) {
        // The base class supplies the context field used throughout this class. The activity is
        // also kept here because Crop and ImageUtils are given the activity itself.
        super(activity, view);
        this.activity = activity;
        this.view = view;
        this.certKey = certKey;
        this.entryType = entryType;
        this.routerPath = routerPath;
        this.remark = remark;
    }

    /**
     * If every permission is held, the chooser opens at once. Otherwise an explanation popup
     * appears, and the runtime request runs only after the user confirms. A grant opens the
     * chooser. A denial leads to the settings rationale only when a permission is permanently
     * denied, and the chooser opens on return only if everything is then held. A plain denial or a
     * cancel does nothing, so the user has to tap again.
     */
    public final void checkPermissionAndPick(final int requestCode) {
        if (!AndPermission.hasPermissions(context, permissions)) {
            PermissionGrantPopHelper.show(context, context.getString(R.string.premission_camrea_title_new),
                    context.getString(R.string.premission_camrea_msg), new PermissionGrantPopHelper.OnPermissionPopCallback() {
                @Override
                public void onConfirm() {
                    AndPermission
                            .with(context)
                            .runtime()
                            .permission(permissions)
                            .onGranted(new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> grantedPermissions) {
                                    //权限设置成功
                                    startImageChooser(requestCode);
                                }
                            })
                            .onDenied(new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> deniedPermissions) {
                                    //如果已被禁止则进入设置页面
                                    if(AndPermission.hasAlwaysDeniedPermission(context, permissions)) {
                                        PermissionRationaleHelper.show(context, deniedPermissions, new Setting.Action() {
                                            @Override
                                            public void onAction() {
                                                if (AndPermission.hasPermissions(context, permissions)) {
                                                    startImageChooser(requestCode);
                                                }
                                            }
                                        });
                                    }
                                }
                            }).start();
                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            startImageChooser(requestCode);
        }
    }

    /**
     * Offers gallery pick as the main intent and camera capture as an extra initial option. The
     * request code is passed through unchanged so the result is routed in onActivityResult.
     */
    public final void startImageChooser(int requestCode) {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK);
        galleryIntent.setType("image/*");
        Intent takePicIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Can return null. In that case createTempFile falls back to the system temp directory.
        File mediaStorageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        try {
            // The millisecond timestamp keeps the prefix well above the three-character minimum,
            // and createTempFile appends its own unique digits.
            File image = File.createTempFile("IMG_" + System.currentTimeMillis(),  /* prefix */
                    ".jpg",         /* suffix */
                    mediaStorageDir      /* directory */
            );
            imageUri = fileToUri(context, image);
            imagePath = image.getAbsolutePath();

            takePicIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            takePicIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            takePicIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        } catch (Exception e) {
            Logger.error("create image file error!", e);
        }

        Intent chooserIntent = Intent.createChooser(galleryIntent, getString(R.string.title_select_image));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{takePicIntent});

        view.startActivityForResult(chooserIntent, requestCode);
    }

    public final Uri getFileProviderUri(Context context, File file) {
        // For a package named a.b the authority is a.b.provider. It must match a FileProvider
        // declared for this app with a path that covers the file; otherwise getUriForFile throws,
        // and fileToUri returns null.
        String authority = context.getApplicationInfo().packageName + ".provider";

        return FileProvider.getUriForFile(context, authority, file);
    }

    public final Uri fileToUri(Context context, File file) {
        Uri uri = null;
        try {
            // From API 29 MediaStore refuses a row whose DATA points into the app's own external
            // files directory, so the FileProvider serves API 29 and later too.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = getFileProviderUri(context, file);
            } else {
                uri = Uri.fromFile(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }

    @Override
    public void startUpload(String realName, String idCardNo, String phone, String frontFilePath, String handFilePath, boolean certStatus) {
        if (TextUtils.isEmpty(frontFilePath)) {
            view.showError(getString(R.string.autonym_frontcardpic_empty));
            return;
        }

        if (TextUtils.isEmpty(handFilePath)) {
            view.showError(getString(R.string.autonym_handcardpic_empty));
            return;
        }

        view.showLoading(getString(R.string.autogym_going));

        this.realName = realName;
        this.idCardNo = idCardNo;
        this.phone = phone;

        frontImageUrl = null;
        handImageUrl = null;
        this.certStatus = certStatus;

        // Type 3 marks the front file and type 4 the hand file. onImageUploaded uses the same
        // numbers to decide which URL to fill.
        FileUploadRequest frontRequest = new FileUploadRequest(frontFilePath, 3);
        UserNetClient.INSTANCE.create(FileUploadService.class)
                .uploadFile(frontRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiObserver<FileUploadResult>(this) {
                    @Override
                    public void onApiSuccess(FileUploadResult result) {
                        onImageUploaded(result, 3);
                    }
                });

        FileUploadRequest handRequest = new FileUploadRequest(handFilePath, 4);
        UserNetClient.INSTANCE.create(FileUploadService.class)
                .uploadFile(handRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiObserver<FileUploadResult>(this) {
                    @Override
                    public void onApiSuccess(FileUploadResult result) {
                        onImageUploaded(result, 4);
                    }
                });
    }

    @Override
    public void takePicture() {
        checkPermissionAndPick(REQ_TAKE);
    }

    @Override
    public void chooseImage() {
        checkPermissionAndPick(REQ_CHOOSE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result skips straight to the loading-state update below.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQ_TAKE) {
                // A gallery pick returns its URI in the data. A camera capture may not, in which
                // case the URI prepared in startImageChooser is kept.
                if (data != null && data.getData() != null) {
                    imageUri = data.getData();
                }
                try {
                    // Turns the URI into a file path for Crop. If no path can be found, the temp
                    // camera file path is used.
                    String newImageUri = GetImagePathUtil.getPath(context, imageUri);

                    if (TextUtils.isEmpty(newImageUri)) {
                        newImageUri = imagePath;
                    }

                    Uri imgUri = Uri.fromFile(new File(newImageUri));
                    // The crop output has a fixed name, so each new pick overwrites the previous
                    // front image. The crop result comes back with REQ_CROP_FRONT.
                    Crop.getInstance().with(imgUri).output(Uri.fromFile(new File(FileUtils.getDirPath(context) + "frontImg.png"))).setCropType(false).start(activity, REQ_CROP_FRONT);
                } catch (Exception e) {
                    Logger.error("get image error!", e);
                }
            } else if (requestCode == REQ_CROP_FRONT) {
                // Reads the cropped bitmap for display. The fixed file path is passed along with
                // it, so a later upload reads this same file.
                Uri uri = Crop.getOutput(data);
                Bitmap bitmap = ImageUtils.getBitmap(activity, uri);
                view.showPassportPicture(FileUtils.getDirPath(context) + "frontImg.png", bitmap);
                frontImageCropped = true;
                view.setUploadEnabled(false);
            } else if (requestCode == REQ_CHOOSE) {
                if (data != null && data.getData() != null) {
                    imageUri = data.getData();
                }
                try {
                    String newImageUri = GetImagePathUtil.getPath(context, imageUri);

                    if (TextUtils.isEmpty(newImageUri)) {
                        newImageUri = imagePath;
                    }

                    Uri imgUri = Uri.fromFile(new File(newImageUri));
                    Crop.getInstance().with(imgUri).output(Uri.fromFile(new File(FileUtils.getDirPath(context) + "handImg.png"))).setCropType(false).start(activity, REQ_CROP_HAND);
                } catch (Exception e) {
                    Logger.error("get image error!", e);
                }
            } else if (requestCode == REQ_CROP_HAND) {
                Uri uri = Crop.getOutput(data);
                Bitmap bitmap = ImageUtils.getBitmap(activity, uri);
                view.showPreviewPicture(FileUtils.getDirPath(context) + "handImg.png", bitmap);
                handImageCropped = true;
                view.setSubmitEnabled(false);
            }
        }

        // Runs after every result, including cancelled ones. For example, after only the front
        // crop it is false; once the hand crop also succeeds it becomes true.
        if (frontImageCropped && handImageCropped) {
            view.setLoadingState(true);
        } else {
            view.setLoadingState(false);
        }
    }

    @Override
    public void onBack() {
        view.setResult(Activity.RESULT_CANCELED);
        view.finish();
    }

    @Override
    public void onDestroy() {
        // Clearing view makes any verification callback that arrives later return early. The
        // certKey entry is released in AutonymUtil here as well.
        super.onDestroy();
        this.activity = null;
        this.view = null;

        AutonymUtil.release(certKey);
    }

    /**
     * Called once per finished upload. For example, if the hand upload finishes first, the front
     * URL is still empty and nothing is sent. When the front upload then finishes, exactly one
     * checkPerson call goes out. Any type other than 3 or 4 fills no URL and only re-runs the
     * check.
     */
    public void onImageUploaded(FileUploadResult result, int type) {
        if (type == 3) {
            frontImageUrl = result.getUrl();
        } else if (type == 4) {
            handImageUrl = result.getUrl();
        }

        if (!TextUtils.isEmpty(frontImageUrl) && !TextUtils.isEmpty(handImageUrl)) {
            // The ID number is sent as null when entryType equals AutonymFastActivity.ENTRY_TYPE.
            // A null or empty remark becomes an empty string.
            AutonymPersonAction action = new AutonymPersonAction(realName, entryType == AutonymFastActivity.ENTRY_TYPE ? null : idCardNo, this.phone, frontImageUrl, handImageUrl,
                    EmptyUtils.isNotEmpty(remark) ? remark : "");

            UserNetClient.INSTANCE.create(AutoymService.class)
                    .checkPerson(action)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<Object>() {

                        @Override
                        public void onApiFailed(int errCode, String message) {

                            if (view == null) {
                                return;
                            }

                            onCertFailed();
                            view.hideLoading();

                            // Error code 2017 opens the failure result screen with the ID-limit
                            // message, passing certStatus as 1 or 0. Any other code shows the
                            // server message on the current screen. The failure tracking event is
                            // sent in both cases.
                            if (errCode == 2017) {
                                AutonymResultActivity.launch(AutonymUploadPicturePresenterImpl.this.context,
                                        3,
                                        certStatus ? 1 : 0,
                                        false,
                                        false,
                                        AutonymUploadPicturePresenterImpl.this.context.getString(R.string.autonym_failed),
                                        AutonymUploadPicturePresenterImpl.this.context.getString(R.string.autonym_result_fail_idcard_limited), errCode);
                            } else {
                                view.showPictureError(message);
                            }

                            ClickButtonEvent event = new ClickButtonEvent("usr", "usr_upload_nonIdCard_photo", "usr_certification_nonIdCard_failure");
                            HiUBT.getInstance().track(event);
                        }

                        @Override
                        public void onApiSuccess(Object exData) {
                            // The base handler runs before the view check, so it also runs after
                            // the screen has been destroyed.
                            super.onApiSuccess(exData);

                            if (view == null) {
                                return;
                            }

                            onCertSuccess();

                            ClickButtonEvent event = new ClickButtonEvent("usr", "usr_upload_nonIdCard_photo", "usr_certification_nonIdCard_succ");
                            HiUBT.getInstance().track(event);
                        }
                    });
        }
    }

    public void onCertFailed() {
        // The failure broadcast is sent only while the context is an activity that is not
        // finishing. The callback singleton is always set to status 2 and invoked.
        if (context != null && !((Activity) context).isFinishing()) {
            sendCertStatusBroadcast(context, certKey,2);
        }
        CertAuthCallbackInstance.getInstance().setCertStatus(2);
        CertAuthCallbackInstance.getInstance().invoke();
    }

    /**
     * Hides loading, broadcasts status 1, opens the result screen with accountStatus 2, and
     * notifies AutonymUtil. If certStatus is set, it also broadcasts the real-name change. It then
     * sets RESULT_OK, follows routerPath when present, reports status 1 to the callback singleton,
     * and finally clears the autonym page stack.
     */
    public void onCertSuccess() {
        view.hideLoading();
        sendCertStatusBroadcast(context, certKey,1);

        Intent intent = new Intent(context, AutonymResultActivity.class);
        intent.putExtra("accountStatus", 2);
        intent.putExtra("isCertStatus", certStatus);
        context.startActivity(intent);

        AutonymUtil.notifyResult(certKey, 0, 2);

        if (certStatus) {
            Intent changeIntent = new Intent("com.cytavel.autonym.change");
            changeIntent.putExtra("realName", realName);
            LocalBroadcastManager.getInstance(context).sendBroadcast(changeIntent);
        }
        view.setResult(Activity.RESULT_OK);

        if (EmptyUtils.isNotEmpty(routerPath)) {
            HelloRouter.build(context, routerPath)
                    .putInt("certStatus", 1)
                    .start();
        }
        CertAuthCallbackInstance.getInstance().setCertStatus(1);
        CertAuthCallbackInstance.getInstance().invoke();
        AutonymStackManager.getInstance().clear();
    }

    public void sendCertStatusBroadcast(Context context, String key, int statu) {
        // certKey is used as the extra's name, with the status as its value; for example, key k
        // gives extra k=1 on success and k=2 on failure. Receivers must read it using the same
        // key.
        Intent intent = new Intent("com.cytavel.userbundle.autonym.completed");
        intent.putExtra(key, statu);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
