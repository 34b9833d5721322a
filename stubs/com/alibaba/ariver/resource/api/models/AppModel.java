/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * A mini program's package record: its info.
 */
package com.alibaba.ariver.resource.api.models;

public class AppModel {
    private AppInfoModel appInfoModel;

    public AppInfoModel getAppInfoModel() { return appInfoModel; }

    public void setAppInfoModel(AppInfoModel appInfoModel) { this.appInfoModel = appInfoModel; }
}
