package com.cytavel.atlas.application.task.asyn;

import com.cytavel.atlas.application.AppComponent;
import com.cytavel.atlas.ubt.CheatDetectUbtHelper;
import com.cytavel.cheatdetection.CheatingDetection;
import com.cytavel.startup.task.Task;

/**
 * Runs the emulator and virtual-app checks once at startup and reports what they find.
 */
public class CheatingDetectionTask extends Task {

    private final AppComponent component;

    public CheatingDetectionTask(AppComponent component) {
        this.component = component;
    }

    @Override
    public void run() {
        CheatingDetection.init(mContext);
        CheatingDetection detection = CheatingDetection.getInstance();
        CheatDetectUbtHelper.recordEmulatorDetect(mContext, detection.detectEmulator());
        CheatDetectUbtHelper.recordVirtualDetect(mContext, detection.getVirtualDetectInfo());
    }
}
