/*
 * Main-thread startup task that runs after RxPlugin and initializes, in this order, the database
 * helper, the environment module, location updates and the config center.
 */
package com.cytavel.atlas.application.task;

import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule;
import com.cytavel.atlas.application.rx.RxPlugin;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.dbbundle.DBHelper;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.startup.task.MainTask;
import com.cytavel.startup.task.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * 初始化数据库、环境、定位与配置中心
 */
public class DatabaseTask extends MainTask {

    static final String TAG = "DatabaseTask,";

    private String envTag;

    public DatabaseTask(String envTag) {
        this.envTag = envTag;
    }

    private void initDatabase() {
        DBHelper.init(mContext);
        HLEnvironmentManagerModule.init(mContext);
        LocationManager.getInstance().startLocation(mContext);
        ConfigCenterManager.init(mContext);
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        // Only RxPlugin is listed; the task ordering relies on this to run after it.
        List<Class<? extends Task>> tasks = new ArrayList<>();
        tasks.add(RxPlugin.class);
        return tasks;
    }

    @Override
    public void run() {
        initDatabase();
    }
}
