/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * The apps' info as the container last got it, kept in memory by app id.
 */
package com.mpaas.mriver.resource.storage.dbdao;

import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppInfoStorage {
    private static final AppInfoStorage INSTANCE = new AppInfoStorage();
    private final Map<String, AppModel> apps = new ConcurrentHashMap<>();

    public static AppInfoStorage getInstance() {
        return INSTANCE;
    }

    public AppModel getAppInfo(AppInfoQuery query) {
        return query == null || query.getAppId() == null ? null : apps.get(query.getAppId());
    }

    public void saveAppInfo(AppModel appModel) {
        apps.put(appModel.getAppId(), appModel);
    }
}
