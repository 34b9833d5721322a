package com.cytavel.scancode.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;

/**
 * The beep and vibration on a read code. The sound plays only when it is on and the phone's
 * ringer is in normal mode; both are skipped while sound and vibration are disabled.
 */
public class MediaPlayerManager {
    private static final String TAG = "ScanCode";

    private int soundResId;
    private boolean soundOn = true;
    private boolean vibrate = true;
    private boolean disableSoundAndVibration = false;
    private MediaPlayer mediaPlayer;

    public MediaPlayerManager() {
        this(0);
    }

    public MediaPlayerManager(int soundResId) {
        this.soundResId = soundResId;
    }

    /** Loads the sound, unless the ringer is silent or the sound is off. */
    public void init(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        boolean ringerNormal = audioManager == null || audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
        if (ringerNormal && soundOn && mediaPlayer == null && soundResId != 0) {
            try {
                mediaPlayer = MediaPlayer.create(context, soundResId);
            } catch (RuntimeException e) {
                Log.w(TAG, "beep not loaded", e);
            }
        }
    }

    public void play(Context context, long vibrateMillis) {
        if (disableSoundAndVibration) {
            return;
        }
        if (soundOn) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            boolean ringerNormal = audioManager == null || audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
            if (mediaPlayer == null) {
                init(context);
            }
            if (mediaPlayer != null && ringerNormal) {
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
            }
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(vibrateMillis);
            }
        }
    }

    public void setDisableSoundAndVibration(boolean disableSoundAndVibration) {
        this.disableSoundAndVibration = disableSoundAndVibration;
    }

    public void setSoundOn(Context context, boolean soundOn) {
        this.soundOn = soundOn;
        if (soundOn) {
            init(context);
        }
    }

    public void setSoundResId(int soundResId) {
        if (this.soundResId != soundResId) {
            this.soundResId = soundResId;
            release();
        }
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
