package com.cytavel.atlas.application.task;

import com.blankj.utilcode.util.MetaDataUtils;
import com.cytavel.atlas.netapi.AppTcpManager;
import com.cytavel.atlas.utils.GlobalNetClientListener;
import com.cytavel.bundlelibrary.util.AppUtils;
import com.cytavel.networking.http.core.Fetch;
import com.cytavel.networking.http.core.FetchConfig;
import com.cytavel.startup.task.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * Network start: the gateway client's configuration (the server comes from the environment,
 * or the "cytavel.api.host" setting), the IP lookup that follows network changes, and the socket
 * for a logged-in user.
 */
public class NetTask extends Task {

    private final boolean isRelease;
    private final String envTag;

    public NetTask(boolean isRelease, String envTag) {
        this.isRelease = isRelease;
        this.envTag = envTag;
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> tasks = new ArrayList<>();
        tasks.add(AppEnvironmentTask.class);
        return tasks;
    }

    @Override
    public void run() {
        Fetch.init(mContext, new FetchConfig()
                .setSystemCode(MetaDataUtils.getMetaDataInApp("SYSTEM_CODE_KEY"))
                .setVersion(AppUtils.getVersionName(mContext))
                .setCallListener(GlobalNetClientListener.getInstance(mContext)));
        AppTcpManager.initSocket(mContext);
    }
}
