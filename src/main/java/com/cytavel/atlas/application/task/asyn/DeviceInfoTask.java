package com.cytavel.atlas.application.task.asyn;

import android.app.Application;

import com.cytavel.deviceinfo.DeviceInfoUtil;
import com.cytavel.startup.task.Task;

/**
 * Loads the device OAID early, so the first requests and events can carry it.
 */
public class DeviceInfoTask extends Task {

    @Override
    public void run() {
        DeviceInfoUtil.INSTANCE.loadOaid((Application) mContext, null);
    }
}
