package com.cytavel.atlas.application.task.asyn;

import com.cytavel.map.location.amap.HLAmapLocationManager;
import com.cytavel.startup.task.Task;

/**
 * Sets up the map location client.
 */
public class MapTask extends Task {

    private final boolean isRelease;

    public MapTask(boolean isRelease) {
        this.isRelease = isRelease;
    }

    @Override
    public void run() {
        HLAmapLocationManager.INSTANCE.init(mContext);
    }
}
