package com.cytavel.scancode;

import android.os.SystemClock;

import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.CustomUbtEvent;

/**
 * Reports the scanner's steps (camera, surface, permission, light, results) as custom events of
 * the "scan_code" category, each with the screen's scene and the time since the screen was made.
 */
public class ScanTracker {
    public static final String CATEGORY = "scan_code";

    public static final String EVENT_INIT = "scan_init";
    public static final String EVENT_CREATE = "scan_create";
    public static final String EVENT_READY = "scan_ready";
    public static final String EVENT_OPEN_CAMERA = "scan_open_camera";
    public static final String EVENT_CAMERA_OPENED = "scan_camera_opened";
    public static final String EVENT_CLOSE_DRIVER = "scan_close_driver";
    public static final String EVENT_CLOSE_CAMERA = "scan_close_camera";
    public static final String EVENT_RESUME = "scan_resume";
    public static final String EVENT_RESUME_AFTER_PERMISSION = "scan_resume_after_permission";
    public static final String EVENT_ADD_SURFACE_CALLBACK = "scan_add_surface_callback";
    public static final String EVENT_SURFACE_CREATED = "scan_surface_created";
    public static final String EVENT_SURFACE_DESTROYED = "scan_surface_destroyed";
    public static final String EVENT_PERMISSION_GRANTED = "scan_permission_granted";
    public static final String EVENT_PERMISSION_DENIED = "scan_permission_denied";
    public static final String EVENT_RESTART_SCAN = "scan_restart";
    public static final String EVENT_RESET_PREVIEW = "scan_reset_preview";
    public static final String EVENT_LIGHT_ON = "scan_light_on";
    public static final String EVENT_LIGHT_OFF = "scan_light_off";
    public static final String EVENT_SCAN_TIME = "scan_time";
    public static final String EVENT_RESULT_DELIVERED = "scan_result_delivered";

    private String scene = "";
    private long createTime = SystemClock.elapsedRealtime();

    public ScanTracker setScene(String scene) {
        this.scene = scene == null ? "" : scene;
        return this;
    }

    public void markCreate() {
        createTime = SystemClock.elapsedRealtime();
        track(EVENT_CREATE);
    }

    public void markReady() {
        track(EVENT_READY);
    }

    public void trackInit() {
        track(EVENT_INIT);
    }

    public void trackScanTime(long scanTime) {
        track(EVENT_SCAN_TIME, "scanTime", String.valueOf(scanTime));
    }

    public void trackResultDelivered() {
        track(EVENT_RESULT_DELIVERED);
    }

    /** extras are key, value pairs; a key without a value is sent with an empty one. */
    public void track(String event, String... extras) {
        CustomUbtEvent ubtEvent = new CustomUbtEvent(event, CATEGORY);
        ubtEvent.putBusinessInfo("scene", scene);
        ubtEvent.putBusinessInfo("elapsed", String.valueOf(SystemClock.elapsedRealtime() - createTime));
        if (extras != null) {
            for (int i = 0; i < extras.length; i += 2) {
                ubtEvent.putBusinessInfo(extras[i], i + 1 < extras.length ? extras[i + 1] : "");
            }
        }
        HiUBT.getInstance().track(ubtEvent);
    }
}
