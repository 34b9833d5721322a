/*
 * Camera screen that decodes barcodes and returns the text as the activity result. init looks up
 * the views and reads the intent extras, and onCreate prepares the beep and vibration. The surface
 * callbacks and onResume open the camera once the CAMERA permission is held, then create a
 * CaptureActivityHandler. handleDecodeResult beeps and passes non-empty text to returnResult,
 * which sets RESULT_OK and finishes. onPause quits the handler and closes the camera, and
 * hasSurface tells onResume whether to wait for surfaceCreated or to open the camera itself.
 */
package com.cytavel.bundlelibrary.business.scancode;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.com.zrent.app.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.business.scancode.camera.CameraManager;
import com.cytavel.bundlelibrary.business.scancode.decoding.CaptureActivityHandler;
import com.cytavel.bundlelibrary.business.scancode.decoding.InactivityTimer;
import com.cytavel.bundlelibrary.business.scancode.view.ViewfinderView;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.GuideShowUtils;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.publicbundle.utils.SystemUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.checker.StandardChecker;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

/**
 * This activity opens the camera and scans a barcode. It draws a viewfinder
 * to help the user place the barcode correctly and returns the decoded text
 * as the activity result.
 */
public class CaptureActivity extends BaseBackActivity implements SurfaceHolder.Callback {

    /**
     * Created in initCamera only while null, and quit and cleared in onPause, so each resume that
     * opens the camera gets a new handler.
     */
    public CaptureActivityHandler handler;
    public ViewfinderView viewfinderView;
    /**
     * True from surfaceCreated to surfaceDestroyed; onResume reads it to choose between
     * registering the callback and opening the camera directly.
     */
    public boolean hasSurface;
    public Vector<BarcodeFormat> decodeFormats;
    public String characterSet;
    public InactivityTimer inactivityTimer;
    public MediaPlayer beepPlayer;
    /**
     * Cleared in onCreate when the ringer is not in normal mode.
     */
    public boolean playBeep;
    public boolean vibrate;
    public LinearLayout flashlightLayout;
    public ImageView flashlightIcon;
    public TextView flashlightText;
    public SurfaceView surfaceView;
    public SurfaceHolder surfaceHolder;
    /**
     * Changed only when toggleLight completes without an exception, and reset with the icon and
     * text in onPause after the camera is closed.
     */
    public boolean flashlightOn = false;
    public ImageView inputCodeIcon;
    public TextView inputCodeText;
    public EasyBikeDialog authDialog;

    public StandardChecker permissionChecker = new StandardChecker();
    /**
     * Taken from the "isReceiverNo" extra, false by default; when true the manual code entry
     * button is shown.
     */
    public boolean receiverNoMode;

    public boolean isFlashlightOn() {
        return flashlightOn;
    }

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }

    @Override
    public int getContentView() {
        return com.cytavel.hellobikeatlas.R.layout.bl_activity_scanner;
    }

    @Override
    public void showOpenLockGuide() {
        UbtUtil.addClickBtn("APP_扫码开锁页", "APP_如何开锁", "", null);
        Intent intent = new Intent();
        intent.putExtra("title", getResources().getString(R.string.open_lock_detail));
        intent.putExtra("message", getResources().getString(R.string.open_lock_message));
        intent.putExtra("resId", R.drawable.pic_kaisuo);
        GuideShowUtils.getInstance().showGuide(this, getResources().getString(R.string.open_lock_detail),
                getResources().getString(R.string.open_lock_message),
                R.drawable.pic_kaisuo
        );
    }

    @Override
    public void init() {
        super.init();

        // Sets up the CameraManager with the application context; the rest of the class reaches it
        // through CameraManager.get().
        CameraManager.init(getApplication());

        viewfinderView = findViewById(R.id.viewfinder_content);
        flashlightLayout = findViewById(R.id.open_flashlight_ll);
        flashlightIcon = findViewById(R.id.open_flashlight_iv);
        flashlightText = findViewById(R.id.flashlight_tv);
        inputCodeIcon = findViewById(R.id.input_code_iv);
        inputCodeText = findViewById(R.id.input_code_tv);

        receiverNoMode = getIntent().getBooleanExtra("isReceiverNo", false);
        if (receiverNoMode) {
            findViewById(R.id.input_code_ll).setVisibility(View.VISIBLE);
            inputCodeIcon.setImageResource(R.drawable.scan_number_unlock);
            inputCodeText.setText(R.string.title_manual_open_title);
            findViewById(R.id.space_view).setVisibility(View.VISIBLE);
        }

        flashlightLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Asks for the opposite of the recorded state; since flashlightOn changes only on
                // success, a failed toggle leaves the button where it was.
                toggleLight(!isFlashlightOn());
            }
        });
        // Starts false so the first onResume registers the surface callback instead of opening a
        // camera with no surface.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        // "isShowHelp" defaults to true; passing false clears the help text.
        if (!getIntent().getBooleanExtra("isShowHelp", true)) {
            setHelpText(null);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        surfaceView = findViewById(R.id.scanner_view);
        surfaceHolder = surfaceView.getHolder();
        // Both are handed as null to the CaptureActivityHandler created in initCamera.
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getApplicationContext().getSystemService(
                AUDIO_SERVICE);
        // In silent or vibrate ringer mode no beep is played, while vibration stays enabled.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // Must follow the ringer check, since initBeepSound reads playBeep.
        initBeepSound();
        vibrate = true;
    }

    @Override
    public void onDestroy() {
        inactivityTimer.shutdown();
        // toggleLight returns without change when CameraManager reports no camera.
        toggleLight(false);
        if (beepPlayer != null) {
            beepPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The handler is quit before the camera is closed, and nulling it lets initCamera build a
        // new one on resume.
        if (handler != null) {
            handler.quit();
            handler = null;
        }
        CameraManager.get().closeCamera();
        flashlightOn = false;
        flashlightIcon.setImageResource(R.drawable.scan_flashlight_off);
        flashlightText.setText(R.string.scan_open_flashlight);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The callback is added only while no surface is recorded. surfaceCreated then opens the
        // camera; with a surface already recorded, the camera is opened here when permission is
        // held (a denied request is not asked again on the resume that follows it).
        if (!hasSurface) {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        } else if (permissionChecker.hasPermission(this, "android.permission.CAMERA")) {
            initCamera(surfaceHolder);
        }
    }

    public void redrawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    public Handler getHandler() {
        return handler;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Beeps and vibrates even for empty text; empty text is only logged, and the screen stays
     * open.
     */
    public void handleDecodeResult(Result result, Bitmap barcode) {
        inactivityTimer.onActivity();
        playBeepAndVibrate();
        String resultString = result.getText();
        if (TextUtils.isEmpty(resultString)) {
            Logger.debug("CaptureActivity", "Scan failed!");
        } else {
            returnResult(resultString);
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    public void surfaceCreated(final SurfaceHolder holder) {
        // Set before the permission check, so a resume after the permission prompt takes the
        // hasSurface branch of onResume.
        hasSurface = true;
        if (!permissionChecker.hasPermission(this, "android.permission.CAMERA")) {
            // Asks for CAMERA at runtime; a grant opens the camera on this holder, and a denial
            // shows the dialog that leads to the app settings.
            AndPermission
                    .with(this)
                    .runtime()
                    .permission("android.permission.CAMERA")
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            Logger.info("onGranted");
                            initCamera(holder);
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            showCameraAuthDialog();
                        }
                    })
                    .start();
        } else {
            initCamera(holder);
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // Lets the next onResume register the callback again and wait for a new surface.
        hasSurface = false;
    }

    /**
     * Initialize the {@link MediaPlayer} we use to play the little "beep"
     * sound. We load it now so as to avoid any delay later.
     */
    public final void initBeepSound() {
        // Builds the player only once, and never when playBeep is false; a null player is skipped
        // by playBeepAndVibrate.
        if (playBeep && beepPlayer == null) {
            // Play on the music stream.
            this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            beepPlayer = new MediaPlayer();
            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            beepPlayer.setOnCompletionListener(beepCompletionListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                beepPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                // The descriptor is closed once the data source has been set.
                file.close();
                beepPlayer.setVolume(0.1f, 0.1f);
                beepPlayer.prepare();
            } catch (IOException e) {
                // Any failure leaves beepPlayer null, so scans then go without a beep.
                beepPlayer = null;
            } catch (Exception e) {
                beepPlayer = null;
            }
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    public final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinds so that the next start plays the sound from the beginning.
            mediaPlayer.seekTo(0);
        }
    };

    public void toggleLight(boolean open) {
        try {
            Camera camera = CameraManager.get().getCamera();
            // With no open camera, neither the UI nor flashlightOn is touched.
            if (camera == null) {
                return;
            }
            if (open) {
                flashlightIcon.setImageResource(R.drawable.scan_flashlight_on);
                flashlightText.setText(R.string.scan_close_flashlight);
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
                camera.startPreview();
                UbtUtil.addClickBtn("APP_扫码开锁页", "APP_打开手电", "", null);
            } else {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
                flashlightIcon.setImageResource(R.drawable.scan_flashlight_off);
                flashlightText.setText(R.string.scan_open_flashlight);
                UbtUtil.addClickBtn("APP_扫码开锁页", "APP_关闭手电", "", null);
            }
            // Reached only if no exception was thrown; on an exception the error is logged and the
            // state stays as it was.
            flashlightOn = open;
        } catch (Exception e) {
            Logger.e("CaptureActivity", "camera toggle light error", e);
        }
    }

    public final void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // Either failure returns with handler still null, so nothing is decoded until a later
            // resume opens the camera.
            CameraManager.get().openCamera(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            Logger.e("CaptureActivity", "init camera error!", e);
            return;
        }
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    public void returnResult(String resultString) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The caller reads the text under the "result" key of the RESULT_OK intent.
        bundle.putString("result", resultString);
        intent.putExtras(bundle);
        Logger.debug("CaptureActivity", resultString);
        this.setResult(RESULT_OK, intent);
        finish();
    }

    public final void playBeepAndVibrate() {
        if (playBeep && beepPlayer != null) {
            beepPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(VIBRATOR_SERVICE);
            // Vibrates for 200 ms on every decode.
            vibrator.vibrate(200L);
        }
    }

    /**
     * 弹出相机权限弹框
     */
    public final void showCameraAuthDialog() {
        // No dialog is shown while the activity is finishing.
        if (isFinishing()) return;
        EasyBikeDialog.Builder builder = new EasyBikeDialog.Builder(this);
        builder.setTitle(getString(R.string.auth_title));
        builder.setMessage(getString(R.string.camera_auth_message));
        builder.setCancelButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setConfirmButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SystemUtils.openAppSettings(CaptureActivity.this);
            }
        });
        // A new dialog is made only when none is showing, so repeated denials do not stack
        // dialogs.
        if (this.authDialog == null || !this.authDialog.isShowing()) {
            this.authDialog = builder.create();
            this.authDialog.show();
        }
    }
}
