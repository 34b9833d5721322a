/*
 * Runs a full-screen camera screen that photographs one side of an ID card, chosen by takeType,
 * and returns the cropped image as a JPEG path. takePicture() grabs a single preview frame and
 * stops the preview. A worker thread converts the frame to a bitmap, and cropBitmap() cuts it to
 * the on-screen frame's proportions before switching the UI to the result state on the main
 * thread. Confirm saves the image to the cache directory and finishes with RESULT_OK and
 * "image_path"; cancel restarts the preview. A tip banner, once closed, stays hidden until
 * midnight through a per-side preference. Stopping the activity releases the camera and finishes
 * it.
 */
package com.cytavel.userbundle.business.certificatephone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BasePointUbtEvent;
import com.cytavel.imageloader.ImageLoaderManager;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.publicbundle.utils.FileUtils;
import com.cytavel.publicbundle.utils.ScreenUtils;
import com.cytavel.thread.pool.HelloIOThreadExecutor;
import com.cytavel.userbundle.business.certificatephone.camera.CameraUtils;
import com.cytavel.userbundle.business.certificatephone.listener.UserCameraTipListener;
import com.cytavel.userbundle.business.certificatephone.utils.ImageUtils;
import com.cytavel.userbundle.business.certificatephone.utils.UserCameraConstant;
import com.cytavel.userbundle.business.certificatephone.view.BackCameraPreview;
import com.cytavel.userbundle.business.certificatephone.view.UserCameraTipDialog;
import com.cytavel.userbundle.business.certificatephone.view.UserCameraTipView;
import com.cytavel.userbundle.utils.UserUtils;

import java.io.File;
import java.util.Calendar;

public class UserBackCameraActivity extends BaseBackActivity implements View.OnClickListener, UserCameraTipListener {
    public TextView cropTitleView;
    public BackCameraPreview cameraPreview;
    public ImageView cropImageView;
    public ImageView cropFrameView;
    public View resultLayout;
    public View optionLayout;
    public View cropLeftView;
    public UserCameraTipView tipView;
    public UserCameraTipDialog tipDialog;
    /**
     * Values 1 and 2 pick the frame image, title, tip type and preference key for one side. Any
     * other value skips the frame image and title and always shows the tip.
     */
    public int takeType;
    /**
     * Written on the worker thread in cropBitmap() and read on the main thread for display and by
     * saveCapturedImage().
     */
    public Bitmap capturedBitmap;
    public ImmersionBar immersionBar;

    /**
     * Uses request code 17. Callers read the result with getImagePath().
     */
    public static void launch(Activity activity, int takeType) {
        Intent intent = new Intent(activity, UserBackCameraActivity.class);
        intent.putExtra("take_type", takeType);
        activity.startActivityForResult(intent, 17);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_user_camera_idcard;
    }

    @Override
    public void init() {
        super.init();
        cropImageView = findViewById(cn.com.zrent.app.R.id.crop_image_view);
        cropFrameView = findViewById(cn.com.zrent.app.R.id.iv_camera_crop);
        cropTitleView = findViewById(cn.com.zrent.app.R.id.view_camera_crop_title);
        optionLayout = findViewById(cn.com.zrent.app.R.id.ll_camera_option);
        resultLayout = findViewById(cn.com.zrent.app.R.id.ll_camera_result);
        cropLeftView = findViewById(cn.com.zrent.app.R.id.view_camera_crop_left);
        tipView = findViewById(cn.com.zrent.app.R.id.user_camera_tip);
        // Falls back to side 1 when the extra is missing.
        takeType = getIntent().getIntExtra("take_type", 1);
        cameraPreview = findViewById(cn.com.zrent.app.R.id.camera_preview);
        // Must come after the lookups above, because both calls use the views found there.
        setupCropLayout();
        bindClickListeners();

        // The preview stays hidden for 500 ms after init() and is then made visible on the main
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (cameraPreview != null) {
                    cameraPreview.setVisibility(View.VISIBLE);
                }
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == cn.com.zrent.app.R.id.camera_preview) {
            cameraPreview.focus();
        } else if (id == cn.com.zrent.app.R.id.iv_camera_take) {
            try {
                takePicture();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (id == cn.com.zrent.app.R.id.iv_camera_result_ok) {
            saveCapturedImage();
        } else if (id == cn.com.zrent.app.R.id.iv_camera_result_cancel) {
            // takePicture() stopped the preview and disabled the view, so both are restored before
            // the capture controls are shown again.
            cameraPreview.setEnabled(true);
            cameraPreview.addCallback();
            cameraPreview.startPreview();
            showPreviewState();
        } else if (id == cn.com.zrent.app.R.id.iv_back) {
            finish();
        } else if (id == cn.com.zrent.app.R.id.iv_camera_tip || id == cn.com.zrent.app.R.id.tv_camera_tip) {
            showTipDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        if (immersionBar == null) {
            immersionBar = ImmersionBar.with(this)
                .statusBarColor(cn.com.zrent.app.R.color.color_black_bg);
            immersionBar.init();
        }
        // init() runs after the status bar is set up.
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (cameraPreview != null) {
            cameraPreview.onStart();
        }

    }

    @Override
    public void onStop() {
        super.onStop();

        // Stopping for any reason, such as going to the background, releases the camera and
        // finishes the activity. Without an earlier setResult, the caller gets RESULT_CANCELED.
        if (cameraPreview != null) {
            cameraPreview.onStop();
            cameraPreview.release();
            finish();
        }
    }


    @Override
    public void onTipClosed() {
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }
        // Stores the end of today for the current side. updateTipVisibility() hides the tip while
        // the stored time is still ahead.
        if (takeType == 1) {
            SPHandle.getInstance(this, "sp_user_back_camera").putLong("sp_camera_front_tip", getDayEndMillis());
        } else if (takeType == 2) {
            SPHandle.getInstance(this, "sp_user_back_camera").putLong("sp_camera_back_tip", getDayEndMillis());
        }
    }

    public final void saveCapturedImage() {
        String path = FileUtils.getCacheDirPath(this) + File.separator + UserCameraConstant.IMAGE_DIR;
        // If the directory cannot be created or the bitmap fails to save, nothing happens and the
        // result screen stays up.
        if (com.blankj.utilcode.util.FileUtils.createOrExistsDir(path)) {
            path += "userPhoneAuth" + System.currentTimeMillis() + ".jpg";
            boolean isSuccess = ImageUtils.saveBitmap(capturedBitmap, path, Bitmap.CompressFormat.JPEG);
            if (isSuccess) {
                Intent intent = new Intent();
                intent.putExtra("image_path", path);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Returns "" for a null intent. An intent without the extra gives null.
     */
    public static String getImagePath(Intent intent) {
        if (intent != null) {
            return intent.getStringExtra("image_path");
        } else {
            return "";
        }
    }

    /**
     * Runs on the worker thread. It maps the frame's on-screen bounds to fractions of the preview
     * and then applies them to the bitmap. Example: a preview 1000 wide, a left gap of 100 and a
     * frame right of 700 give left 0.1 and right 0.8. On a 1920-wide bitmap that is x=192 and
     * w=1344.
     */
    public final void cropBitmap(Bitmap bitmap) {
        if (ImageUtils.isEmptyBitmap(bitmap)) {
            return;
        }
        float left = cropLeftView.getWidth();
        float top = cropFrameView.getTop();
        float right = left + cropFrameView.getRight();
        float bottom = cropFrameView.getBottom();

        float leftProportion = left / cameraPreview.getWidth();
        float topProportion = top / cameraPreview.getHeight();
        float rightProportion = right / cameraPreview.getWidth();
        float bottomProportion = bottom / cameraPreview.getBottom();

        int x = (int) (bitmap.getWidth() * leftProportion);
        int y = (int) (bitmap.getHeight() * topProportion);
        int w = (int) (bitmap.getWidth() * (rightProportion - leftProportion));
        int h = (int) (bitmap.getHeight() * (bottomProportion - topProportion));
        // Only right-edge overflow is checked. In that case a tracking event records the numbers,
        // and the full frame is used uncropped.
        if (x + w > bitmap.getWidth()) {
            BasePointUbtEvent event = new BasePointUbtEvent("apmError_user_back_camera_crop_image", "platform");
            event.putBusinessInfo("proportion", "left:" + leftProportion + ",top:" + topProportion + ",right:" + rightProportion + ",bottom:" + bottomProportion);
            event.putBusinessInfo("errorMsg", "x:" + x + ",y:" + y + ",w:" + w + ",h:" + h + ",bitmap.w:" + bitmap.getWidth() + ",bitmap.h:" + bitmap.getHeight());
            HiUBT.getInstance().track(event);
            capturedBitmap = Bitmap.createBitmap(bitmap);
        } else {
            capturedBitmap = Bitmap.createBitmap(bitmap,
                (int) (leftProportion * bitmap.getWidth()),
                (int) (topProportion * bitmap.getHeight()),
                (int) ((rightProportion - leftProportion) * bitmap.getWidth()),
                (int) ((bottomProportion - topProportion) * bitmap.getHeight()));
        }

        // View changes must run on the main thread. The guards cover an activity destroyed during
        // the background work and a bitmap that is missing or recycled.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (UserUtils.isActivityDestroyed(UserBackCameraActivity.this)) {
                    return;
                }
                if (cropImageView == null || cropFrameView == null || capturedBitmap == null || capturedBitmap.isRecycled()) {
                    return;
                }
                // Sizes the result image to the frame's current size, so the capture appears where
                // the frame was.
                cropImageView.setLayoutParams(new LinearLayout.LayoutParams(cropFrameView.getWidth(), cropFrameView.getHeight()));
                showResultState();
                cropImageView.setImageBitmap(capturedBitmap);
            }
        });
    }

    public final void setupCropLayout() {
        View cropContainerView = findViewById(cn.com.zrent.app.R.id.ll_camera_crop_container);
        int widthScreen = ScreenUtils.getScreenWidth(this);
        int heightScreen = ScreenUtils.getScreenHeight(this);
        // Example: on a 1080×2340 screen, width = (int)(1080×0.73) = 788 and height =
        // (int)(788×466/266) = 1380. That stays under the cap of 0.7×2340 = 1638.
        float width = (int) ((Math.min(widthScreen, heightScreen)) * 0.73);
        float height = (int) (width * 466f / 266f);
        if (height > ((Math.max(widthScreen, heightScreen)) * 0.7f)) {
            height = (Math.max(widthScreen, heightScreen)) * 0.7f;
            width = (int) height * 266f / 466f;
        }

        // The crop frame keeps a 466:266 ratio and takes at most 70% of the long screen side.
        LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams((int) height, LinearLayout.LayoutParams.MATCH_PARENT);
        // height is used as the view's width and width as its height. In the example above, the
        // frame is laid out 1380 wide and 788 tall.
        LinearLayout.LayoutParams cropLayoutParams = new LinearLayout.LayoutParams((int) height, (int) width);
        cropContainerView.setLayoutParams(containerLayoutParams);
        cropFrameView.setLayoutParams(cropLayoutParams);

        tipView.setListener(this).setType(takeType);
        // Each side loads its own remote frame image and fills the title format with its own
        // label.
        if (takeType == 1) {
            ImageLoaderManager.Companion.loadImage("https://static.assets.example/informationCollection_takePhoto_iconFrameWork.webp", cropFrameView);
            cropTitleView.setText(String.format(getResources().getString(cn.com.zrent.app.R.string.user_camera_title), "\u4eba\u50cf\u9762"));

        } else if (takeType == 2) {
            ImageLoaderManager.Companion.loadImage("https://static.assets.example/informationCollection_takePhoto_stateframeWork.webp", cropFrameView);
            cropTitleView.setText(String.format(getResources().getString(cn.com.zrent.app.R.string.user_camera_title), "\u56fd\u5fbd\u9762"));
        }
        // Called last because the preference key depends on takeType.
        updateTipVisibility();
    }

    public final void updateTipVisibility() {
        if (tipView == null){
            return;
        }
        long currentTime = System.currentTimeMillis();
        long value = 0L;
        if (takeType == 1) {
            value = SPHandle.getInstance(this, "sp_user_back_camera").getLong("sp_camera_front_tip");
        } else if (takeType == 2) {
            value = SPHandle.getInstance(this, "sp_user_back_camera").getLong("sp_camera_back_tip");
        }
        // The tip stays hidden while now is before the stored end-of-day time. For a takeType
        // other than 1 or 2, value stays 0, so the tip is shown.
        if (value > currentTime) {
            tipView.setVisibility(View.GONE);
        } else {
            tipView.setVisibility(View.VISIBLE);
        }
    }

    public static long getDayEndMillis() {
        Calendar calendar = Calendar.getInstance();
        // With the default lenient Calendar, hour 24 rolls over to 00:00 of the next day. A call
        // at 15:20 returns the coming midnight in local time.
        calendar.set(Calendar.HOUR_OF_DAY, 24);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public final void bindClickListeners() {
        cameraPreview.setOnClickListener(this);
        findViewById(cn.com.zrent.app.R.id.iv_camera_take).setOnClickListener(this);
        findViewById(cn.com.zrent.app.R.id.iv_camera_result_ok).setOnClickListener(this);
        findViewById(cn.com.zrent.app.R.id.iv_camera_result_cancel).setOnClickListener(this);
        findViewById(cn.com.zrent.app.R.id.iv_back).setOnClickListener(this);
        findViewById(cn.com.zrent.app.R.id.tv_camera_tip).setOnClickListener(this);
        findViewById(cn.com.zrent.app.R.id.iv_camera_tip).setOnClickListener(this);
    }

    public final void showResultState() {
        cropFrameView.setVisibility(View.GONE);
        cameraPreview.setVisibility(View.GONE);
        optionLayout.setVisibility(View.GONE);
        cropImageView.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.VISIBLE);
    }

    public final void showPreviewState() {
        cropFrameView.setVisibility(View.VISIBLE);
        cameraPreview.setVisibility(View.VISIBLE);
        optionLayout.setVisibility(View.VISIBLE);
        cropImageView.setVisibility(View.GONE);
        resultLayout.setVisibility(View.GONE);
        // Refocuses after returning from the result view.
        cameraPreview.focus();
    }

    public final void showTipDialog() {
        // Created once and reused. onDestroy() dismisses it and clears the reference.
        if (tipDialog == null) {
            tipDialog = new UserCameraTipDialog(this);
            tipDialog.setType(takeType);
        }
        tipDialog.show();
    }

    public final void takePicture() {
        // Grabs the next preview frame instead of taking a full picture.
        cameraPreview.setEnabled(false);
        CameraUtils.getCamera().setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(final byte[] data, Camera camera) {
                // Read inside the callback, where the camera object is available, and captured as
                // final for the worker.
                final Camera.Size previewSize = camera.getParameters().getPreviewSize();
                // Freezes the preview. The cancel branch of onClick restarts it.
                camera.stopPreview();
                HelloIOThreadExecutor.Companion.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        int width = previewSize.width;
                        int height = previewSize.height;
                        Bitmap bitmap = null;
                        // If the frame data is null, no bitmap is made and the result screen never
                        // appears.
                        if (data != null) {
                            bitmap = ImageUtils.previewFrameToBitmap(data, width, height);
                            cropBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }
}
