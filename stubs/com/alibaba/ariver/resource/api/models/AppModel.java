/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.resource.api.models;

import com.alibaba.fastjson.JSONObject;

public class AppModel {
    private String appId;
    private AppInfoModel appInfoModel;
    private ContainerModel containerInfo;
    private JSONObject extendInfos;

    public String getAppId() { return appId; }

    public void setAppId(String appId) { this.appId = appId; }

    public AppInfoModel getAppInfoModel() { return appInfoModel; }

    public void setAppInfoModel(AppInfoModel appInfoModel) { this.appInfoModel = appInfoModel; }

    public ContainerModel getContainerInfo() { return containerInfo; }

    public void setContainerInfo(ContainerModel containerInfo) { this.containerInfo = containerInfo; }

    public JSONObject getExtendInfos() { return extendInfos; }

    public void setExtendInfos(JSONObject extendInfos) { this.extendInfos = extendInfos; }
}
