/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.resource.api.prepare;

import android.os.Bundle;

import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.ariver.resource.api.models.AppModel;

/** One app start being prepared: its params, the app info once found, a degrade address. */
public class PrepareContext {
    private final String appId;
    private final Bundle startParams;
    private final Bundle sceneParams;
    private final PrepareData prepareData = new PrepareData();
    private AppModel appModel;
    private EntryInfo entryInfo;
    public String degradeUrl;

    public PrepareContext(String appId, Bundle startParams, Bundle sceneParams) {
        this.appId = appId;
        this.startParams = startParams == null ? new Bundle() : startParams;
        this.sceneParams = sceneParams == null ? new Bundle() : sceneParams;
        prepareData.appId = appId;
        prepareData.beginTime = System.currentTimeMillis();
    }

    public String getAppId() { return appId; }

    public Bundle getStartParams() { return startParams; }

    public Bundle getSceneParams() { return sceneParams; }

    public PrepareData getPrepareData() { return prepareData; }

    public AppModel getAppModel() { return appModel; }

    public void setAppModel(AppModel appModel) { this.appModel = appModel; }

    public EntryInfo getEntryInfo() { return entryInfo; }

    public void setEntryInfo(EntryInfo entryInfo) { this.entryInfo = entryInfo; }
}
